/*
 * Each call flips the FPS label's visibility and, while the label has no actions, attaches a
 * forever action that rewrites its text every frame it acts.
 */
package p.sunmes.les.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import p.sunmes.les.asset.GameStage;

/** F12 on desktop: shows or hides the FPS label, which then shows the frame rate. */
public final class DebugKeyHandler {
  private DebugKeyHandler() {
  }

  public static void handle() {
    final Label label = GameStage.fpsLabel;
    if (label == null) {
      return;
    }
    label.setVisible(!label.isVisible());
    // Attaching only when no actions exist keeps repeated presses from stacking updaters.
    if (label.getActions().size == 0) {
      label.addAction(Actions.forever(new Action() {
        @Override
        public boolean act(final float delta) {
          label.setText("FPS:" + Gdx.graphics.getFramesPerSecond());
          return true;
        }
      }));
    }
  }
}
