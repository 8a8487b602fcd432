/*
 * Ad-button action in the revive dialog: it sets reviving, which freezes the countdown, logs the
 * click and requests a rewarded video. ReviveResultCallback receives this handler so it can reach
 * the dialog and both buttons.
 */
package com.lanrario.bunnyrun.actor.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.evvebex.ads.AdManager;
import p.sunmes.les.action.CallAction;

final class ReviveContinueHandler extends CallAction {
    final Image adButton;
    final ReviveDialog dialog;
    final Image reviveButton;

    ReviveContinueHandler(ReviveDialog dialog, Image adButton, Image reviveButton) {
        this.dialog = dialog;
        this.adButton = adButton;
        this.reviveButton = reviveButton;
    }

    @Override
    public final void run() {
        this.dialog.reviving = true;
        AdManager.reportVideoClick("LoseDialog");
        AdManager.showRewardedVideo("ReviveLayer", new ReviveResultCallback(this));
    }
}
