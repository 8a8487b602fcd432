/*
 * start must run before each test and stop after it. start points Gdx.files' local storage path
 * and AdLoader's private preferences at a fresh temp directory, clears the texture cache and the
 * ad name lists, launches the server with the given config, and saves the JVM proxy properties
 * before aiming them at that server. stop waits for background ad threads, stops the server,
 * restores the saved properties and drops the preferences. All of this state is static, so two
 * tests using it cannot overlap.
 */
package com.evvebex.oldad;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.evvebex.server.StandInAdServer;
import com.lanrario.g.bunnyrun.HeadlessGame;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * What the house-ad tests share: headless Gdx whose local storage and "setting" preferences live in
 * a new temp dir, and the HTTP proxy pointed at a stand-in ad server for the test's length.
 */
public final class AdTestEnv {
  public static File dir;
  public static StandInAdServer server;
  private static String proxyHost;
  private static String proxyPort;

  public static void start(final String config) throws Exception {
    HeadlessGame.init();
    dir = java.nio.file.Files.createTempDirectory("ads").toFile();
    // The real Files is captured before the swap, so the proxy forwards to it and never to itself.
    final Files files = Gdx.files;
    // Every call except getLocalStoragePath goes to the real Files, which puts cached ad images
    // inside the temp directory.
    Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
        (proxy, method, args) -> method.getName().equals("getLocalStoragePath") ? dir.getPath() : method.invoke(files, args));
    settings(new HeadlessPreferences(new FileHandle(new File(dir, "setting"))));
    AdImageLoader.textureCache = new HashMap<>();
    AdLoader.iconAdNames = AdLoader.fullAdNames = null;
    server = new StandInAdServer(0, config);
    // Either saved value may be null, and restore then clears the key instead of setting it.
    proxyHost = System.getProperty("http.proxyHost");
    proxyPort = System.getProperty("http.proxyPort");
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
  }

  /** Waits for the config and report threads, then stops the server and restores the proxy. */
  public static void stop() throws Exception {
    // Report threads are AdReportThread instances, and config threads are classes nested in
    // AdLoader.
    await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
        t -> t instanceof AdReportThread || t.getClass().getEnclosingClass() == AdLoader.class), "ad threads");
    server.stop();
    restore("http.proxyHost", proxyHost);
    restore("http.proxyPort", proxyPort);
    settings(null);
  }

  /** The ad's file in the image cache. */
  public static FileHandle cached(final String adName, final AdType type) {
    // Follows the cache layout under the local storage path: the .lpgamedata folder plus
    // AdImageLoader's file name for the ad.
    return new FileHandle(new File(dir, ".lpgamedata/" + AdImageLoader.buildFileName(adName, type)));
  }

  public static void await(final BooleanSupplier done, final String what) throws InterruptedException {
    // Polls up to 200 times, 50 ms apart (about 10 s), then checks once more so that a timeout
    // fails with the given label.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
    }
    assertTrue("waited 10 s for " + what, done.getAsBoolean());
  }

  private static void settings(final HeadlessPreferences preferences) throws Exception {
    // The field is private and static, so it is set by reflection on a null instance; stop passes
    // null to clear it.
    final Field field = AdLoader.class.getDeclaredField("preferences");
    field.setAccessible(true);
    field.set(null, preferences);
  }

  private static void restore(final String key, final String value) {
    if (value == null) {
      System.clearProperty(key);
    } else {
      System.setProperty(key, value);
    }
  }
}
