package com.lanrario.bunnyrun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.lanrario.bunnyrun.actor.TiledMapActor;
import com.lanrario.bunnyrun.actor.hazard.Chain;
import com.lanrario.bunnyrun.actor.hazard.Mushroom;
import com.lanrario.bunnyrun.actor.hazard.Saw;
import com.lanrario.g.bunnyrun.LevelPlay;
import com.lanrario.g.bunnyrun.actor.entity.Bomb;
import com.lanrario.g.bunnyrun.actor.entity.BrickBox;
import com.lanrario.g.bunnyrun.actor.entity.Checkpoint;
import com.lanrario.g.bunnyrun.actor.entity.Coin;
import com.lanrario.g.bunnyrun.actor.entity.FinishDoor;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.g.bunnyrun.actor.entity.PlatformMoveLand;
import com.lanrario.g.bunnyrun.actor.entity.Portal;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.SaveManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Portals, checkpoints, hint and param signs, event and mask zones, saw and chain traps and the door, in the levels as GameLayer builds them. */
public class GadgetsTest {
  private static List<String> texts(final LevelPlay play) {
    final List<String> texts = new ArrayList<String>();
    for (final Label label : play.all(Label.class)) {
      texts.add(label.getText().toString());
    }
    return texts;
  }

  @Test
  public void portalSpawnsItsMonstersOnlyWhileThePlayerIsNear() throws Exception {
    final LevelPlay play = LevelPlay.start(5);
    // more than 1500 px away from the walker portal
    LevelPlay.put(play.player, 3100, 108);
    play.frames(60);
    final int spawned = play.all(Mushroom.class).size();
    play.frames(120);
    assertEquals(spawned, play.all(Mushroom.class).size());
    LevelPlay.put(play.player, 600, 108);
    play.frames(600);
    int alive = 0;
    for (final Mushroom walker : play.all(Mushroom.class)) {
      alive += walker.isAlive() ? 1 : 0;
    }
    assertEquals(3, alive);
    // the other portal puts out its item
    assertEquals(31 * 54 + 27, play.near(Bomb.class, 31 * 54).getX() + 27, 1);
  }

  @Test
  public void checkpointMovesTheRespawnPoint() throws Exception {
    final LevelPlay play = LevelPlay.start(1);
    final Checkpoint checkpoint = play.all(Checkpoint.class).get(0);
    LevelPlay.put(play.player, checkpoint.getX(), 108);
    play.frames(3);
    assertTrue(checkpoint.isActivated());
    final int lives = GameState.totalCoins.getIntValue();
    // into the pit before it
    LevelPlay.put(play.player, 33 * 54 + 20, 60);
    play.frames(60);
    assertEquals(lives - 1, GameState.totalCoins.getIntValue());
    assertEquals(checkpoint.getX() + checkpoint.getWidth() / 2, play.player.getX(), 1);
  }

  @Test
  public void hintSignShowsItsParamSignTextWhileThePlayerIsAtIt() throws Exception {
    final LevelPlay play = LevelPlay.start(1);
    final String text = "A/D to run, K to jump, K twice for a double jump.";
    LevelPlay.put(play.player, 5 * 54, 108);
    play.frames(3);
    assertTrue(texts(play).contains(text));
    LevelPlay.put(play.player, 8 * 54, 108);
    play.frames(3);
    assertFalse(texts(play).contains(text));
  }

  @Test
  public void pictureHintPausesPlayUntilTouched() throws Exception {
    final LevelPlay play = LevelPlay.start(2);
    LevelPlay.put(play.player, 20 * 54, 108);
    play.frames(3);
    final float left = GameState.speed;
    play.frames(30);
    assertEquals(left, GameState.speed, 0);
    LevelPlay.tap(play.layer.tutorialGroup.getChildren().first());
    play.frames(30);
    assertTrue(GameState.speed < left);
  }

  @Test
  public void eventZoneCreatesItsTargetsOnceOrOnEveryVisit() throws Exception {
    final LevelPlay play = LevelPlay.start(5);
    for (int visit = 0; visit < 2; visit++) {
      LevelPlay.put(play.player, 450, 108);
      play.frames(3);
      LevelPlay.put(play.player, 300, 108);
      play.frames(3);
    }
    assertEquals(1, play.all(BrickBox.class).size());
    assertEquals(1, play.all(PlatformMoveLand.class).size());
    assertEquals(3, play.all(Portal.class).size());
    LevelPlay.put(play.player, 20 * 54, 108);
    play.frames(3);
    assertTrue(texts(play).contains("An event made this sign."));
    final int coins = play.all(Coin.class).size();
    for (int visit = 0; visit < 2; visit++) {
      LevelPlay.put(play.player, 2980, 108);
      play.frames(3);
      LevelPlay.put(play.player, 2900, 108);
      play.frames(3);
    }
    assertEquals(coins + 2, play.all(Coin.class).size());
  }

  @Test
  public void maskZoneHidesItsLayerWhileThePlayerIsInside() throws Exception {
    final LevelPlay play = LevelPlay.start(5);
    MapLayer cover = null;
    final Array<Body> bodies = new Array<Body>();
    play.player.getBody().getWorld().getBodies(bodies);
    for (final Body body : bodies) {
      for (final Fixture fixture : body.getFixtureList()) {
        cover = fixture.getUserData() instanceof TiledMapActor.MaskZone ? ((TiledMapActor.MaskZone) fixture.getUserData()).layer : cover;
      }
    }
    LevelPlay.put(play.player, 38 * 54, 108);
    play.frames(3);
    assertEquals(0, cover.getOpacity(), 0);
    LevelPlay.put(play.player, 46 * 54, 108);
    play.frames(3);
    assertEquals(1, cover.getOpacity(), 0);
  }

  @Test
  public void sawAndChainTrapsCostALife() throws Exception {
    final LevelPlay play = LevelPlay.start(4);
    final Saw saw = play.near(Saw.class, 972);
    final float y = saw.getY();
    play.frames(60);
    assertTrue("the saw follows its path", saw.getY() > y + 50);
    int lives = GameState.totalCoins.getIntValue();
    for (final Monster trap : new Monster[] {play.near(Saw.class, 23 * 54), play.near(Chain.class, 27 * 54)}) {
      LevelPlay.put(play.player, trap.getX(), trap.getY());
      play.frames(5);
      assertEquals(trap.toString(), --lives, GameState.totalCoins.getIntValue());
      // until the blink that follows a hurt is over
      play.frames(200);
    }
  }

  @Test
  public void finishDoorWinsTheLevel() throws Exception {
    final LevelPlay play = LevelPlay.start(1);
    final FinishDoor door = play.all(FinishDoor.class).get(0);
    LevelPlay.put(play.player, door.getX() + 20, 108);
    play.frames(90);
    assertTrue(play.layer.paused && play.layer.resultPanel.isVisible());
    assertTrue(SaveManager.getData().getInt(1) > 0);
  }
}
