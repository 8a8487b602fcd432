/*
 * Flying enemy that repeatedly lines up with the player's height and then dashes sideways at them.
 * Its dynamic body is a sensor with gravity scale zero, so it moves only by the velocities its
 * attack sequence sets and does not push against scenery. updateAfterAct starts a new attack
 * sequence on a helper actor whenever the previous one has finished. fallDown removes that actor
 * and swaps the animation for the dead sprite.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.g.bunnyrun.actor.entity.Portal;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.bunnyrun.data.Collider;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.util.ImageLoader;

public final class BeeEnemy extends Monster {

	private FrameAnimation animation;
	private Image deadSprite;
	private Actor attackActor;
	
	public BeeEnemy(World world) {
		super(world);
		
		stompable = true;
		
		// Also sets the dash length: each dash covers 1.5 times this range, which is 675 pixels
		// here.
		detectRange = 450;
		
		animation = GameUtils.PathSegment.createNumberedAnimation(
			"dialogX/bee%d.png",
			1, 4, 0.07f);
		animation.setLoop(true);
		
		deadSprite = ImageLoader.loadImage("dialogX/bee-siwang.png");
		
		setSize(70, 60);
		setOrigin(Align.center);
		addActor(animation);
		animation.setPosition(getWidth() / 2, getHeight() / 2);
		addActor(deadSprite);
		GameUtils.PathSegment.centerInGroup(
			deadSprite, this);
		deadSprite.setVisible(false);
		
		updating = false;
	}
	
	@Override
	public void initBody() {
		super.initBody();
		body.setType(BodyDef.BodyType.DynamicBody);
		bodyFixture.setSensor(true);
		// Without gravity the body keeps whatever velocity the attack commands last set, including
		// zero while it hovers.
		body.setGravityScale(0);
	}

	@Override
	public boolean canCollideWith(Collider collider) {
		switch (collider.getContactType()) {
		case Player:
		case PlayerBullet:
			return true;
		case EnemyBullet:
		case EnemyMonster:
			return false;
		case OtherPhysic:
			return collider instanceof Portal;
		default:
			return false;
		}
	}

	@Override
	public void onStomped() {
		fallDown();
	}
	
	@Override
	public void fallDown() {
		// Removing attackActor drops its queued velocity commands, so no dash resumes after falling.
		if (attackActor != null) {
			attackActor.remove();
			attackActor = null;
		}
		animation.setVisible(false);
		deadSprite.setVisible(true);
		super.fallDown();
	}

	@Override
	protected void updateAfterAct(float delta) {
		// attackActor is an empty actor used only to run the attack sequence. A new attack starts only
		// after the previous one has finished.
		if (attackActor == null || !attackActor.hasActions()) {
			// The dash direction is fixed by the player's side when the attack starts and is not
			// updated during the dash. The animation is flipped with scaleX -1 when the player is
			// to the right.
			float speed = -950;
			if (player.getX() > getX()) {
				speed = 950;
				animation.setScaleX(-1);
			} else {
				animation.setScaleX(1);
			}
			
			// This is the time the dash needs to cover 1.5 × detectRange, so 450 × 1.5 / 950 ≈
			// 0.71 s.
			float duration = Math.abs(detectRange * 1.5f / speed);
			
			if (attackActor == null) {
				attackActor = new Actor();
				addActor(attackActor);
			}
			
			// track the player's height three times, pause, then dash horizontally
			BeeEnemy enemy = this;
			attackActor.addAction(Actions.sequence(
				Actions.repeat(3, 
					Actions.sequence(
					new CallAction() {
					public void run() {
						float y = player.getY() + player.getHeight() / 2
							- enemy.getY() - enemy.getHeight() / 2;
						// Dividing the gap by 0.2 gives the speed that closes it within one 0.2 s
						// delay. A 50 px gap becomes 250 px/s before conversion to world units.
						y /= 0.2f;
						if (body != null)
							body.setLinearVelocity(0, PixelUnits.toWorld(y));
					}
					}, Actions.delay(0.2f)
					)
				), createVelocityCommand(0, 0),
				Actions.delay(0.5f),
				createVelocityCommand(speed, 0),
				Actions.delay(duration),
				createVelocityCommand(0, 0)));
		}
	}

}
