/*
 * Builds the dialog buttons that switch music and sound effects on and off, each one a toggle
 * image with an untouchable close overlay stacked on top of it. Both factories schedule a one-shot
 * action that puts the overlay beside the toggle once the toggle has a parent. A press listener
 * then flips the saved flag, tells SoundPlayer to resume or pause music (or enable or disable
 * sound), shows or hides the overlay to match, and writes the change with SaveManager.save. The
 * overlay starts hidden when the saved flag is on.
 */
package com.lanrario.g.bunnyrun.assets;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanrario.g.bunnyrun.core.SaveManager;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.util.ImageLoader;
import p.sunmes.les.touch.PressTintListener;

/**
 * 控制声音和音乐的按钮
 */
public class AudioToggleButtons {
  public boolean enabled;
  public int index;
  public int count;
  public boolean visible;

  public static Image createMusicToggle() {
    final Image toggle = ImageLoader.loadImage("dialogX/yinyue.png");
    final Image closeButton = ImageLoader.loadImage("dialogX/guanbi.png");
    ImageLoader.disableTouch(closeButton);
    // The overlay is placed from an action rather than here, because toggle.getParent() is still
    // null until the caller adds the returned image to a group.
    startAction(toggle, closeButton);
    toggle.addListener(new PressTintListener(new Callback() {
      @Override
      public void call(Object ignored) {
        if (!SaveManager.getData().musicOn) {
          SaveManager.getData().musicOn = true;
          SoundPlayer.getInstance().resumeMusic();
          closeButton.setVisible(false);
        } else {
          // The overlay is re-added and re-stacked on every switch-off so that it sits just above
          // the toggle and centred on it even if the toggle has moved or been re-parented since
          // the first placement.
          toggle.getParent().addActor(closeButton);
          closeButton.setZIndex(toggle.getZIndex() + 1);
          GameUtils.PathSegment.centerOnActor(closeButton, toggle);
          SaveManager.getData().musicOn = false;
          SoundPlayer.getInstance().pauseMusic();
          closeButton.setVisible(true);
        }
        // Every press persists all save data at once, so the chosen state survives a restart.
        SaveManager.save();
      }
    }));
    // The initial visibility comes from the saved flag: with music on the overlay is placed but
    // hidden, and with music off it stays visible over the icon.
    if (SaveManager.getData().musicOn) {
      closeButton.setVisible(false);
    }
    return toggle;
  }

  /**
   * The CallAction runs when the toggle first acts, so the toggle must already have a parent by
   * then, or getParent() throws. It adds the overlay to that same parent one z-index above the
   * toggle.
   */
  private static void startAction(final Image toggle, final Image closeButton) {
    toggle.addAction(new CallAction() {
      @Override
      public void run() {
        toggle.getParent().addActor(closeButton);
        closeButton.setZIndex(toggle.getZIndex() + 1);
        GameUtils.PathSegment.centerOnActor(closeButton, toggle);
      }
    });
  }

  public static Image createSoundToggle() {
    final Image toggle = ImageLoader.loadImage("dialogX/yinxiao.png");
    final Image closeButton = ImageLoader.loadImage("dialogX/guanbi.png");
    ImageLoader.disableTouch(closeButton);
    startAction(toggle, closeButton);
    toggle.addListener(new PressTintListener(new Callback() {
      @Override
      public void call(Object ignored) {
        if (!SaveManager.getData().soundOn) {
          SaveManager.getData().soundOn = true;
          SoundPlayer.getInstance().enableSound();
          closeButton.setVisible(false);
        } else {
          toggle.getParent().addActor(closeButton);
          closeButton.setZIndex(toggle.getZIndex() + 1);
          GameUtils.PathSegment.centerOnActor(closeButton, toggle);
          SaveManager.getData().soundOn = false;
          SoundPlayer.getInstance().disableSound();
          closeButton.setVisible(true);
        }
        SaveManager.save();
      }
    }));
    if (SaveManager.getData().soundOn) {
      closeButton.setVisible(false);
    }
    return toggle;
  }
}
