/*
 * Shows a white screen with a logo that fades in, queues the texture atlas, music and sound
 * assets, then drives the asset manager frame by frame from an action on the logo while a blue bar
 * grows along the bottom. build also resets several GameState fields and applies the saved music
 * and sound switches. Once loading is done and at least 1 s has passed since the fade-in ended,
 * the screen fades to the menu.
 */
package com.lanrario.bunnyrun.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.core.SaveManager;
import com.lanrario.bunnyrun.data.SoundPaths;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.asset.ResourceManager;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

public final class LoadingScreen extends Screen {
	/**
	 * Seconds counted from the end of the fade-in; both custom actions add to it, so time spent
	 * loading counts toward the 1 s minimum.
	 */
	float elapsed;
	Image progressBar;
	private Image logo;

	@Override
	public final void build() {
		ImageLoader.fillStage(this);
		Image bg = ImageLoader.createBlankImage();
		bg.setColor(Color.WHITE);
		addActor(bg);
		progressBar = ImageLoader.createBlankImage();
		progressBar.setOrigin(Align.bottomLeft);
		progressBar.setColor(Color.BLUE);
		// Starts zero wide and 5 px tall at the default position, so it sits along the bottom edge
		// and only gains width as loading progresses.
		progressBar.setSize(0, 5);
		addActor(progressBar);

		logo = ImageLoader.loadImage("kuyou-logo.png");
		addActor(logo);
		logo.setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);
		// Alpha starts at zero so the fade-in runs from fully transparent.
		logo.getColor().a = 0f;

		// Captured so the anonymous actions, whose own this is the action, can reach the screen's
		// fields and size.
		final LoadingScreen loadingScreen = this;
		// The sequence does not pass the custom action until the asset manager's update returns
		// true, which means loading has finished. Only then does it wait out what is left of 1 s
		// from the fade-in's end, and switch to the menu. Each frame the bar width is progress
		// times screen width. For example, 0.5 × 1280 gives 640.
		logo.addAction(Actions.sequence(
                Actions.fadeIn(0.5f),
                new Action() {
	                @Override
	                public boolean act(float delta) {
		                loadingScreen.elapsed += delta;
		                progressBar.setWidth(ResourceManager.getInstance().getAssetManager().getProgress() * loadingScreen.getWidth());
		                return ResourceManager.getInstance().getAssetManager().update();
	                }
                },
                new Action() {
	                @Override
	                public boolean act(float delta) {
		                // If loading took 1.3 s, elapsed is already past 1 on the first frame and
		                // this step ends at once.
		                return (loadingScreen.elapsed += delta) >= 1f;
	                }
                },
                new CallAction() {
                    @Override
                    public void run() {
                        LayerManager.fadeToLayer(new MenuScreen());
                    }
                }
        ));

        // Assets are only queued here; the loading action's update calls do the work, and those
        // start after the 0.5 s fade-in because the sequence runs its steps in order.
        ResourceManager.getInstance().loadAtlas();

        ArrayList<String> musicPaths =
                new ArrayList<String>(Arrays.asList(SoundPaths.gameOverSound, SoundPaths.world1Music, SoundPaths.starBonusSound, SoundPaths.menuMusic, SoundPaths.levelClearSound));

        ArrayList<String> soundPaths = new ArrayList<String>(Arrays.asList(
                SoundPaths.blockDestroyedSound
                , SoundPaths.iceBlockSound
                , SoundPaths.hitBlockSound
                , SoundPaths.clickSound
                , SoundPaths.coinSound
                , SoundPaths.diamondSound
                , SoundPaths.cactusSound
                , SoundPaths.jumpSound
                , SoundPaths.killedByBulletSound
                , SoundPaths.shotSound
                , SoundPaths.flagDownSound
                , SoundPaths.trampolineSound
                , SoundPaths.trampolineJumpSound
                , SoundPaths.enemyKilledSound
                , SoundPaths.runningTimeSound
                , SoundPaths.birdStoneSound
                , SoundPaths.fireballSound
                , SoundPaths.spiderFallSound
                , SoundPaths.flyingFishSound
                , SoundPaths.fallingBlockSound
                , SoundPaths.slidingBounceSound
                , SoundPaths.snowmanSound
                , SoundPaths.highScoreSound
                , SoundPaths.enemyStompSound
        ));

        // Music paths go through loadMusic and effect paths through loadSounds, which is why they
        // are kept in separate lists.
        ResourceManager.getInstance().loadMusic(musicPaths);
        ResourceManager.getInstance().loadSounds(soundPaths);

        MenuScreen.homeAdTried = false;
        GameState.soundEffectsEnabled = false;
        GameState.musicEnabled = true;
        // The stage number is one past the count of saved entries, so three saved entries give
        // stage 4.
        GameState.stage = SaveManager.getData().intsById.size() + 1;
        GameState.startNextLevel = false;

        // Saved switches are applied after the GameState defaults, so a saved music-off still
        // pauses music even though musicEnabled was just set to true.
        if(!SaveManager.getData().musicOn) {
            SoundPlayer.getInstance().pauseMusic();
        }
        if(!SaveManager.getData().soundOn) {
            SoundPlayer.getInstance().disableSound();
        }
    }

	@Override
	public final void dispose() {

	}
}
