/*
 * An Image actor that declares a two-value bar orientation enum and whose per-frame act only
 * passes delta to the base Image.
 */
package p.sunmes.les.actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 一个血条
 */
public final class HpBar extends Image {

	public static enum BarType {
		Vertical, Horizon
	};

	@Override
	public final void act(final float deltaTime) {
		super.act(deltaTime);
	}

}
