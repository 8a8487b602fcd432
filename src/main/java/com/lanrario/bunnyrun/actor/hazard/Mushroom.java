/*
 * A stompable walker that counts as dead as soon as a stomp or bump is scheduled. A stomp stops
 * movement, destroys the body, plays the kill sound and swaps to the dead image. It then fades out
 * and removes itself. A bump or fall freezes the animation and hands off to the base fall.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.bunnyrun.data.SoundPaths;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.util.ImageLoader;

// 普通怪兽蘑菇
public final class Mushroom extends EnemyBase {

	private FrameAnimation idleAnim;
	private Image deadImage;

	public Mushroom(World world) {
		super(world);
		stompable = true;
		// Same speed as the EnemyBase default, set again here.
		moveController.setMoveSpeed(100f);
		idleAnim = GameUtils.PathSegment.createNumberedAnimation("dialogX/mogu%d.png", 1, 3, 0.080f);
		deadImage = ImageLoader.loadImage("dialogX/mogu-siwang.png");
		addActor(idleAnim);
		addActor(deadImage);
		// Positioned against the 50x50 size from EnemyBase, so it sits at (25, 25).
		idleAnim.setPosition(getWidth() / 2, getHeight() / 2);
		idleAnim.setLoop(true);
		deadImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		deadImage.setVisible(false);
	}

	@Override
	public final void scheduleStomp() {
		// Once either scheduling call has run, the mushroom counts as dead.
		super.scheduleStomp();
		dead = true;
	}

	@Override
	public final void scheduleBump() {
		super.scheduleBump();
		dead = true;
	}

	@Override
	public final void onStomped() {
        moveController.reset();
        destroyBody();
        dead = true;
		SoundPlayer.getInstance().playSound(SoundPaths.enemyKilledSound);

		idleAnim.setVisible(false);
		deadImage.setVisible(true);
		// Removal comes after a 0.4 s wait plus a 0.3 s fade, 0.7 s in total.
		addAction(sequence(delay(0.4f), Actions.fadeOut(0.3f), Actions.removeActor()));
	}

	@Override
	public final void onBumped() {
		// This path skips onStomped: the mushroom falls without the kill sound or the fade-out.
		idleAnim.pause(false);
		fallDown();
	}

	/**
	 * Freezing the animation first leaves it on its current frame during the fall.
	 */
	@Override
	public final void fallDown() {
		idleAnim.pause(false);
		super.fallDown();
	}
}
