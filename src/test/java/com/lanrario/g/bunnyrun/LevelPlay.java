package com.lanrario.g.bunnyrun;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.lanrario.bunnyrun.actor.ui.LevelSelectDialog;
import com.lanrario.bunnyrun.game.GameLayer;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.actor.entity.PhysicsActor;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.core.SaveManager;

/** The real game on HeadlessGame, brought to the menu once; levels started from it as the level select starts them. */
public final class LevelPlay {
  public final HeadlessGame app = HeadlessGame.init();
  public final MainGame game;
  public GameLayer layer;

  public LevelPlay() throws Exception {
    game = MainGameTest.startToMenu(app);
  }

  /** Starts the level (tutorial marked as seen, so play is not paused) and returns its GameLayer once it is on top. */
  public GameLayer start(final int level) {
    SaveManager.getData().setString("userGuide_saveCheck", "false");
    GameState.lifeCount = level <= 25 ? 1 : 2;
    final Object before = LayerManager.getTopLayer();
    LevelSelectDialog.startLevel(level);
    for (int i = 0; i < 60 && LayerManager.getTopLayer() == before; i++) {
      frames(1);
    }
    layer = (GameLayer) LayerManager.getTopLayer();
    frames(2);
    return layer;
  }

  public void frames(final int count) {
    app.frames(game, count);
  }

  /** Every actor of the type in the level, in draw order. */
  public <T> Array<T> all(final Class<T> type) {
    final Array<T> found = new Array<T>();
    collect(layer, type, found);
    return found;
  }

  public <T> T first(final Class<T> type) {
    return all(type).first();
  }

  /** Moves the actor's body so its bottom left corner is at (x, y) px, and the actor with it. */
  public static void place(final PhysicsActor actor, final float x, final float y) {
    actor.getBody().setTransform(PixelUnits.toWorld(x + actor.getWidth() / 2), PixelUnits.toWorld(y + actor.getHeight() / 2), 0);
    actor.getBody().setAwake(true);
    actor.syncFromBody();
  }

  public void dispose() {
    game.dispose();
  }

  private static <T> void collect(final Group group, final Class<T> type, final Array<T> found) {
    for (final Actor actor : group.getChildren()) {
      if (type.isInstance(actor)) {
        found.add(type.cast(actor));
      }
      if (actor instanceof Group) {
        collect((Group) actor, type, found);
      }
    }
  }
}
