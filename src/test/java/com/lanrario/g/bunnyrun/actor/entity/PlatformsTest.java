/*
 * Tests of level 3's moving, tilting, rotating and springing pieces and of level 5's event-made
 * platform. Each test runs through LevelPlay: it starts a level, places the player, steps frames,
 * then checks positions, angles, velocities or lives. ride sets the player on a PlatformMoveLand
 * before the first frame. travel measures a platform's sweep one frame at a time, so the frame
 * count it is given must cover a whole run between both ends. Positions are given as a column
 * times 54.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrario.g.bunnyrun.LevelPlay;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.core.GameState;

import org.junit.Test;

/** Each platform kind, the rotating platform, the seesaws and both trampolines of level 3 (and level 5's event-made platform). */
public class PlatformsTest {
  /** Starts the level and stands the player on the platform whose left edge is nearest x, dx in from its left. */
  private static LevelPlay ride(final int level, final float x, final float dx) throws Exception {
    final LevelPlay play = LevelPlay.start(level);
    final PlatformMoveLand land = play.near(PlatformMoveLand.class, x);
    // The feet go 2 above the platform's top, so the player drops onto it rather than starting
    // inside it.
    LevelPlay.put(play.player, land.getX() + dx, land.getY() + land.getHeight() + 2);
    return play;
  }

  /** How far the platform moves along x (or y) over the frames. */
  private static float travel(final LevelPlay play, final PlatformMoveLand land, final boolean alongX, final int frames) {
    float min = Float.MAX_VALUE;
    // The maximum starts at -Float.MAX_VALUE, not Float.MIN_VALUE (the smallest positive float),
    // so the first sample sets both bounds. With zero frames the result overflows to negative
    // infinity.
    float max = -Float.MAX_VALUE;
    for (int i = 0; i < frames; i++) {
      // Sampling happens after each step, so the position before the first frame is not counted.
      play.frames(1);
      min = Math.min(min, alongX ? land.getX() : land.getY());
      max = Math.max(max, alongX ? land.getX() : land.getY());
    }
    return max - min;
  }

  @Test
  public void gravityPlatformSinksUnderThePlayerAndComesBack() throws Exception {
    final LevelPlay play = ride(3, 10 * 54, 60);
    final PlatformMoveLand land = play.near(PlatformMoveLand.class, 10 * 54);
    final float y = land.getY();
    // Forty frames with the player standing on it must lower it by more than 100.
    play.frames(40);
    assertTrue(land.getY() < y - 100);
    // The player is moved off the platform so it can rise again; after 120 frames it must sit
    // within 5 of its start.
    LevelPlay.put(play.player, 2 * 54, 108);
    play.frames(120);
    assertEquals(y, land.getY(), 5);
  }

  @Test
  public void balancePlatformTiltsUnderThePlayer() throws Exception {
    final LevelPlay play = ride(3, 13 * 54, 130);
    play.frames(20);
    final PlatformMoveLand land = play.near(PlatformMoveLand.class, 13 * 54);
    assertTrue(land.getRotation() < -20);
    // The count is read just before destroy, so the difference of 2 comes only from the bodies
    // destroy removes.
    final int bodies = land.world.getBodyCount();
    land.destroy();
    assertEquals("its pivot goes with it", bodies - 2, land.world.getBodyCount());
  }

  @Test
  public void balanceEndsMakeOneWideBalancePlatform() throws Exception {
    // Standing 5 in from the left edge, rather than 130 as above, tilts it the other way, to a
    // rotation above 20.
    final LevelPlay play = ride(3, 16 * 54, 5);
    final PlatformMoveLand land = play.near(PlatformMoveLand.class, 16 * 54);
    // The width must be 3 * 54 + 54 = 216.
    assertEquals(3 * 54 + 54, land.getWidth(), 0);
    play.frames(20);
    assertTrue(land.getRotation() > 20);
  }

  @Test
  public void horizontalPlatformCarriesItsRiderBetweenItsEnds() throws Exception {
    final LevelPlay play = ride(3, 25 * 54, 10);
    final PlatformMoveLand land = play.near(PlatformMoveLand.class, 25 * 54);
    play.frames(70);
    // After 70 frames the rider's velocityOffset must be exactly 100.
    assertEquals(100, play.player.moveController.velocityOffset, 0);
    // Over the next 400 frames the platform's x must span 5 * 54 = 270, within 5.
    assertEquals(5 * 54, travel(play, land, true, 400), 5);
  }

  @Test
  public void verticalPlatformLiftsItsRiderBetweenItsEnds() throws Exception {
    final LevelPlay play = ride(3, 37 * 54, 10);
    final PlatformMoveLand land = play.near(PlatformMoveLand.class, 37 * 54);
    assertEquals(5 * 54, travel(play, land, false, 300), 5);
    // The player's feet must match the platform's top within 3, showing it still rides after the
    // lift has moved.
    assertEquals(land.getY() + land.getHeight(), play.player.getY(), 3);
  }

  @Test
  public void aPlayerSqueezedBetweenTwoPlatformsLosesOneLife() throws Exception {
    final LevelPlay play = LevelPlay.start(3);
    final PlatformMoveLand lift = play.near(PlatformMoveLand.class, 37 * 54);
    final PlatformMoveLand under = play.near(PlatformMoveLand.class, 25 * 54);
    // The player waits 100 left of the lift, at ground height 108, while 600 frames pass.
    LevelPlay.put(play.player, lift.getX() - 100, 108);
    play.frames(600);
    // the lift is then at about 320 on its way down, over the other platform laid on the ground
    LevelPlay.put(under, lift.getX(), 108);
    LevelPlay.put(play.player, lift.getX() + 10, 108 + under.getHeight());
    // The loop stops at the first frame the player is dead, so later frames cannot take more
    // lives; it gives up after 120.
    for (int i = 0; i < 120 && !play.player.isDead(); i++) {
      play.frames(1);
    }
    assertTrue(play.player.isDead());
    assertEquals(2, GameState.lives.getIntValue());
  }

  @Test
  public void eventMadePlatformMovesItsParamDistance() throws Exception {
    final LevelPlay play = LevelPlay.start(5);
    // into level 5's event zone, then near the platform it makes
    LevelPlay.put(play.player, 450, 108);
    // Five frames in the zone at 450 let the event make its platform before the player moves on to
    // 700.
    play.frames(5);
    LevelPlay.put(play.player, 700, 108);
    // The sweep must be 162, three times 54, within 5.
    assertEquals(162, travel(play, play.all(PlatformMoveLand.class).get(0), true, 400), 5);
  }

  @Test
  public void rotatingPlatformTurnsAQuarterEveryThreeSecondsPushingThePlayerLeft() throws Exception {
    final LevelPlay play = LevelPlay.start(3);
    final RotatingPlatform platform = play.all(RotatingPlatform.class).get(0);
    LevelPlay.put(play.player, platform.getX() + 40, platform.getY() + platform.getHeight() + 2);
    play.frames(150);
    // After 150 frames the angle is still exactly 0; at frame 240 it must be a quarter turn,
    // within 1 degree.
    assertEquals(0, platform.getBody().getAngle(), 0);
    play.frames(90);
    assertEquals(90, Math.toDegrees(platform.getBody().getAngle()), 1);
    assertTrue(play.player.getX() < platform.getX());
  }

  @Test
  public void seesawsTurnTheirPaddlesAQuarterEveryThreeSeconds() throws Exception {
    final LevelPlay play = LevelPlay.start(3);
    final Seesaw flat = play.near(Seesaw.class, 41 * 54);
    final Seesaw tilted = play.near(Seesaw.class, 45 * 54);
    // The tilted seesaw's right paddle already stands at 90 degrees before any frame. After 240
    // frames it is at 180 and the flat seesaw's left paddle is at 90.
    assertEquals(90, Math.toDegrees(tilted.rightPaddle.getBody().getAngle()), 1);
    play.frames(240);
    assertEquals(90, Math.toDegrees(flat.leftPaddle.getBody().getAngle()), 1);
    assertEquals(180, Math.toDegrees(tilted.rightPaddle.getBody().getAngle()), 1);
  }

  @Test
  public void springBoardGivesWayThenThrowsThePlayerUp() throws Exception {
    final LevelPlay play = LevelPlay.start(3);
    final TrampolineActor board = play.all(TrampolineActor.class).get(0);
    LevelPlay.put(play.player, board.getX() + 5, board.getY() + 150);
    // The player is dropped from 150 above the board. Its highest y over 80 frames must pass 450
    // above the board.
    float top = 0;
    for (int i = 0; i < 80; i++) {
      play.frames(1);
      top = Math.max(top, play.player.getY());
    }
    assertTrue(top > board.getY() + 450);
  }

  @Test
  public void sidewaysLaunchersThrowThePlayerTheWayTheyFace() throws Exception {
    final LevelPlay play = LevelPlay.start(3);
    for (final int col : new int[] {53, 60}) {
      LevelPlay.put(play.player, play.near(Trampoline.class, col * 54).getX() + 5, 108);
      play.frames(3);
      // The x velocity in pixels must be +600 at column 53 and -600 at column 60, within 1.
      assertEquals(col == 53 ? 600 : -600, PixelUnits.toPixels(play.player.getBody().getLinearVelocity().x), 1);
      assertTrue(play.player.getBody().getLinearVelocity().y > 0);
    }
  }
}
