/*
 * Measures AdManager's screen values under Robolectric on a phone-sized and a tablet-sized
 * configuration, each built over a context themed with Theme.AppCompat. The expected pixel values
 * follow from each qualifier's density: xhdpi is 2 px per dp and mdpi is 1.
 */
package com.evvebex.ads;

import static org.junit.Assert.*;

import android.support.v7.appcompat.R;
import android.view.ContextThemeWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdManagerScreenTest {
  private static AdManager screen() {
    return AdManager.create(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat));
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
  public void phone() {
    AdManager screen = screen();
    assertEquals(3, screen.getScreenSizeClass());
    assertTrue(screen.hasSoftwareNavigation());
    // 360dp at 2 px per dp is 720 px wide, and half of that is 360.
    assertEquals(360, screen.getHalfScreenWidth());
    assertFalse(screen.isTablet());
    // 56dp bar capped at the 48dp stacked maximum, at 2 px per dp.
    assertEquals(96, screen.getActionBarHeight());
    assertEquals(360, screen.getBannerHeight());
    assertFalse(screen.targetsLegacySdk());
    // Changing the application's targetSdkVersion after the screen is created flips the result, so
    // the check reads the value on every call.
    RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 13;
    assertTrue(screen.targetsLegacySdk());
  }

  @Test
  @Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
  public void tablet() {
    AdManager screen = screen();
    assertEquals(5, screen.getScreenSizeClass());
    assertTrue(screen.hasSoftwareNavigation());
    // 1280dp at mdpi is 1280 px, and half of that is 640.
    assertEquals(640, screen.getHalfScreenWidth());
    assertTrue(screen.isTablet());
    // Tablets keep the 64dp sw600dp bar uncapped.
    assertEquals(64, screen.getActionBarHeight());
    assertEquals(180, screen.getBannerHeight());
    assertFalse(screen.targetsLegacySdk());
  }
}
