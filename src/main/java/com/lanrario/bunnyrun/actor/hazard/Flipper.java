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

  public Flipper(World world) {
    super(world);

    anim = GameUtils.PathSegment.createNumberedAnimation("dialogX/fengliao%d.png", 1, 5, 0.07f);
    anim.setLoop(true);

    addActor(anim);

    setSize(50, 50);
    setOrigin(Align.center);
    anim.setPosition(getWidth() / 2, getHeight() / 2);

    anim.rotateBy(90);

    touchable = false;

    facing.setAcceleration(1600f);

    playerNear = true;
    detectRange = 2000;

    facing.setSpeed(0);
  }

  @Override
  public void createSensors() {
    super.createSensors();

    body.setType(BodyDef.BodyType.DynamicBody);
    bodyFixture.setSensor(true);

    // Captured after the body exists, so restY is the spawn height.
    restY = getY();
  }

  @Override
  public void fallDown() {
  }

  @Override
  protected void updateAfterAct(float delta) {
    if (facing.isAscending()) {
      if (getScaleY() > 0) {
        setScaleY(-1);
      }
      // Back below the start height: wait, then reset to the start position
      if (getY() < restY) {
        // flipTimer gets 1.5s when descending starts. Only after it runs out is the body moved
        // back to restY.
        if (flipTimer <= 0) {
          facing.setReversed(false);
          facing.stop();
          body.setTransform(body.getPosition().x, PixelUnits.toWorld(restY), 0);
          facing.resume();
        } else {
          flipTimer -= delta;
          if (!facing.isMoving()) {
            facing.setReversed(true);
          }
        }
      }
    } else {
      if (facing.isDescending()) {
        if (getScaleY() < 0) {
          setScaleY(1);
          // Arms the countdown once per descent, on the frame the sprite flips back.
          flipTimer = flipDelay;
        }
      }
    }
  }
}
