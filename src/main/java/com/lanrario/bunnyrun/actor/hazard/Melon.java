/*
 * A hopping monster driven by a frame index. State 0 rests; after its cooldown it turns toward the
 * player and shows frame 1. After frameTime in state 1, updateAfterAct sets hopSpeed and requests
 * a jump. The move controller's jump, fall and land callbacks then show frames 2 and 3 and go back
 * to 0. showFrame keeps one image visible and stores its index in state, which is what
 * updateAfterAct branches on. Two hits, from stomps, defeat requests or one of each, kill it.
 */
package com.lanrario.bunnyrun.actor.hazard;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.callback.ActionCallback;
import p.sunmes.les.util.ImageLoader;

/**
 * 西瓜大哥
 */
public final class Melon extends Monster {

	/**
	 * Indices are the values state takes; index 4 is the death image.
	 */
	private Actor[] frames = new Actor[5];
	private float hopSpeed = 400f;
	private float maxDistance = 600f;
	private float restDelay = 0.2f;
	private float frameTime = 0.1f;

	private int state;

	// 切换到下一帧之前的倒计时
	private float cooldown;

	/**
	 * Two hits are needed. onDefeatRequest and onStomped both draw on this counter, so one hit
	 * of each kind is also fatal.
	 */
	private int hitsLeft = 2;

	public Melon(World world) {
		super(world);
		stompable = true;
		hasGroundSensor = true;
		roundedCorners = true;
		hasSensors = true;
		detectRange = 426.66666f; // 雷达探测范围
		frames[0] = ImageLoader.loadImage("dialogX/gua1.png");
		frames[1] = ImageLoader.loadImage("dialogX/gua4.png");
		frames[2] = ImageLoader.loadImage("dialogX/gua2.png");
		frames[3] = ImageLoader.loadImage("dialogX/gua3.png");
		frames[4] = ImageLoader.loadImage("dialogX/gua-siwang.png");
		setSize(84, 63);
		setOrigin(Align.center);
		for (int i = 0; i < frames.length; i++) {
			Actor frame = frames[i];
			frame.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
			addActor(frame);
			// Each frame is centred on the 84x63 actor and then shifted 10 down, so all five
			// overlap at (42, 21.5).
			frame.moveBy(0, -10);
		}
		showFrame(0);
		moveController.setMovingLeft(true);
		moveController.setCanJump(true);
		moveController.setMaxDistance(maxDistance);

		// Captured so the anonymous callbacks can reach this instance.
		final Melon melon = this;

		moveController.setOnJumpListener(new ActionCallback() {
			@Override
			public final void call() {
				melon.onPhaseTwo();
			}
		});
		moveController.setOnFallListener(new ActionCallback() {
			@Override
			public final void call() {
				melon.onPhaseThree();
			}
		});
		moveController.setOnLandListener(new ActionCallback() {
			@Override
			public final void call() {
				melon.onReset();
			}
		});
	}

	public final void onPhaseTwo() {
		// The dead check keeps a late controller callback from replacing the death frame.
		if (!dead) {
			showFrame(2);
		}
	}

	public final void onPhaseThree() {
		if (!dead) {
			showFrame(3);
		}
	}

	/**
	 * 重置视觉效果
	 */
	public final void onReset() {
		// 重置
		if (!dead) {
			// Speed 0 on landing stops horizontal travel until state 1 restores hopSpeed.
			moveController.setMoveSpeed(0);
			// Rest on frame 0 for restDelay (0.2 s) before the next jump cycle starts.
			cooldown = restDelay;
			showFrame(0);
		}
	}

	/**
	 * Hides every frame and then shows the matching one. An index outside 0 to 4 leaves all frames
	 * hidden, and updateAfterAct has no branch to advance from it.
	 */
	private void showFrame(int frame) {
		for (int i = 0; i < frames.length; i++) {
			frames[i].setVisible(false);
			if (i == frame) {
				frames[i].setVisible(true);
			}
		}
		state = frame;
	}

	/**
	 * 检查玩家距离
	 */
	@Override
	protected final void checkPlayerRange(float delta) {
		super.checkPlayerRange(delta);
		// When the base check finds the player out of range, a resting melon is still marked near;
		// while it is moving, the base result stands.
		if (!playerNear && !moveController.isMoving()) {
			playerNear = true;
		}
	}

	/**
	 * 活动后更新状态
	 */
	@Override
	protected final void updateAfterAct(float delta) {
		// 冷却时间判定
		if (cooldown > 0) {
			// Example: landing sets 0.2 s, so frame 0 holds for about 0.2 s, and then frame 1
			// holds for 0.1 s before the hop.
			cooldown -= delta;
		} else if (state == 0) {
			turnIfPlayerBehind();
			showFrame(1);
			cooldown = frameTime;
		} else if (state == 1) {
			// state stays 1 here, so the jump is requested on every frame until the jump callback
			// switches to frame 2.
			moveController.setMoveSpeed(hopSpeed);
			moveController.requestJump();
		}
	}

	@Override
	public final boolean isOnGround() {
		if (hasGroundSensor) {
			for (Collider other : touching) {
				// Touching another enemy monster also counts as ground. Without a ground sensor
				// this always returns false.
				if (solidTypes.contains(other.getContactType()) || other.getContactType() == ContactType.EnemyMonster) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final void onDefeatRequest() {
		// hitsLeft starts at 2. The first hit lowers it to 1, and the second takes the death
		// branch.
		if (hitsLeft > 1) {
			hitsLeft--;
		} else {
			dead = true;
			showFrame(4);
			moveController.reset();
			// When the controller has stopped, a small downward velocity and fall() start the
			// drop.
			if (!moveController.isMoving()) {
				body.setLinearVelocity(0, -0.1f);
				moveController.fall();
			}
			final Melon melon = this;
			// Timeline: the body is destroyed at 0.5 s, the fade begins at 0.9 s, and the actor is
			// removed at 1.2 s.
			addAction(sequence(delay(0.5f), new Action() {
				@Override
				public final boolean act(float delta) {
					melon.destroyBody();
					return true;
				}
			}, delay(0.4f), Actions.fadeOut(0.3f), Actions.removeActor()));
		}
	}

	@Override
	public final void initBody() {
		super.initBody();
		// 创造感应器 并且使碰撞器表面没有摩擦力
		bodyFixture.setFriction(0f);
	}

	@Override
	public final void fallDown() {
		showFrame(4);
		super.fallDown();
	}

	@Override
	public final void onStomped() {
		// This draws on the same hitsLeft as onDefeatRequest.
		if (hitsLeft > 1) {
			hitsLeft--;
		} else {
			dead = true;
			showFrame(4);
			moveController.reset();
			if (!moveController.isMoving()) {
				body.setLinearVelocity(0, -0.1f);
				moveController.fall();
			}
			final Melon melon = this;
			addAction(sequence(delay(0.5f), new Action() {
				@Override
				public final boolean act(float delta) {
					melon.destroyBody();
					return true;
				}
			}, delay(0.4f), fadeOut(0.3f), Actions.removeActor()));
		}
	}
}
