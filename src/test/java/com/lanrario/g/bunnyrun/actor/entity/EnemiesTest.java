/*
 * Checks each kind of monster by starting a level, placing the player and monsters with
 * LevelPlay.put and stepping frames. The tests then read positions, velocities in pixels, death
 * flags and the lives in GameState. start resets the play and player fields on every call, so a
 * test that starts a second level works on the new one from then on. Helpers throw a bomb through
 * the stage's J key, stomp from just above a monster and wait for snowballs. Lives are 3 after
 * each start, so one hurt shows as lives() dropping to 2.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lanrario.bunnyrun.actor.hazard.BeeEnemy;
import com.lanrario.bunnyrun.actor.hazard.Bomb;
import com.lanrario.bunnyrun.actor.hazard.Butterfly;
import com.lanrario.bunnyrun.actor.hazard.Chain;
import com.lanrario.bunnyrun.actor.hazard.FallingBlock;
import com.lanrario.bunnyrun.actor.hazard.Flipper;
import com.lanrario.bunnyrun.actor.hazard.Hedgehog;
import com.lanrario.bunnyrun.actor.hazard.Hoverer;
import com.lanrario.bunnyrun.actor.hazard.LetterEnemy;
import com.lanrario.bunnyrun.actor.hazard.Melon;
import com.lanrario.bunnyrun.actor.hazard.Mushroom;
import com.lanrario.bunnyrun.actor.hazard.Saw;
import com.lanrario.bunnyrun.actor.hazard.Shapeshifter;
import com.lanrario.bunnyrun.actor.hazard.Shooter;
import com.lanrario.bunnyrun.actor.hazard.Snail;
import com.lanrario.bunnyrun.actor.hazard.Snowball;
import com.lanrario.bunnyrun.actor.hazard.Spider;
import com.lanrario.bunnyrun.actor.hazard.TurtleEnemy;
import com.lanrario.bunnyrun.actor.hazard.WildBoar;
import com.lanrario.g.bunnyrun.LevelPlay;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.data.types.ContactType;

import org.junit.Test;

import p.sunmes.les.asset.GameStage;

/**
 * Each kind of monster in a level as GameLayer builds it (levels 1-6 and 12 place them), and each way of beating one or
 * being hurt by one.
 */
public class EnemiesTest {
  /**
   * Replaced by each start call, together with player; the helpers below act on whichever level
   * was started last.
   */
  private LevelPlay play;
  private Player player;

  /** Starts the level and returns its first actor of the class. */
  private <T> T start(final int level, final Class<T> type) throws Exception {
    play = LevelPlay.start(level);
    player = play.player;
    // Takes get(0) of the level's actors of that type, so it throws if the level has none.
    return play.all(type).get(0);
  }

  private static int lives() {
    return GameState.lives.getIntValue();
  }

  private static float vx(final PhysicsActor actor) {
    // Box2D velocity is in world units; toPixels converts it so it can be compared with the pixel
    // speeds asserted, such as -600 for a kicked shell.
    return PixelUnits.toPixels(actor.getBody().getLinearVelocity().x);
  }

  /** J, as the keyboard throws a bomb the way the player faces. */
  private void throwBomb(final boolean left) {
    // Scale x of -1 turns the player to face left, which sets the throw direction. Bombs are set
    // to 5 so one is in stock. Key down and key up on the stage make one press of J.
    player.setScaleX(left ? -1 : 1);
    GameState.bombs.setValue(5);
    GameStage.stage.keyDown(Input.Keys.J);
    GameStage.stage.keyUp(Input.Keys.J);
  }

  /** Puts the player on the monster's top and lets it fall on it. */
  private void stomp(final Monster monster) {
    // The player starts 5 px inside the monster's left edge and 20 px above its top; 15 frames
    // cover the fall and the contact.
    LevelPlay.put(player, monster.getX() + 5, monster.getY() + monster.getHeight() + 20);
    play.frames(15);
  }

  @Test
  public void walkersTurnAtEdgesAndWalls() throws Exception {
    final Mushroom walker = start(1, Mushroom.class);
    play.frames(30);
    // Level 1's first Mushroom walks left on its own within 30 frames.
    assertTrue("walks left", walker.moveController.movingLeft && vx(walker) < 0);
    // towards the pit at x 1782: turns on the brink and stays on the ground
    LevelPlay.put(walker, 1700, 110);
    // It is set walking right from x 1700 toward the pit; within 60 frames it must turn back and
    // keep y 110 within 2 px, so it did not fall.
    walker.moveController.setMovingLeft(false);
    play.frames(60);
    assertTrue("turned at the edge", walker.moveController.movingLeft && vx(walker) < 0);
    assertEquals(110, walker.getY(), 2);

    final WildBoar boar = start(3, WildBoar.class);
    // The boar at 3700 walks right and must have turned before x 3766, the wall at the level's
    // end.
    LevelPlay.put(player, 3500, 110);
    LevelPlay.put(boar, 3700, 110);
    boar.moveController.setMovingLeft(false);
    play.frames(60);
    assertTrue("turned at the end wall", boar.moveController.movingLeft && boar.getX() < 3766);
  }

  @Test
  public void stompBouncesThePlayerAndDefeatsTheMonster() throws Exception {
    final Mushroom walker = start(1, Mushroom.class);
    stomp(walker);
    // The stomp kills at once and sends the player upward, with no life lost; 60 frames later the
    // squashed body is off the stage.
    assertTrue(walker.isDead());
    assertTrue("the player bounces", player.getBody().getLinearVelocity().y > 0);
    assertEquals(3, lives());
    play.frames(60);
    assertNull("squashed and gone", walker.getParent());

    final Spider spider = play.all(Spider.class).get(0);
    // The spider is stomped from only 5 px above, so 10 frames are enough.
    LevelPlay.put(player, spider.getX() + 5, spider.getY() + spider.getHeight() + 5);
    play.frames(10);
    assertTrue(spider.isDead());
    assertEquals(3, lives());
  }

  @Test
  public void shellsHideWhenStompedSlideWhenKickedAndKnockOthersOff() throws Exception {
    // The same steps run for the snail on level 1 and the turtle on level 2.
    for (final Class<? extends Monster> type : new Class[] {Snail.class, TurtleEnemy.class}) {
      final Monster shell = start(type == Snail.class ? 1 : 2, type);
      stomp(shell);
      // After the stomp the shell is alive and moves neither way, and 20 frames later its speed is
      // 0 within 1 px.
      assertFalse(type + " hides", shell.isDead() || shell.moveController.movingLeft || shell.moveController.movingRight);
      play.frames(20);
      assertEquals(0, vx(shell), 1);
      // A Mushroom or Hedgehog put 150 px left of the shell is what the kicked shell must knock
      // off.
      final Monster other = play.all((Class<? extends Monster>) (type == Snail.class ? Mushroom.class : Hedgehog.class)).get(0);
      LevelPlay.put(other, shell.getX() - 150, 110);
      // walking into the shell from its right kicks it away to the left
      LevelPlay.put(player, shell.getX() + shell.getWidth() - 5, shell.getY());
      play.frames(3);
      // The kicked shell moves at 600 px leftward. Within 20 frames the other monster is dead, and
      // the player still has 3 lives.
      assertEquals(type + " slides", -600, vx(shell), 1);
      play.frames(20);
      assertTrue("and knocks off what it meets", other.isDead());
      assertEquals(3, lives());
    }
  }

  @Test
  public void melonHopsTowardThePlayerAndTakesTwoBombs() throws Exception {
    final Melon melon = start(12, Melon.class);
    final float x = melon.getX();
    LevelPlay.put(player, x + 250, 110);
    float top = 0;
    // The melon's highest y over 40 frames must pass 150, and it must have moved over 20 px right,
    // toward the player 250 px to its right.
    for (int i = 0; i < 40; i++) {
      play.frames(1);
      top = Math.max(top, melon.getY());
    }
    assertTrue("hops", top > 150);
    assertTrue("toward the player", melon.getX() > x + 20 && melon.moveController.movingRight);
    for (int hit = 1; hit <= 2; hit++) {
      // a bomb from 150 px as soon as it lands
      while (melon.moveController.grounded) {
        play.frames(1);
      }
      while (!melon.moveController.grounded) {
        play.frames(1);
      }
      // The player stands 100 px right of the melon's right edge and throws left. After 12 frames
      // the first bomb leaves it alive and the second kills it.
      LevelPlay.put(player, melon.getX() + melon.getWidth() + 100, 110);
      throwBomb(true);
      play.frames(12);
      assertEquals("hit " + hit, hit == 2, melon.isDead());
    }
  }

  @Test
  public void spidersDropAndClimbBack() throws Exception {
    final Spider spider = start(1, Spider.class);
    final float top = spider.getY();
    LevelPlay.put(player, spider.getX() - 300, 110);
    float low = top;
    // Over 200 frames the level 1 spider's lowest y must be within 10 px of 110, and its final y
    // within 2 px of where it started.
    for (int i = 0; i < 200; i++) {
      play.frames(1);
      low = Math.min(low, spider.getY());
    }
    assertEquals("drops to the ground", 110, low, 10);
    assertEquals("climbs back", top, spider.getY(), 2);

    // Level 5's spider waits with exactly 0 vertical speed while the player is 200 px aside. Once
    // the player is under it, it drops at 300 px downward within 5 frames.
    final Spider hider = start(5, Spider.class);
    LevelPlay.put(player, hider.getX() - 200, 110);
    play.frames(30);
    assertEquals("waits while the player is aside", 0, hider.getBody().getLinearVelocity().y, 0);
    LevelPlay.put(player, hider.getX(), 110);
    play.frames(5);
    assertEquals("drops on the player below", -300, PixelUnits.toPixels(hider.getBody().getLinearVelocity().y), 1);

    final Spider unset = start(5, Spider.class);
    // setChasing(false) is followed by initBody. With the player 200 px aside, the spider then
    // drops at 200 px downward within 5 frames.
    unset.setChasing(false);
    unset.initBody();
    LevelPlay.put(player, unset.getX() - 200, 110);
    play.frames(5);
    assertEquals("set not to chase, it drops at once", -200, PixelUnits.toPixels(unset.getBody().getLinearVelocity().y), 1);
  }

  @Test
  public void fliersBobLeapAndRise() throws Exception {
    final Butterfly butterfly = start(2, Butterfly.class);
    float y = butterfly.getY();
    play.frames(60);
    // The butterfly is 100 px above its start after 60 frames, within 5 px, and below that peak
    // 150 frames later.
    assertEquals("rises", y + 100, butterfly.getY(), 5);
    play.frames(150);
    assertTrue("then sinks", butterfly.getY() < y + 100);

    // Level 6's fish is 450 px above its start by frame 77 and 350 px above it 60 frames later,
    // both within 20 px.
    final Shapeshifter fish = start(6, Shapeshifter.class);
    LevelPlay.put(player, fish.getX() - 300, 110);
    y = fish.getY();
    play.frames(77);
    assertEquals("leaps out of the pit", y + 450, fish.getY(), 20);
    play.frames(60);
    assertEquals("sinks", y + 350, fish.getY(), 20);

    // Of the two Hoverers, the second starts above 150 and the first below 20. After 250 frames
    // they rest at 117 and 109, within 1 px.
    final Hoverer rising = play.all(Hoverer.class).get(1);
    final Hoverer sunk = play.all(Hoverer.class).get(0);
    assertTrue(rising.getY() > 150 && sunk.getY() < 20);
    play.frames(250);
    assertEquals("down again", 117, rising.getY(), 1);
    assertEquals("out of the ground", 109, sunk.getY(), 1);
  }

  @Test
  public void beeFollowsThePlayerHeightThenDashesAtIt() throws Exception {
    final BeeEnemy bee = start(2, BeeEnemy.class);
    LevelPlay.put(player, bee.getX() - 300, 110);
    // Waits up to 120 frames for the bee's sideways speed to leave 0. Its centre must then be
    // within 10 px of the player's centre height and its speed 950 px leftward. 20 frames later
    // the player has lost a life.
    for (int i = 0; i < 120 && vx(bee) == 0; i++) {
      play.frames(1);
    }
    assertEquals("at the player's height", player.getY() + player.getHeight() / 2, bee.getY() + bee.getHeight() / 2, 10);
    assertEquals("dashes", -950, vx(bee), 1);
    play.frames(20);
    assertEquals("and hurts", 2, lives());
  }

  @Test
  public void bombBirdPatrolsAndDropsBombsThatHurt() throws Exception {
    final LetterEnemy bird = start(5, LetterEnemy.class);
    // The player stands 5 px right of the bird. After one frame a bomb already exists below the
    // bird. After 60 more it has burst and cost a life, and the bird has moved over 50 px.
    LevelPlay.put(player, bird.getX() + 5, 110);
    final float x = bird.getX();
    play.frames(1);
    final Bomb bomb = play.all(Bomb.class).get(0);
    assertTrue(bomb.getY() < bird.getY());
    play.frames(60);
    assertNull("bursts on the ground", bomb.getParent());
    assertEquals(2, lives());
    assertTrue("patrols", Math.abs(bird.getX() - x) > 50);
  }

  /** Steps until the cannons have fired the count of snowballs (they reload 2.5 s after the player comes near). */
  private void shots(final int count) {
    // Gives up after 240 frames, so a missing shot shows up as a failed check or a get(1) that
    // throws, not an endless loop.
    for (int i = 0; i < 240 && play.all(Snowball.class).size() < count; i++) {
      play.frames(1);
    }
  }

  @Test
  public void shootersFireSnowballsBothWaysThatHurtAndCanBeStomped() throws Exception {
    start(4, Shooter.class);
    // between the right-facing cannon (x 2214) and the left-facing one (x 2430)
    LevelPlay.put(player, 2330, 110);
    shots(2);
    // Both extremes start at 0, so each ends as the fastest ball of its own sign: one must move at
    // -400 and one at +400.
    float leftward = 0;
    float rightward = 0;
    for (final Snowball ball : play.all(Snowball.class)) {
      leftward = Math.min(leftward, vx(ball));
      rightward = Math.max(rightward, vx(ball));
    }
    assertEquals(-400, leftward, 1);
    assertEquals(400, rightward, 1);
    // Within 15 more frames a snowball has hit the player.
    play.frames(15);
    assertEquals("a snowball hits", 2, lives());

    start(4, Shooter.class);
    // At x 2150 the player is left of both cannons. The loop waits until the left-moving ball is
    // past x 2390, then the player is put on top of it.
    LevelPlay.put(player, 2150, 110);
    shots(2);
    Snowball ball = play.all(Snowball.class).get(0);
    // Picks the ball with negative speed, the one moving left.
    ball = vx(ball) < 0 ? ball : play.all(Snowball.class).get(1);
    while (ball.getX() > 2390) {
      play.frames(1);
    }
    // just above it and a little ahead
    LevelPlay.put(player, ball.getX() - 10, ball.getY() + ball.getHeight() + 2);
    play.frames(4);
    // The stomped ball dies and the player keeps all 3 lives.
    assertTrue(ball.isDead());
    assertEquals(3, lives());

    // the right-facing cannon set to face left fires left too
    start(4, Shooter.class);
    play.near(Shooter.class, 2214).setFacing(true);
    LevelPlay.put(player, 2330, 110);
    shots(2);
    for (final Snowball left : play.all(Snowball.class)) {
      assertEquals(-400, vx(left), 1);
    }
  }

  @Test
  public void fireballHopsAndCanBeNeitherBombedNorStomped() throws Exception {
    final Flipper fireball = start(4, Flipper.class);
    // The shooters are destroyed first so no snowball touches the player during the fireball
    // checks.
    for (final Shooter shooter : play.all(Shooter.class)) {
      shooter.destroy();
    }
    final float rest = fireball.getY();
    LevelPlay.put(player, 2540, 110);
    float top = rest;
    float low = rest;
    // Over 200 frames the fireball's peak is 200 px above its rest, within 10 px, and its lowest
    // point more than 100 px below.
    for (int i = 0; i < 200; i++) {
      play.frames(1);
      top = Math.max(top, fireball.getY());
      low = Math.min(low, fireball.getY());
    }
    assertEquals("hops 200 px", rest + 200, top, 10);
    assertTrue("sinks back below", low < rest - 100);
    // next launch: a bomb thrown at it then meets it on its way up
    while (fireball.getY() >= rest - 50) {
      play.frames(1);
    }
    while (fireball.getY() < rest - 1) {
      play.frames(1);
    }
    // After 8 frames no Projectile is left, yet the fireball lives and no life is lost. A stomp
    // then costs a life.
    throwBomb(false);
    play.frames(8);
    assertEquals("the bomb burst on it", 0, play.all(Projectile.class).size());
    assertFalse(fireball.isDead());
    assertEquals(3, lives());
    stomp(fireball);
    assertEquals(2, lives());
  }

  @Test
  public void fallingBlockDropsOnThePlayerAndCrushesIt() throws Exception {
    final FallingBlock block = start(4, FallingBlock.class);
    // The player stands 30 px inside the block's left edge. Within 60 frames the block lands at y
    // 110, becomes a static body with StagePhysic contact and has killed the player. Lives go from
    // 3 to 1.
    LevelPlay.put(player, block.getX() + 30, 110);
    play.frames(60);
    assertEquals("landed", 110, block.getY(), 1);
    assertEquals("static", BodyDef.BodyType.StaticBody, block.getBody().getType());
    assertEquals(ContactType.StagePhysic, block.getContactType());
    assertTrue("crushed", player.isDead());
    assertEquals("its touch costs a life, the crush another", 1, lives());

    // with no lives left its touch already kills: the crush does not die a second time
    final FallingBlock again = start(4, FallingBlock.class);
    // Starting at 0 lives, the touch kills and lives stay at 0 rather than going below.
    GameState.lives.setValue(0);
    LevelPlay.put(player, again.getX() + 30, 110);
    play.frames(60);
    assertTrue(player.isDead());
    assertEquals(0, lives());
  }

  @Test
  public void touchingAMonsterThatCannotBeStompedHurtsWithAKnockBack() throws Exception {
    final WildBoar boar = start(3, WildBoar.class);
    // The boar at 3700 walks left toward the player at 3640, who faces right. The loop stops at
    // the first lost life, or after 60 frames.
    LevelPlay.put(boar, 3700, 110);
    boar.moveController.setMovingLeft(true);
    LevelPlay.put(player, 3640, 110);
    player.setScaleX(1);
    for (int i = 0; i < 60 && lives() == 3; i++) {
      play.frames(1);
    }
    assertEquals(2, lives());
    // The knock back sends the player left and up and locks its controls.
    assertTrue("knocked back", vx(player) < 0 && player.getBody().getLinearVelocity().y > 0 && player.isControlLocked());

    final Hedgehog hedgehog = start(2, Hedgehog.class);
    // A stomped hedgehog survives and its spikes cost a life.
    stomp(hedgehog);
    assertFalse(hedgehog.isDead());
    assertEquals("spikes hurt", 2, lives());

    final Chain chain = start(4, Chain.class);
    // Over 60 frames the chain body's angle changes, and the saw nearest x 972 rises more than 50
    // px.
    final float angle = chain.getBody().getAngle();
    final Saw saw = play.near(Saw.class, 972);
    final float y = saw.getY();
    play.frames(60);
    assertTrue("fire bars spin", chain.getBody().getAngle() != angle);
    assertTrue("the saw follows its path", saw.getY() > y + 50);
    // lives is counted down once per trap. The player is put on the saw nearest column 23, then on
    // the chain nearest column 27.
    int lives = lives();
    for (final Monster trap : new Monster[] {play.near(Saw.class, 23 * 54), play.near(Chain.class, 27 * 54)}) {
      LevelPlay.put(player, trap.getX(), trap.getY());
      play.frames(5);
      assertEquals(trap + " hurts", --lives, lives());
      // until the blink that follows a hurt is over
      play.frames(200);
    }
  }

  @Test
  public void aBombDefeatsAVulnerableMonsterOnly() throws Exception {
    final Mushroom walker = start(1, Mushroom.class);
    // A bomb from 200 px to the left kills the mushroom. Its scale y becomes -1, and roundKills
    // counts 1.
    LevelPlay.put(player, walker.getX() - 200, 110);
    throwBomb(false);
    play.frames(20);
    assertTrue(walker.isDead());
    assertEquals("falls off upside down", -1, walker.getScaleY(), 0);
    assertEquals(1, GameState.roundKills);

    final Hedgehog hedgehog = start(2, Hedgehog.class);
    // The same throw at a hedgehog bursts, leaving no Projectile, and the hedgehog lives.
    LevelPlay.put(player, hedgehog.getX() - 200, 110);
    throwBomb(false);
    play.frames(20);
    assertEquals("the bomb burst", 0, play.all(Projectile.class).size());
    assertFalse(hedgehog.isDead());
  }

  @Test
  public void portalKeepsSpawningItsMonsterWhileThePlayerIsNear() throws Exception {
    start(5, Portal.class);
    // After 300 frames the portal has put out three Mushrooms. The item portal's bomb has x + 27
    // equal to 31 * 54 + 27, so its x is column 31's left edge.
    play.frames(300);
    assertEquals("three at a time", 3, play.all(Mushroom.class).size());
    assertEquals("the item portal puts out its bomb", 31 * 54 + 27,
        play.near(com.lanrario.g.bunnyrun.actor.entity.Bomb.class, 31 * 54).getX() + 27, 1);
    // defeatNow takes one away; 120 frames later the portal has made the count 3 again.
    play.all(Mushroom.class).get(0).defeatNow();
    play.frames(120);
    assertEquals("one more", 3, play.all(Mushroom.class).size());

    start(5, Portal.class);
    // A fresh level with the player at x 3300 keeps the count at 1 through 120 frames.
    LevelPlay.put(player, 3300, 110);
    play.frames(120);
    assertEquals("none while the player is far", 1, play.all(Mushroom.class).size());
  }
}
