/*
 * A static turret that fires a snowball each time its shot animation ends. updateAfterAct counts
 * reloadTimer down and restarts the non-looping animation at zero. The animation's finish listener
 * calls fire, which spawns a stompable, vulnerable Snowball at the facing side, 10 px below
 * mid-height, moving 400 px per second toward that side. fire then rewinds the animation and the
 * timer.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.SoundPaths;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.util.ImageLoader;

public final class Shooter extends Monster {

  private float reloadInterval = 2.5f;
  private float reloadTimer;

  /**
   * Controls both the side fire() shoots from and, through setFacing, the mirroring of the sprite.
   */
  private boolean facingLeft = true;
  private FrameAnimation anim;

  public Shooter(World world) {
    super(world);

    anim = GameUtils.PathSegment.createNumberedAnimation("dialogX/wandou%d.png", 1, 4, 0.07f);
    anim.setLoop(false);
    anim.setRemoveOnFinish(false);
    anim.setListener(new CallAction() {
      @Override
      public void run() {
        fire();
      }
    });

    addActor(anim);

    setSize(60, 60);
    setOrigin(Align.center);
    anim.setPosition(getWidth() / 2, getHeight() / 2);

    type = ContactType.StagePhysic;
  }

  /**
   * Facing right mirrors the sprite and makes fire() shoot from the right side.
   */
  public void setFacing(boolean left) {
    facingLeft = left;
    setOrigin(Align.center);
    anim.setScaleX(left ? 1 : -1);
  }

  @Override
  protected void updateAfterAct(float delta) {
    reloadTimer -= delta;

    // The timer starts at zero, so the first shot animation begins on the first update.
    if (reloadTimer <= 0) {
      reloadTimer = reloadInterval;
      anim.restart();
    }
  }

  public void fire() {
    // An animation that finishes after death spawns nothing.
    if (!dead) {
      SoundPlayer.getInstance().playSound(SoundPaths.snowmanSound);

      Snowball snowball = new Snowball(world);
      snowball.setPlayer(player);
      snowball.setStompable(true);
      snowball.setVulnerable(true);
      // The snowball goes into the shooter's parent, so it moves on its own instead of as a child
      // of the turret.
      getParent().addActor(snowball);

      if (facingLeft) {
        snowball.setPosition(getX(), getY() + getHeight() / 2 - 10, Align.left);
      } else {
        snowball.setPosition(getX() + getWidth(), getY() + getHeight() / 2 - 10, Align.right);
      }

      Image image = ImageLoader.loadImage("dialogX/snowball.png");
      snowball.addActor(image);
      snowball.setSize(image.getWidth(), image.getHeight());
      snowball.setOrigin(Align.center);
      // The body is built only after the snowball has its position and size, and the velocity is
      // set after that, once getBody has a body to return.
      snowball.initBody();

      if (!facingLeft) {
        snowball.getBody().setLinearVelocity(PixelUnits.toWorld(400), 0);
      } else {
        snowball.getBody().setLinearVelocity(PixelUnits.toWorld(-400), 0);
      }

      anim.reset();
      anim.pause(false);
      // Resetting here means the 2.5 s count runs from the shot, not from the animation's start.
      reloadTimer = reloadInterval;
    }
  }

  @Override
  public void initBody() {
    super.initBody();
    body.setType(BodyDef.BodyType.StaticBody);
  }

  @Override
  public boolean canCollideWith(Collider other) {
    return true;
  }

  @Override
  public void turnAround() {
  }
}
