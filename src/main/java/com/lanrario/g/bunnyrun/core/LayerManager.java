/*
 * Keeps the running screens as a stack of Screen layers inside a single Group on GameStage.stage.
 * Adding, removing and clearing keep the list and the Group in step, and removal disposes the
 * screen. init must run before any other call because it creates that Group and attaches the
 * back-key listener. fadeToLayer swaps every screen for a new one behind a black fade.
 */
package com.lanrario.g.bunnyrun.core;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.lanrario.bunnyrun.game.Screen;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.asset.GameStage;
import p.sunmes.les.asset.ResourceManager;
import p.sunmes.les.util.ImageLoader;

/**
 * 游戏场景管理类 用于维持 游戏场景和一些特效
 */
public final class LayerManager {
  private static Group layer;
  //游戏所维持的场景类
  public static SnapshotArray<Screen> layers;

  static {
    layers = new SnapshotArray<Screen>();
  }

  /**
   * Back or Escape goes to screens from the top down. The first screen whose handleBack returns
   * false stops the walk and the key is consumed. If every screen returns true, the key is left
   * unhandled.
   */
  private static InputListener backKeyListener = new InputListener() {
    @Override
    public boolean keyDown(InputEvent event, int keycode) {
      if (event.getKeyCode() == Keys.BACK || event.getKeyCode() == Keys.ESCAPE) {
        for (int i = layers.size - 1; i >= 0; i--) {
          if (!layers.get(i).handleBack()) {
            return true;
          }
        }
      }
      return false;
    }
  };

  public static void init() {
    // Screens from an earlier init are dropped from the list without being disposed, and the stage
    // is emptied before the new root Group is attached.
    layers.clear();
    GameStage.stage.clear();
    layer = new Group();
    layer.setTransform(false);
    // The named resource acts as a once-only marker, so repeated init calls register only one
    // disposer that clears the layers when resources are disposed.
    if (ResourceManager.getInstance().getNamed("LayerM_Dispose_Sign") == null) {
      Disposable disposable = new Disposable() {
        @Override
        public void dispose() {
          LayerManager.clearLayers();
        }
      };
      ResourceManager.getInstance().trackNamed("LayerM_Dispose_Sign", disposable);
    }
    GameStage.stage.addActor(layer);
    GameStage.stage.addListener(backKeyListener);
  }

  /**
   * 清空场景
   */
  public static void clearLayers() {
    // Always removes the first entry; each removeLayer call shrinks the list, so the loop ends
    // once every screen has been disposed.
    while (layers.size > 0) {
      removeLayer(layers.first());
    }
  }

  /**
   * 添加场景
   */
  public static Screen addLayer(Screen screen) {
    // The same layer is only added once
    if (!layers.contains(screen, true)) {
      layers.add(screen);
      layer.addActor(screen);
    }
    // build runs even when the screen was already present, so adding it again rebuilds it without
    // duplicating it.
    screen.build();
    return screen;
  }

  public static Screen getTopLayer() {
    return layers.size == 0 ? null : layers.get(layers.size - 1);
  }

  /**
   * 删除场景
   */
  public static void removeLayer(Screen screen) {
    if (layers.contains(screen, true)) {
      layers.removeValue(screen, true);
      layer.removeActor(screen);
      // The screen is detached from both the list and the Group before dispose, so it is never
      // disposed while still drawn.
      screen.dispose();
    }
  }

  /**
   * The action runs once, and the actor then removes itself. It only runs after the caller adds
   * the actor to the stage.
   */
  public static Actor createActor(CallAction action) {
    Actor actor = new Actor();
    actor.addAction(Actions.sequence(action, Actions.removeActor()));
    return actor;
  }

  public static Actor createDelayedActor(float delay, CallAction action) {
    Actor actor = new Actor();
    // Same as createActor, but the action waits for the delay in seconds; with 1.5f it fires 1.5 s
    // after the actor starts acting.
    actor.addAction(Actions.sequence(Actions.delay(delay), action, Actions.removeActor()));
    return actor;
  }

  /**
   * 切换场景
   */
  public static void fadeToLayer(final Screen screen) {
    // A full-screen black image fades in from alpha 0 over 0.2 s. The screens are then swapped
    // while the view is black, and a second opaque image fades out over 0.2 s, so the whole change
    // takes about 0.4 s.
    Image image = ImageLoader.createBlankImage();
    image.setColor(Color.BLACK);
    image.getColor().a = 0;
    GameStage.stage.addActor(image);
    image.addAction(Actions.sequence(Actions.fadeIn(0.2f), new CallAction() {
      @Override
      public void run() {
        // Disposes every current screen, including the one that started the fade.
        clearLayers();
        addLayer(screen);
        Image image = ImageLoader.createBlankImage();
        image.setColor(Color.BLACK);
        GameStage.stage.addActor(image);
        image.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
      }
    }, Actions.removeActor()));
  }
}
