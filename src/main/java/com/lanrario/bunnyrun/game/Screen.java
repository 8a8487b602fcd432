/*
 * Base for full-stage layers that records Popup children as they pass through addActor and
 * removeActor, so a back press reaches the open popups before the layer's own onBack.
 */
package com.lanrario.bunnyrun.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.lanrario.g.bunnyrun.core.LayerManager;
import p.sunmes.les.util.ImageLoader;

/**
 * Game layer object
 */
public abstract class Screen extends Group implements Disposable {
	private Array<Popup> popups = new Array<Popup>();

	public Screen() {
		ImageLoader.fillStage(this);
		this.setTransform(false);
	}

    @Override
    public void addActor(Actor actor) {
	    super.addActor(actor);
	    if (actor instanceof Popup) {
		    Popup popup = (Popup) actor;
		    popups.add(popup);
	    }
    }

    @Override
    public boolean removeActor(Actor actor, boolean unfocus) {
	    boolean done = super.removeActor(actor, unfocus);
	    if (actor instanceof Popup) {
		    Popup popup = (Popup) actor;
		    // Removal matches by identity, and the popup leaves the list whatever super returned.
		    popups.removeValue(popup, true);
	    }
	    return done;
    }

	@Override
	public abstract void dispose();

	/**
	 * Called to remove current layer through the layer manager
	 */
	public boolean remove() {
		LayerManager.removeLayer(this);
		return true;
	}


	/**
	 * Perform actual building the layer
	 */
	public abstract void build();

	/**
	 * Walks popups from newest to oldest; the first showing popup whose handleBack returns false
	 * ends the call with false and onBack is skipped. Popup.handleBack returns false, so by
	 * default the topmost showing popup takes the back press.
	 */
	public final boolean handleBack() {
		if (this.popups.size > 0) {
			for (int i = popups.size - 1; i >= 0; i--) {
				Popup popup = this.popups.get(i);
				if (popup.isShowing()) {
					if (!popup.handleBack()) {
						return false;
					}
				}
			}
		}
		return onBack();
	}

	protected boolean onBack() {
		return false;
	}
}
