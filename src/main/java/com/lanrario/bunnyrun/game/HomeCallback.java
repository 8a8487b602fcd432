/*
 * Passes the AdView it receives on to the resultCallback of the MenuScreen held by its
 * HomeEntryAction.
 */
package com.lanrario.bunnyrun.game;

import com.evvebex.ui.AdView;
import p.sunmes.les.callback.Callback;

final class HomeCallback implements Callback<AdView> {
	private HomeEntryAction homeAction;

    HomeCallback(HomeEntryAction action) {
        this.homeAction = action;
    }

	@Override
	public void call(AdView o) {
		homeAction.screen.resultCallback.call(o);
	}
}
