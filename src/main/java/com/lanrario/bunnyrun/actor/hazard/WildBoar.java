/*
 * A walking enemy built on EnemyBase, with a move speed of 230 and a looping animation that
 * fallDown pauses before the base death handling runs.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import p.sunmes.les.actor.anim.FrameAnimation;

public final class WildBoar extends EnemyBase {

  private FrameAnimation anim;

  public WildBoar(World world) {
    super(world);
    moveController.setMoveSpeed(230);
    setSize(68, 44);
    setOrigin(Align.center);
    anim = GameUtils.PathSegment.createNumberedAnimation("dialogX/yezhu%d.png", 1, 3, 0.07f);
    addActor(anim);
    // The animation is anchored 10 px below the top of the 68 by 44 actor.
    anim.setPosition(getWidth() / 2, getHeight() - 10);
    anim.setLoop(true);
  }

  @Override
  public void fallDown() {
    anim.pause(false);
    super.fallDown();
  }
}
