/*
 * Tests PathSegment's string, number, MIME, precondition and trace helpers, each pinning what a
 * helper gives on bad or missing input. Robolectric supplies the trace shadow the last test reads.
 */
package android.support.graphics.drawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.support.graphics.drawable.GameUtils.PathSegment;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class TextHelpersTest {
  @Test
  public void splitsOnTheLiteralSeparatorDroppingTrailingEmptyParts() {
    // Trailing empties drop as with String.split, so a,,b,, gives a, empty, b.
    assertArrayEquals(new String[] {"a", "", "b"}, PathSegment.splitString("a,,b,,", ","));
    // The dot splits as a plain character; as a regex it would match everything.
    assertArrayEquals(new String[] {"a", "b"}, PathSegment.splitString("a.b", "."));
    // Empty input gives an empty array; null input or an empty separator gives null.
    assertEquals(0, PathSegment.splitString("", ",").length);
    assertNull(PathSegment.splitString(null, ","));
    assertNull(PathSegment.splitString("a", ""));
  }

  @Test
  public void parsesNumbersWithTheirFallbacks() {
    assertEquals(12, PathSegment.parseIntOrZero("12", 5));
    // The second argument plays no part: bad text gives 0, not 5.
    assertEquals(0, PathSegment.parseIntOrZero("x", 5));
    assertEquals(-3, PathSegment.parseIntOrDefault("-3", 5));
    assertEquals(5, PathSegment.parseIntOrDefault("x", 5));
    assertEquals(5, PathSegment.parseIntOrDefault(null, 5));
    assertEquals(1.5f, PathSegment.parseFloatOrDefault("1.5", 2f), 0f);
    assertEquals(2f, PathSegment.parseFloatOrDefault("x", 2f), 0f);
    // Each bad entry becomes 0; the trailing separator adds none.
    assertArrayEquals(new int[] {3, 0, 5}, PathSegment.parseIntList("3;x;5;"));
    assertArrayEquals(new int[] {0}, PathSegment.parseIntList(""));
    final Locale locale = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try {
      // Under a German default a locale-following format would print 1,5, so the dot shows format
      // uses a fixed locale.
      assertEquals("1.5 x3", PathSegment.format("%.1f x%d", 1.5f, 3));
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void sortsMimeTypesByTopLevel() {
    assertTrue(PathSegment.isAudioMimeType("audio/mp4a-latm"));
    assertFalse(PathSegment.isVideoMimeType("audio/mp4a-latm"));
    assertTrue(PathSegment.isVideoMimeType("video/mp4"));
    assertTrue(PathSegment.isTextMimeType("text/vtt"));
    // A type with no slash is rejected, not answered false.
    assertThrows(IllegalArgumentException.class, () -> PathSegment.isVideoMimeType("video"));
  }

  @Test
  public void checksThrowTheirOwnExceptions() {
    PathSegment.checkArgument(true);
    PathSegment.checkState(true, "unused");
    assertEquals("bad", assertThrows(IllegalArgumentException.class, () -> PathSegment.checkArgument(false, "bad")).getMessage());
    assertThrows(IllegalArgumentException.class, () -> PathSegment.checkArgument(false));
    // The message object is turned into text, so 3 becomes "3".
    assertEquals("3", assertThrows(IllegalStateException.class, () -> PathSegment.checkState(false, 3)).getMessage());
    assertThrows(IllegalStateException.class, () -> PathSegment.checkState(false));
    // Valid indexes run from start up to, not including, the limit: 2 passes, 3 and -1 throw.
    assertEquals(2, PathSegment.checkElementIndex(2, 0, 3));
    assertThrows(IndexOutOfBoundsException.class, () -> PathSegment.checkElementIndex(3, 0, 3));
    assertThrows(IndexOutOfBoundsException.class, () -> PathSegment.checkElementIndex(-1, 0, 3));
    final Object o = new Object();
    assertEquals(o, PathSegment.requireNonNull(o));
    assertThrows(NullPointerException.class, () -> PathSegment.requireNonNull(null));
  }

  @Test
  public void traceSectionsOpenAndClose() {
    PathSegment.beginTraceSection("loadLevel");
    // Begin pushes a section name; end pops it, leaving the stack empty.
    assertEquals("loadLevel", ShadowTrace.getCurrentSections().peek());
    PathSegment.endTraceSection();
    assertTrue(ShadowTrace.getCurrentSections().isEmpty());
  }
}
