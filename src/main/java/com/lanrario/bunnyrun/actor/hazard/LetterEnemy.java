/*
 * Patrolling enemy that walks back and forth and periodically drops bombs beneath itself. initBody
 * makes its body a kinematic sensor and loops a velocity pattern on a helper actor. updateAfterAct
 * runs a two-state timer that alternates a waiting phase with a throw phase, during which the
 * throw animation is shown. fallDown stops the patrol by removing the helper actor and shows the
 * fallen sprite.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.bunnyrun.data.SoundPaths;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.util.ImageLoader;

public final class LetterEnemy extends Monster {

	private FrameAnimation idleAnimation, throwAnimation;
	private Actor moveActor;
	private Image fallenSprite;
	private boolean waitingToThrow;
	private float waitTime = 1f;
	private float showTime = 1.5f;
	/**
	 * Starts at zero, so the first bomb is dropped on the first update that finds a parent.
	 */
	private float throwTimer;
	private float showTimer;
	
	public LetterEnemy(World world) {
		super(world);
		
		stompable = true;
		
		idleAnimation = GameUtils.PathSegment.createNumberedAnimation(
			"dialogX/wenzi1-%d.png",
			1, 4, 0.07f);
		throwAnimation = GameUtils.PathSegment.createNumberedAnimation(
			"dialogX/wenzi2-%d.png",
			1, 4, 0.07f);
		fallenSprite = ImageLoader.loadImage("dialogX/wenzi2-3.png");
		
		addActor(throwAnimation);
		addActor(idleAnimation);
		addActor(fallenSprite);
		
		setSize(55, 60);
		setOrigin(Align.center);
		throwAnimation.setPosition(getWidth() / 2, getHeight() / 2);
		idleAnimation.setPosition(getWidth() / 2, getHeight() / 2);
		fallenSprite.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		
		throwAnimation.setVisible(false);
		fallenSprite.setVisible(false);
		
		waitingToThrow = true;
		
		updating = false;
	}
	
	@Override
	public void onStomped() {
		fallDown();
	}
	
	public void fallDown() {
		throwAnimation.setVisible(false);
		idleAnimation.setVisible(false);
		fallenSprite.setVisible(true);
		
		if (moveActor != null) {
			moveActor.remove();
			moveActor = null;
		}
		
		super.fallDown();
	}
	
	public void initBody() {
		super.initBody();
		
		body.setType(BodyDef.BodyType.KinematicBody);
		bodyFixture.setSensor(true);
		
		if (moveActor == null) {
			moveActor = new Actor();
			addActor(moveActor);
		}
		
		// Clearing first keeps repeated initBody calls from stacking several patrol loops.
		moveActor.clearActions();
		LetterEnemy letter = this;
		moveActor.addAction(
			Actions.repeat(RepeatAction.FOREVER,
			Actions.sequence(createVelocityCommand(-100, 0),
				new CallAction() {
					public void run() {
						letter.setScaleX(1);
					}
				},
				Actions.delay(2),
				createVelocityCommand(100, 0),
				new CallAction() {
					public void run() {
						letter.setScaleX(-1);
					}
				},
				Actions.delay(2))));
	}
	
	@Override
	protected void updateAfterAct(float delta) {
		if (!dead) {
			if (waitingToThrow) {
				if (throwTimer <= 0) {
					// Without a parent the throw is skipped and retried on the next frame, because
					// the timer stays at or below zero.
					if (getParent() != null) {
						
						SoundPlayer.getInstance().playSound(SoundPaths.birdStoneSound);
						
						Bomb bomb = new Bomb(world);
						getParent().addActor(bomb);
						bomb.setPlayer(player);
						// The bomb is centred horizontally on the enemy, at the height of the
						// enemy's bottom edge.
						bomb.setPosition(getX() + getWidth() / 2, getY(), Align.center);
						bomb.initBody();
						
						waitingToThrow = false;
						throwAnimation.setVisible(true);
						idleAnimation.setVisible(false);
						showTimer = showTime;
					}
				} else {
					throwTimer -= delta;
				}
			} else {
				// With waitTime 1 and showTime 1.5, a bomb drops about every 2.5 s: 1.5 s in the
				// throw pose, then 1 s idle.
				if (showTimer <= 0) {
					waitingToThrow = true;
					throwAnimation.setVisible(false);
					idleAnimation.setVisible(true);
					throwTimer = waitTime;
				} else {
					showTimer -= delta;
				}
			}
		}
	}

}
