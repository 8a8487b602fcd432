// Stand-in for the evvebex ad hub (com.evvebex.oldad.AdHub, not in the tree): the house-ad
// identity fields sent with the ad server requests, the icon-ad overlay state, and the
// banner/native/interstitial ad network parts. No ad network runs here, so loadAd gets no ad,
// no interstitial is ever ready and showAd/showInterstitial show nothing.
package com.evvebex.oldad;

import java.util.Map;

public class AdHub {

	/** Lists the apps whose ads are not to be shown (for example because they are installed). */
	public interface Platform {
		/** The excluded app names, or null for none. */
		Map<String, Boolean> getExcludedApps();
	}

	public static AdHub instance = new AdHub();

	/** Query string of the ad server requests, appended right after the path. */
	public static String query = "?pkg=bunny.run.bunny.jump";
	public static String imei = "";
	public static String fx = "";
	public static int fullAdVersion = 1;

	public static Platform platform = new Platform() {
		@Override
		public Map<String, Boolean> getExcludedApps() {
			return null;
		}
	};

	private boolean iconAdShowing;
	private boolean bannerShowing;

	/** True while the icon ad is showing, so a screen that pauses ads knows to bring it back. */
	public static boolean isAdReady() {
		return instance.isIconAdShowing();
	}

	public boolean isIconAdShowing() {
		return iconAdShowing;
	}

	public void showIconAd() {
		iconAdShowing = true;
	}

	public void hideIconAd() {
		iconAdShowing = false;
	}

	public boolean isBannerShowing() {
		return bannerShowing;
	}

	public void showBanner() {
		bannerShowing = true;
	}

	public void hideBanner() {
		bannerShowing = false;
	}

	public void hideNative() {
	}

	public boolean isInterstitialReady() {
		return false;
	}

	public void showInterstitial() {
	}

	public void loadAd() {
	}

	public void showAd() {
	}

	public void onLevelExit() {
	}
}
