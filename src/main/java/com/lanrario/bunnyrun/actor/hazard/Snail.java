/*
 * A walker with a shell cycle. The first stomp hides it for hideDuration seconds. While it is
 * hidden, a further stomp or a knockPlayer call launches a dash at speed 600 away from the player.
 * A stomp during the dash stops it and restarts the hide timer. While dashing, it sends any
 * monster it hits into a fall and skips edge turning. act counts the timer down and resumes
 * walking at 50 when it runs out, provided the snail is still hidden and not dashing.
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
 * 蜗牛
 */
public final class Snail extends EnemyBase {

	private FrameAnimation walkAnim;
	private Image deadImage;

	private float walkSpeed = 50;
	private float dashSpeed = 600;

	private float hideDuration = 3f;

	private float hideTimer = 0;

	private boolean hiding;
	private boolean dashing;

	public Snail(World world) {
		super(world);
		stompable = true;
		moveController.setMoveSpeed(walkSpeed);
		sensorInset = 8;
		walkAnim = GameUtils.PathSegment.createNumberedAnimation("dialogX/woniu%d.png", 1, 6, 0.070f);
		deadImage = ImageLoader.loadImage("dialogX/woniu-siwang.png");
		addActor(walkAnim);
		addActor(deadImage);
		// Offsets are measured against EnemyBase's 50x50 size.
		walkAnim.setPosition(getWidth() / 2f, getHeight() / 2f + 3);
		walkAnim.setLoop(true);
		deadImage.setPosition(getWidth() / 2f, getHeight() / 2f + 10, Align.center);
		deadImage.setVisible(false);
	}

	@Override
	public final void onCollideMonster(Monster other) {
		// During a dash, the other monster is scheduled to fall instead of receiving the base
		// collision response.
		if (dashing) {
			// 消灭该 Monster
			other.scheduleFall();
			freezeVelocity();
		} else {
			super.onCollideMonster(other);
		}
	}

	private void startDash() {
		dashing = true;
		bounceable = false;
		hideTimer = 0;
		final Snail snail = this;
		// The body reset to angle 0 with fixed rotation is deferred to this actor's action
		// processing instead of being done inline.
		addAction(new CallAction() {
			@Override
			public final void run() {
				if (snail.body != null) {
					snail.body.setTransform(snail.body.getPosition().x, snail.body.getPosition().y, 0);
					snail.body.setFixedRotation(true);
					snail.setRotation(0);
					snail.syncFromBody();
				}
			}
		});
		moveController.reset();
		// The dash heads away from the player: a player centre right of the snail's centre sends it left.
		if (player.getX() + player.getWidth() / 2f > getX() + getWidth() / 2f) {
			moveController.setMovingLeft(true);
		} else {
			moveController.setMovingLeft(false);
		}
		moveController.setMoveSpeed(dashSpeed);
	}

	@Override
	public final void knockPlayer() {
		if (hiding && !dashing) {
			startDash();
		} else {
			super.knockPlayer();
		}
	}

	@Override
	public final void onStomped() {
		// The kill sound plays on every stomp, whether the snail hides, dashes or stops.
		SoundPlayer.getInstance().playSound(SoundPaths.enemyKilledSound);
		if (!hiding) {
			hiding = true;
			moveController.reset();
			moveController.setMoveSpeed(0);
			walkAnim.setVisible(false);
			deadImage.setVisible(true);
			// Three seconds until act brings it out again, unless a dash starts first; startDash
			// clears the timer.
			hideTimer = hideDuration;
		} else if (hiding) {
			if (!dashing) {
				startDash();
			} else {
				dashing = false;
				bounceable = true;
				moveController.reset();
				moveController.setMoveSpeed(0);
				// hiding remains true, so when this timer runs out the snail walks again after 3
				// s.
				hideTimer = hideDuration;
				final Snail snail = this;
				addAction(new CallAction() {
					@Override
					public final void run() {
						snail.body.setFixedRotation(false);
					}
				});
			}
		}
	}

	@Override
	public final void act(float delta) {
		super.act(delta);
		// Example: with a timer of 3 and frame deltas of 1/60, the timer reaches zero after about
		// 180 frames.
		if (hideTimer > 0) {
			hideTimer -= delta;
			if (hideTimer <= 0 && hiding && !dashing) {
				hiding = false;
				// 开始改变状态
				moveController.reset();
				moveController.setMoveSpeed(walkSpeed);
				// If reset left neither direction set, or both, the direction comes from the
				// scale: a positive scaleX walks left.
				if (moveController.isMovingLeft() == moveController.isMovingRight()) {
					moveController.setMovingLeft(getScaleX() > 0);
				}
				walkAnim.setVisible(true);
				deadImage.setVisible(false);
			}
		}
	}

	@Override
	public final void onBumped() {
		// A bump while hidden knocks it down. A bump while walking behaves like a stomp and hides
		// it.
		if (hiding) {
			walkAnim.pause(false);
			walkAnim.setVisible(false);
			deadImage.setVisible(true);
			fallDown();
		} else {
			onStomped();
		}
	}

	@Override
	public final void turnAtEdge() {
		if (!dashing) {
			super.turnAtEdge();
		}
	}

	@Override
	public final void fallDown() {
		walkAnim.pause(false);
		walkAnim.setVisible(false);
		deadImage.setVisible(true);
		super.fallDown();
	}
}
