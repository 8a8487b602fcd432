/*
 * A small ground walker at speed 50 that can't be stomped and whose defeat request does nothing.
 * fallDown freezes the walking animation before the base fall.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import p.sunmes.les.actor.anim.FrameAnimation;

/**
 * 刺猬
 */
public final class Hedgehog extends EnemyBase {

	private float speed;
	private FrameAnimation walkAnim;

	public Hedgehog(World world) {
		super(world);
		speed = 50;
		setSize(40, 33);
		setOrigin(Align.center);
		// Together with the empty onDefeatRequest, this means neither stomps nor bombs defeat a hedgehog.
		stompable = false;
		// Replaces the speed of 100 set by the EnemyBase constructor.
		moveController.setMoveSpeed(speed);
		walkAnim = GameUtils.PathSegment.createNumberedAnimation("dialogX/ciwei%d.png", 1, 3, 0.070f);
		addActor(walkAnim);
		// With the 40x33 size, this places the animation at (20, 16.5).
		walkAnim.setPosition(getWidth() / 2f, getHeight() / 2f);
		walkAnim.setLoop(true);
	}

	@Override
	public final void onDefeatRequest() {
	}

	@Override
	public final void fallDown() {
		walkAnim.pause(false);
		super.fallDown();
	}
}
