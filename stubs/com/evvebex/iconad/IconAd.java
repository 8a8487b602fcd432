// Stand-in for the evvebex icon house ad (com.evvebex.iconad.IconAd, not in the tree): the least
// shown cached icon ad (AdLoader.getIconAdCandidates), counted as shown and reported. ResultDialog
// places its three images: the ad's icon, its name as a line of text and a "GET" button; each getter
// answers null when no icon ad is cached.
package com.evvebex.iconad;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.evvebex.oldad.AdCandidate;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdLoader;
import com.evvebex.oldad.AdType;

import android.support.graphics.drawable.GameUtils;
import p.sunmes.les.asset.ResourceManager;

public class IconAd {
	private TextureRegion icon;
	private String name;

	public IconAd(String adSource) {
		Array<AdCandidate> candidates = AdLoader.getIconAdCandidates();
		if (candidates.size == 0) {
			return;
		}
		name = AdLoader.iconAdNames[candidates.get(0).index];
		icon = AdImageLoader.loadTexture(name, AdType.iconAd);
		if (icon == null) {
			return;
		}
		Preferences preferences = AdLoader.getSettings();
		preferences.putInteger(name + "_showTimes_iconad", candidates.get(0).showTimes + 1);
		preferences.flush();
		AdLoader.reportAd(name, AdType.iconAd, adSource);
	}

	public Image getIconImage() {
		return icon == null ? null : new Image(icon);
	}

	public Image getTextImage() {
		return icon == null ? null : textImage(name, null);
	}

	public Image getButtonImage() {
		return icon == null ? null : textImage("GET", GameUtils.PathSegment.createBlueDialogBackground().getDrawable());
	}

	/** An image of one line of text in the game's small font, centred on the background if one is given. */
	private static Image textImage(final String text, final Drawable background) {
		final BitmapFont font = ResourceManager.getInstance().getBorderFont();
		final GlyphLayout layout = new GlyphLayout(font, text);
		BaseDrawable drawable = new BaseDrawable() {
			@Override
			public void draw(Batch batch, float x, float y, float width, float height) {
				if (background != null) {
					background.draw(batch, x, y, width, height);
				}
				font.draw(batch, layout, x + (width - layout.width) / 2, y + (height + layout.height) / 2);
			}
		};
		drawable.setMinWidth(layout.width + (background == null ? 0 : 60));
		drawable.setMinHeight(layout.height + (background == null ? 0 : 30));
		return new Image(drawable);
	}
}
