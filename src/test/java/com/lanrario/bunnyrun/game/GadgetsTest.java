/*
 * Plays levels through LevelPlay: each test moves the player with LevelPlay.put, steps a few
 * frames, and checks what signs, picture hints, event zones and mask zones did. x positions are
 * often written as a column times 54, and y is always 108. Every test starts its own level.
 */
package com.lanrario.bunnyrun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.lanrario.bunnyrun.actor.TiledMapActor;
import com.lanrario.bunnyrun.data.MapLoader;
import com.lanrario.g.bunnyrun.LevelPlay;
import com.lanrario.g.bunnyrun.actor.entity.BrickBox;
import com.lanrario.g.bunnyrun.actor.entity.Coin;
import com.lanrario.g.bunnyrun.actor.entity.HintSign;
import com.lanrario.g.bunnyrun.actor.entity.PlatformMoveLand;
import com.lanrario.g.bunnyrun.actor.entity.Portal;
import com.lanrario.g.bunnyrun.assets.CustomTmxMapLoader;
import com.lanrario.g.bunnyrun.core.GameState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import p.sunmes.les.asset.GameStage;

/** Hint and param signs, picture hints, event and mask zones, in the levels as GameLayer builds them. */
public class GadgetsTest {
  private static List<String> texts(final LevelPlay play) {
    // A sign counts as shown when its text is among the texts of every Label that LevelPlay finds.
    final List<String> texts = new ArrayList<String>();
    for (final Label label : play.all(Label.class)) {
      texts.add(label.getText().toString());
    }
    return texts;
  }

  @Test
  public void hintSignShowsItsParamSignTextWhileThePlayerIsAtIt() throws Exception {
    final LevelPlay play = LevelPlay.start(1);
    final String text = "A/D to run, K to jump, K twice for a double jump.";
    // At 5 * 54 the player is at the sign; at 8 * 54 it has left, and the text must be gone.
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
    // The clock is read once the hint is up, and 30 more frames must leave it unchanged, so the
    // hint stops time itself.
    final float left = GameState.timeLeft;
    play.frames(30);
    assertEquals(left, GameState.timeLeft, 0);
    // Tapping the first child of tutorialGroup dismisses the hint and lets the clock run again.
    LevelPlay.tap(play.layer.tutorialGroup.getChildren().first());
    play.frames(30);
    assertTrue(GameState.timeLeft < left);
  }

  @Test
  public void eventZoneCreatesItsTargetsOnceOrOnEveryVisit() throws Exception {
    final LevelPlay play = LevelPlay.start(5);
    // Two passes of entering at x 450 and stepping back to 300 must not add more: the counts stay
    // at one box, one moving platform and three portals.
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
    // The zone near x 2980 creates its targets on every visit, so two visits add two coins.
    for (int visit = 0; visit < 2; visit++) {
      LevelPlay.put(play.player, 2980, 108);
      play.frames(3);
      LevelPlay.put(play.player, 2900, 108);
      play.frames(3);
    }
    assertEquals(coins + 2, play.all(Coin.class).size());
  }

  @Test
  public void eventZoneWithoutTargetsIsBuiltAlongWithTheRest() throws Exception {
    final LevelPlay play = LevelPlay.start(5);
    // A second MapLoader reads Level 5 again, and every event object loses its targets before a
    // new TiledMapActor spawns the objects into the running layer.
    final MapLoader level = new MapLoader(new CustomTmxMapLoader().load("tmx/Level_5.tmx"));
    for (final MapObject object : level.getEventObjects()) {
      object.getProperties().remove("targets");
    }
    final int signs = play.all(HintSign.class).size();
    new TiledMapActor(level, GameStage.stage.getBatch(), play.player.getBody().getWorld()).spawnObjects(play.layer.actorLayer, play.player);
    // The event without targets is still built and adds exactly one HintSign to those already
    // there.
    assertEquals(signs + 1, play.all(HintSign.class).size());
  }

  @Test
  public void maskZoneHidesItsLayerWhileThePlayerIsInside() throws Exception {
    final LevelPlay play = LevelPlay.start(5);
    MapLayer cover = null;
    final Array<Body> bodies = new Array<Body>();
    play.player.getBody().getWorld().getBodies(bodies);
    // The mask zone is found by scanning every fixture in the player's world for MaskZone user
    // data, and its layer is the one checked.
    for (final Body body : bodies) {
      for (final Fixture fixture : body.getFixtureList()) {
        cover = fixture.getUserData() instanceof TiledMapActor.MaskZone ? ((TiledMapActor.MaskZone) fixture.getUserData()).layer : cover;
      }
    }
    LevelPlay.put(play.player, 38 * 54, 108);
    play.frames(3);
    // Inside the zone, at column 38, the layer is fully hidden; back outside, at column 46, it is
    // fully shown again.
    assertEquals(0, cover.getOpacity(), 0);
    LevelPlay.put(play.player, 46 * 54, 108);
    play.frames(3);
    assertEquals(1, cover.getOpacity(), 0);
  }
}
