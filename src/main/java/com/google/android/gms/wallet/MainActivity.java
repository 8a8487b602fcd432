/*
 * On creation, shows a layout and logs a Base64 SHA digest of each signing certificate of one
 * fixed installed package under the "KeyHash:" tag; on start, logs two strings returned by
 * AdmobUtils.adUnitId and the length of the stored input string.
 */
package com.google.android.gms.wallet;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import com.facebook.R;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends AppCompatActivity {
    String input = "YOUR_BASE64_ENCODED_PUBLIC_KEY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_select_dialog_material);
        try {

            // GET_SIGNATURES is what fills info.signatures; if the package is not installed,
            // NameNotFoundException is thrown here and nothing is logged.
            PackageInfo info = getPackageManager().getPackageInfo("com.danhbai.game2017",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest is made for each signature, so each logged hash covers one
                // certificate only; "SHA" is the standard Java alias for SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT wraps lines, so the logged hash ends with a newline.
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("native: ", AdmobUtils.adUnitId("YOUR_NATIVE_AD_UNIT_ID"));
        Log.e("full: ", AdmobUtils.adUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID"));
        inapp();
    }

    private InterstitialAd interstitialAd;

    public void inapp() {
        // Three spaces are put before the length so the log shows it as text, for example "   31".
        Log.e("length inapp: ", "   " + input.length());
        for (int i = 0; i < input.length(); i++) {


        }
    }
}
