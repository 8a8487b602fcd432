package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import p.sunmes.les.actor.anim.FrameAnimation;

/**
 * Repeatedly launches upward, sprite flipped while rising, then is put back at its start height.
 */
public final class Flipper extends Monster {

  private float flipTimer;

  private float restY;

  private float flipDelay = 1.5f;

  private FrameAnimation anim;

  /**
   * Vertical acceleration of the hop in px/s². It takes the place of world gravity, which is off
   * for this body.
   */
  private float acceleration;

  /**
   * While reversed, the acceleration only brakes a downward motion, so the fireball stays put.
   */
  private boolean reversed;

  public Flipper(World world) {
    super(world);

    anim = GameUtils.PathSegment.createNumberedAnimation("dialogX/fengliao%d.png", 1, 5, 0.07f);
    anim.setLoop(true);

    addActor(anim);

    setSize(50, 50);
    setOrigin(Align.center);
    anim.setPosition(getWidth() / 2, getHeight() / 2);

    anim.rotateBy(90);

    vulnerable = false;

    setAcceleration(1600f);

    playerNear = true;
    detectRange = 2000;

    moveController.setMoveSpeed(0);
  }

  private void setAcceleration(float acceleration) {
    this.acceleration = acceleration;
  }

  private void setReversed(boolean reversed) {
    this.reversed = reversed;
  }

  /**
   * Launches the next hop at the move controller's jump speed.
   */
  private void resume() {
    moveController.requestJump();
  }

  /**
   * Rising, or at rest.
   */
  private boolean isAscending() {
    return body.getLinearVelocity().y >= 0;
  }

  private boolean isDescending() {
    return body.getLinearVelocity().y < 0;
  }

  /**
   * One frame of the hop. The acceleration pulls the fireball down; below the start height, or
   * while reversed, it only brakes the fall to a stop, so the fireball waits there.
   */
  private void accelerate(float delta) {
    float speedY = PixelUnits.toPixels(body.getLinearVelocity().y);
    if ((reversed || getY() < restY) && speedY <= 0) {
      speedY = Math.min(0, speedY + acceleration * delta);
    } else {
      speedY -= acceleration * delta;
    }
    body.setLinearVelocity(body.getLinearVelocity().x, PixelUnits.toWorld(speedY));
  }

  @Override
  public void initBody() {
    super.initBody();

    body.setType(BodyDef.BodyType.DynamicBody);
    bodyFixture.setSensor(true);
    body.setGravityScale(0);

    // Captured after the body exists, so restY is the spawn height.
    restY = getY();
  }

  @Override
  public void fallDown() {
  }

  @Override
  protected void updateAfterAct(float delta) {
    accelerate(delta);
    if (isAscending()) {
      if (getScaleY() > 0) {
        setScaleY(-1);
      }
      // Back below the start height: wait, then reset to the start position
      if (getY() < restY) {
        // flipTimer gets 1.5s when descending starts. Only after it runs out is the body moved
        // back to restY.
        if (flipTimer <= 0) {
          setReversed(false);
          moveController.reset();
          // restY is the bottom edge; the body position is the centre.
          body.setTransform(body.getPosition().x, PixelUnits.toWorld(restY + getHeight() / 2), 0);
          resume();
        } else {
          flipTimer -= delta;
          if (!moveController.isMoving()) {
            setReversed(true);
          }
        }
      }
    } else {
      if (isDescending()) {
        if (getScaleY() < 0) {
          setScaleY(1);
          // Arms the countdown once per descent, on the frame the sprite flips back.
          flipTimer = flipDelay;
        }
      }
    }
  }
}
