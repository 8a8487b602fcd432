/*
 * Creates both ad controllers, installs an anonymous DefaultBackend subclass over them, starts
 * MainGame, and forwards pause, resume and destroy to the rewarded controller. The fields must be
 * set before setBackend and initialize, since the overrides dereference them.
 */
package com.mivinia.bunny.run;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.evvebex.ads.AdManager;
import com.lanrario.g.bunnyrun.MainGame;
import p.sunmes.les.callback.ActionCallback;
import p.sunmes.les.callback.Callback;

/**
 * The Android start: hosts MainGame and hands AdManager a backend that routes interstitials to
 * AdsController and rewarded videos to RewardedAdsController. The rest, purchases answered
 * unpaid, comes from AdManager's default backend.
 */
public class GameActivity extends AndroidApplication {
	AdsController adsController;
	RewardedAdsController rewardedAdsController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adsController = new AdsController(this);
		rewardedAdsController = new RewardedAdsController(this);
		AdManager.setBackend(new AdManager.DefaultBackend() {
			@Override
			public boolean shouldDeferAd() { return adsController.isAdLoaded(); }
			@Override
			public boolean isAdEnabled() { return true; }
			@Override
			public void requestAd(ActionCallback callback) {
				// The close comes on the UI thread; the game hears it at its next frame.
				adsController.showAd(callback == null ? null : () -> postRunnable(callback::call));
			}
			@Override
			public void showAd() {
				adsController.showAd(null);
			}
			@Override
			public void showRewardedVideo(Callback<Boolean> callback) {
				// Each answer comes on the UI thread; the game hears it at its next frame.
				rewardedAdsController.rewardCallback = rewarded -> postRunnable(() -> callback.call(rewarded));
				// The callback is stored before the show is queued, so the show finds it set when
				// it runs.
				runOnUiThread(new ShowRewardedAd(rewardedAdsController));
			}
			@Override
			public boolean isAdReady() { return rewardedAdsController.isAdLoaded(); }
		});
		// Started last, so the game's first AdManager call already meets this backend.
		initialize(new MainGame(), new AndroidApplicationConfiguration());
	}

	@Override
	protected void onPause() {
		// Paused before the activity pauses and resumed only after it resumes.
		rewardedAdsController.pauseAd();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		rewardedAdsController.resumeAd();
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy tears the activity down.
		rewardedAdsController.destroyAd();
		super.onDestroy();
	}
}
