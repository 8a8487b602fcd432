/*
 * Base for overlay groups that fill the stage without transform; subclasses supply dismiss, and a
 * back press dismisses the popup and returns false, which makes Screen.handleBack stop there.
 * createDimmer adds a 40% black backdrop, and visibility counts as showing.
 */
package com.lanrario.bunnyrun.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import p.sunmes.les.callback.ActionCallback;
import p.sunmes.les.util.ImageLoader;

public abstract class Popup extends Group {
	protected ActionCallback openListener;
	protected ActionCallback closeListener;
	public abstract void dismiss();

	public Popup() {
		this.setTransform(false);
		ImageLoader.fillStage(this);
	}

	protected final Image createDimmer() {
		Image dimmer = ImageLoader.createBlankImage();
		dimmer.setColor(Color.BLACK);
		dimmer.getColor().a = 0.4f;
		this.addActor(dimmer);
		return dimmer;
	}

	public boolean handleBack() {
		this.dismiss();
		return false;
	}
	
	public boolean isShowing() {
		return this.isVisible();
	}

}
