/*
 * Robolectric tests for PathSegment's app and device helpers: the version tag, the device id gated
 * by the phone-state permission, and how a Play services connection failure is resolved or
 * explained. Each test edits shadow state between calls, so the second assertion of a pair sees
 * the changed state.
 */
package android.support.graphics.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.graphics.drawable.GameUtils.PathSegment;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void versionTagJoinsPackageVersionCodeAndChannel() {
    // Package name, version code and channel are joined by underscores; without channel meta-data
    // the last part reads no.
    assertEquals("bunny.run.bunny.jump_1_no", PathSegment.getAppVersionTag(app));
    final Bundle metaData = new Bundle();
    metaData.putString("UMENG_CHANNEL", "googleplay");
    // Editing the shadow's package info in place makes the next lookup see the channel.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    assertEquals("bunny.run.bunny.jump_1_googleplay", PathSegment.getAppVersionTag(app));
  }

  @Test
  public void deviceIdOrItsPlaceholderWithoutThePhonePermission() {
    final ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    phone.setDeviceId("356938035643809");
    // The id is set first, so only the permission decides what comes back.
    phone.setReadPhoneStatePermission(false);
    // Without the permission the dash placeholder comes back instead of an exception.
    assertEquals("---------------", PathSegment.getDeviceId(app));
    phone.setReadPhoneStatePermission(true);
    assertEquals("356938035643809", PathSegment.getDeviceId(app));
  }

  @Test
  public void playServicesErrorIsResolvedOrShown() {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("sign.in"), PendingIntent.FLAG_IMMUTABLE);
    // A resolution intent makes the failure resolvable, so the helper launches it and returns
    // true.
    assertTrue(PathSegment.resolvePlayServicesError(activity, null, new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution), 0, "failed"));
    // Pins the request code the resolution is started with.
    assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);

    // No resolution here: false, and a dialog is shown instead.
    assertFalse(PathSegment.resolvePlayServicesError(activity, null, new ConnectionResult(ConnectionResult.SERVICE_MISSING), 0, "failed"));
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // no Play services dialog for this code: the reason is shown in a plain one
    assertFalse(PathSegment.resolvePlayServicesError(activity, null, new ConnectionResult(ConnectionResult.SUCCESS), 0, "failed"));
    // The message argument itself becomes the alert text.
    assertEquals("failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }
}
