/*
 * A pickup that calls the player's startMagnet and plays the coin sound when collected. Its image
 * is fitted to the actor's bounds with a centered origin, and it sets compact on the Collectible
 * base.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.bunnyrun.data.SoundPaths;

import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.util.ImageLoader;

public final class MagnetItem extends Collectible {

	public MagnetItem(World world) {
		super(world);

		Image itemImage = ImageLoader.loadImage("dialogX/item_magnet.png");
		addActor(itemImage);

		itemImage.setOrigin(Align.center);
		itemImage.setScaling(Scaling.fit);
		itemImage.setSize(getWidth(), getHeight());

		compact = true;
	}

	@Override
	protected final void onCollected() {
		player.startMagnet();

		SoundPlayer.getInstance().playSound(SoundPaths.coinSound);
	}
}
