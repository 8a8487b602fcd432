/*
 * Wraps one interstitial ad: the constructor sets its unit id and listener and starts the first
 * load, and showAd shows the ad on the UI thread if it is loaded or asks for a load if not. loadAd
 * and the listener callbacks share the adLoaded and requestPending flags, and loadAd sends no new
 * request while one is pending. When the ad closes, a reload starts before the stored close
 * callback runs.
 */
package com.mivinia.bunny.run;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import p.sunmes.les.callback.ActionCallback;

public final class AdsController {
	private GameActivity activity;
	private InterstitialAd interstitialAd;
	private String logTag = "AdsController";
	/**
	 * Set true by onAdLoaded; cleared when a request starts, when the ad opens and when a load
	 * fails.
	 */
	private boolean adLoaded = false;
	/**
	 * True from the moment loadAd sends a request until it loads or fails, so repeated loadAd
	 * calls send only one request.
	 */
	private boolean requestPending = false;
	/**
	 * Replaced on every showAd call and run after every close, even if the ad it was set for never
	 * showed.
	 */
	private ActionCallback closeListener;

	public AdsController(final GameActivity activity) {
		this.activity = activity;

		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId("ca-app-pub-"+"3940256099942544/1033173712");

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adLoaded = true;
				requestPending = false;
				System.out.println("InterstitialAdsController~onAdLoaded");
			}

			@Override
			public void onAdOpened() {
				// A shown interstitial is used up, so isAdLoaded reports false from the moment it
				// opens.
				adLoaded = false;
			}

			@Override
			public void onAdClosed() {
				// Reloading before the callback means the next ad is already being requested while
				// the game resumes.
				loadAd();
				if(closeListener != null){
					closeListener.call();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				requestPending = false;
				adLoaded = false;
				System.out.println("InterstitialAdsController~onAdFailedToLoad~" + errorCode);
			}
		});


		loadAd();
	}

	public void showAd(ActionCallback closeListener) {
		// Stored before the UI runnable runs; if no ad is loaded, it stays in place for whichever
		// ad closes next.
		this.closeListener = closeListener;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (interstitialAd.isLoaded()) {
					System.out.println("InterstitialAdsController~showAd");
					interstitialAd.show();
					requestPending = false;
				} else {
					loadAd();
				}
			}
		});

	}

	public boolean isAdLoaded() {
		return adLoaded;
	}

	public void loadAd() {
		if (!interstitialAd.isLoaded() && !requestPending) {
			System.out.println("InterstitialAdsController~requestNewInterstitial");
			requestPending = true;
			adLoaded = false;
			AdRequest request = new AdRequest.Builder()
					.addTestDevice("YOUR_INTERSTITIAL_TEST_DEVICE_ID")
					.build();
			interstitialAd.loadAd(request);
		}
	}
}
