/*
 * A kinematic flyer that repeats a rise-and-sink flight. Whenever no flight is running,
 * updateAfterAct plays a sound and gives a helper child actor a sequence of velocity commands: 350
 * up for about 1.29 s, 100 down for 4.5 s, then stop. checkPlayerRange first clears playerNear
 * once the player is to its right or farther left than detectRange, then defers to the base check.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.bunnyrun.data.SoundPaths;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.asset.SoundPlayer;

public final class Shapeshifter extends Monster {

  private Actor flightActor;
  private FrameAnimation anim;

  public Shapeshifter(World world) {
    super(world);

    anim = GameUtils.PathSegment.createNumberedAnimation("dialogX/bianfu%d.png", 1, 6, 0.07f);
    anim.setLoop(true);

    setSize(70, 70);
    setOrigin(Align.center);
    addActor(anim);
    anim.setPosition(getWidth() / 2, getHeight() / 2);

    updating = false;
  }

  @Override
  protected void checkPlayerRange(float delta) {
    if (playerNear && (player.getX() > getX() || getX() - player.getX() > detectRange)) {
      playerNear = false;
    }
    super.checkPlayerRange(delta);
  }

  @Override
  protected void updateAfterAct(float delta) {
    // Start a new flight cycle once the previous one has finished
    if (flightActor == null || !flightActor.hasActions()) {

      if (flightActor == null) {
        flightActor = new Actor();
        addActor(flightActor);
      }

      SoundPlayer.getInstance().playSound(SoundPaths.flyingFishSound);
      // As speeds per second, 350 × 1.2857143 and 100 × 4.5 both come to 450, so the rise and the
      // sink cover the same distance.
      flightActor.addAction(Actions.sequence(
        createVelocityCommand(0, 350), Actions.delay(1.2857143f),
        createVelocityCommand(0, -100), Actions.delay(4.5f),
        createVelocityCommand(0, 0))
      );
    }
  }

  @Override
  public void fallDown() {
    // The helper is removed along with any queued flight, and the field is cleared before the base
    // death handling runs.
    if (flightActor != null) {
      flightActor.remove();
      flightActor = null;
    }
    super.fallDown();
  }

  @Override
  public void initBody() {
    super.initBody();
    body.setType(BodyDef.BodyType.KinematicBody);
  }
}
