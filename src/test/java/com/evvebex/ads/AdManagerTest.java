/*
 * Shows AdManager's interstitial and gift ads on a headless libGDX stage and checks when their
 * callbacks fire. setUp starts AdTestEnv, turns FreeType off, gives GameStage a 1280x720 stage and
 * installs a proxy AdBackend; tearDown undoes each step and restores the saved useFreeType flag. A
 * test that wants a cached full ad writes a 4x4 PNG to the cache path for "fa.one", steps the
 * stage and taps its centre.
 */
package com.evvebex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.evvebex.oldad.AdLoader;
import com.evvebex.oldad.AdTestEnv;
import com.evvebex.oldad.AdType;
import com.evvebex.ui.AdView;
import com.lanrario.g.bunnyrun.HeadlessGame;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import p.sunmes.les.asset.GameStage;
import p.sunmes.les.asset.ResourceManager;

public class AdManagerTest {
  /**
   * Index 0 counts the Runnable callbacks and index 1 counts the interstitial's per-ad callback.
   */
  private final int[] calls = new int[2];
  private boolean useFreeType;

  @Before
  public void setUp() throws Exception {
    AdTestEnv.start("");
    useFreeType = ResourceManager.useFreeType;
    ResourceManager.useFreeType = false;
    GameStage.stage = new Stage(new StretchViewport(1280, 720));
    GameStage.stage.getViewport().update(1280, 720, true);
    // Ads enabled, no rewarded video ready, house ads not deferred.
    AdManager.setBackend((AdBackend) Proxy.newProxyInstance(AdBackend.class.getClassLoader(), new Class<?>[] {AdBackend.class},
        (proxy, method, args) -> method.getReturnType() == boolean.class ? method.getName().equals("isAdEnabled") : null));
  }

  @After
  public void tearDown() throws Exception {
    AdManager.setBackend(null);
    GameStage.stage = null;
    ResourceManager.useFreeType = useFreeType;
    AdTestEnv.stop();
  }

  private AdView shownAd() {
    // Three frames let queued stage actions run. The method then returns the first AdView among
    // the root actors, or null if none was added.
    for (int i = 0; i < 3; i++) {
      GameStage.stage.act(HeadlessGame.FRAME);
    }
    for (final Actor actor : GameStage.stage.getActors()) {
      if (actor instanceof AdView) {
        return (AdView) actor;
      }
    }
    return null;
  }

  private void tapAd() {
    // A down and an up at the viewport centre (640, 360) make one tap on whatever covers it.
    GameStage.stage.touchDown(640, 360, 0, 0);
    GameStage.stage.touchUp(640, 360, 0, 0);
  }

  @Test
  public void interstitialAndGiftStageACachedFullAdAndCallBackWhenItCloses() throws Exception {
    PixmapIO.writePNG(AdTestEnv.cached("fa.one", AdType.fullAd), new Pixmap(4, 4, Pixmap.Format.RGBA8888));
    AdLoader.fullAdNames = new String[] {"fa.one"};

    AdManager.showInterstitial(0, "Result", () -> calls[0]++, ad -> calls[1]++);
    final AdView interstitial = shownAd();
    assertEquals(0, calls[1]);
    tapAd();
    assertEquals(1, calls[1]);
    // The per-ad callback fires only when the ad is tapped away, and by then the view has left the
    // stage.
    assertNull(interstitial.getStage());

    AdManager.showGiftAd(() -> calls[0]++);
    shownAd();
    // The gift callback is held back until the ad closes.
    assertEquals(0, calls[0]);
    tapAd();
    assertEquals(1, calls[0]);
  }

  @Test
  public void withoutACachedFullAdTheyCallBackAtOnce() throws Exception {
    AdLoader.fullAdNames = new String[] {"fa.one"};
    AdManager.showInterstitial(0, "Result", () -> calls[0]++, ad -> calls[1]++);
    // With no file cached under the listed name, no view is staged and the callback runs at once.
    assertNull(shownAd());
    assertEquals(1, calls[1]);
    AdManager.showGiftAd(() -> calls[0]++);
    assertNull(shownAd());
    assertEquals(1, calls[0]);
  }
}
