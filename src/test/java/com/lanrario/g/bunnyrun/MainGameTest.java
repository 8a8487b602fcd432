/*
 * Holds the start-up and input helpers that every game test uses, plus two tests of the start
 * itself. startToMenu reloads the save, creates MainGame directly and steps frames until
 * MenuScreen is the top layer. The search helpers walk actor trees for images by atlas region and
 * for label texts, and the tap helpers turn stage or actor coordinates into touchDown and touchUp
 * on GameStage.stage. SaveManager keeps its data in a static instance, so reloadSave is how a test
 * makes the next access read the save file, as a new run would.
 */
package com.lanrario.g.bunnyrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanrario.bunnyrun.game.MenuScreen;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.core.SaveManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import p.sunmes.les.asset.GameStage;
import p.sunmes.les.util.ImageLoader;

/** The desktop start as the launcher makes it: loading screen, then the menu; a saved toggle survives a restart. */
public class MainGameTest {
  /** Starts a new MainGame, reading the save file afresh as a new run does, and runs frames until the menu is up. */
  public static MainGame startToMenu(final HeadlessGame app) throws Exception {
    reloadSave();
    final MainGame game = new MainGame();
    // create is called here because the HeadlessGame runs only an empty adapter; frames then
    // render this game.
    game.create();
    framesToMenu(() -> app.frames(game, 1));
    return game;
  }

  /** Runs frames until the menu is up, then 30 more. */
  public static void framesToMenu(final Runnable frame) throws InterruptedException {
    // the assets load on the asset manager's own thread: wait up to 30 s
    for (int i = 0; i < 3000 && !(LayerManager.getTopLayer() instanceof MenuScreen); i++) {
      frame.run();
      Thread.sleep(10);
    }
    assertTrue("the start reaches the menu", LayerManager.getTopLayer() instanceof MenuScreen);
    // 30 more frames let the menu settle before the caller taps.
    for (int i = 0; i < 30; i++) {
      frame.run();
    }
  }

  /** Drops the save data in memory and reads the save file again, as a new run does. */
  public static void reloadSave() throws Exception {
    final Field instance = SaveManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // Clearing the private static instance by reflection makes SaveManager build its data anew,
    // and the getData call after it reads the file.
    instance.set(null, null);
    SaveManager.getData();
  }

  /** The images under root, depth first, skipping hidden groups, that show the atlas region of path. */
  public static List<Image> images(final Group root, final String path) {
    final TextureRegion want = ImageLoader.getRegion(path);
    final List<Image> found = new ArrayList<Image>();
    for (final Actor actor : root.getChildren()) {
      // Only Images with a TextureRegionDrawable are compared, by texture and region x and y; a
      // hidden Image still counts, since visibility is checked only on groups.
      if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
        final TextureRegion r = ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion();
        if (r.getTexture() == want.getTexture() && r.getRegionX() == want.getRegionX() && r.getRegionY() == want.getRegionY()) {
          found.add((Image) actor);
        }
      } else if (actor instanceof Group && actor.isVisible()) {
        found.addAll(images((Group) actor, path));
      }
    }
    return found;
  }

  /** The texts of the visible labels under root. */
  public static List<String> texts(final Group root) {
    final List<String> found = new ArrayList<String>();
    for (final Actor actor : root.getChildren()) {
      // Hidden labels and hidden groups are both skipped.
      if (actor instanceof Label && actor.isVisible()) {
        found.add(((Label) actor).getText().toString());
      } else if (actor instanceof Group && actor.isVisible()) {
        found.addAll(texts((Group) actor));
      }
    }
    return found;
  }

  /** A tap on the stage at stage coordinates, through the stage's own input. */
  public static void tap(final float x, final float y) {
    final Stage stage = GameStage.stage;
    // Stage coordinates count y up and screen coordinates count y down; the conversion lets the
    // stage map the touch back to this point. The int casts drop fractions.
    final Vector2 screen = stage.stageToScreenCoordinates(new Vector2(x, y));
    stage.touchDown((int) screen.x, (int) screen.y, 0, Input.Buttons.LEFT);
    // Down and then up at one point with pointer 0, so listeners see a full click.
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
    final boolean music = SaveManager.getData().musicOn;
    // the music toggle sits at the menu's top left
    tap(40, GameStage.stage.getHeight() - 40);
    assertTrue(SaveManager.getData().musicOn != music);
    game.dispose();

    // startToMenu reloads the save first, so the flipped flag must come from the save file.
    game = startToMenu(app);
    assertTrue("the toggle is read back from the save file", SaveManager.getData().musicOn != music);

    GameStage.stage.keyDown(Input.Keys.ESCAPE);
    // Escape on the menu adds a child to the top layer: the exit dialog.
    assertFalse("Esc on the menu opens the exit dialog over it", LayerManager.getTopLayer().getChildren().isEmpty());
    game.dispose();
  }

  @Test
  public void itemDataAndSaveFirstInARunReadTheSaveFile() throws Exception {
    // A fresh init gives an empty local folder, so the save file holds only what this test writes.
    HeadlessGame.init();
    reloadSave();
    SaveManager.getDefaultData().setValue(70);
    SaveManager.save();
    final Field instance = SaveManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // Cleared so that getDefaultData is the first access of a new run.
    instance.set(null, null);
    assertEquals(70, SaveManager.getDefaultData().getIntValue());
    // Cleared again so that save is the first access; the reload after it must still find 70, so a
    // save made before any read keeps the file's value.
    instance.set(null, null);
    SaveManager.save();
    reloadSave();
    assertEquals("the save keeps what the file held", 70, SaveManager.getDefaultData().getIntValue());
  }
}
