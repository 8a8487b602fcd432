/*
 * Makes a single attempt at the Home full ad when no backend ad is ready and saved int 1 is above
 * zero, removing the ad if it comes back not ready.
 */
package com.lanrario.bunnyrun.game;

import com.evvebex.ads.AdManager;
import com.evvebex.ui.AdView;
import com.lanrario.g.bunnyrun.core.SaveManager;
import p.sunmes.les.action.CallAction;

final class HomeEntryAction extends CallAction {
    final MenuScreen screen;

    HomeEntryAction(MenuScreen screen) {
        this.screen = screen;
    }

	@Override
	public void run() {
		if (!AdManager.getBackend().isAdReady() && !MenuScreen.homeAdTried) {
			// The flag is set before the save check, so a run with getInt(1) at 0 still uses up
			// the single attempt.
			MenuScreen.homeAdTried = true;
			if (SaveManager.getData().getInt(1) > 0) {
				AdView ad = AdManager.createHomeFullAd("Home");
				if (ad != null && !ad.isReady()) {
					ad.remove();
				} else if (ad != null) {
					ad.setListener(new HomeCallback(this));
				}
			}
		}
	}
}
