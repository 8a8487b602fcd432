/*
 * Builds the headless application, then overwrites Gdx.files, Gdx.graphics and Gdx.gl with
 * versions fit for tests: local storage in a fresh folder, a fixed 1280x720 screen with a fixed
 * time step, and a GL that draws nothing. frames then renders any listener one step at a time,
 * running posted runnables first. init must come before the game is created, and the game advances
 * only through frames.
 */
package com.lanrario.g.bunnyrun;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * libGDX's headless backend as the desktop start sees it: type Desktop (so resources come from resource/),
 * a 1280x720 screen, a GL that reports shaders compiled, and frames stepped by the test itself.
 */
public final class HeadlessGame extends HeadlessApplication {
  /**
   * The fixed delta that getDeltaTime returns, so every render advances game time by exactly 1/60
   * s.
   */
  public static final float FRAME = 1 / 60f;

  /** A GL that draws nothing: it hands out ids and reports shaders compiled. */
  public static final GL20 GL = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
      (proxy, method, args) -> {
        final String name = method.getName();
        // Writing 1 into the query's result buffer makes the compile and link status read as
        // success, so shader setup goes on.
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
          ((IntBuffer) args[2]).put(0, 1);
        }
        final Class<?> type = method.getReturnType();
        if (type == int.class) {
          // glGen* and glCreate* return 1, so new handles are nonzero; every other int call
          // returns 0.
          return name.startsWith("glGen") || name.startsWith("glCreate") ? 1 : 0;
        }
        if (type == boolean.class) {
          return false;
        }
        return type == String.class ? "" : null;
      });

  private HeadlessGame() {
    super(new ApplicationAdapter() {
    }, config());
  }

  private static HeadlessApplicationConfiguration config() {
    final HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
    // A negative rate leaves the backend's own loop idle, so only frames advances the game.
    config.updatesPerSecond = -1;
    return config;
  }

  @Override
  public ApplicationType getType() {
    return ApplicationType.Desktop;
  }

  /** Sets up Gdx.* for the test thread, with local storage in a new temporary folder; the backend's own loop ends at once. */
  public static HeadlessGame init() {
    final HeadlessGame app = new HeadlessGame();
    final String local;
    try {
      local = java.nio.file.Files.createTempDirectory("local").toString() + File.separator;
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    final HeadlessFiles files = new HeadlessFiles();
    // Only getLocalStoragePath is redirected, to the fresh temporary folder, so each init starts
    // with empty local storage; every other file call goes to HeadlessFiles.
    Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
        (proxy, method, args) -> method.getName().equals("getLocalStoragePath") ? local : method.invoke(files, args));
    // Assigned after the constructor, which installs its own globals, so these replace them.
    Gdx.graphics = new MockGraphics() {
      @Override
      public int getWidth() {
        return 1280;
      }

      @Override
      public int getHeight() {
        return 720;
      }

      @Override
      public int getBackBufferWidth() {
        return 1280;
      }

      @Override
      public int getBackBufferHeight() {
        return 720;
      }

      @Override
      public float getDeltaTime() {
        return FRAME;
      }
    };
    Gdx.gl = Gdx.gl20 = GL;
    return app;
  }

  /** Runs frames of the listener, with the runnables posted to the app. */
  public void frames(final ApplicationListener listener, final int count) {
    for (int i = 0; i < count; i++) {
      // Posted runnables run before each render, so work posted during one frame lands in the
      // next.
      executeRunnables();
      listener.render();
    }
  }
}
