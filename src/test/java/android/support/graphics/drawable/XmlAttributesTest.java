/*
 * Tests GameUtils' attribute getters, which give the parsed value when the android attribute is
 * present and the passed default otherwise, and PathSegment's name matchers on a live pull parser.
 */
package android.support.graphics.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class XmlAttributesTest {
  /** android.R.attr ids in ascending order, as obtainStyledAttributes needs them. */
  private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.max, android.R.attr.alpha};

  private static TypedArray typed(AttributeSet set) {
    // Index i of the returned array matches ATTRS[i], which is why alpha is index 2 and max index
    // 1 below.
    return RuntimeEnvironment.getApplication().obtainStyledAttributes(set, ATTRS);
  }

  @Test
  public void readsPresentAttributesAndDefaultsAbsentOnes() {
    final AttributeSet set = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.alpha, "0.5")
        .addAttribute(android.R.attr.max, "7")
        .addAttribute(android.R.attr.textColor, "#ff0000")
        .build();
    // Robolectric's attribute set is also a pull parser, so one object serves as both arguments.
    final XmlPullParser parser = (XmlPullParser) set;
    final TypedArray a = typed(set);
    // hasAttribute answers by name alone, without the TypedArray.
    assertTrue(GameUtils.hasAttribute(parser, "max"));
    assertEquals(0.5f, GameUtils.getFloatAttribute(a, parser, "alpha", 2, 1f), 0f);
    assertEquals(7, GameUtils.getIntAttribute(a, parser, "max", 1, 3));
    // #ff0000 becomes opaque red 0xffff0000: six hex digits get full alpha.
    assertEquals(0xffff0000, GameUtils.getColorAttribute(a, parser, "textColor", 0, 0xff00ff00));

    final AttributeSet empty = Robolectric.buildAttributeSet().build();
    final XmlPullParser none = (XmlPullParser) empty;
    final TypedArray b = typed(empty);
    assertFalse(GameUtils.hasAttribute(none, "max"));
    // Empty set: every getter falls back to its default argument.
    assertEquals(1f, GameUtils.getFloatAttribute(b, none, "alpha", 2, 1f), 0f);
    assertEquals(3, GameUtils.getIntAttribute(b, none, "max", 1, 3));
    assertEquals(0xff00ff00, GameUtils.getColorAttribute(b, none, "textColor", 0, 0xff00ff00));
  }

  @Test
  public void matchesTagsAndAttributesByName() throws Exception {
    final XmlPullParser parser = Xml.newPullParser();
    // Two namespaces give the tag one android attribute and one foreign one.
    parser.setInput(new StringReader("<video xmlns:android=\"http://schemas.android.com/apk/res/android\""
        + " xmlns:app=\"http://example.com/app\" app:alpha=\"1\" android:max=\"4\"/>"));
    // Before next() the parser sits at the document start, so no tag name matches yet.
    assertFalse(GameUtils.PathSegment.isStartTagNamed(parser, "video"));
    parser.next();
    assertTrue(GameUtils.PathSegment.isStartTagNamed(parser, "video"));
    assertFalse(GameUtils.PathSegment.isStartTagNamed(parser, "audio"));
    // hasAttribute counts only the android namespace; getAttributeValueByName takes any
    assertTrue(GameUtils.hasAttribute(parser, "max"));
    assertFalse(GameUtils.hasAttribute(parser, "alpha"));
    assertEquals("1", GameUtils.PathSegment.getAttributeValueByName(parser, "alpha"));
    assertEquals("4", GameUtils.PathSegment.getAttributeValueByName(parser, "max"));
    // A missing attribute gives null, not an empty string.
    assertNull(GameUtils.PathSegment.getAttributeValueByName(parser, "src"));
  }
}
