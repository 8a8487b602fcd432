/*
 * Defines a compact collectible that starts the player's speed boost and plays the coin sound when
 * collected, shown as a fitted icon centred on its origin and sized to the item.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.bunnyrun.data.SoundPaths;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.util.ImageLoader;

/** A speed item **/
public final class SpeedItem extends Collectible
{

    public SpeedItem (final World world)
    {
        super(world);
        final Image img = ImageLoader.loadImage("dialogX/item_speed_shoes.png");
        this.addActor(img);
        img.setOrigin(Align.center);
        img.setScaling(Scaling.fit);
        img.setSize(getWidth(), getHeight());
        compact = true;
    }

    @Override
    protected void onCollected ()
    {
        player.startSpeedBoost();
        SoundPlayer.getInstance().playSound(SoundPaths.coinSound);
    }
}
