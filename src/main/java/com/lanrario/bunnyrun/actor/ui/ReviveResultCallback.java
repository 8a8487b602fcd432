/*
 * Handles the rewarded-video result for the revive dialog. It clears reviving so the countdown
 * resumes, and passes true to adResultListener only when the result is Boolean true; null or false
 * skips it. It then updates the buttons and reports the video done. Because GameState.adsDisabled
 * stays set, later ReviveDialogs drop their ad button.
 */
package com.lanrario.bunnyrun.actor.ui;

import com.badlogic.gdx.utils.Align;
import com.evvebex.ads.AdManager;
import com.lanrario.g.bunnyrun.core.GameState;
import p.sunmes.les.callback.Callback;

final class ReviveResultCallback implements Callback {
    private ReviveContinueHandler owner;

    ReviveResultCallback(ReviveContinueHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object result) {
        Boolean success = (Boolean) result;
        ReviveContinueHandler reviveContinueHandler = this.owner;
        reviveContinueHandler.dialog.reviving = false;
        if (success != null && success.booleanValue()) {
            if (reviveContinueHandler.dialog.adResultListener != null) {
                reviveContinueHandler.dialog.adResultListener.call(true);
            }
        }
        // Runs on every result. Ads are disabled, the ad button is removed, and
        // reviveButton is recentred bottom-centre.
        GameState.adsDisabled = true;
        reviveContinueHandler.adButton.remove();
        reviveContinueHandler.reviveButton.setPosition(reviveContinueHandler.dialog.getWidth() / 2.0f, reviveContinueHandler.reviveButton.getY(), Align.bottom);
        AdManager.reportVideoDone("LoseDialog");
    }
}
