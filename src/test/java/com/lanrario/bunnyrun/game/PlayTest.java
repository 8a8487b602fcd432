/*
 * Drives the game through one HeadlessGame that is started once for the whole class. The
 * @BeforeClass start reaches the menu; each test then starts its level over whatever layer is on
 * top, steps frames, and feeds taps and keys straight into GameStage.stage. GameState,
 * SaveManager's data and the ad backend are static and carry over between tests, so each test sets
 * the save flags it relies on, and the ad test puts the backend back in a finally. The helpers
 * find actors by type and by PressTintListener, place the player's physics body in pixels, and
 * compare images by atlas region.
 */
package com.lanrario.bunnyrun.game;

import static com.lanrario.g.bunnyrun.MainGameTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.evvebex.ads.AdBackend;
import com.evvebex.ads.AdManager;
import com.lanrario.bunnyrun.actor.ui.GiftBoxDialog;
import com.lanrario.bunnyrun.actor.ui.LevelSelectDialog;
import com.lanrario.bunnyrun.actor.ui.RateUsDialog;
import com.lanrario.g.bunnyrun.HeadlessGame;
import com.lanrario.g.bunnyrun.MainGame;
import com.lanrario.g.bunnyrun.LevelPlay;
import com.lanrario.g.bunnyrun.MainGameTest;
import com.lanrario.g.bunnyrun.actor.entity.Checkpoint;
import com.lanrario.g.bunnyrun.actor.entity.FinishDoor;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.g.bunnyrun.actor.entity.Projectile;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.assets.ResourcePaths;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.core.SaveManager;
import com.lanrario.g.bunnyrun.data.table.StarThresholdRow;
import com.lanrario.g.bunnyrun.data.types.ItemType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.asset.ConfigLoader;
import p.sunmes.les.asset.GameStage;
import p.sunmes.les.touch.PressTintListener;
import p.sunmes.les.util.ImageLoader;

/** Playing a level as the game starts it: load, controls, HUD, pause, win, lose and revive. */
public class PlayTest {
  /**
   * Set once in start and disposed in stop, so every test runs against this one game and its
   * static state.
   */
  private static HeadlessGame app;
  private static MainGame game;

  @BeforeClass
  public static void start() throws Exception {
    app = HeadlessGame.init();
    game = MainGameTest.startToMenu(app);
  }

  @AfterClass
  public static void stop() {
    game.dispose();
  }

  /**
   * Each frame is one render at HeadlessGame's fixed 1/60 s step, so 60 frames are one second of
   * game time.
   */
  private static void frames(final int count) {
    app.frames(game, count);
  }

  private static void key(final int key) {
    hold(key, 0);
  }

  /**
   * Presses the key, runs count frames with it held, then releases it; with count 0 the press and
   * release fall between the same two frames, which is how key gives a single press.
   */
  private static void hold(final int key, final int count) {
    GameStage.stage.keyDown(key);
    frames(count);
    GameStage.stage.keyUp(key);
  }

  /** Runs frames until a GameLayer other than the one on top now is up and its fade is over. */
  private static GameLayer enter() {
    final Screen before = LayerManager.getTopLayer();
    // Waits up to 120 frames for the top layer to change and be a GameLayer; comparing with the
    // layer from before keeps the current GameLayer (on a retry or NEXT) from counting as already
    // entered. If none arrives, the cast below throws ClassCastException.
    for (int i = 0; i < 120 && (LayerManager.getTopLayer() == before || !(LayerManager.getTopLayer() instanceof GameLayer)); i++) {
      frames(1);
    }
    // Another 20 frames, a third of a second, let the new layer's fade end before the test acts on
    // it.
    frames(20);
    return (GameLayer) LayerManager.getTopLayer();
  }

  /** Starts a level as the level select does, tutorial already seen. */
  private static GameLayer play(final int level) {
    // The value "false" is what the first test shows the game saves once the tutorial has been
    // shown, so play starts the level without it.
    SaveManager.getData().setString("userGuide_saveCheck", "false");
    // Worlds hold 25 levels: level 24 gives 23/25+1 = 1, and level 26 gives 25/25+1 = 2.
    GameState.world = (level - 1) / 25 + 1;
    LevelSelectDialog.startLevel(level);
    return enter();
  }

  /** Puts the player's bottom left corner at (x, y) px, at rest. */
  private static void moveTo(final GameLayer layer, final float x, final float y) {
    // The body's position is its centre in world units, so half the actor's size is added to the
    // corner before converting from pixels.
    layer.player.getBody().setTransform(PixelUnits.toWorld(x + layer.player.getWidth() / 2),
        PixelUnits.toWorld(y + layer.player.getHeight() / 2), 0);
    // Zeroing the velocity drops any fall or run speed carried from before the move.
    layer.player.getBody().setLinearVelocity(0, 0);
  }

  /** The actors under the group that a PressTintListener makes tappable. */
  private static List<Actor> tintTapped(final Group group) {
    final List<Actor> found = new ArrayList<Actor>();
    // An actor is added once for each PressTintListener it holds, in the depth-first order of
    // LevelPlay.find.
    for (final Actor actor : LevelPlay.find(group, Actor.class)) {
      for (final EventListener listener : actor.getListeners()) {
        if (listener instanceof PressTintListener) {
          found.add(actor);
        }
      }
    }
    return found;
  }

  /** The HUD's item slots in build order: shield, magnet, jump shoes, speed shoes. */
  private static List<Actor> itemSlots(final GameLayer layer) {
    // Relies on the layer's third child being the group that holds the HUD's tappable slots.
    return tintTapped((Group) layer.getChildren().get(2));
  }

  private static Actor sky(final GameLayer layer) {
    // The first child of the layer's first child is taken as the background image.
    return ((Group) layer.getChildren().first()).getChildren().first();
  }

  /** The image shows the atlas region of that name. */
  private static void assertShows(final String message, final String name, final Actor image) {
    final TextureRegion expected = ImageLoader.getRegion(name);
    final TextureRegion shown = ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion();
    // Regions count as equal when they share the texture and the region's x and y; the casts fail
    // if the actor is not an Image with a TextureRegionDrawable.
    assertTrue(message, expected.getTexture() == shown.getTexture() && expected.getRegionX() == shown.getRegionX()
        && expected.getRegionY() == shown.getRegionY());
  }

  /** The OFF badge that the pause dialog's music toggle puts just above itself. */
  private static Actor musicBadge(final GameLayer layer) {
    final Actor toggle = tintTapped(layer.resultPanel).get(0);
    // The badge is the sibling one z-index above the first tint-tapped actor of the result panel;
    // the assertion guards that layout.
    final Actor badge = toggle.getParent().getChildren().get(toggle.getZIndex() + 1);
    assertShows("the music toggle's OFF badge", "dialogX/guanbi.png", badge);
    return badge;
  }

  @Test
  public void fromTheMenuALevelLoadsShowsTheTutorialAndTheControlsActOnTheWorld() {
    // A fresh MenuScreen makes the test start from the menu, whatever an earlier test left on top.
    LayerManager.fadeToLayer(new MenuScreen());
    frames(40);
    // An empty value makes the level show its tutorial, unlike the "false" that play writes.
    SaveManager.getData().setString("userGuide_saveCheck", "");
    final int skin = GameState.skinIndex;
    // The skin index flips between 0 and 1, as the check against 1 - skin shows.
    tap(396, 229); // the menu's skin
    assertEquals(1 - skin, GameState.skinIndex);
    tap(640, 360); // start
    frames(40);
    assertTrue(LayerManager.getTopLayer() instanceof MapSelectScreen);
    tap(640, 320); // world 1
    final LevelSelectDialog levels = LevelPlay.find(LayerManager.getTopLayer(), LevelSelectDialog.class).get(0);
    assertTrue(levels.isVisible());
    // Taps 5 px into the first child of the scroll pane's content, which is level 1's entry.
    tap(((Group) LevelPlay.find(levels, ScrollPane.class).get(0).getActor()).getChildren().first(), 5, 5); // level 1
    final GameLayer layer = enter();

    assertEquals(1, GameState.level);
    assertEquals("the clock starts at the map's time", 150, GameState.timeLimit);
    assertEquals(1, LevelPlay.find(layer.actorLayer, FinishDoor.class).size());
    assertEquals(3, LevelPlay.find(layer.actorLayer, Monster.class).size());
    assertEquals("coins of the level", "0/36", layer.coinLabel.getText().toString());
    assertShows("world 1's sky", ResourcePaths.BACKGROUND_IMAGES[0], sky(layer));

    // first play: the three tutorial steps, each left by its button, saved as shown
    assertEquals("false", SaveManager.getData().getString("userGuide_saveCheck"));
    for (int step = 1; step <= 3; step++) {
      // Each step pauses play and keeps the tutorial group on the layer; its last child is the
      // button that moves on to the next step.
      assertTrue("tutorial step " + step, layer.paused && layer.tutorialGroup.getParent() == layer);
      tap(layer.tutorialGroup.getChildren().peek());
      frames(2);
    }
    assertFalse(layer.paused || layer.tutorialGroup.getParent() != null);
    frames(30);
    final float clock = GameState.timeLeft;
    assertTrue("the clock counts down", clock < 150);
    // Frame 0 of the player's first child, a FrameAnimation, is the standing frame checked against
    // the skin.
    final Actor stand = ((FrameAnimation) layer.player.getChildren().first()).getFrames()[0];
    assertShows("the player wears the menu's skin", skin == 0 ? "dialogX/zhanli-H.png" : "dialogX/zhanli.png", stand);

    // K jumps, K again in the air jumps again; so does the jump button
    frames(10);
    // Each jump must lift the player more than 50 px within 12 frames; the 60-frame waits let it
    // land before the next jump.
    float y = layer.player.getY();
    key(Input.Keys.K);
    frames(12);
    final float first = layer.player.getY();
    assertTrue(first > y + 50);
    key(Input.Keys.K);
    frames(12);
    assertTrue("double jump", layer.player.getY() > first + 50);
    frames(60);
    y = layer.player.getY();
    tap(layer.jumpButton);
    frames(12);
    assertTrue(layer.player.getY() > y + 50);
    frames(60);
    // holding the right button's touch area (x 160-360, y 70-370; screen y counts down) runs right
    float x = layer.player.getX();
    // Stage point (260, 220) is screen point (260, 500), because 720 - 220 = 500, which lies
    // inside the right button's area.
    GameStage.stage.touchDown(260, 720 - 220, 1, Input.Buttons.LEFT);
    frames(20);
    assertTrue(layer.moveRightHeld && layer.player.getX() > x + 50);
    GameStage.stage.touchUp(260, 720 - 220, 1, Input.Buttons.LEFT);
    frames(2);
    assertFalse(layer.moveRightHeld);
    // D runs right past the hint sign (shown on enter, hidden on leave) and the camera follows
    x = layer.player.getX();
    GameStage.stage.keyDown(Input.Keys.D);
    boolean hint = false;
    // With D held for 150 frames (2.5 s), hint records whether the sign's layer ever had children
    // on the way; the check after the loop expects it empty again once the player is past the
    // sign.
    for (int i = 0; i < 150; i++) {
      frames(1);
      hint |= layer.hintLayer.hasChildren();
    }
    GameStage.stage.keyUp(Input.Keys.D);
    assertTrue(hint && !layer.hintLayer.hasChildren());
    assertTrue(layer.player.getX() > x + 450 && !layer.player.isFacingLeft());
    // The camera's x must match the player's x within 1 px.
    assertEquals(layer.player.getX(), GameState.camera.position.x, 1);
    // bombs go the way the player faces: the button throws right, then after A, J throws left
    tap(layer.bombButton);
    // Taken as the first Projectile under the actor layer, so the check relies on no other
    // projectile being there.
    final Projectile right = LevelPlay.find(layer.actorLayer, Projectile.class).get(0);
    x = right.getX();
    frames(5);
    assertTrue(right.getX() > x + 50);
    frames(60);
    // After 65 frames the bomb must have been taken off its parent.
    assertTrue("the bomb bursts after its range", right.getParent() == null);
    x = layer.player.getX();
    hold(Input.Keys.A, 10);
    assertTrue(layer.player.getX() < x && layer.player.isFacingLeft());
    key(Input.Keys.J);
    final Projectile left = LevelPlay.find(layer.actorLayer, Projectile.class).get(0);
    x = left.getX();
    frames(5);
    assertTrue(left.getX() < x - 50);
    // Two bombs have been thrown, and both are counted off the label.
    assertEquals("3/5", layer.bombLabel.getText().toString());
  }

  @Test
  public void theFinishDoorWinsSavesTheStarsAndNextStartsTheFollowingLevel() {
    SaveManager.getData().rated = false; // the rate prompt not answered yet
    // Level 24 makes the loop cross from world 1's last level into world 2.
    GameLayer layer = play(24);
    for (int level = 24; level <= 25; level++) {
      final int diamonds = SaveManager.getDefaultData().getIntValue();
      GameState.coins.setValue(6); // 6 of the level's 8 coins taken: over a half, so 2 stars
      runToTheDoor(layer);
      assertEquals("stars saved", 2, SaveManager.getData().getInt(level));
      // The diamond reward equals the star-2 value of the level's StarThresholdRow, read through
      // ConfigLoader.
      assertEquals(diamonds + ConfigLoader.getInstance().getRecord(StarThresholdRow.class, level).getStar2(),
          SaveManager.getDefaultData().getIntValue());
      // after level 5 the rate-us dialog comes first, until answered; the win panel's buttons wait for it
      final RateUsDialog rate = LevelPlay.find(layer, RateUsDialog.class).get(0);
      // 200 frames (over 3 s) let the win panel and the rate dialog come up.
      frames(200);
      assertTrue(rate.isVisible() && !layer.resultPanel.homeButton.isVisible());
      if (level == 24) {
        // Escape leaves rated false, so at level 25 the dialog shows again, and the second pass
        // checks that.
        key(Input.Keys.ESCAPE); // closed unanswered: asked again next time
      } else {
        // The dialog's first tint-tapped actor is its rate button; tapping it sets the saved rated
        // flag.
        tap(tintTapped(rate).get(0)); // rate
        assertTrue(SaveManager.getData().rated);
      }
      assertTrue(rate.getParent() == null);
      frames(200);
      assertTrue(layer.resultPanel.homeButton.isVisible());
      // NEXT sits right of home; 25 is world 1's last level, 26 world 2's first
      final Image home = layer.resultPanel.homeButton;
      // 138 px past home's right edge and 40 px up, in home's own coordinates, is where NEXT sits
      // (RETRY on the lose panel).
      tap(home, home.getWidth() + 138, 40);
      layer = enter();
      assertEquals(level + 1, GameState.level);
      // After level 24 the new level 25 stays in world 1 (24/25 + 1 = 1); after level 25, level 26
      // is in world 2 (25/25 + 1 = 2). The sky index level / 25 goes 0, then 1.
      assertEquals(level / 25 + 1, GameState.world);
      assertShows("the world's sky", ResourcePaths.BACKGROUND_IMAGES[level / 25], sky(layer));
    }
    // Level 26's clock starts at 200, against level 1's 150.
    assertEquals(200, GameState.timeLimit);
    // 26 is the last level: 3 stars and the ending, with HOME and no NEXT
    runToTheDoor(layer);
    frames(200);
    assertEquals(3, SaveManager.getData().getInt(26));
    // NEXT is found by its label text; the label's parent, the button, is what is hidden.
    final Label next = LevelPlay.find(layer.resultPanel, Label.class).stream()
        .filter(label -> label.getText().toString().equals("NEXT")).findFirst().get();
    assertTrue(layer.resultPanel.homeButton.isVisible() && !next.getParent().isVisible());
    tap(layer.resultPanel.homeButton);
    frames(60);
    assertTrue(LayerManager.getTopLayer() instanceof MapSelectScreen);
  }

  /**
   * Starting 100 px left of the door at y 110 and holding D for 120 frames (2 s) keeps the run to
   * the door short.
   */
  private static void runToTheDoor(final GameLayer layer) {
    final FinishDoor door = LevelPlay.find(layer.actorLayer, FinishDoor.class).get(0);
    moveTo(layer, door.getX() - 100, 110);
    hold(Input.Keys.D, 120);
    assertTrue(layer.paused && layer.resultPanel.isVisible());
  }

  @Test
  public void withAirControlSetOffTheAirborneBodyKeepsNoSidewaysSpeed() {
    final GameLayer layer = play(1);
    layer.player.getMoveController().enableAirControl(false);
    // y 500 px is taken as a point in the air; three frames pass before the sideways speed is set.
    moveTo(layer, 300, 500);
    frames(3);
    // Sets 300 px/s sideways in world units; after one frame the x velocity must be exactly 0
    // (delta 0).
    layer.player.getBody().setLinearVelocity(PixelUnits.toWorld(300), 0);
    frames(1);
    assertEquals(0, layer.player.getBody().getLinearVelocity().x, 0);
  }

  @Test
  public void livesRespawnAtTheCheckpointThenReviveTheLosePanelAndRetry() {
    GameLayer layer = play(1);
    // a checkpoint moves the respawn point; falling out costs a life and respawns there
    final Checkpoint checkpoint = LevelPlay.find(layer.actorLayer, Checkpoint.class).get(0);
    // 60 px left of the checkpoint at y 110; then 20 frames of D carry the player into it.
    moveTo(layer, checkpoint.getX() - 60, 110);
    hold(Input.Keys.D, 20);
    assertTrue(checkpoint.isActivated());
    // y -300 is below the level, so the next frames count a fall out.
    moveTo(layer, checkpoint.getX() + 100, -300);
    frames(2);
    assertEquals(2, GameState.lives.getIntValue());
    // The respawn puts the player's x at the checkpoint's centre, within 1 px.
    assertEquals(checkpoint.getX() + checkpoint.getWidth() / 2, layer.player.getX(), 1);
    // held keys are dropped on respawn; a new press runs again
    float x = layer.player.getX();
    hold(Input.Keys.D, 20);
    assertTrue(layer.player.getX() > x + 50);

    // with no lives left a fall kills; the revive dialog counts down
    GameState.lives.setValue(0);
    final Group revive = layer.reviveDialog;
    // Both buttons are captured on the first death, before using the ad button takes it off the
    // dialog, so the size - 2 index still points at the diamond button.
    final Actor[] buttons = new Actor[2]; // its diamond and ad buttons, the last two children
    for (int death = 0; death < 3; death++) {
      moveTo(layer, layer.player.getX(), -300);
      frames(2);
      assertTrue(layer.player.isDead());
      // 150 frames (2.5 s) for the death to bring up the revive dialog.
      frames(150);
      assertTrue("death " + death, layer.paused && revive.isVisible());
      if (death == 0) {
        buttons[0] = revive.getChildren().get(revive.getChildren().size - 2);
        buttons[1] = revive.getChildren().peek();
        // Exactly 300 diamonds, so the assertion after the tap shows the revive took all 300.
        SaveManager.getDefaultData().setValue(300);
        tap(buttons[0]); // 300 diamonds revive
        assertEquals(0, SaveManager.getDefaultData().getIntValue());
      } else if (death == 1) {
        tap(buttons[1]); // the ad revives on the backend's answer (the default backend answers yes)
        assertTrue(buttons[1].getParent() == null);
      }
      // Deaths 0 and 1 are revived; death 2 gets no tap, and the dialog's countdown runs on.
      if (death < 2) {
        frames(2);
        assertFalse(layer.paused || revive.isVisible() || layer.player.isDead());
      }
    }
    frames(360); // the countdown (5 s) runs out: the lose panel
    assertFalse(revive.isVisible());
    assertTrue(layer.resultPanel.isVisible() && layer.resultPanel.homeButton.isVisible());

    // RETRY (right of home) starts the level again; the old level's keys are gone with it
    final GameLayer old = layer;
    final Image home = layer.resultPanel.homeButton;
    // RETRY sits at the same offset from home as NEXT does on the win panel.
    tap(home, home.getWidth() + 138, 40);
    layer = enter();
    assertTrue(layer != old && GameState.level == 1);
    GameStage.stage.keyDown(Input.Keys.D);
    // Only the new layer sets moveRightHeld, so only it still hears the stage's keys.
    assertTrue(layer.moveRightHeld && !old.moveRightHeld);
    GameStage.stage.keyUp(Input.Keys.D);

    // time running out shows the lose panel; the clock shows when low
    GameState.timeLeft = 30;
    frames(2);
    assertTrue(layer.timeLabel.isVisible());
    // With one second left, 70 frames (over 1 s) run the clock out.
    GameState.timeLeft = 1;
    frames(70);
    assertTrue(layer.paused && layer.resultPanel.isVisible());
  }

  @Test
  public void pauseAndThePropsDialogStopPlayAndContinueResumesIt() {
    final GameLayer layer = play(2);
    assertFalse(layer.paused);
    // Esc pauses: the clock stops; continue resumes
    SaveManager.getData().musicOn = true;
    key(Input.Keys.ESCAPE);
    // The clock is read after the pause; 60 paused frames must leave it unchanged.
    float clock = GameState.timeLeft;
    frames(60);
    assertTrue(layer.paused && layer.resultPanel.isVisible() && GameState.timeLeft == clock);
    assertFalse("music on: no OFF badge", musicBadge(layer).isVisible());
    // its music and sound toggles flip the saved flags
    final boolean sound = SaveManager.getData().soundOn;
    // Index 0 is the music toggle and index 1 the sound toggle, in the panel's tint-tapped order.
    final List<Actor> toggles = tintTapped(layer.resultPanel);
    tap(toggles.get(0));
    tap(toggles.get(1));
    assertTrue(!SaveManager.getData().musicOn && SaveManager.getData().soundOn != sound);
    tap(layer.resultPanel.continueButton);
    assertFalse(layer.paused || layer.resultPanel.isVisible());
    frames(10);
    assertTrue(GameState.timeLeft < clock);
    // the pause button pauses too, and back (after its first second) continues
    tap(1280 - 60, 720 - 55);
    assertTrue(layer.paused && layer.resultPanel.isVisible());
    // 70 frames pass the panel's first second, after which Escape counts as back.
    frames(70);
    assertTrue("music off: the second pause shows the OFF badge too", musicBadge(layer).isVisible());
    key(Input.Keys.ESCAPE);
    assertFalse(layer.paused || layer.resultPanel.isVisible());
    // an empty item slot opens the props dialog over paused play; closing it resumes
    SaveManager.getItemDataByType(ItemType.ShieldItemCount).setValue(0);
    tap(itemSlots(layer).get(0));
    assertTrue(layer.paused && layer.propsDialog.isVisible());
    clock = GameState.timeLeft;
    frames(10);
    assertTrue(GameState.timeLeft == clock);
    key(Input.Keys.ESCAPE);
    assertFalse(layer.paused || layer.propsDialog.isVisible());
    frames(10);
    assertTrue(GameState.timeLeft < clock);
  }

  @Test
  public void fromLevel6WithAdsTheGiftBoxComesFirstAndPlayGoesOnAfterIt() {
    final AdBackend plain = AdManager.getBackend();
    // The proxy answers true to isAdEnabled and passes every other call to the backend that was
    // installed, so only the ads flag changes.
    AdManager.setBackend((AdBackend) Proxy.newProxyInstance(AdBackend.class.getClassLoader(), new Class<?>[] {AdBackend.class},
        (proxy, method, args) -> method.getName().equals("isAdEnabled") ? Boolean.TRUE : method.invoke(plain, args)));
    // The backend is static, so the finally restores it even when an assertion fails and later
    // tests see the plain one.
    try {
      final GameLayer layer = play(6);
      final GiftBoxDialog gift = LevelPlay.find(layer, GiftBoxDialog.class).get(0);
      // With ads on, level 6 opens with the gift box visible, play paused and input locked.
      assertTrue(gift.isVisible() && layer.paused && layer.inputLocked);
      tap(gift.getChildren().peek()); // its continue button
      assertFalse(gift.isVisible() || layer.paused || layer.inputLocked);
    } finally {
      AdManager.setBackend(plain);
    }
  }
}
