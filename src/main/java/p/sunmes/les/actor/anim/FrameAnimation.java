/*
 * Plays a frame-by-frame animation by adding one Image child per texture region to this Group and
 * keeping only the current frame visible. setFrames must run first to build the frames and reset
 * timing. After that, act adds each delta to elapsed and steps index forward once elapsed reaches
 * frameDuration. On the last frame it calls the optional listener and then either wraps to frame 0
 * when looping, or, when not looping and removeOnFinish is set, removes itself from its parent.
 */
package p.sunmes.les.actor.anim;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import java.util.List;

import p.sunmes.les.action.CallAction;

/**
 * 帧动画
 */
public final class FrameAnimation extends Group {

  private float frameDuration;
  private float elapsed;
  private Image[] frames;
  private int index;

  private int frameCount = 3;
  private boolean loop = true;
  private boolean playing = true;
  private boolean removeOnFinish = true;

  private CallAction listener;

  public final void setRemoveOnFinish(final boolean flag) {
    removeOnFinish = flag;
  }

  public final Image[] getFrames() {
    return frames;
  }

  public final int getIndex() {
    return index;
  }

  public final void setListener(final CallAction listener) {
    this.listener = listener;
  }

  public final void pause(final boolean flag) {
    playing = false;
  }

  public final void setLoop(final boolean b) {
    loop = b;
  }

  /**
   * The list must be non-empty, because frame 0 is made visible at the end; children are disabled
   * for touch so the animation never takes input.
   */
  public final void setFrames(final List<TextureRegion> textures, final float displayTime) {
    setTouchable(Touchable.disabled);
    frameCount = textures.size();
    frames = new Image[frameCount];
    frameDuration = displayTime;
    elapsed = 0;
    index = 0;

    for (int i = 0; i < textures.size(); i++) {
      final Image actor = new Image(textures.get(i));
      addActor(actor);
      actor.setPosition(0, 0, Align.center);
      actor.setOrigin(Align.center);
      frames[i] = actor;
      actor.setVisible(false);
    }

    frames[0].setVisible(true);
  }

  public final void setFrame(final int _index) {
    frames[index].setVisible(false);
    index = frames.length <= 0 ? frames.length - 1 : _index;
    frames[index].setVisible(true);
    elapsed = 0;
  }

  @Override
  public final void act(final float delta) {
    super.act(delta);
    if (!playing) {
      return;
    }
    elapsed += delta;
    // Elapsed is set back to zero rather than reduced by frameDuration, so any extra time is
    // dropped: with duration 0.1 and a single delta of 0.35 it still advances only one frame.
    if (elapsed >= frameDuration) {
      elapsed = 0;

      if (index < frameCount - 1) {
        frames[index].setVisible(false);
        index++;
        frames[index].setVisible(true);
      } else {
        // The listener runs once per cycle on the last frame; with loop off and removeOnFinish off
        // the actor stays on the last frame and the listener fires again every frameDuration.
        if (listener != null) {
          listener.run();
        }
        if (!loop) {
          if (removeOnFinish) {
            remove();
          }
        } else {
          frames[index].setVisible(false);
          index = 0;
          frames[index].setVisible(true);
        }
      }
    }
  }

  public final void reset() {
    elapsed = 0;
    frames[index].setVisible(false);
    index = 0;
    frames[index].setVisible(true);
  }

  public final void restart() {
    reset();
    playing = true;
  }

  public final void setFrameDuration(final float duration) {
    frameDuration = duration;
  }

}
