/*
 * Checks each pickup and power-up by putting the player on it and reading the effect. A test
 * starts a level and places the player on the item with take or LevelPlay.put, then steps a few
 * frames. It then reads GameState counters, Player flags and durations, and the music name from
 * SoundPlayer. Some tests call LevelPlay.boot and write saved item counts or upgrade levels
 * through SaveManager before start, so the level is built with them. The gift box test installs an
 * AdBackend built as a dynamic proxy only for the level's start.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.evvebex.ads.AdBackend;
import com.evvebex.ads.AdManager;
import com.lanrario.bunnyrun.actor.hazard.Hedgehog;
import com.lanrario.bunnyrun.actor.ui.GiftBoxDialog;
import com.lanrario.bunnyrun.data.SoundPaths;
import com.lanrario.g.bunnyrun.LevelPlay;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.SaveManager;
import com.lanrario.g.bunnyrun.data.types.ItemType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.touch.PressTintListener;

/** Every pickup and power-up, in the levels as GameLayer builds them: the player is put on the item. */
public class PickupsTest {
  /** Starts the level and puts the player, standing on the ground, on the pickup of a type nearest column col. */
  private static LevelPlay take(final int level, final Class<? extends Collectible> type, final int col) throws Exception {
    final LevelPlay play = LevelPlay.start(level);
    // Column col becomes col * 54 px. The player goes 5 px right of the item's x at ground height
    // 108, and 3 frames let the contact count.
    LevelPlay.put(play.player, play.near(type, col * 54).getX() + 5, 108);
    play.frames(3);
    return play;
  }

  @Test
  public void coinCountsAsTaken() throws Exception {
    final LevelPlay play = take(1, Coin.class, 8);
    // Taking the coin nearest column 8 leaves 4 Coin actors in level 1.
    assertEquals(1, GameState.coins.getIntValue());
    assertEquals(4, play.all(Coin.class).size());
  }

  @Test
  public void coinBoxRisesAndItsFifteenCoinsFlyToThePlayer() throws Exception {
    // The coin box is taken at column 30 of level 1.
    final LevelPlay play = take(1, CoinBox.class, 30);
    final CoinBox box = play.all(CoinBox.class).get(0);
    final float y = box.getY();
    play.frames(15);
    // The box must rise within 15 frames.
    assertTrue("the box rises", box.getY() > y);
    play.frames(150);
    // Within 150 more frames all 15 coins reach the player and the box is gone, leaving level 1's
    // other 5 coins.
    assertEquals(15, GameState.coins.getIntValue());
    assertTrue(play.all(CoinBox.class).isEmpty() && play.all(Coin.class).size() == 5);
  }

  @Test
  public void lifeAddsALife() throws Exception {
    take(1, LifeItem.class, 28);
    // three to start with (the life upgrade's base)
    assertEquals(4, GameState.lives.getIntValue());
  }

  @Test
  public void timeAddsTheTimeBonus() throws Exception {
    final LevelPlay play = LevelPlay.start(1);
    final float left = GameState.timeLeft;
    LevelPlay.put(play.player, play.near(TimeItem.class, 26 * 54).getX(), 108);
    play.frames(3);
    assertEquals(10, TimeItem.timeBonus, 0);
    // Worked number: a 10 s bonus minus 3 frames of 1/60 s each gives left + 9.95, checked within
    // 0.01.
    assertEquals(left + 10 - 3 / 60f, GameState.timeLeft, 0.01);
  }

  @Test
  public void fallItemWakesTheDormantPickupsNearby() throws Exception {
    final LevelPlay play = take(2, FallItem.class, 27);
    play.frames(2);
    final Coin coin = play.near(Coin.class, 27 * 54);
    // Taking the fall item turns the nearby coin into a dynamic body, and it drops during the next
    // 30 frames.
    assertEquals(BodyDef.BodyType.DynamicBody, coin.getBody().getType());
    final float y = coin.getY();
    play.frames(30);
    assertTrue(coin.getY() < y);
  }

  @Test
  public void shieldMakesThePlayerInvincibleWithItsMusicAndMonstersDieOnTouch() throws Exception {
    final LevelPlay play = take(2, ShieldItem.class, 6);
    // The shield sets the star flag and switches the music to starBonusSound. Walking into a
    // hedgehog 30 px away then kills it, with no life lost.
    assertTrue(play.player.isStarActive());
    assertEquals(SoundPaths.starBonusSound, SoundPlayer.getInstance().getMusicName());
    final int lives = GameState.lives.getIntValue();
    final Hedgehog hedgehog = play.all(Hedgehog.class).get(0);
    LevelPlay.put(play.player, hedgehog.getX() - 30, 108);
    play.frames(10);
    assertTrue(hedgehog.isDead());
    assertEquals(lives, GameState.lives.getIntValue());
  }

  @Test
  public void bombAddsOneUpToTheCap() throws Exception {
    // level 5's item portal puts out a bomb whenever the last one is gone
    final LevelPlay play = LevelPlay.start(5);
    final int cap = GameState.maxBombs.getIntValue();
    for (int taken = 0; taken < 2; taken++) {
      // The first pass starts at cap - 1 and the second at cap; both end at cap, so a bomb adds
      // one but never passes the cap.
      GameState.bombs.setValue(cap - 1 + taken);
      LevelPlay.put(play.player, play.near(Bomb.class, 31 * 54).getX(), 108);
      play.frames(3);
      assertEquals(cap, GameState.bombs.getIntValue());
      // Between passes the player waits 200 frames at column 20 while the portal puts out the next
      // bomb.
      LevelPlay.put(play.player, 20 * 54, 108);
      play.frames(200);
    }
  }

  @Test
  public void speedShoesRunOneAndAHalfTimesAsFast() throws Exception {
    final LevelPlay play = take(2, SpeedItem.class, 9);
    // With speed active, holding D for 10 frames brings the run to 345 px, within 1 px.
    assertTrue(play.player.isSpeedActive());
    LevelPlay.key(Input.Keys.D, true);
    play.frames(10);
    LevelPlay.key(Input.Keys.D, false);
    assertEquals(345, PixelUnits.toPixels(play.player.getBody().getLinearVelocity().x), 1);
  }

  @Test
  public void jumpShoesGiveFourJumps() throws Exception {
    final LevelPlay play = take(2, JumpShoesItem.class, 12);
    assertTrue(play.player.isJumpBoostActive());
    // Five K presses 4 frames apart leave jumpCount at 4, so the fifth press adds no jump.
    for (int i = 0; i < 5; i++) {
      LevelPlay.key(Input.Keys.K, true);
      play.frames(4);
    }
    assertEquals(4, play.player.moveController.jumpCount);
  }

  @Test
  public void magnetPullsThePickupsInRange() throws Exception {
    final LevelPlay play = take(2, MagnetItem.class, 15);
    assertTrue(play.player.isMagnetActive());
    // Every coin is made collectable first. The player then stands under row 7's five coins at
    // column 30, and within 60 frames the magnet pulls in all five.
    for (final Coin coin : play.all(Coin.class)) {
      coin.setCollectable(true);
    }
    // under the five coins of row 7, out of their reach
    LevelPlay.put(play.player, 30 * 54, 108);
    play.frames(60);
    assertEquals(5, GameState.coins.getIntValue());
  }

  @Test
  public void itemSlotsSpendTheirCountsAndShowTheTimeLeft() throws Exception {
    final ItemType[] slots = {ItemType.ShieldItemCount, ItemType.MagnetItemCount, ItemType.JumpShoesItemCount, ItemType.SpeedShoesItemCount};
    // boot runs before the save data is written, so the level started afterwards reads one use in
    // each of the four slots.
    LevelPlay.boot();
    for (final ItemType slot : slots) {
      SaveManager.getItemDataByType(slot).setValue(1);
    }
    final LevelPlay play = LevelPlay.start(1);
    final List<Actor> buttons = new ArrayList<Actor>();
    for (final Actor actor : play.all(Actor.class)) {
      // the four slots come first: the HUD is built before the dialogs
      if (buttons.size() < 4 && actor.getListeners().size > 0 && actor.getListeners().get(0) instanceof PressTintListener) {
        buttons.add(actor);
      }
    }
    // Tapping the four slots spends each count to 0 and starts all four effects, each showing a 5s
    // timer.
    for (final Actor button : buttons) {
      LevelPlay.tap(button);
    }
    play.frames(2);
    for (final ItemType slot : slots) {
      assertEquals(slot.name(), 0, SaveManager.getItemDataByType(slot).getIntValue());
    }
    final Player p = play.player;
    assertTrue(p.isStarActive() && p.isMagnetActive() && p.isJumpBoostActive() && p.isSpeedActive());
    assertEquals("[5s, 5s, 5s, 5s]", timers(buttons).toString());
    // 360 frames, 6 s, later every effect is over, no timer is visible and world1Music is playing
    // again.
    play.frames(360);
    assertFalse(p.isStarActive() || p.isMagnetActive() || p.isJumpBoostActive() || p.isSpeedActive());
    assertEquals("[]", timers(buttons).toString());
    assertEquals("the level's music is back after the shield's", SoundPaths.world1Music, SoundPlayer.getInstance().getMusicName());
  }

  /** The visible timer labels of the slots. */
  private static List<String> timers(final List<Actor> buttons) {
    final List<String> texts = new ArrayList<String>();
    for (final Actor button : buttons) {
      for (final Actor actor : button.getParent().getChildren()) {
        if (actor instanceof Label && actor.isVisible() && ((Label) actor).getText().toString().endsWith("s")) {
          texts.add(((Label) actor).getText().toString());
        }
      }
    }
    return texts;
  }

  @Test
  public void upgradeLevelsSetTheDurationsAndTheCaps() throws Exception {
    final ItemType[] types = {ItemType.LifeLevel, ItemType.BombLevel, ItemType.TimeLevel, ItemType.ShieldLevel, ItemType.JumpShoesLevel,
        ItemType.SpeedShoesLevel, ItemType.MagnetLevel};
    LevelPlay.boot();
    for (int i = 0; i < types.length; i++) {
      // Levels come from 1 + i % 3: Life 1, Bomb 2, Time 3, Shield 1, JumpShoes 2, SpeedShoes 3,
      // Magnet 1.
      SaveManager.getItemDataByType(types[i]).setValue(1 + i % 3);
    }
    final LevelPlay play = LevelPlay.start(1);
    for (final ItemType type : types) {
      // The levels are put back to 0 after start; the values checked below were already set when
      // the level was built.
      SaveManager.getItemDataByType(type).setValue(0);
    }
    // Those levels give 4 lives, 7 max bombs, a 25 s time bonus, and durations of 8, 10, 12 and 8
    // s for shield, jump, speed and magnet.
    assertEquals(4, GameState.lives.getIntValue());
    assertEquals(7, GameState.maxBombs.getIntValue());
    assertEquals(25, TimeItem.timeBonus, 0);
    final Player p = play.player;
    assertEquals("[8.0, 10.0, 12.0, 8.0]", Arrays.toString(new float[] {p.getStarDuration(), p.getJumpBoostDuration(), p.getSpeedDuration(), p.getMagnetDuration()}));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void giftBoxAddsSecondsToAPowerUp() throws Exception {
    // a backend with ads on and a rewarded video that is always watched
    AdManager.setBackend((AdBackend) Proxy.newProxyInstance(AdBackend.class.getClassLoader(), new Class<?>[] {AdBackend.class}, (proxy, method, args) -> {
      if (method.getName().equals("showRewardedVideo")) {
        ((Callback<Boolean>) args[0]).call(true);
      }
      return method.getReturnType() == boolean.class ? method.getName().startsWith("isAd") : null;
    }));
    final LevelPlay play = LevelPlay.start(6);
    // The backend is cleared as soon as the level is built, so only the start sees ads as
    // available.
    AdManager.setBackend(null);
    final Player p = play.player;
    // Seven values are read before and after every Group with a listener in the gift dialog is
    // tapped.
    final float[] before = {p.getStarDuration(), p.getJumpBoostDuration(), p.getSpeedDuration(), p.getMagnetDuration(), TimeItem.timeBonus,
        GameState.maxBombs.getValue(), GameState.lives.getValue()};
    final GiftBoxDialog gift = play.all(GiftBoxDialog.class).get(0);
    for (final Actor box : gift.getChildren()) {
      if (box instanceof Group && box.getListeners().size > 0) {
        LevelPlay.tap(box);
      }
    }
    play.frames(30);
    final float[] after = {p.getStarDuration(), p.getJumpBoostDuration(), p.getSpeedDuration(), p.getMagnetDuration(), TimeItem.timeBonus,
        GameState.maxBombs.getValue(), GameState.lives.getValue()};
    String shown = null;
    // The last label whose text starts with + is taken as the shown reward.
    for (final Label label : play.all(Label.class)) {
      shown = label.getText().toString().startsWith("+") ? label.getText().toString() : shown;
    }
    int raised = 0;
    // Exactly one value may change. The shown text's digits must equal the rise, and it ends in s
    // only for the first five values, the durations and time bonus, not bombs or lives.
    for (int i = 0; i < before.length; i++) {
      if (after[i] != before[i]) {
        raised++;
        assertEquals(shown, shown.replaceAll("[^0-9]", ""), String.valueOf((int) (after[i] - before[i])));
        assertEquals(shown, i < 5, shown.endsWith("s"));
      }
    }
    assertEquals(1, raised);
  }
}
