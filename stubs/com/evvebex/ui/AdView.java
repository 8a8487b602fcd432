// Stand-in for the evvebex full-screen house ad view (com.evvebex.ui.AdView, not in the tree):
// shows the next cached full ad image (AdLoader.getNextFullAd) over the whole stage; a tap closes
// it and calls its listener. Ready only when a full ad image is cached.
package com.evvebex.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdLoader;
import com.evvebex.oldad.AdType;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.util.ImageLoader;

public class AdView extends Group {
	private Callback<AdView> listener;
	private TextureRegion region;

	public AdView(String placement) {
		String adName = AdLoader.getNextFullAd(true);
		if (adName.length() > 0) {
			region = AdImageLoader.loadTexture(adName, AdType.fullAd);
		}
		if (region == null) {
			return;
		}
		AdLoader.reportAd(adName, AdType.fullAd, placement);
		ImageLoader.fillStage(this);
		Image image = new Image(region);
		image.setSize(getWidth(), getHeight());
		addActor(image);
		setTouchable(Touchable.enabled);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				close();
			}
		});
	}

	public boolean isReady() {
		return region != null;
	}

	public void setListener(Callback<AdView> listener) {
		this.listener = listener;
	}

	public Callback<AdView> getListener() {
		return listener;
	}

	private void close() {
		remove();
		if (listener != null) {
			listener.call(this);
		}
	}
}
