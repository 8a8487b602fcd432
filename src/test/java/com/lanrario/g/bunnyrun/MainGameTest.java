package com.lanrario.g.bunnyrun;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lanrario.bunnyrun.game.MenuScreen;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.core.SaveManager;

import java.lang.reflect.Field;

import org.junit.Test;

import p.sunmes.les.asset.GameStage;

/** The desktop start as the launcher makes it: loading screen, then the menu; a saved toggle survives a restart. */
public class MainGameTest {
  /** Starts a new MainGame and runs frames until the menu is up. */
  public static MainGame startToMenu(final HeadlessGame app) throws InterruptedException {
    final MainGame game = new MainGame();
    game.create();
    // the assets load on the asset manager's own thread: wait up to 30 s
    for (int i = 0; i < 3000 && !(LayerManager.getTopLayer() instanceof MenuScreen); i++) {
      app.frames(game, 1);
      Thread.sleep(10);
    }
    assertTrue("the start reaches the menu", LayerManager.getTopLayer() instanceof MenuScreen);
    app.frames(game, 30);
    return game;
  }

  /** A tap on the stage at stage coordinates, through the stage's own input. */
  public static void tap(final float x, final float y) {
    final Stage stage = GameStage.stage;
    final Vector2 screen = stage.stageToScreenCoordinates(new Vector2(x, y));
    stage.touchDown((int) screen.x, (int) screen.y, 0, Input.Buttons.LEFT);
    stage.touchUp((int) screen.x, (int) screen.y, 0, Input.Buttons.LEFT);
  }

  /** A tap at a point of the actor (its own coordinates). */
  public static void tap(final Actor actor, final float x, final float y) {
    final Vector2 at = actor.localToStageCoordinates(new Vector2(x, y));
    tap(at.x, at.y);
  }

  /** A tap on the actor's centre. */
  public static void tap(final Actor actor) {
    tap(actor, actor.getWidth() / 2, actor.getHeight() / 2);
  }

  @Test
  public void startReachesTheMenuAndTheMusicToggleSurvivesARestart() throws Exception {
    final HeadlessGame app = HeadlessGame.init();
    MainGame game = startToMenu(app);
    final boolean music = SaveManager.getData().dirty;
    // the music toggle sits at the menu's top left
    tap(40, GameStage.stage.getHeight() - 40);
    assertTrue(SaveManager.getData().dirty != music);
    game.dispose();

    final Field instance = SaveManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    game = startToMenu(app);
    assertTrue("the toggle is read back from the save file", SaveManager.getData().dirty != music);

    GameStage.stage.keyDown(Input.Keys.ESCAPE);
    assertFalse("Esc on the menu opens the exit dialog over it", LayerManager.getTopLayer().getChildren().isEmpty());
    game.dispose();
  }
}
