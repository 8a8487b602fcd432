/*
 * A collectible that raises the shared GameState life counter when picked up. It is shown as one
 * image fitted inside the actor's bounds, with its origin centered.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.bunnyrun.data.SoundPaths;

import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.util.ImageLoader;

/**
 * A pickup that adds one life.
 */
public final class LifeItem extends Collectible {

	public LifeItem(World world) {
		super(world);

		Image itemImage = ImageLoader.loadImage("dialogX/item_life.png");
		addActor(itemImage);

		itemImage.setOrigin(Align.center);
		itemImage.setScaling(Scaling.fit);
		// The image is sized after super, so it takes the size the Collectible base gave the
		// actor; Scaling.fit keeps its aspect ratio inside that box.
		itemImage.setSize(getWidth(), getHeight());

		compact = true;
	}

	/**
	 * Adds exactly 1 to GameState.lives and plays the coin sound.
	 */
	@Override
	protected final void onCollected() {
		GameState.lives.increaseValue(1);

		SoundPlayer.getInstance().playSound(SoundPaths.coinSound);
	}
}
