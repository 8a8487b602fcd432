/*
 * Tests AdLoader's config fetch, image caching, reporting and ad picking against AdTestEnv's local
 * server. The served config lists icon ads, then "****", then full ads, then "****" and key:value
 * settings, with each ad written as name:version. Fetching runs on background threads, so the
 * tests poll with AdTestEnv.await until preferences or cache files show the result, and tearDown
 * waits for those threads in AdTestEnv.stop.
 */
package com.evvebex.oldad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.evvebex.ads.AdManager;

import org.junit.After;
import org.junit.Test;

public class AdLoaderTest {
  @After
  public void tearDown() throws Exception {
    AdTestEnv.stop();
  }

  private static void awaitConfig() throws InterruptedException {
    // A config thread is any live thread whose class is nested in AdLoader; the wait ends once
    // none is left.
    AdTestEnv.await(() -> Thread.getAllStackTraces().keySet().stream()
        .noneMatch(t -> t.getClass().getEnclosingClass() == AdLoader.class), "the config thread");
  }

  @Test
  public void preloadParsesTheServedConfigCachesItsImagesAndReports() throws Exception {
    AdTestEnv.start("ic.one:2\nic.two:1\n****fa.one:3\n****showInGameFullAd:false\n");
    final Preferences settings = AdLoader.getSettings();
    AdManager.preloadAds();
    AdTestEnv.await(() -> settings.getInteger("ic.one_iver") == 2 && settings.getInteger("ic.two_iver") == 1
        && settings.getInteger("fa.one_fver") == 3, "the images");
    assertArrayEquals(new String[] {"ic.one", "ic.two"}, AdLoader.iconAdNames);
    assertArrayEquals(new String[] {"fa.one"}, AdLoader.fullAdNames);
    assertEquals("false", settings.getString("showInGameFullAd"));
    // The icon list is saved as name:version entries, each ended by '#'. This is the same form the
    // offline test seeds and then reads back.
    assertEquals("ic.one:2#ic.two:1#", settings.getString("iconAdListNew"));
    assertTrue(AdImageLoader.isCached("fa.one", AdType.fullAd));
    // The first recorded request is the start-up report, sent before any image fetch.
    assertEquals("api.tracker.example/api/cps?pkg=bunny.run.bunny.jump&imei=&fx=&is_buy=false",
        AdTestEnv.server.requests.get(0));
    assertTrue(AdTestEnv.server.requests.contains("api.adhost.example/apifa_one_full_1.jpg"));

    // A newer version or a missing file is fetched again; a cached one at its version is left alone.
    AdTestEnv.cached("ic.two", AdType.iconAd).writeString("kept", false);
    // fa.one keeps version 3 but loses its file, so it must be fetched again anyway. ic.one moves
    // to version 3, while ic.two stays at 1 and its overwritten file must survive.
    AdTestEnv.cached("fa.one", AdType.fullAd).delete();
    AdTestEnv.server.config = "ic.one:3\nic.two:1\n****fa.one:3\n****";
    AdLoader.loadConfig();
    awaitConfig();
    AdTestEnv.await(() -> settings.getInteger("ic.one_iver") == 3 && AdImageLoader.isCached("fa.one", AdType.fullAd),
        "the changed images");
    assertEquals("kept", AdTestEnv.cached("ic.two", AdType.iconAd).readString());

    AdLoader.reportAd("ic.one", AdType.iconAd, "Result");
    AdTestEnv.await(() -> AdTestEnv.server.requests.contains(
        "api.tracker.example/api/cps?pkg=bunny.run.bunny.jump&imei=&ad=ic.one&adType=iconAd&pos=Result"), "the report");
  }

  @Test
  public void offlineTheSavedListsStay() throws Exception {
    AdTestEnv.start("");
    // With the server down the fetch fails, so the name lists come from the saved preferences and
    // the saved strings are not overwritten.
    AdTestEnv.server.stop();
    final Preferences settings = AdLoader.getSettings();
    settings.putString("iconAdListNew", "ic.saved:4#").putString("fullAdListNew", "fa.saved:2#").flush();
    AdManager.preloadAds();
    awaitConfig();
    assertArrayEquals(new String[] {"ic.saved"}, AdLoader.iconAdNames);
    assertArrayEquals(new String[] {"fa.saved"}, AdLoader.fullAdNames);
    assertEquals("ic.saved:4#", settings.getString("iconAdListNew"));
  }

  @Test
  public void theLeastShownCachedAdComesFirst() throws Exception {
    AdTestEnv.start("");
    AdLoader.iconAdNames = AdLoader.fullAdNames = new String[] {"a", "b", "c", "d"};
    for (final String name : new String[] {"a", "b", "c"}) {
      AdTestEnv.cached(name, AdType.iconAd).writeString("x", false);
      AdTestEnv.cached(name, AdType.fullAd).writeString("x", false);
    }
    final Preferences settings = AdLoader.getSettings();
    // Full-ad counts are a=2, b=1, c=1. First b is picked (it ties with c and comes earlier) and
    // rises to 2. Next c is picked, being the only one still at 1. Last a is picked, the earliest
    // of the three now at 2. d never appears because it has no cached file.
    settings.putInteger("a_showTimes_fullad", 2).putInteger("b_showTimes_fullad", 1).putInteger("c_showTimes_fullad", 1);
    settings.putInteger("b_showTimes_iconad", 3);
    // Equal counts go by list order; picking a full ad counts it as shown; "d" is not cached.
    assertEquals("b", AdLoader.getNextFullAd(true));
    assertEquals("c", AdLoader.getNextFullAd(true));
    assertEquals("a", AdLoader.getNextFullAd(true));
    // Icon counts are a=0, b=3, c=0, so the cached candidates come out as a (index 0), c (index
    // 2), then b (index 1); uncached d is left out.
    final Array<AdCandidate> icons = AdLoader.getIconAdCandidates();
    assertEquals(3, icons.size);
    assertEquals(0, icons.get(0).index);
    assertEquals(2, icons.get(1).index);
    assertEquals(1, icons.get(2).index);
  }
}
