/*
 * Ground enemy whose state is held in stunned and sliding: walking, stunned, or sliding as a
 * shell. onStomped, knockPlayer and onBumped move it between states, and each change resets
 * moveController and sets a new move speed. act counts down the stun timer that returns it to
 * walking. While sliding it does not turn at edges, knocks down other monsters and keeps its body
 * rotation locked upright.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.bunnyrun.data.SoundPaths;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.util.ImageLoader;

/**
 * Walks until stomped, then stays stunned for stunTime seconds. Touched while stunned, it slides
 * away from the player at slideSpeed. Stomped while sliding, it is stunned again.
 */
public final class TurtleEnemy extends EnemyBase {

	private FrameAnimation animation;
	private Image deadSprite;
	
	private boolean stunned, sliding;
	private float walkSpeed = 50, slideSpeed = 600;
	private float stunTime = 3;
	private float stunTimer = 0;
	
	public TurtleEnemy(World world) {
		super(world);
		
		setSize(40, 33);
		setOrigin(Align.center);
		
		stompable = true;
		
		sensorInset = 8;
		
		moveController.setMoveSpeed(walkSpeed);
		
		animation = GameUtils.PathSegment.createNumberedAnimation(
			"dialogX/haigui%d.png",
			1, 4, 0.08f);
		animation.setScale(0.7f);
		
		deadSprite = ImageLoader.loadImage("dialogX/haigui-siwang.png");
		deadSprite.setOrigin(Align.center);
		deadSprite.setScale(0.7f);
		addActor(animation);
		addActor(deadSprite);
		animation.setPosition(getWidth() / 2, getHeight() / 2 + 3);
		animation.setLoop(true);
		deadSprite.setPosition(getWidth() / 2, getHeight() / 2 + 3, Align.center);
		deadSprite.setVisible(false);
	}

	@Override
	public void onCollideMonster(Monster other) {
		// A sliding shell makes any monster it hits fall, then calls freezeVelocity on itself.
		if (sliding) {
			other.scheduleFall();
			freezeVelocity();
		} else {
			super.onCollideMonster(other);
		}
	}
	
	private void startSlide() {
		sliding = true;
		bounceable = false;
		stunTimer = 0;
		moveController.reset();
		TurtleEnemy turtle = this;
		// The body changes are queued as an action and skipped if the body is already gone. The
		// angle is reset to 0 and rotation is locked so the shell slides upright.
		addAction(new CallAction() {
			public void run() {
				if (turtle.body != null) {
					turtle.body.setTransform(turtle.body.getPosition().x, turtle.body.getPosition().y, 0);
					turtle.body.setFixedRotation(true);
					turtle.setRotation(0);
					turtle.syncFromBody();
				}
			}
		});
		
		// The shell moves away from the player: if the player's centre is to the right of the
		// turtle's, it slides left.
		if (player.getX() + player.getWidth() / 2 > getX() + getWidth() / 2) {
			moveController.setMovingLeft(true);
		} else {
			moveController.setMovingLeft(false);
		}
		moveController.setMoveSpeed(slideSpeed);
	}

	@Override
	public void knockPlayer() {
		// Touching a resting stunned turtle kicks it into a slide instead of hurting the player.
		if (stunned && !sliding) {
			startSlide();
		} else
			super.knockPlayer();
	}

	@Override
	public void onStomped() {
		SoundPlayer.getInstance().playSound(SoundPaths.enemyKilledSound);
		
		// The first stomp stuns it for stunTime seconds. A stomp on a resting stunned turtle
		// starts a slide. A stomp while sliding stops the slide and restarts the stun.
		if (!stunned) {
			stunned = true;
			moveController.reset();
			moveController.setMoveSpeed(0);
			animation.setVisible(false);
			deadSprite.setVisible(true);
			stunTimer = stunTime;
		} else if (stunned) {
			if (!sliding) {
				startSlide();
			} else {
				sliding = false;
				bounceable = true;
				
				moveController.reset();
				moveController.setMoveSpeed(0);
				stunTimer = stunTime;
				TurtleEnemy turtle = this;
				// Rotation is unlocked again, undoing the lock set in startSlide().
				addAction(new CallAction() {
					public void run() {
						turtle.body.setFixedRotation(false);
					}
				});
			}
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// startSlide() zeroes the timer, so a sliding turtle never recovers by timeout.
		if (stunTimer > 0) {
			stunTimer -= delta;
			
			// For example, a stomp sets the timer to 3, and after three seconds of act calls the
			// turtle walks again at walkSpeed.
			if (stunTimer <= 0) {
				if (stunned && !sliding) {
					stunned = false;
					moveController.reset();
					moveController.setMoveSpeed(walkSpeed);
					// If moveController gives no single direction, the sign of scaleX picks one.
					if (moveController.isMovingLeft() == moveController.isMovingRight())
						moveController.setMovingLeft(getScaleX() > 0);
					animation.setVisible(true);
					deadSprite.setVisible(false);
				}
			}
		}
	}

	/**
	 * Left empty, so defeat requests have no effect on the turtle.
	 */
	@Override
	public void onDefeatRequest() {}

	@Override
	public void onBumped() {
		// A turtle that is already hit falls instead of going through onStomped.
		if (stunned) {
			animation.pause(false);
			animation.setVisible(false);
			deadSprite.setVisible(true);
			fallDown();
		} else {
			onStomped();
		}
	}
	
	/**
	 * The base edge turn is skipped while sliding, so the shell keeps moving in one direction.
	 */
	@Override
	public void turnAtEdge() {
		if (!sliding) {
			super.turnAtEdge();
		}
	}
	
	@Override
	public void fallDown() {
		animation.pause(false);
		animation.setVisible(false);
		deadSprite.setVisible(true);
		
		super.fallDown();
	}
}
