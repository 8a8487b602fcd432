/*
 * A sensor hazard that bobs on a fixed script instead of by physics. The constructor builds a
 * repeating sequence: play a sound if the player's centre is within 450 px, rise 100 px over one
 * second, pause two seconds, sink back, and rest four seconds. When it starts high, the rest comes
 * first. updateAfterAct steps this sequence each frame, and checkPlayerRange keeps playerNear
 * always true.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.bunnyrun.data.SoundPaths;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.asset.SoundPlayer;

public final class Hoverer extends Monster {

  private SequenceAction path = new SequenceAction();
  private boolean startsHigh;

  private FrameAnimation anim;

  public Hoverer(World world, boolean startHigh) {
    super(world);

    startsHigh = startHigh;

    anim = GameUtils.PathSegment.createNumberedAnimation("dialogX/shirenhua%d.png", 1, 3, 0.07f);
    anim.setLoop(true);

    addActor(anim);
    setSize(60, 90);

    // The spawn is offset by 54 minus half the size on each axis: (24, 9) for the 60 by 90 actor.
    // When starting high, y drops by another 35.
    spawnOffset.set(54 - getWidth() / 2, 54 - getHeight() / 2);
    anim.setPosition(getWidth() / 2, getHeight() / 2);

    final Hoverer hoverer = this;
    // Plays the sound only when the player is close enough
    final SequenceAction soundPattern = Actions.sequence(new CallAction() {

      @Override
      public void run() {
        if (Vector2.len(hoverer.getX() + hoverer.getWidth() / 2 - hoverer.player.getX() - hoverer.player.getWidth() / 2,
            hoverer.getY() + hoverer.getHeight() / 2 - hoverer.player.getY() - hoverer.player.getHeight() / 2) < 450) {
          SoundPlayer.getInstance().playSound(SoundPaths.cactusSound);
        }
      }
    });

    if (startHigh) {
      spawnOffset.y = spawnOffset.y - 35;

      soundPattern.addAction(Actions.delay(4));
      soundPattern.addAction(Actions.moveBy(0, 100, 1));
      soundPattern.addAction(Actions.delay(2));
      soundPattern.addAction(Actions.moveBy(0, -100, 1));

      // A one-off instant drop of 100 px runs before the loop, so a high hoverer begins its cycle
      // with the four-second rest. initBody first raises it by 27.
      path.addAction(Actions.sequence(
          Actions.moveBy(0, -100),
          Actions.repeat(RepeatAction.FOREVER, soundPattern))
      );

    } else {
      soundPattern.addAction(Actions.moveBy(0, 100, 1));
      soundPattern.addAction(Actions.delay(2));
      soundPattern.addAction(Actions.moveBy(0, -100, 1));
      soundPattern.addAction(Actions.delay(4));
      path.addAction(Actions.repeat(RepeatAction.FOREVER, soundPattern));
    }

    // The sequence is never added to the actor's action list. It is bound here so its moves act on
    // this hoverer, and updateAfterAct advances it.
    path.setActor(this);
  }

  @Override
  protected void checkPlayerRange(float delta) {
    playerNear = true;
  }

  @Override
  public void initBody() {
    if (startsHigh) {
      moveBy(0, 27);
    }

    super.initBody();

    bodyFixture.setSensor(true);
    body.setType(BodyDef.BodyType.KinematicBody);
    syncToBody = false;
  }

  @Override
  public void fallDown() {
    anim.pause(false);
    super.fallDown();
  }

  @Override
  protected void updateAfterAct(float delta) {
    path.act(delta);
  }
}
