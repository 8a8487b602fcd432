/*
 * Static holder for the one Stage, its Viewport, the FPS label, an overlay group and off-stage
 * actors; dispose clears everything except overlay, which keeps its children.
 */
package p.sunmes.les.asset;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;

/** The game's one stage and what is shared with it. */
public final class GameStage {
  public static Stage stage;
  public static Viewport viewport;
  public static Label fpsLabel;
  public static Group overlay = new Group();
  /** Actors acted each frame outside the stage until their actions end. */
  public static final Array<Actor> actors = new Array<Actor>();

  private GameStage() {
  }

  public static void dispose() {
    // The null check lets dispose run before any stage exists or twice in a row.
    if (stage != null) {
      stage.dispose();
    }
    stage = null;
    viewport = null;
    fpsLabel = null;
    actors.clear();
  }
}
