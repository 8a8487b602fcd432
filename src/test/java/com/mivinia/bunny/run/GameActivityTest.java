/*
 * Robolectric tests of the Android activity that hosts the libGDX game. Each test builds and sets
 * up a GameActivity; end tears it down and clears the static ad backend and game stage, so nothing
 * leaks into the next test. The ad tests show that AdManager's callbacks wait in the activity's
 * posted runnables until runPosted does the work of the GL thread's next frame. The last test
 * drives real frames: onGlThread hands work to the GLSurfaceView's own thread and then advances
 * the main looper, and every GL call goes to a proxy that answers null.
 */
package com.mivinia.bunny.run;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.evvebex.ads.AdManager;
import com.google.android.gms.ads.MobileAds;
import com.lanrario.bunnyrun.game.MapSelectScreen;
import com.lanrario.g.bunnyrun.HeadlessGame;
import com.lanrario.g.bunnyrun.MainGame;
import com.lanrario.g.bunnyrun.MainGameTest;
import com.lanrario.g.bunnyrun.core.LayerManager;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javax.microedition.khronos.opengles.GL10;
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
import org.robolectric.shadows.ShadowMediaPlayer;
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
    // setup takes the activity through onCreate, onStart and onResume, so every test begins with
    // it running.
    controller = Robolectric.buildActivity(GameActivity.class).setup();
    activity = controller.get();
  }

  @After
  public void end() {
    // The activity goes down in lifecycle order before the statics set by the tests are cleared.
    controller.pause().stop().destroy();
    AdManager.setBackend(null);
    GameStage.stage = null;
  }

  @Test
  public void launcherStartsAndHandsLibgdxMainGame() {
    Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
    assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
    // The listener must be MainGame, and Gdx.app must be the activity itself.
    assertTrue(activity.getApplicationListener() instanceof MainGame);
    assertSame(activity, Gdx.app);
  }

  @Test
  public void interstitialShowsClosesAndCallsBack() {
    // The game's stage, without GL: showInterstitial's actor waits one frame, then requests the ad.
    Gdx.gl = proxy(GL20.class);
    GameStage.stage = new Stage(new ScreenViewport(), proxy(Batch.class));
    // A one-element array lets the lambda count the closes.
    final int[] closed = {0};
    AdManager.showInterstitial(0, "ResultDialog", () -> closed[0]++, null);
    assertEquals(0, closed[0]);
    // The first act only lets one frame pass; the second requests the ad, whose close is then
    // posted but not yet run.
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
    // AdManager must report an ad ready before any video is shown.
    assertTrue(AdManager.isAdReady());
    AdManager.showRewardedVideo("GiftClick", heard::add);
    assertTrue("the dialog came up for the video and went down after it", ShadowDialog.getLatestDialog() != null);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertEquals("the answer waits for the game's next frame", Arrays.asList(), heard);
    runPosted();
    // The first video, shown without a reward, answers false exactly once.
    assertEquals(Arrays.asList(false), heard);

    // With setRewardOnShow(true) the next video answers twice, true then false, so the list reads
    // false, true, false.
    MobileAds.getRewardedVideoAdInstance(activity).setRewardOnShow(true);
    AdManager.showRewardedVideo("GiftClick", heard::add);
    runPosted();
    assertEquals(Arrays.asList(false, true, false), heard);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void startsToTheMenuAndPlayOpensMapSelectOnTheGlThread() throws Exception {
    // The device's part: media the MediaPlayer can open, a GL that draws nothing, a 1280x720 surface.
    // libGDX's natives: AndroidApplication's own loader finds the desktop ones (x86_64 or arm64) on
    // the class path. onSurfaceCreated is left out: it first asks EGL (javax.microedition, which
    // Robolectric's sandbox never loads, so no shadow reaches it) for its context; setGL20 hands
    // over the GL that its setupGL would make.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    final AndroidGraphics graphics = (AndroidGraphics) activity.getGraphics();
    final GL10 gl = proxy(GL10.class);
    // A one-element array lets the lambda running on the GL thread hand its Thread back to the
    // test.
    final Thread[] glThread = new Thread[1];
    onGlThread(() -> {
      glThread[0] = Thread.currentThread();
      // Both calls run on the same thread that later runs every onDrawFrame.
      graphics.setGL20(HeadlessGame.GL);
      graphics.onSurfaceChanged(gl, 1280, 720);
    });
    // One frame is one onDrawFrame on the GL thread followed by 16 ms of the main looper.
    final Runnable frame = () -> onGlThread(() -> graphics.onDrawFrame(gl));
    MainGameTest.framesToMenu(frame);

    // PLAY, tapped through the GLSurfaceView's touch input
    final Image play = MainGameTest.images(LayerManager.getTopLayer(), "dialogX/kaishi.png").get(0);
    // The button's centre is converted from the image's local coordinates to stage coordinates,
    // then to the screen coordinates that MotionEvent uses.
    final Vector2 at = GameStage.stage.stageToScreenCoordinates(play.localToStageCoordinates(new Vector2(play.getWidth() / 2, play.getHeight() / 2)));
    // A down and an up at the same point, both with time 0, make one tap.
    for (final int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      graphics.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y, 0));
    }
    // Thirty frames give the game time to handle the tap and bring MapSelectScreen to the top
    // layer.
    for (int i = 0; i < 30; i++) {
      frame.run();
    }
    assertTrue(LayerManager.getTopLayer() instanceof MapSelectScreen);

    // A rewarded video the game asks for on its thread: the answers come back on it.
    MobileAds.getRewardedVideoAdInstance(activity).setRewardOnShow(true);
    final List<String> heard = new ArrayList<>();
    // postRunnable queues the request for the next frame, so showRewardedVideo itself runs on the
    // GL thread.
    activity.postRunnable(() -> AdManager.showRewardedVideo("GiftClick", rewarded -> heard.add(rewarded + " on " + Thread.currentThread().getName())));
    frame.run();
    frame.run();
    // Both answers, true then false, must carry the name of the GL thread captured earlier.
    assertEquals(Arrays.asList("true on " + glThread[0].getName(), "false on " + glThread[0].getName()), heard);
  }

  /** Runs work on GLSurfaceView's own GL thread (it runs queued work without a surface), then the UI thread and the clock for one frame. */
  private void onGlThread(final Runnable work) {
    // queueEvent returns at once, so waiting on the FutureTask is what blocks until the GL thread
    // has run the work. A 30-second timeout, or an exception thrown by the work (which get wraps
    // in ExecutionException), fails the test as an AssertionError.
    final FutureTask<Void> task = new FutureTask<>(work, null);
    ((GLSurfaceView) ((AndroidGraphics) activity.getGraphics()).getView()).queueEvent(task);
    try {
      task.get(30, TimeUnit.SECONDS);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    // Advancing the main looper by 16 ms runs the UI-thread work posted during the frame and lets
    // one frame's worth of time pass.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
  }

  /** Runs the app's posted runnables, as the GL thread does at the start of a frame. */
  private void runPosted() {
    // The loop reads the activity's own list, not a copy, and clearing the list afterwards keeps
    // each runnable from running twice.
    for (final Runnable posted : activity.getRunnables()) {
      posted.run();
    }
    activity.getRunnables().clear();
  }

  @SuppressWarnings("unchecked")
  private static <T> T proxy(Class<T> type) {
    // Every method answers null, which suits void calls and object results. A method with a
    // primitive result would throw NullPointerException when the null is unboxed.
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> null);
  }
}
