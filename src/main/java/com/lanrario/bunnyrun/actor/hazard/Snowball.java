/*
 * A projectile that Shooter spawns: a 30 by 30 kinematic sensor that is removed once playerNear
 * turns false. It ignores turnAround, and a stomp calls fallDown, which reaches the shared death
 * handling only when the snowball is vulnerable.
 */
package com.lanrario.bunnyrun.actor.hazard;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import p.sunmes.les.callback.Condition;

public final class Snowball extends Monster {

  public Snowball(World world) {
    super(world);
    setSize(30, 30);
    setOrigin(Align.center);

    removeOnCondition(new Condition() {
      @Override
      public boolean check() {
        return !playerNear;
      }
    });

    updating = false;
  }

  @Override
  public void initBody() {
    super.initBody();
    body.setType(BodyDef.BodyType.KinematicBody);
    bodyFixture.setSensor(true);
  }

  @Override
  public void turnAround() {
  }

  @Override
  public void onStomped() {
    fallDown();
  }

  @Override
  public void fallDown() {
    // Only a vulnerable snowball goes through the shared death handling.
    if (vulnerable) {
      super.fallDown();
    }
  }
}
