/*
 * Singleton that plays sound effects and one looping background track, both taken from
 * ResourceManager's AssetManager, which must already hold them loaded. musicEnabled and
 * soundEnabled gate playback, and the last sound and track are cached by name.
 */
package p.sunmes.les.asset;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public final class SoundPlayer {
	private static SoundPlayer instance;
	private Music music;
	private Sound sound;
	private boolean musicEnabled = true;
	private boolean soundEnabled = true;
	private String musicName = "", soundName = "";

	public final void playSound(final String name) {
		if (soundEnabled) {
			// Replaying the last sound reuses the cached Sound; a different name fetches it from
			// the AssetManager, which throws if it is not loaded.
			if (soundName.equals(name)) {
				sound.play();
			} else {
				final Sound s = ResourceManager.getInstance().getAssetManager()
						.get(name, Sound.class);
				s.play();
				sound = s;
				soundName = name;
			}
		}
	}

	public final void playMusic(final String name) {
		// Switching tracks stops the old one first and sets the new one to loop; the same name
		// keeps the current Music.
		if (!musicName.equals(name)) {
			if (music != null && music.isPlaying()) {
				music.stop();
			}
			music = ResourceManager.getInstance().getAssetManager()
					.get(name, Music.class);
			music.setLooping(true);
			musicName = name;
		}

		// While music is disabled the track still switches but stays silent until resumeMusic.
		if (musicEnabled) {
			music.play();
		}
	}

	public final String getMusicName() {
		return musicName;
	}

	public final Music getMusic() {
		return music;
	}

	public final void stopMusic() {
		if (music != null && music.isPlaying()) {
			music.stop();
		}
	}

	/**
	 * Resume only acts when music was disabled, so it restarts playback without reloading the
	 * track.
	 */
	public final void resumeMusic() {
		if (!musicEnabled) {
			musicEnabled = true;
			if (music != null && !music.isPlaying()) {
				music.play();
			}
		}
	}

	public final void pauseMusic() {
		if (musicEnabled) {
			musicEnabled = false;
			if (music != null && music.isPlaying()) {
				music.stop();
			}
		}
	}

	public final void disableSound() {
		if (soundEnabled) {
			soundEnabled = false;
		}
	}

	public final void enableSound() {
		if (!soundEnabled) {
			soundEnabled = true;
		}
	}

	public static SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

}
