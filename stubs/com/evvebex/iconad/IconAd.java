// Stand-in for the evvebex icon house ad (com.evvebex.iconad.IconAd, not in the tree): the least
// shown cached icon ad (AdLoader.getIconAdCandidates), counted as shown. A cached icon ad is one
// image, so only getIconImage has one to give; each getter answers null when no icon ad is cached.
package com.evvebex.iconad;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdLoader;
import com.evvebex.oldad.AdType;

import dagger.internal.MembersInjectors;

public class IconAd {
	private TextureRegion icon;

	public IconAd(String adSource) {
		Array<MembersInjectors> candidates = AdLoader.getIconAdCandidates();
		if (candidates.size == 0) {
			return;
		}
		String name = AdLoader.iconAdNames[candidates.get(0).a_3];
		icon = AdImageLoader.loadTexture(name, AdType.iconAd);
		if (icon == null) {
			return;
		}
		Preferences preferences = AdLoader.getSettings();
		preferences.putInteger(name + "_showTimes_iconad", candidates.get(0).b + 1);
		preferences.flush();
		AdLoader.reportAd(name, AdType.iconAd, adSource);
	}

	public Image getIconImage() {
		return icon == null ? null : new Image(icon);
	}

	public Image getTextImage() {
		return null;
	}

	public Image getButtonImage() {
		return null;
	}
}
