/*
 * Checks the path-data parser and its replay onto android.graphics.Path against paths drawn by
 * hand or measured with PathMeasure. replay parses a string and draws its segments into a fresh
 * Path, and native graphics mode makes that geometry real.
 */
package android.support.graphics.drawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Path;
import android.graphics.PathMeasure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathDataTest {
  private static Path replay(String data) {
    final Path path = new Path();
    GameUtils.PathSegment.drawPathSegments(GameUtils.parsePathData(data), path);
    return path;
  }

  @Test
  public void splitsCommandsAndNumbers() {
    // Numbers may touch: a minus or a second decimal point starts a new one, so -1.5.5-2e-3 yields
    // three values.
    final GameUtils.PathSegment[] segments = GameUtils.parsePathData("M-1.5.5-2e-3L3,4z");
    assertEquals(3, segments.length);
    assertEquals('M', segments[0].type);
    assertArrayEquals(new float[] {-1.5f, 0.5f, -0.002f}, segments[0].params, 0f);
    assertArrayEquals(new float[] {3, 4}, segments[1].params, 0f);
    assertEquals('z', segments[2].type);
    assertEquals(0, segments[2].params.length);
    assertNull(GameUtils.parsePathData(null));
    // An unknown character fails the parse instead of being skipped.
    assertThrows(RuntimeException.class, () -> GameUtils.parsePathData("M1,2#"));

    final GameUtils.PathSegment[] copy = GameUtils.copyPathData(segments);
    // The copy is deep: writing its params leaves the source intact.
    copy[0].params[0] = 99;
    assertEquals(-1.5f, segments[0].params[0], 0f);
    assertNull(GameUtils.copyPathData(null));
  }

  /** Relative, absolute and smooth commands, several groups per letter and close, against the same path drawn by hand. */
  @Test
  public void replaysLinesAndCurvesLikeTheAbsolutePath() {
    // After M, extra pairs become lines, so 10,0 is lineTo(10,0); s right after V has no curve to
    // mirror and uses the current point (3,4).
    final Path path = replay("M0,0 10,0 l0,10 h-5 v5 L1,1 H3 V4 s1,0 1,1 z m2,2 c1,0 2,1 3,2 s2,1 2,3"
        + " q1,0 2,1 t1,2 Z M10,10 C11,10 13,11 12,12 S13,15 14,14 Q16,14 15,15 T17,16 t1,3 M20,20 T22,20");
    final Path expected = new Path();
    expected.moveTo(0, 0);
    expected.lineTo(10, 0);
    expected.lineTo(10, 10);
    expected.lineTo(5, 10);
    expected.lineTo(5, 15);
    expected.lineTo(1, 1);
    expected.lineTo(3, 1);
    expected.lineTo(3, 4);
    expected.cubicTo(3, 4, 4, 4, 4, 5);
    expected.close();
    expected.moveTo(0, 0); // close puts the pen back at the subpath start
    expected.moveTo(2, 2);
    expected.cubicTo(3, 2, 4, 3, 5, 4);
    // s mirrors the last control point (4,3) about (5,4) to get (6,5).
    expected.cubicTo(6, 5, 7, 5, 7, 7);
    expected.quadTo(8, 7, 9, 8);
    // t mirrors the q control (8,7) about (9,8) to get (10,9).
    expected.quadTo(10, 9, 10, 10);
    expected.close();
    expected.moveTo(2, 2);
    expected.moveTo(10, 10);
    expected.cubicTo(11, 10, 13, 11, 12, 12);
    expected.cubicTo(11, 13, 13, 15, 14, 14);
    expected.quadTo(16, 14, 15, 15);
    expected.quadTo(14, 16, 17, 16);
    expected.quadTo(20, 16, 18, 19);
    expected.moveTo(20, 20);
    // T straight after M has no control to mirror, so the current point serves.
    expected.quadTo(20, 20, 22, 20);
    assertArrayEquals(expected.approximate(0.01f), path.approximate(0.01f), 1e-4f);
  }

  /** Arc length and the point halfway along it (radii of 1000, where PathMeasure's error is small). */
  private static void assertArc(String data, float length, float midX, float midY) {
    final PathMeasure measure = new PathMeasure(replay(data), false);
    assertEquals(data, length, measure.getLength(), length * 1e-3f);
    final float[] mid = new float[2];
    measure.getPosTan(measure.getLength() / 2, mid, null);
    assertArrayEquals(data, new float[] {midX, midY}, mid, 1f);
  }

  @Test
  public void replaysArcsByTheirFlagsRadiiAndRotation() {
    final float half = (float) Math.PI * 1000;
    // Same chord, opposite sweep flags: the midpoint lands at y -1000 or +1000.
    assertArc("M0,0 A1000,1000 0 0,1 2000,0", half, 1000, -1000);
    assertArc("M0,0 A1000,1000 0 0,0 2000,0", half, 1000, 1000);
    assertArc("M500,500 a1000,1000 0 0,1 2000,0", half, 1500, -500);
    // radii too small for the chord grow just past half the chord, so the centre sits about 3 off it
    assertArc("M0,0 A100,100 0 0,1 2000,0", 3135.3f, 1000, -996.8f);
    // A 1000 chord on radius 1000 spans 60 degrees: a third of the half circle, sagging 1000 - 866
    // = 134.
    assertArc("M0,0 A1000,1000 0 0,1 1000,0", half / 3, 500, -134f);
    // The large-arc flag takes the other 300 degrees, five thirds of the half, with its midpoint
    // 1000 + 866 away.
    assertArc("M0,0 A1000,1000 0 1,1 1000,0", half * 5 / 3, 500, -1866f);
    // a half ellipse 2000 wide and 4000 high (x radius turned upright), cut along its short axis
    assertArc("M500,500 A2000,1000 90 0,1 2500,500", 4844.2f, 1500, -1500);
    // Equal start and end draw nothing at all, not a full circle.
    assertEquals(0, new PathMeasure(replay("M3,3 A10,10 0 0,1 3,3"), false).getLength(), 0f);
  }
}
