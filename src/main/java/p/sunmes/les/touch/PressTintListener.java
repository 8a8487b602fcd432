/*
 * Input listener that greys out the pressed actor on touch down, optionally plays a sound, and on
 * release turns it back to white. The callback, given the listener's actor, runs only when the
 * pointer moved no more than 20 stage units horizontally and the release point still hits that
 * actor.
 */
package p.sunmes.les.touch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.util.ImageLoader;

/**
 * 带点击变色效果
 * <p>
 * 抬起时回调callback
 */
public final class PressTintListener extends InputListener {
  private Callback<Actor> callback;
  /**
   * Stage x at press, compared on release to tell a tap from a horizontal drag.
   */
  private float startX;
  private String soundName;

  public PressTintListener(final Callback<Actor> callback) {
    this.callback = callback;
  }

  @Override
  public final boolean touchDown(final InputEvent event, final float x, final float y,
                                 final int pointer, final int button) {
    // Returning true claims the touch so scene2d delivers the matching touchUp to this listener.
    if (ImageLoader.accepts(pointer, button)) {
      startX = event.getStageX();
      tint(event.getTarget(), Color.GRAY);
      if (soundName != null && !soundName.isEmpty()) {
        SoundPlayer.getInstance().playSound(soundName);
      }
      return true;
    }
    return false;
  }

  @Override
  public final void touchUp(final InputEvent event, final float x, final float y,
                            final int pointer, final int button) {
    if (ImageLoader.accepts(pointer, button)) {

      // A horizontal move over 20 units counts as a drag: pressing at x 100 and releasing at 125
      // gives 25 and skips the callback.
      if (Math.abs(event.getStageX() - startX) > 20) {
        tint(event.getTarget(), Color.WHITE);
      } else {
        // The callback fires only if the release point still hits a touchable actor within the
        // listener's actor, whose coordinates x and y are in.
        final Actor actor = event.getListenerActor().hit(x, y, true);
        if (actor != null) {
          tint(event.getTarget(), Color.WHITE);
          callback.call(event.getListenerActor());
        } else {
          tint(event.getTarget(), Color.WHITE);
        }
      }
    }
  }

  /**
   * Groups are not coloured themselves; the colour is applied to every non-Group actor beneath
   * them, recursively.
   */
  private static void tint(final Actor actor, final Color c) {

    if (actor instanceof Group) {
      for (final Actor child : ((Group) actor).getChildren()) {
        tint(child, c);
      }
    } else {
      actor.setColor(c);
    }

  }
}
