/*
 * Compact pickup that plays the coin sound and then passes itself to GameState.fallItemCallback.
 * The callback runs from a CallAction actor added to the item, not directly inside onCollected.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.bunnyrun.data.SoundPaths;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.LayerManager;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.util.ImageLoader;
import p.sunmes.les.asset.SoundPlayer;

/**
 * Compact pickup that reports itself to GameState.fallItemCallback when collected.
 */
public final class FallItem extends Collectible {
    public FallItem(World world) {
        super(world);


        Image icon = ImageLoader.loadImage("dialogX/item_down_fall.png");
        this.addActor(icon);
        icon.setOrigin(Align.center);
        icon.setScaling(Scaling.fit);
        icon.setSize(this.getWidth(), this.getHeight());

        this.compact = true;
    }

    @Override
    protected final void onCollected() {
        SoundPlayer.getInstance().playSound(SoundPaths.coinSound);
        FallItem self = this;
        // LayerManager.createActor wraps the CallAction, and the callback receives this item as
        // its argument.
        this.addActor(LayerManager.createActor(new CallAction() {
            @Override
            public void run() {
                GameState.fallItemCallback.call(self);
            }
        }));
    }
}
