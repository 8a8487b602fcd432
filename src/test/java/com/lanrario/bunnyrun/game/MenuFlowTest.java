/*
 * Plays the menu flow in headless libGDX. Each test starts the game to the menu and taps the start
 * image to reach MapSelectScreen. It then taps images found by texture path and checks GameState,
 * SaveManager values and which layer is on top. Escape presses act as back, and purchases are read
 * back after reloadSave.
 */
package com.lanrario.bunnyrun.game;

import static com.lanrario.g.bunnyrun.MainGameTest.images;
import static com.lanrario.g.bunnyrun.MainGameTest.reloadSave;
import static com.lanrario.g.bunnyrun.MainGameTest.startToMenu;
import static com.lanrario.g.bunnyrun.MainGameTest.tap;
import static com.lanrario.g.bunnyrun.MainGameTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanrario.bunnyrun.actor.ui.ItemDialog;
import com.lanrario.g.bunnyrun.HeadlessGame;
import com.lanrario.g.bunnyrun.MainGame;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.core.SaveManager;
import com.lanrario.g.bunnyrun.data.table.UpgradeLevel;
import com.lanrario.g.bunnyrun.data.types.ItemType;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import p.sunmes.les.asset.GameStage;
import p.sunmes.les.asset.ResourceManager;

/** From the menu's start button: map select, level select, upgrades and props, tapped as a player does. */
public class MenuFlowTest {
  /**
   * The buy button texture; each card's button is picked by its position in the found list.
   */
  static final String BUY = "dialogX/daojugoumai-anniu.png";

  /** Taps the menu's start button and runs the fade to the map select. */
  static MapSelectScreen toMapSelect(final HeadlessGame app, final MainGame game) {
    // Thirty frames let the fade finish; the cast fails if MapSelectScreen is not on top by then.
    tap(images(LayerManager.getTopLayer(), "dialogX/kaishi.png").get(0));
    app.frames(game, 30);
    return (MapSelectScreen) LayerManager.getTopLayer();
  }

  static int diamonds() {
    // The diamond balance is the default data's int value.
    return SaveManager.getDefaultData().getIntValue();
  }

  @Test
  public void worldsPageAndLevelsOpenByMapAndStars() throws Exception {
    final HeadlessGame app = HeadlessGame.init();
    final MainGame game = startToMenu(app);
    final MapSelectScreen screen = toMapSelect(app, game);
    // the right arrow pages to world 2, and tapping the world opens its levels
    tap(images(screen, "dialogX/fanyi.png").get(1));
    app.frames(game, 90);
    tap(screen.picScroll);
    assertEquals(2, GameState.world);
    assertTrue(screen.mapPanel.isVisible());
    GameStage.stage.keyDown(Input.Keys.ESCAPE);
    assertFalse("back closes the level select", screen.mapPanel.isVisible());

    // world 1 with maps for levels 1 to 3 only, and two stars saved for level 1
    final File dir = Files.createTempDirectory("res").toFile();
    new File(dir, "tmx").mkdirs();
    for (int level = 1; level <= 3; level++) {
      new File(dir, "tmx/Level_" + level + ".tmx").createNewFile();
    }
    // Only level 1 has stars, so unlocking stops at level 2 even though level 3 has a map.
    SaveManager.getData().setInt(1, 2);
    tap(images(screen, "dialogX/fanyi.png").get(0));
    app.frames(game, 90);
    // resourceDir is changed only around the tap that builds the level panel, and finally restores
    // it so later loads use the real resources.
    ResourceManager.resourceDir = dir.getPath();
    try {
      tap(screen.picScroll);
    } finally {
      ResourceManager.resourceDir = "resource";
    }
    assertEquals(1, GameState.world);
    final List<Image> open = images(screen.mapPanel, "dialogX/guankaxuanze.png");
    final List<Image> locked = images(screen.mapPanel, "dialogX/weijiesuoguanka.png");
    // World 1 shows 25 level buttons, each either open or locked.
    assertEquals(25, open.size() + locked.size());
    // level 1, and level 2 after a level with stars; level 3 has its map but level 2 has no stars
    assertEquals(2, open.size());
    assertEquals("level 1 shows its two stars", 2, images(open.get(0).getParent(), "dialogX/xingxing1.png").size());

    // Resetting the level to 0 makes any change show that the tap took effect.
    GameState.level = 0;
    // The actor count shows whether a tap queued anything: a locked level adds none and an open
    // one adds one.
    final int actors = GameStage.stage.getActors().size;
    tap(locked.get(0));
    assertEquals("a locked level does nothing", 0, GameState.level);
    assertEquals(actors, GameStage.stage.getActors().size);
    tap(open.get(1));
    assertEquals("level 2 starts: the fade to its GameLayer begins", 2, GameState.level);
    assertEquals(actors + 1, GameStage.stage.getActors().size);
    game.dispose();
  }

  @Test
  public void upgradesSpendDiamondsAndSaveOrOpenTheShop() throws Exception {
    final HeadlessGame app = HeadlessGame.init();
    final MainGame game = startToMenu(app);
    final MapSelectScreen screen = toMapSelect(app, game);
    final UpgradeLevel life = ItemType.LifeLevel.getConfig();
    // With limit L, costs[L - 1] pays for the step from L - 1 to L. The balance is set to that
    // cost plus 50, so exactly 50 must remain.
    final int cost = life.getCosts()[life.getLimit() - 1];
    SaveManager.getItemDataByType(ItemType.LifeLevel).setValue(life.getLimit() - 1);
    SaveManager.getDefaultData().setValue(cost + 50);
    tap(images(screen, "dialogX/shengji.png").get(0));
    assertTrue(screen.upgradePanel.isVisible());

    // the Life card buys its last level
    tap(images(screen.upgradePanel, BUY).get(0));
    reloadSave();
    assertEquals(50, diamonds());
    assertEquals(life.getLimit(), SaveManager.getItemDataByType(ItemType.LifeLevel).getIntValue());
    final Image maxed = images(screen.upgradePanel, BUY).get(0);
    assertTrue(texts(maxed.getParent()).contains("MAX LEVEL"));
    // At the limit the button still shows, with MAX LEVEL, but a tap spends nothing.
    tap(maxed);
    assertEquals("at the limit the button buys nothing", 50, diamonds());

    // too few diamonds for Bomb opens the shop; back returns to the upgrades
    SaveManager.getDefaultData().setValue(ItemType.BombLevel.getConfig().getCosts()[0] - 1);
    tap(images(screen.upgradePanel, BUY).get(1));
    assertTrue(LayerManager.getTopLayer() instanceof ShopScreen);
    GameStage.stage.keyDown(Input.Keys.ESCAPE);
    // Escape returns to the same screen instance with the upgrade panel still open, and no Bomb
    // level was bought.
    assertEquals(screen, LayerManager.getTopLayer());
    assertTrue(screen.upgradePanel.isVisible());
    assertEquals(0, SaveManager.getItemDataByType(ItemType.BombLevel).getIntValue());

    // "!" shows the row's name and description
    tap(images(screen.upgradePanel, "dialogX/gantanhao.png").get(0));
    ItemDialog info = null;
    // Keeps the last ItemDialog among the panel's children; every other actor leaves the previous
    // value in place.
    for (final Actor actor : screen.upgradePanel.getChildren()) {
      info = actor instanceof ItemDialog ? (ItemDialog) actor : info;
    }
    assertTrue(info.isVisible());
    assertTrue(texts(info).contains(life.getName()));
    // The table text stores the newline as backslash-n and the label shows a real newline, so the
    // expected text is converted.
    assertTrue(texts(info).contains(life.getDescription().replace("\\n", "\n")));
    game.dispose();
  }

  @Test
  public void propsSpendDiamondsAndSaveOrOpenTheShop() throws Exception {
    final HeadlessGame app = HeadlessGame.init();
    final MainGame game = startToMenu(app);
    final MapSelectScreen screen = toMapSelect(app, game);
    // 250 diamonds cover the 200 magnet with 50 left over, which is too little for the shield.
    SaveManager.getDefaultData().setValue(250);
    tap(images(screen, "dialogX/shangcheng.png").get(0));
    assertTrue(screen.shopPanel.isVisible());

    // a magnet costs 200; the shield (300) is then too dear and opens the shop
    tap(images(screen.shopPanel, BUY).get(1));
    // Index 1 of the buy buttons is the magnet and index 0 the shield.
    reloadSave();
    assertEquals(50, diamonds());
    assertEquals(1, SaveManager.getItemDataByType(ItemType.MagnetItemCount).getIntValue());
    tap(images(screen.shopPanel, BUY).get(0));
    assertTrue(LayerManager.getTopLayer() instanceof ShopScreen);
    assertEquals(0, SaveManager.getItemDataByType(ItemType.ShieldItemCount).getIntValue());
    // The first Escape leaves the shop screen for the props panel, and the second closes the
    // panel.
    GameStage.stage.keyDown(Input.Keys.ESCAPE);
    assertTrue(screen.shopPanel.isVisible());
    GameStage.stage.keyDown(Input.Keys.ESCAPE);
    assertFalse(screen.shopPanel.isVisible());
    // The close image goes back to MenuScreen once 30 frames of transition have run.
    tap(images(screen, "dialogX/guanbi-anniu.png").get(0));
    app.frames(game, 30);
    assertTrue("close on the map select returns to the menu", LayerManager.getTopLayer() instanceof MenuScreen);
    game.dispose();
  }
}
