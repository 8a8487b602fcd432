/*
 * Starts MainActivity under Robolectric and checks what it logs. With the package installed with
 * one signature, the activity logs a key hash; with no package installed it logs none. A full
 * setup also logs both ad unit ids and a key length.
 */
package com.google.android.gms.wallet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void logsKeyHashOfInstalledPackageCertificate() {
    PackageInfo game = new PackageInfo();
    game.packageName = "com.danhbai.game2017";
    game.signatures = new Signature[] {new Signature("3082")};
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    // create() alone is enough to produce the hash, which is the first entry under its tag.
    Robolectric.buildActivity(MainActivity.class).create();
    // Base64 of the certificate's SHA-1, newline-ended (Base64.DEFAULT).
    assertEquals("VpSTKUmYo6X0cPES/ETTukweYss=\n", ShadowLog.getLogsForTag("KeyHash:").get(0).msg);
  }

  @Test
  public void missingPackageLogsNoHashAndStartLogsAdUnitsAndKeyLength() {
    // setup() takes the activity through create, start and resume; no package is installed, so no
    // hash is logged.
    Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue(ShadowLog.getLogsForTag("KeyHash:").isEmpty());
    assertEquals("YOUR_NATIVE_AD_UNIT_ID", ShadowLog.getLogsForTag("native: ").get(0).msg);
    assertEquals("YOUR_INTERSTITIAL_AD_UNIT_ID", ShadowLog.getLogsForTag("full: ").get(0).msg);
    // The length is right-aligned in a field of five characters.
    assertEquals("   30", ShadowLog.getLogsForTag("length inapp: ").get(0).msg);
  }
}
