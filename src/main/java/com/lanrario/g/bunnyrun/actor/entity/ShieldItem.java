/*
 * Defines a shield pickup shown as a fitted, centred icon sized to the item; it is marked as a
 * Bonus contact, and collecting it starts the player's star power.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.util.ImageLoader;

/** A shield item **/
public final class ShieldItem extends Collectible
{

    public ShieldItem (final World world)
    {
        super(world);
        final Image img = ImageLoader.loadImage("dialogX/item_shield.png");
        this.addActor(img);
        img.setOrigin(Align.center);
        img.setScaling(Scaling.fit);
        img.setSize(getWidth(), getHeight());
        type = ContactType.Bonus;
    }

    @Override
    protected void onCollected ()
    {
        player.startStarPower();
    }
}
