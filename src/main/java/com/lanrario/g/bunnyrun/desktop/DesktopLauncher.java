/*
 * Builds an LWJGL3 configuration and runs MainGame in a desktop window; the Lwjgl3Application
 * constructor runs the game loop itself, so it does not return while the window is open.
 */
package com.lanrario.g.bunnyrun.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lanrario.g.bunnyrun.MainGame;

/**
 * Desktop start: the game in a 1280x720 window. Run from the repository root, where
 * ResourceManager finds resource/.
 */
public final class DesktopLauncher {
    private DesktopLauncher() {
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Bunny Run");
        config.setWindowedMode(1280, 720);
        config.useVsync(true);
        // Vsync plus a 60 fps cap while the window has focus.
        config.setForegroundFPS(60);
        new Lwjgl3Application(new MainGame(), config);
    }
}
