/*
 * Builds a revive prompt with a coin display, a 5-second countdown (a number in a circle plus a
 * shrinking bar) and two revive options. startCountdown runs the timer; when it reaches zero, or
 * back is pressed, reviveListener receives the dialog. The diamond button reports false to
 * adResultListener. The ad button plays a rewarded video through ReviveContinueHandler and
 * ReviveResultCallback, which pause the countdown via reviving and report true on success. The ad
 * button is kept only when an ad is ready and ads are not disabled.
 */
package com.lanrario.bunnyrun.actor.ui;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.ads.AdManager;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.bunnyrun.game.Popup;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.touch.ClickListener2;
import p.sunmes.les.util.ImageLoader;

public final class ReviveDialog extends Popup {
    /**
     * Shared tint for the countdown circle and the bar's track.
     */
    private static Color trackColor = new Color(0.9529412f, 0.8980392f, 0.8980392f, 1.0f);
    /**
     * Receives false from the diamond button and true after a successful rewarded video.
     */
    public Callback<Boolean> adResultListener;
    private Label countdownLabel;
    Image timerFill;
    Image timerTrack;
    /**
     * While true, the countdown stands still. The ad flow sets it, and it is cleared when the
     * video result arrives or startCountdown runs.
     */
    boolean reviving;
    public Callback<Group> reviveListener;

    public ReviveDialog() {
        createDimmer();
        CoinDisplay coinDisplay = new CoinDisplay();
        addActor(coinDisplay);
        coinDisplay.reposition();
        Image panel = GameUtils.PathSegment.createWhiteDialogBackground();
        panel.setSize(390.0f, 305.0f);
        addActor(panel);
        panel.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
        Image titleBar = GameUtils.PathSegment.createRedDialogBackground();
        titleBar.setSize(430.0f, 92.0f);
        addActor(titleBar);
        titleBar.setPosition(getWidth() / 2.0f, panel.getY() + panel.getHeight(), Align.center);
        Label title = GameUtils.PathSegment.createSmallLabel("Revive? ");
        addActor(title);
        title.setAlignment(Align.center);
        GameUtils.PathSegment.centerOnActor(title, titleBar);
        Image countdownCircle = GameUtils.PathSegment.createWhiteDialogBackground();
        countdownCircle.setColor(trackColor);
        countdownCircle.setSize(76.0f, 76.0f);
        addActor(countdownCircle);
        this.timerTrack = GameUtils.PathSegment.createWhiteDialogBackground();
        this.timerTrack.setColor(trackColor);
        this.timerTrack.setSize(194.0f, 26.0f);
        addActor(this.timerTrack);
        // Circle and track are centred together inside the panel
        this.timerTrack.setX(((panel.getWidth() / 2.0f) - ((this.timerTrack.getWidth() + countdownCircle.getWidth()) / 2.0f)) + panel.getX() + countdownCircle.getWidth());
        countdownCircle.setX(this.timerTrack.getX() - countdownCircle.getWidth());
        // The circle sits 35 below the title bar, and the track is vertically centred on it.
        countdownCircle.setY((titleBar.getY() - 35.0f) - countdownCircle.getHeight());
        this.timerTrack.setY((countdownCircle.getY() + (countdownCircle.getHeight() / 2.0f)) - (this.timerTrack.getHeight() / 2.0f));
        this.countdownLabel = GameUtils.PathSegment.createLabel("5");
        addActor(this.countdownLabel);
        this.countdownLabel.setAlignment(Align.center);
        GameUtils.PathSegment.centerOnActor(this.countdownLabel, countdownCircle);
        this.timerFill = GameUtils.PathSegment.createRedDialogBackground();
        // The fill matches the track's width but is 22 tall, leaving 2 of track visible above and
        // below. The countdown shrinks its width.
        this.timerFill.setSize(this.timerTrack.getWidth(), 22.0f);
        addActor(this.timerFill);
        GameUtils.PathSegment.centerOnActor(this.timerFill, this.timerTrack);
        Image closeButton = ImageLoader.loadImage("dialogX/guanbi-anniu.png");
        addActor(closeButton);
        closeButton.setSize(55.0f, 55.0f);
        closeButton.setScaling(Scaling.fit);
        final ReviveDialog dialog = this;

        // Inset from the bar's right end by (92 - 55) / 2 = 18.5, the same margin left above and
        // below the button.
        closeButton.setPosition(titleBar.getX() + titleBar.getWidth() - (titleBar.getHeight() - closeButton.getHeight()) / 2.0f, titleBar.getHeight() / 2.0f + titleBar.getY(), Align.right);
        closeButton.addListener(new ClickListener2(new CallAction() {
            @Override
            public final void run() {
                dialog.handleBack();
            }
        }));
        Image diamondButton = ImageLoader.loadImage("dialogX/btn_zuanshi.png");
        diamondButton.addListener(new ClickListener2(new CallAction() {
            @Override
            public final void run() {
                if (dialog.adResultListener != null) {
                    dialog.adResultListener.call(false);
                }
            }
        }));
        addActor(diamondButton);
        // The diamond button starts bottom-centred, 25 above the panel bottom, and keeps this
        // place when the ad button is removed.
        diamondButton.setPosition(panel.getX() + (panel.getWidth() / 2.0f), panel.getY() + 25.0f, Align.bottom);
        Image adButton = ImageLoader.loadImage("dialogX/kanguangao.png");
        adButton.addListener(new ClickListener2(new ReviveContinueHandler(this, adButton, diamondButton)));
        addActor(adButton);
        // The ad button's left edge is 10 right of centre. When it stays, the diamond button's
        // right edge is moved 10 left of centre, leaving a 20 gap.
        adButton.setPosition((getWidth() / 2.0f) + 10.0f, diamondButton.getY());
        if (AdManager.isAdReady() && !GameState.adsDisabled) {
            diamondButton.setPosition((getWidth() / 2.0f) - 10.0f, diamondButton.getY(), Align.bottomRight);
        } else {
            adButton.remove();
        }
    }

    public final void stopCountdown() {
        this.countdownLabel.clearActions();
    }

    /**
     * Clearing earlier actions means only one countdown runs. Resetting reviving unfreezes it.
     */
    public final void startCountdown() {
        this.reviving = false;
        this.countdownLabel.clearActions();
        this.countdownLabel.setText("5");
        final ReviveDialog dialog = this;
        this.countdownLabel.addAction(new Action() {
            private float remaining = 5.0f;
            // Starts at 0, so the first frame always writes the label.
            private int lastShown;

            @Override
            public final boolean act(float delta) {
                if (dialog.reviving) {
                    return false;
                }
                // ceil shows the whole seconds left: 4.3 shows 5 and 4.0 shows 4.
                int seconds = (int) Math.ceil(this.remaining);
                if (this.remaining <= 0.0f) {
                    dialog.timerFill.setWidth(0.0f);
                    if (dialog.reviveListener != null) {
                        dialog.reviveListener.call(dialog);
                    }
                    // Returning true ends the action, so reviveListener fires once per countdown.
                    return true;
                }
                if (this.lastShown != seconds) {
                    this.lastShown = seconds;
                    ((Label) this.target).setText(String.valueOf(this.lastShown));
                }
                // The fill scales with the time left: 2.5 of 5 seconds gives half of 194, which is
                // 97.
                dialog.timerFill.setWidth(this.remaining / 5.0f * dialog.timerTrack.getWidth());
                // The decrement comes after drawing, so the zero check runs on the next frame.
                this.remaining -= delta;
                return false;
            }
        });
    }

    @Override
    public final boolean isShowing() {
        return isVisible();
    }

    @Override
    public final boolean handleBack() {
        // Back is treated like a timeout: reviveListener receives the dialog, and false is
        // returned.
        if (this.reviveListener != null) {
            this.reviveListener.call(this);
        }
        return false;
    }

    @Override
    public final void dismiss() {
        setVisible(false);
        // Removing the label's actions stops the countdown, so the hidden dialog's timer cannot
        // run out.
        this.countdownLabel.clearActions();
    }
}
