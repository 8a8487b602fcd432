/*
 * Builds a modal rate prompt with a dimmer, a framed title, an image, a rate button and a close
 * button. Pressing rate shows an ad, marks the player as rated and saves, then removes the dialog
 * and calls handleBack. Close only calls handleBack. dismiss hides the dialog, notifies the
 * optional callback given to the constructor, and detaches the dialog.
 */
package com.lanrario.bunnyrun.actor.ui;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.ads.AdManager;
import com.lanrario.g.bunnyrun.core.SaveManager;
import com.lanrario.bunnyrun.game.Popup;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.callback.ActionCallback;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.touch.ClickListener2;
import p.sunmes.les.touch.PressTintListener;
import p.sunmes.les.util.ImageLoader;

public final class RateUsDialog extends Popup {
    private ActionCallback closeListener = null;

    public RateUsDialog(ActionCallback closeListener) {
        final RateUsDialog dialog = this;
        ImageLoader.centerOrigin(this);
        this.closeListener = closeListener;
        createDimmer();
        Image background = GameUtils.PathSegment.createWhiteDialogBackground();
        background.setSize(610.0f, 530.0f);
        addActor(background);
        GameUtils.PathSegment.centerInGroup(background, this);
        Image titleBar = GameUtils.PathSegment.createGrayDialogBackground();
        // The title bar is 40 wider than the frame and centred on its top edge, so it overhangs 20
        // on each side.
        titleBar.setSize(background.getWidth() + 40.0f, 92.0f);
        addActor(titleBar);
        titleBar.setPosition(getWidth() / 2.0f, background.getY() + background.getHeight(), Align.center);
        Label title = GameUtils.PathSegment.createSmallLabel("RATE US");
        addActor(title);
        GameUtils.PathSegment.centerOnActor(title, titleBar);
        Image rateImage = ImageLoader.loadImage("xpic/rate-us.png");
        Image rateButton = ImageLoader.loadImage("dialogX/rate-anniu.png");
        rateButton.addListener(new PressTintListener(new Callback() {
            @Override
            public final void call(Object value) {
                AdManager.showAd();
                SaveManager.getData().rated = true;
                // The flag is written to storage right after being set, before the dialog is
                // removed.
                SaveManager.save();
                dialog.remove();
                dialog.handleBack();
            }
        }));
        addActor(rateImage);
        // The image hangs from the title bar's bottom edge, centred horizontally in the dialog.
        rateImage.setPosition(getWidth() / 2.0f, titleBar.getY(), Align.top);
        addActor(rateButton);
        // The rate button is centred on the image with its bottom 20 above the image's bottom, so
        // it sits over the image.
        rateButton.setPosition(rateImage.getX() + (rateImage.getWidth() / 2.0f), rateImage.getY() + 20.0f, Align.bottom);
        Image closeButton = ImageLoader.loadImage("dialogX/guanbi-anniu.png");
        addActor(closeButton);
        closeButton.setScaling(Scaling.fit);
        closeButton.setSize(85.0f, 85.0f);
        // Fit scaling keeps the image's aspect inside the 85 square. Its right edge sits 3.5
        // inside the title bar's right end, and it is vertically centred on the bar.
        closeButton.setPosition(titleBar.getX() + titleBar.getWidth() - 3.5f, titleBar.getHeight() / 2.0f + titleBar.getY(), Align.right);
        closeButton.addListener(new ClickListener2(new CallAction() {
            @Override
            public final void run() {
                dialog.handleBack();
            }
        }));
    }

    @Override
    public final void dismiss() {
        setVisible(false);
        // The close callback is optional; a null one is skipped.
        if (this.closeListener != null) {
            this.closeListener.call();
        }
        remove();
    }
}
