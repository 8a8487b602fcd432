// Stand-in for com.google.android.gms.ads.AdRequest of Google Play services ads (AdMob,
// play-services-ads, not served by the package registry): an ad request built by its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Drops deviceId, which the real builder records as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
