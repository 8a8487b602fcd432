/*
 * A stompable flying monster. The constructor layers a looping frame animation over a hidden still
 * image. initBody makes the body a kinematic sensor and starts an endless bobbing cycle on a child
 * anchor actor. fallDown, which a stomp also reaches, removes that anchor before the base fall and
 * then swaps the animation for the still image.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.util.ImageLoader;

/**
 * 蝴蝶精灵的处理
 */
public final class Butterfly extends Monster {

	private FrameAnimation flyAnim;
	private Actor flutterAnchor;
	private Image deadImage;

	public Butterfly(World world) {
		super(world);
		stompable = true;
		flyAnim = GameUtils.PathSegment.createNumberedAnimation("dialogX/hudie%d.png", 1, 4, 0.070f);
		deadImage = ImageLoader.loadImage("dialogX/hudie3.png");
		setSize(65, 65);
		addActor(flyAnim);
		// Size is set first because both children are placed from getWidth and getHeight; at 65x65
		// the animation sits at (32.5, 40.5).
		flyAnim.setPosition(getWidth() / 2f, getHeight() / 2f + 8);
		flyAnim.setLoop(true);
		addActor(deadImage);
		deadImage.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
		deadImage.moveBy(0, 13);
		deadImage.setVisible(false);
		updating = false;
	}

	@Override
	public final void onStomped() {
		// 死亡 从空中掉落
		fallDown();
	}

	@Override
	public final void initBody() {
		super.initBody();
		// A kinematic sensor body moves only by the velocities it is given and reports contacts
		// without colliding.
		body.setType(BodyDef.BodyType.KinematicBody);
		bodyFixture.setSensor(true);
		// The old anchor is removed so that rebuilding the body does not stack a second bobbing
		// loop.
		if (flutterAnchor != null) {
			flutterAnchor.remove();
		}
		// One bob cycle is two velocity commands separated by 2.2 s delays, so each loop takes at
		// least 4.4 s.
		flutterAnchor = new Actor();
		addActor(flutterAnchor);
		// 设置无限循环动作
		flutterAnchor.addAction(repeat(RepeatAction.FOREVER, sequence(createVelocityCommand(0, 100), delay(2.2f), createVelocityCommand(0, -100), delay(2.2f))));
	}

	@Override
	public final void fallDown() {
		// Removing the anchor stops its repeating loop, so no further bob commands are issued once
		// the butterfly falls.
		if (flutterAnchor != null) {
			flutterAnchor.remove();
			flutterAnchor = null;
		}
		super.fallDown();
		deadImage.setVisible(true);
		flyAnim.setVisible(false);
	}

}
