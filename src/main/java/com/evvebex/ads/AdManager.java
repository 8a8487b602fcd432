/*
 * Routes ad, event and purchase calls from game code to one shared AdBackend, and draws the game's
 * own full-screen, exit and icon ads on the scene2d stage through AdHub and AdView. Static methods
 * reach the backend through getBackend, which fills in DefaultBackend when none was set;
 * setBackend can replace it at any time, and later calls use the new one. Stage-based ads run from
 * a short-lived Actor whose action sequence waits, runs the ad step, then removes itself, so that
 * step runs during a later stage update rather than inside the caller. Show flags combine AdLoader
 * settings with the backend's isAdEnabled. Instances made by create with a Context answer screen
 * and action bar size questions.
 */
package com.evvebex.ads;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RestrictTo;
import android.support.graphics.drawable.GameUtils;
import android.support.v4.content.res.ConfigurationHelper;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.ViewConfiguration;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.evvebex.oldad.AdHub;
import com.evvebex.oldad.AdLoader;
import com.evvebex.ui.AdView;
import com.evvebex.ui.ExitAd;
import android.support.v7.appcompat.R;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.asset.GameStage;
import p.sunmes.les.callback.ActionCallback;
import p.sunmes.les.callback.Callback;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class AdManager {
    // Used by every instance method for resources and configuration; set once by the private
    // constructor.
    private Context context;

    // The backend used when none was set. It reports ads disabled but ready, answers
    // showRewardedVideo with true, and answers fetchAdData and every purchase question unpaid (no
    // billing runs here), so callers always get an answer without an ad library. A host
    // with an ad library extends it and overrides the ad calls.
    public static class DefaultBackend implements AdBackend {
        @Override
        public boolean shouldDeferAd() { return false; }
        @Override
        public boolean isAdEnabled() { return false; }
        @Override
        public void requestAd(ActionCallback callback) { }
        @Override
        public void dismissAd() { }
        @Override
        public void showAd() { }
        @Override
        public void sendEvent(String name) { }
        @Override
        public void showRewardedVideo(Callback<Boolean> callback) {
            callback.call(true);
        }
        @Override
        public void fetchAdData(String tag, Callback<String> callback) {
            callback.call(null);
        }
        @Override
        public boolean isAdReady() { return true; }
        @Override
        public boolean isFullAdShowing() { return false; }
        @Override
        public String[] getAdIds() {
            // Builds a new 22-element array on each call, so a caller that changes it does not
            // affect later calls.
            return new String[]{"", "", "",         "", "", "",         "", "", "",          "", "", "",
                    "", "", "",         "", "", "",         "", "", "",          ""};
        }
        @Override
        public boolean isPurchased() { return false; }
        @Override
        public boolean isAdRemoved() { return false; }
        @Override
        public String[] getProductIds() {
            // A new array of four product ids on each call.
            return new String[]{"coin_pack_1", "coin_pack_2", "coin_pack_3", "coin_pack_4"};
        }
        @Override
        public void onGameStart() { }
    }

    // Builds the default backend on first use when none was set.
    public static AdBackend getBackend() {
        // Lazy fill: after setBackend(null), the next call creates a new DefaultBackend, so this
        // does not return null.
        if (backend == null) {
            backend = new DefaultBackend();
        }
        return backend;
    }

    /***
     * Set ad backend to handle ad from your own ad library
     */
    public static void setBackend(AdBackend newBackend) {
        // Scheduled gift and interstitial steps call getBackend again when they run, so they see a
        // backend set after scheduling.
        backend = newBackend;
    }

    /** Asks the backend whether an ad is ready
     */
    public static boolean isAdReady() {
        return getBackend().isAdReady();
    }

    /** Check if full screen ad is showing
     */
    public static boolean isFullAdShowing() {
        return getBackend().isFullAdShowing();
    }

    /** Dismiss ad through the backend
     */
    public static void dismissAd() {
        getBackend().dismissAd();
    }

    /** Show ad through the backend
     */
    public static void showAd() {
        getBackend().showAd();
    }

    /** Check if ad is enabled by the backend
     */
    public static boolean isAdEnabled() {
        return getBackend().isAdEnabled();
    }

    /***
     * Send ad events to your library, like watching video and clicking buttons
     */
    public static void sendEvent(String placement, String name) {
        getBackend().sendEvent(name);
    }

    /**
     * Show a rewarded video, calls callback with whether it was rewarded
     */
    public static void showRewardedVideo(String placement, Callback<Boolean> callback) {
        getBackend().showRewardedVideo(callback);
    }

    public static void fetchAdData(String placement, Callback<String> callback) {
        // The placement is passed as the tag (the product id); the default backend answers null,
        // nothing bought.
        getBackend().fetchAdData(placement, callback);
    }

    /** Call this when user clicks video button */
    public static void reportVideoClick(String placement) {
        sendEvent(placement, "clickVideoBtn");
    }

    /** Call this when a video is watched by user */
    public static void reportVideoDone(String placement) {
        sendEvent(placement, "watchVideoDone");
    }

    /** Call this when level is passed */
    public static void reportPassLevel(int level) {
        // Sent under the fixed "GameLayer" placement, with the level number built into the event
        // name.
        sendEvent("GameLayer", GameUtils.PathSegment.format("passLevel%d", level));
    }

    /** Call this when level is retryed */
    public static void reportRetryLevel(int level) {
        sendEvent("GameLayer", GameUtils.PathSegment.format("retryLevel%d", level));
    }

    /** Call this when user clicks charge button */
    public static void reportChargeClick(String placement, int chargeId) {
        // The charge id is built into the event name, so each charge button reports separately.
        sendEvent(placement, GameUtils.PathSegment.format("clickChargeButtonId%d", chargeId));
    }

    public static void reportChargeDone(String placement, int chargeId) {
        // Sent when a charge completes, with the charge id built into the event name.
        sendEvent(placement, GameUtils.PathSegment.format("chargeDoneId%d", chargeId));
    }

    /**
     * Show gift ad: a rewarded video when ready, otherwise a full screen ad
     */
    public static void showGiftAd(final ActionCallback callback) {
        // Ready path: the reward depends on showRewardedVideo's answer. The default backend answers at
        // once, so callback and reportVideoDone run before the "clickVideoBtn" event below is
        // sent.
        if (isAdReady()) {
            showRewardedVideo("GiftClick", new Callback<Boolean>() {
                @Override
                public void call(Boolean obj) {
                    // The answer is a Boolean, so a null answer counts as no reward instead of
                    // failing on unboxing.
                    if (obj != null && obj.booleanValue() == true) {
                        if (callback != null) callback.call();
                        reportVideoDone("GiftClick");
                    }
                }
            });
            sendEvent("GiftClick", "clickVideoBtn");
        }
        else {
            // Not-ready path: delay(0) defers the ad step to the next stage update, and
            // removeActor drops the helper actor once the step has run.
            Actor actor = new Actor();
            String placement = "GiftClick";
            actor.addAction(Actions.sequence(Actions.delay(0),
                    new CallAction() {
                        @Override
                        public void run() {
                            // A deferring backend takes over and is handed the callback to run
                            // itself.
                            if (AdManager.getBackend().shouldDeferAd()) {
                                AdManager.getBackend().requestAd(callback);
                            }
                            else {
                                if (isFullAdEnabled()) {
                                    // Records which of icon and banner were visible, so the
                                    // listener restores only those after the ad closes.
                                    boolean oldIsIcon = AdHub.instance.isIconAdShowing();
                                    boolean oldIsBanner = AdHub.instance.isBannerShowing();
                                    if (oldIsIcon) { AdHub.instance.hideIconAd(); }
                                    if (oldIsBanner) { AdHub.instance.hideBanner(); }
                                    AdView ad = new AdView(placement);
                                    ad.setListener(new Callback<AdView>() {
                                        @Override
                                        public void call(AdView obj) {
                                            if (oldIsIcon) { AdHub.instance.showIconAd(); }
                                            if (oldIsBanner) { AdHub.instance.showBanner(); }
                                            if (callback != null) { callback.call(); }
                                        }
                                    });
                                    // An ad that is not ready is never added to the stage; calling
                                    // its listener directly still restores icon and banner and
                                    // runs the callback.
                                    if (ad.isReady()) {
                                        GameStage.stage.addActor(ad);
                                    }
                                    else {
                                        ad.getListener().call(ad);
                                    }
                                }
                                else {
                                    // Full ads switched off: the callback runs at once. With
                                    // DefaultBackend, isAdEnabled is false, so this branch is
                                    // taken.
                                    if (callback != null) { callback.call(); }
                                }
                            }
                        }
                    },
                    Actions.removeActor()));
            GameStage.stage.addActor(actor);
        }
    }

    /**
     * Show full screen ad unless one is already showing
     */
    public static void showInterstitial(float delay, String placement, final ActionCallback callback, final Callback<AdView> listener) {
        // A full ad is already up: the callback runs at once, and no second ad is scheduled.
        if (getBackend().isFullAdShowing()) {
            if (callback != null) callback.call();
            return;
        }
        Actor actor = new Actor();
        // delay is stage time in seconds before the ad step runs.
        actor.addAction(Actions.sequence(Actions.delay(delay),
                new CallAction() {
                    @Override
                    public void run() {
                        if (AdManager.getBackend().shouldDeferAd()) {
                            AdManager.getBackend().requestAd(callback);
                        }
                        else {
                            if (isFullAdEnabled()) {
                                boolean oldIsIcon = AdHub.instance.isIconAdShowing();
                                boolean oldIsBanner = AdHub.instance.isBannerShowing();
                                if (oldIsIcon) { AdHub.instance.hideIconAd(); }
                                if (oldIsBanner) { AdHub.instance.hideBanner(); }
                                AdView ad = new AdView(placement);
                                ad.setListener(new Callback<AdView>() {
                                    @Override
                                    public void call(AdView obj) {
                                        if (oldIsIcon) { AdHub.instance.showIconAd(); }
                                        if (oldIsBanner) { AdHub.instance.showBanner(); }
                                        // Here the listener, not callback, hears about the close;
                                        // callback runs only on the deferred and disabled paths.
                                        if (listener != null) listener.call(obj);
                                    }
                                });
                                if (ad.isReady()) {
                                    GameStage.stage.addActor(ad);
                                }
                                else {
                                    ad.getListener().call(ad);
                                }
                            }
                            else {
                                if (callback != null) { callback.call(); }
                            }
                        }
                    }
                },
                Actions.removeActor()));
        GameStage.stage.addActor(actor);
    }

    public static void preloadAds() {
        AdLoader.loadCachedAdLists();
        AdLoader.loadConfig();
    }

    public static boolean isIconAdEnabled() {
        // The setting must be exactly the string "true", and a missing key defaults to it, so
        // "TRUE" or "1" turns icon ads off; the backend must also report ads enabled.
        return "true".equals(AdLoader.getSettings().getString("showInGameIconAd", "true")) && getBackend().isAdEnabled();
    }

    public static boolean isFullAdEnabled() {
        // Same rule as icon ads, read from the full-ad setting.
        return "true".equals(AdLoader.getSettings().getString("showInGameFullAd", "true")) && getBackend().isAdEnabled();
    }

    public static AdView createHomeFullAd(String placement) {
        AdView ad = null;
        // Returns null when home ads are off; otherwise the view is added to the stage before
        // returning, whether or not it is ready.
        boolean showAd = "true".equals(AdLoader.getSettings().getString("showHomeFullAd", "true")) && getBackend().isAdEnabled();
        if (showAd) {
            ad = new AdView(placement);
            GameStage.stage.addActor(ad);
        }
        return ad;
    }

    public static ExitAd showExitAd() {
        final ExitAd ad = new ExitAd("ExitGame");
        GameStage.stage.addActor(ad);

        // The exit ad is already on the stage when the icon is hidden; the listener brings the
        // icon back only if it was visible here.
        final boolean wasIconShowing = AdHub.instance.isIconAdShowing();
        if (wasIconShowing) { AdHub.instance.hideIconAd(); }
        ad.setListener(new Callback() {
            @Override
            public void call(Object obj) {
                if (wasIconShowing) { AdHub.instance.showIconAd(); }
            }
        });

        return ad;
    }

    public static void resumeAds() {
        // Shows the icon whether or not it was visible before pauseAds, but not while a
        // full-screen ad is showing.
        if (AdManager.isFullAdShowing() == false) {
            AdHub.instance.showIconAd();
        }
    }

    public static void pauseAds() {
        AdHub.instance.hideIconAd();
    }

    // Null until setBackend or the first getBackend call; shared by all callers.
    private static AdBackend backend = null;

    // Screen size
    public static AdManager create(Context context) { return new AdManager(context); }
    // Private, so create is the only way to get an instance.
    private AdManager(Context ctx) { context = ctx; }

    public int getScreenSizeClass() {
        Resources res = context.getResources();
        int width = ConfigurationHelper.getScreenWidthDp(res);
        int height = ConfigurationHelper.getScreenHeightDp(res);
        int smallest = ConfigurationHelper.getSmallestScreenWidthDp(res);
        // With width at most 600dp, both 960/720 clauses are already true, so the outer test
        // reduces to smallest width and width both at most 600. Example: 411x731dp with smallest
        // 411 passes the outer test, passes the inner one (411 < 500 and 411 <= 480), and 411 >=
        // 360 gives 3. Width 320 gives 2, 540x960 with smallest 540 gives 4, and any width above
        // 600 gives 5.
        if (smallest <= 600 && (width <= 600) && (width <= 960 || height <= 720) && (width <= 720 || height <= 960)) {
            // With width below 500, the 640/480 clause always holds; width 490 with height 900
            // fails the last clause and gives 4.
            if (width < 500 && (width <= 640 || height <= 480) && (width <= 480 || height <= 640)) {
                if (width >= 360) {
                    return 3;
                }
                return 2;
            }
            return 4;
        }
        return 5;
    }

    public boolean hasSoftwareNavigation() {
        // On KitKat or newer this returns true without querying the menu key; on older versions it
        // is true only when the device has no permanent menu key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                || !ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(context))) {
            return true;
        }

        return false;
    }

    public int getHalfScreenWidth() {
        // Integer division rounds down: 1081 pixels gives 540.
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public boolean isTablet() {
        // Reads a boolean resource from the appcompat library, so the answer follows the resource
        // qualifiers of the current configuration.
        return context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
    }

    public int getActionBarHeight() {
        TypedArray attrs = context.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);

        // Read as a layout dimension, defaulting to 0 when the style gives no height.
        int defActionbarHeight = attrs.getLayoutDimension(R.styleable.ActionBar_height, 0);
        Resources res = context.getResources();
        // Off tablets the height is capped at the stacked maximum; on tablets the style value is
        // used unchanged.
        int maxActionbarHeight = !isTablet() ? Math.min(defActionbarHeight,
                res.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height)) : defActionbarHeight;
        // Recycled after the last read; attrs must not be used past this point.
        attrs.recycle();
        return maxActionbarHeight;
    }

    public boolean targetsLegacySdk() {
        // True for apps whose target SDK is below API 14.
        return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public int getBannerHeight() {
        // Pixel size of an appcompat dimension resource for the current display density.
        return context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
    }
}
