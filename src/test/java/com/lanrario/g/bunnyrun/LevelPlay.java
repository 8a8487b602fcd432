/*
 * Keeps one booted game in static fields across test classes. start writes the tutorial save flag
 * and the world, calls LevelSelectDialog.startLevel, and wraps the new GameLayer together with its
 * Player. The instance methods search and step that layer; the static helpers move physics actors
 * in pixels and send taps and keys through GameStage.stage. start calls boot itself, so a test
 * needs no separate setup.
 */
package com.lanrario.g.bunnyrun;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lanrario.bunnyrun.actor.ui.LevelSelectDialog;
import com.lanrario.bunnyrun.game.GameLayer;
import com.lanrario.g.bunnyrun.actor.entity.PhysicsActor;
import com.lanrario.g.bunnyrun.actor.entity.Player;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.core.SaveManager;

import java.util.ArrayList;
import java.util.List;

import p.sunmes.les.asset.GameStage;

/** A level as the level select starts it (tutorial already seen), with the player moved and keys pressed through the stage. */
public final class LevelPlay {
  private static HeadlessGame app;
  private static MainGame game;
  /**
   * Held as Object and compared by identity with GameStage.stage: a different stage means another
   * class booted its own game.
   */
  private static Object stage;
  public final GameLayer layer;
  public final Player player;

  private LevelPlay(final GameLayer layer) {
    this.layer = layer;
    // The first Player found depth first under the layer; with none, get(0) throws
    // IndexOutOfBoundsException.
    this.player = all(Player.class).get(0);
  }

  /** Starts the game to the menu once per run (again if another test class has started its own since). */
  public static void boot() throws Exception {
    if (game == null || stage != GameStage.stage) {
      app = HeadlessGame.init();
      game = MainGameTest.startToMenu(app);
      stage = GameStage.stage;
    }
  }

  /** Boots, then starts level n over whatever is up, as the level select does, and steps a few frames. */
  public static LevelPlay start(final int level) throws Exception {
    boot();
    SaveManager.getData().setString("userGuide_saveCheck", "false");
    // 25 levels per world: level 25 gives 1, level 26 gives 2.
    GameState.world = level <= 25 ? 1 : 2;
    final Object before = LayerManager.getTopLayer();
    LevelSelectDialog.startLevel(level);
    // Waits up to 30 frames for a GameLayer other than the one from before to come up.
    for (int i = 0; i < 30 && (LayerManager.getTopLayer() == before || !(LayerManager.getTopLayer() instanceof GameLayer)); i++) {
      app.frames(game, 1);
    }
    final LevelPlay play = new LevelPlay((GameLayer) LayerManager.getTopLayer());
    // the fade over the new layer takes 0.2 s
    play.frames(15);
    return play;
  }

  public void frames(final int n) {
    app.frames(game, n);
  }

  /** The actors of a type under the layer, depth first. */
  public <T> List<T> all(final Class<T> type) {
    return find(layer, type);
  }

  /** The actor of a type nearest to pixel x (by its left edge). */
  public <T extends Actor> T near(final Class<T> type, final float x) {
    T best = null;
    for (final T actor : all(type)) {
      // The strict < keeps the earlier actor on a tie; with no actors the result is null.
      best = best == null || Math.abs(actor.getX() - x) < Math.abs(best.getX() - x) ? actor : best;
    }
    return best;
  }

  /** The actors of a type under the group, depth first. */
  public static <T> List<T> find(final Group group, final Class<T> type) {
    final List<T> found = new ArrayList<T>();
    // A match is added before its own children are searched, so a matching group comes ahead of
    // what it holds.
    for (final Actor actor : group.getChildren()) {
      if (type.isInstance(actor)) {
        found.add(type.cast(actor));
      }
      if (actor instanceof Group) {
        found.addAll(find((Group) actor, type));
      }
    }
    return found;
  }

  /** Moves an actor and its body so that its bottom left is at pixel (x, y), at rest. */
  public static void put(final PhysicsActor actor, final float x, final float y) {
    // Unlike PlayTest's moveTo, this sets the actor's own position as well as its body's.
    actor.setPosition(x, y);
    actor.getBody().setTransform(PixelUnits.toWorld(x + actor.getWidth() / 2), PixelUnits.toWorld(y + actor.getHeight() / 2), 0);
    actor.getBody().setLinearVelocity(0, 0);
    // Waking the body makes one that had gone to sleep take part in the next step.
    actor.getBody().setAwake(true);
  }

  /** A tap on the middle of the actor, through the stage's input. */
  public static void tap(final Actor actor) {
    final Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    MainGameTest.tap(at.x, at.y);
  }

  /** Presses (or releases) a key through the stage's input. */
  public static void key(final int code, final boolean down) {
    if (down) {
      GameStage.stage.keyDown(code);
    } else {
      GameStage.stage.keyUp(code);
    }
  }
}
