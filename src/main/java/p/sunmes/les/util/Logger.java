/*
 * Logs with tag les via Gdx.app, or prints to standard out without an application.
 */
package p.sunmes.les.util;

import com.badlogic.gdx.Gdx;

public final class Logger {
  private Logger() {
  }

  public static void log(final String message) {
    if (Gdx.app != null) {
      Gdx.app.log("les", message);
    } else {
      System.out.println(message);
    }
  }
}
