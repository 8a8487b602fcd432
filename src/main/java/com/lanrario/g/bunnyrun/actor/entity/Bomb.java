/*
 * Pickup that adds one bomb when collected, drawn as a rotated item image. It uses Collectible's
 * circular body because compact is set.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.bunnyrun.data.SoundPaths;
import com.lanrario.g.bunnyrun.core.GameState;
import p.sunmes.les.util.ImageLoader;
import p.sunmes.les.asset.SoundPlayer;

public final class Bomb extends Collectible {
    public Bomb(World world) {
        super(world);

        Image mapItem = ImageLoader.loadImage("dialogX/item_bomb.png");
        this.addActor(mapItem);
        mapItem.setSize(this.getWidth(), this.getHeight());
        mapItem.setScaling(Scaling.fit);
        // The image is centred in the 54x54 actor and rotates about its own centre, so the -115
        // degree tilt keeps it in place.
        mapItem.setPosition(this.getWidth() / 2.0f, this.getHeight() / 2.0f, Align.center);
        mapItem.setOrigin(Align.center);
        mapItem.setRotation(-115);

        this.compact = true;
    }

    @Override
    protected final void onCollected() {
        // Bombs rise by one only while they are below maxBombs, so maxBombs caps them; the
        // sound plays either way.
        if (GameState.bombs.getIntValue() < GameState.maxBombs.getIntValue()) GameState.bombs.increaseValue(1);
        SoundPlayer.getInstance().playSound(SoundPaths.coinSound);
    }
}
