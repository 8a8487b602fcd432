/*
 * Drives levels 1, 2 and 6 frame by frame through LevelPlay and checks how boxes react to the
 * player and to bombs. Each test starts its own level and finds a box by class, either the first
 * one or the one nearest a column's x, where a column is 54 px wide. It then puts the player or
 * another actor next to the box, presses K to jump or J to throw, and steps frames. Finally it
 * reads the box's parent, the GameState counters and the actors that appeared. jumpUnder is the
 * shared setup that stands the player at ground height 108 under a chosen x and jumps.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanrario.bunnyrun.actor.hazard.Snail;
import com.lanrario.g.bunnyrun.LevelPlay;
import com.lanrario.g.bunnyrun.core.GameState;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Brick, bonus, random and wood boxes in the levels as GameLayer builds them. */
public class BoxesTest {
  /** Puts the player on the ground under x and jumps into what is above. */
  private static void jumpUnder(final LevelPlay play, final float x) {
    LevelPlay.put(play.player, x, 108);
    // Two frames let the placement settle before K is pressed, and ten more carry the jump up into
    // the box; callers step further frames for what follows the hit.
    play.frames(2);
    LevelPlay.key(Input.Keys.K, true);
    play.frames(10);
  }

  @Test
  public void brickBoxHitFromBelowBreaksAndReleasesItsCoin() throws Exception {
    final LevelPlay play = LevelPlay.start(1);
    // The brick box nearest column 14 of level 1 holds a coin; box.getX() + 8 stands the player
    // just inside the box's left edge.
    final BrickBox box = play.near(BrickBox.class, 14 * 54);
    jumpUnder(play, box.getX() + 8);
    play.frames(5);
    // A broken box is taken off the stage, so its parent is null; roundBricks counts exactly one
    // break and the released coin lies within 1 px of the box's x.
    assertNull(box.getParent());
    assertEquals(1, GameState.roundBricks);
    assertEquals(box.getX(), play.near(Coin.class, box.getX()).getX(), 1);
  }

  @Test
  public void bonusBoxHitFromBelowIsSpentOnceAndReleasesItsLife() throws Exception {
    final LevelPlay play = LevelPlay.start(1);
    // The box nearest column 15 is hit twice with 60 frames between. The first hit releases a
    // life. The second finds the box spent, so it stays on the stage and no brick is counted. Two
    // LifeItems in total means the one placed in the level plus exactly one released.
    final BrickBox box = play.near(BrickBox.class, 15 * 54);
    jumpUnder(play, box.getX() + 8);
    play.frames(60);
    jumpUnder(play, box.getX() + 8);
    play.frames(60);
    assertNotNull(box.getParent());
    assertEquals(0, GameState.roundBricks);
    assertEquals(2, play.all(LifeItem.class).size());
  }

  @Test
  public void aBombBreaksABrickBox() throws Exception {
    final LevelPlay play = LevelPlay.start(1);
    final BrickBox box = play.near(BrickBox.class, 14 * 54);
    // The player is put 150 px left of the box and J throws a bomb; 20 frames let it reach the box
    // and burst.
    LevelPlay.put(play.player, box.getX() - 150, 205);
    LevelPlay.key(Input.Keys.J, true);
    play.frames(20);
    assertNull(box.getParent());
  }

  @Test
  public void aHitBoxPushesUpWhatStandsOnIt() throws Exception {
    final LevelPlay play = LevelPlay.start(1);
    final BrickBox box = play.near(BrickBox.class, 17 * 54);
    final Snail snail = play.all(Snail.class).get(0);
    // The snail is set 2 px above the box's top and given 10 frames to land, so y is its resting
    // height on the box.
    LevelPlay.put(snail, box.getX() + 2, box.getY() + box.getHeight() + 2);
    play.frames(10);
    final float y = snail.getY();
    jumpUnder(play, box.getX() + 8);
    float top = y;
    // The highest y over the ten frames after the hit is kept, so a push that is already over by
    // the last frame still counts; it must exceed rest by more than 5 px.
    for (int i = 0; i < 10; i++) {
      play.frames(1);
      top = Math.max(top, snail.getY());
    }
    assertTrue(top > y + 5);
  }

  @Test
  public void randomBoxCyclesItsRewardAndOpensOnTheFirstHit() throws Exception {
    final LevelPlay play = LevelPlay.start(2);
    final RandomBox box = play.near(RandomBox.class, 36 * 54);
    final Set<String> shown = new HashSet<String>();
    LevelPlay.put(play.player, box.getX() + 30, 108);
    // For 100 frames the text of the box's Label child is collected; more than one distinct text
    // proves the reward cycles.
    for (int i = 0; i < 100; i++) {
      play.frames(1);
      shown.add(label(box).getText().toString());
    }
    LevelPlay.key(Input.Keys.K, true);
    String value = null;
    // After the hit the label is read each frame until it is gone, so value keeps the last number
    // shown, the one the box locked in. 300 frames later the coin count must equal it.
    while (label(box) != null) {
      value = label(box).getText().toString();
      play.frames(1);
    }
    play.frames(300);
    assertTrue(shown.size() > 1);
    assertEquals(Integer.parseInt(value), GameState.coins.getIntValue());
    // A second hit adds nothing, so the box opens only on the first.
    jumpUnder(play, box.getX() + 30);
    play.frames(300);
    assertEquals(Integer.parseInt(value), GameState.coins.getIntValue());
  }

  @Test
  public void randomItemBoxGivesOneItem() throws Exception {
    final LevelPlay play = LevelPlay.start(2);
    // One more Collectible must appear after the hit, of one of the four item classes. It must
    // rest within 5 px of the box's top.
    final RandomBox box = play.near(RandomBox.class, 40 * 54);
    final int items = play.all(Collectible.class).size();
    jumpUnder(play, box.getX() + 30);
    play.frames(60);
    assertEquals(items + 1, play.all(Collectible.class).size());
    final Collectible item = play.near(Collectible.class, box.getX() + 27);
    assertTrue(item.getClass().getSimpleName(), item instanceof JumpShoesItem || item instanceof Bomb || item instanceof ShieldItem || item instanceof SpeedItem);
    assertEquals(box.getY() + box.getHeight(), item.getY(), 5);
  }

  /**
   * Returns the box's first Label child, or null once it has none; the reward loop above ends on
   * that null.
   */
  private static Label label(final RandomBox box) {
    for (final Actor actor : box.getChildren()) {
      if (actor instanceof Label) {
        return (Label) actor;
      }
    }
    return null;
  }

  @Test
  public void woodBoxBreaksOnAHitFromBelowOrABomb() throws Exception {
    // level 6: on the flat top of the jump-through hill
    LevelPlay play = LevelPlay.start(6);
    WoodBox box = play.all(WoodBox.class).get(0);
    // The first wood box is moved to x 600, y 218 and given 10 frames to settle; the jump at x 610
    // then hits it from below.
    LevelPlay.put(box, 600, 218);
    play.frames(10);
    jumpUnder(play, 610);
    play.frames(5);
    assertNull(box.getParent());
    // The second case restarts on level 2 and breaks its first wood box with a bomb thrown from
    // 200 px to the left.
    play = LevelPlay.start(2);
    box = play.all(WoodBox.class).get(0);
    LevelPlay.put(play.player, box.getX() - 200, 108);
    LevelPlay.key(Input.Keys.J, true);
    play.frames(20);
    assertNull(box.getParent());
  }

  @Test
  public void woodBoxFallingOnThePlayerCrushesIt() throws Exception {
    final LevelPlay play = LevelPlay.start(2);
    final WoodBox box = play.all(WoodBox.class).get(0);
    // Lives are read before the drop, so the check below proves exactly one life was lost.
    final int lives = GameState.lives.getIntValue();
    LevelPlay.put(play.player, box.getX() - 100, 108);
    // The box is lifted to y 500 straight above the player, both 100 px left of where the box
    // stood, so it falls on the player and kills it.
    LevelPlay.put(box, box.getX() - 100, 500);
    play.frames(60);
    assertTrue(play.player.isDead());
    assertEquals(lives - 1, GameState.lives.getIntValue());
  }
}
