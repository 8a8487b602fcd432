/*
 * A monster hanging from a rope. initBody turns off gravity, moves the rope onto the spider's
 * parent and loops a drop-and-climb cycle on ropeActor. A chasing spider waits until the player is
 * lower and within 108 horizontally, then drops at 300, reaches the ground, pauses 2 s and climbs
 * back. A non-chasing spider drops at 200 straight away, climbs, and rests 2 s. A separate rope
 * action keeps the rope attached and stretched each frame. A stomp or fall removes the rope and
 * the loop.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.bunnyrun.data.SoundPaths;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.util.ImageLoader;

/**
 * 挂在绳索上的蜘蛛
 */
public final class Spider extends Monster {

	/**
	 * A blank 4x27 image. initBody moves it to the spider's parent, and its vertical scale is
	 * stretched to reach ceilingY.
	 */
	Image rope;
	private FrameAnimation spiderAnim;
	private Actor ropeActor;
	private Image deadImage;
	private boolean chasing;
	float ceilingY;

	public Spider(World world) {
		super(world);
		rope = ImageLoader.createBlankImage();
		addActor(rope);
		spiderAnim = GameUtils.PathSegment.createNumberedAnimation("dialogX/zhizhu%d.png", 1, 2, 0.080f);
		spiderAnim.setLoop(true);
		deadImage = ImageLoader.loadImage("dialogX/zhizhu-siwang.png");
		addActor(spiderAnim);
		addActor(deadImage);
		deadImage.setVisible(false);
		setSize(46, 50);
		setOrigin(Align.center);
		spawnOffset.set(4, 2);
		rope.setSize(4, 27);
		rope.setPosition(getWidth() / 2, getHeight() / 2, Align.bottom);
		spiderAnim.setPosition(getWidth() / 2, getHeight() / 2);
		deadImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		stompable = true;
		hasGroundSensor = true;
		roundedCorners = true;
		groundWidthRatio = 1.0f;
		moveController.setMoveSpeed(0);
		moveController.reset();
	}

	public final void setChasing(boolean chasing) {
		this.chasing = chasing;
	}

	@Override
	public final void onStomped() {
		// Gravity is turned back on only when the body still exists and the rope is set.
		if (body != null && rope != null) {
			body.setGravityScale(1);
			spiderAnim.pause(false);
			rope.remove();
		}
		if (ropeActor != null) {
			ropeActor.remove();
			ropeActor = null;
		}
		SoundPlayer.getInstance().playSound(SoundPaths.spiderFallSound);
		deadImage.setVisible(true);
		spiderAnim.setVisible(false);

		destroyBody();
		dead = true;
		// Timeline: a 0.5 s wait, a 0.5 s fade, then removal.
		addAction(sequence(delay(0.5f), Actions.fadeOut(0.5f), Actions.removeActor()));
		SoundPlayer.getInstance().playSound(SoundPaths.enemyKilledSound);
	}

	@Override
	public final void initBody() {
		// 创造传感器 添加蜘蛛新的密度 身体状况重置
		super.initBody();
		bodyFixture.setDensity(50);
		// Recomputing the mass data makes the new density take effect on the body.
		body.resetMassData();
		getParent().addActor(rope);
		// A z index equal to the child count puts the spider after the rope just added, so it is
		// drawn on top.
		setZIndex(getParent().getChildren().size);
		// The rope's bottom sits on the spider's top edge, so ceilingY records the starting top
		// that the climb returns to.
		rope.setPosition(getX() + getWidth() / 2, getY() + getHeight(), Align.bottom);
		rope.setOrigin(Align.bottom);
		ceilingY = rope.getY(); // 绳索顶端的高度
		if (ropeActor == null) {
			ropeActor = new Actor();
			addActor(ropeActor);
		}
		ropeActor.clearActions();
		if (ropeActor != null) {
			ropeActor.remove();
		}
		// Each call ends with a new ropeActor that holds only the loop added below, so rebuilding
		// the body replaces the old cycle.
		ropeActor = new Actor();
		addActor(ropeActor);
		final Spider spider = this;
		if (chasing) {
			ropeActor.addAction(repeat(RepeatAction.FOREVER, sequence(new Action() {
				@Override
				public final boolean act(float delta) {
					if (spider.isOnGround()) {
						return true;
					}
					// Example: a spider centred at x 500 and a player centred at x 420 differ by
					// 80, which is under 108, so a lower player triggers the drop.
					if (spider.player.getY() < spider.getY() && Math.abs(spider.getX() + spider.getWidth() / 2f - spider.player.getX() - spider.player.getWidth() / 2f) < 108) {
						spider.body.setLinearVelocity(0, PixelUnits.toWorld(-300f));
					}
					return false;
				}
			}, createVelocityCommand(0, 0), delay(2f), // 倒数2秒
					new Action() {
						private float lastY = 0;
						private int stillCount = 0;

						@Override
						public final boolean act(float delta) {
							// gap is the distance from the spider's top edge up to ceilingY. Above
							// the threshold, the spider climbs at 200; otherwise the remaining gap
							// is used as the speed and the step ends.
							float gap = spider.ceilingY - (spider.getY() + spider.getHeight());
							// 位置连续三次不变时视为已回到顶端
							if (lastY == spider.getY()) {
								stillCount++;
								if (stillCount >= 3) {
									return true;
								}
							} else {
								stillCount = 0;
							}
							if (gap > 3.3333335f) {
								spider.body.setLinearVelocity(0, PixelUnits.toWorld(200f));
								lastY = spider.getY();
								return false;
							}
							// Final step: the speed equals the remaining gap in world units,
							// followed by a zero-velocity command.
							spider.body.setLinearVelocity(0, PixelUnits.toWorld(gap));
							return true;
						}
					}, createVelocityCommand(0, 0))));
		} else {
			ropeActor.addAction(repeat(RepeatAction.FOREVER, sequence(new Action() {
				@Override
				public final boolean act(float delta) {

					if (spider.isOnGround()) {
						// Stops on touching ground before the zero-velocity command and the climb.
						spider.body.setLinearVelocity(0, 0);
						return true;
					}
					// The downward push at 200 is set again on every frame until the spider is
					// grounded.
					spider.body.setLinearVelocity(0, PixelUnits.toWorld(-200f));
					return false;
				}
			}, createVelocityCommand(0, 0),
					new Action() {
						private float lastY = 0;
						private int stillCount = 0;

						@Override
						public final boolean act(float delta) {
							float gap = spider.ceilingY - (spider.getY() + spider.getHeight());
							// 位置连续三次不变时视为已回到顶端
							if (lastY == spider.getY()) {
								stillCount++;
								if (stillCount >= 3) {
									return true;
								}
							} else {
								stillCount = 0;
							}
							if (gap > 3.3333335f) {
								spider.body.setLinearVelocity(0, PixelUnits.toWorld(200f));
								lastY = spider.getY();
								return false;
							}
							spider.body.setLinearVelocity(0, PixelUnits.toWorld(gap));
							return true;
						}
					},
					createVelocityCommand(0, 0), delay(2f))));
		}
		// 跟进绳索
		rope.addAction(new Action() {
			@Override
			public final boolean act(float delta) {
				// The action finishes once the spider and rope no longer share a parent.
				if (spider.getParent() == rope.getParent()) {
					rope.setY(spider.getY() + rope.getHeight());
					// Example: a spider at y 100 puts the rope's bottom at 127, and with ceilingY
					// at 300 the scale becomes (300 - 127) / 27, about 6.4, stretched upward from
					// the bottom origin.
					rope.setScaleY((spider.ceilingY - spider.rope.getY()) / rope.getHeight());
				} else {
					// 两者失去连接关系 结束动作
					return true;
				}
				return false;
			}
		});
		// Gravity is off so the spider hangs. onStomped turns it back on.
		body.setGravityScale(0);
	}

	@Override
	public final void fallDown() {
		// Freezes the animation and removes the rope and the loop before the base fall.
		spiderAnim.pause(false);
		rope.remove();
		if (ropeActor != null) {
			ropeActor.remove();
			ropeActor = null;
		}
		super.fallDown();
	}

}
