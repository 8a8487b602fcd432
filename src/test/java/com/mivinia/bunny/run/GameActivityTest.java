package com.mivinia.bunny.run;

import static org.junit.Assert.*;

import android.content.Intent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.evvebex.ads.AdManager;
import com.google.android.gms.ads.MobileAds;
import com.lanrario.g.bunnyrun.MainGame;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import p.sunmes.les.asset.GameStage;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameActivityTest.ShadowAndroidGraphics.class)
public class GameActivityTest {
  /** Robolectric has no EGL: AndroidGraphics' check for OpenGL ES 2.0 answers that the device has it. */
  @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
  public static class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() { return true; }
  }

  private ActivityController<GameActivity> controller;
  private GameActivity activity;

  @Before
  public void start() {
    controller = Robolectric.buildActivity(GameActivity.class).setup();
    activity = controller.get();
  }

  @After
  public void end() {
    controller.pause().stop().destroy();
    AdManager.setBackend(null);
    GameStage.stage = null;
  }

  @Test
  public void launcherStartsAndHandsLibgdxMainGame() {
    Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
    assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
    assertTrue(activity.getApplicationListener() instanceof MainGame);
    assertSame(activity, Gdx.app);
  }

  @Test
  public void interstitialShowsClosesAndCallsBack() {
    // The game's stage, without GL: showInterstitial's actor waits one frame, then requests the ad.
    Gdx.gl = proxy(GL20.class);
    GameStage.stage = new Stage(new ScreenViewport(), proxy(Batch.class));
    final int[] closed = {0};
    AdManager.showInterstitial(0, "ResultDialog", () -> closed[0]++, null);
    assertEquals(0, closed[0]);
    GameStage.stage.act(0.1f);
    GameStage.stage.act(0.1f);
    assertEquals("the close waits for the game's next frame", 0, closed[0]);
    runPosted();
    assertEquals(1, closed[0]);
    assertTrue("the next interstitial is loaded after the close", AdManager.getBackend().shouldDeferAd());
  }

  @Test
  public void rewardedVideoShowsLoadingDialogAndRewardsOnlyWhenGranted() {
    final List<Boolean> heard = new ArrayList<>();
    assertTrue(AdManager.isAdReady());
    AdManager.checkAdReady("GiftClick", heard::add);
    assertTrue("the dialog came up for the video and went down after it", ShadowDialog.getLatestDialog() != null);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertEquals("the answer waits for the game's next frame", Arrays.asList(), heard);
    runPosted();
    assertEquals(Arrays.asList(false), heard);

    MobileAds.getRewardedVideoAdInstance(activity).setRewardOnShow(true);
    AdManager.checkAdReady("GiftClick", heard::add);
    runPosted();
    assertEquals(Arrays.asList(false, true, false), heard);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  /** Runs the app's posted runnables, as the GL thread does at the start of a frame. */
  private void runPosted() {
    for (final Runnable posted : activity.getRunnables()) {
      posted.run();
    }
    activity.getRunnables().clear();
  }

  @SuppressWarnings("unchecked")
  private static <T> T proxy(Class<T> type) {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> null);
  }
}
