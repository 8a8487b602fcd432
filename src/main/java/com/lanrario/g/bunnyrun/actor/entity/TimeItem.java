/*
 * Defines a compact collectible, shown as a fitted and centred icon, that adds timeBonus to the
 * game's remaining time and plays the coin sound when collected.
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

/** A time item **/
public final class TimeItem extends Collectible
{

    /**
     * Static, so one value is shared by every time item, and changing it affects later pickups of
     * all of them.
     */
    public static float timeBonus = 1;

    public TimeItem (final World world)
    {
        super(world);
        final Image img = ImageLoader.loadImage("dialogX/item_time.png");
        this.addActor(img);
        img.setOrigin(Align.center);
        img.setScaling(Scaling.fit);
        img.setSize(getWidth(), getHeight());
        compact = true;
    }

    @Override
    protected void onCollected ()
    {
        // Adds to the global time left, not a per-player value, and the bonus accumulates over
        // pickups.
        GameState.timeLeft += timeBonus;
        SoundPlayer.getInstance().playSound(SoundPaths.coinSound);

    }
}
