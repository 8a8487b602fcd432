/*
 * Pickup that adds one coin when collected. It shows a looping spin animation while waiting, and
 * leaves a one-shot sparkle animation behind when picked up.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.physics.box2d.World;
import com.lanrario.bunnyrun.data.SoundPaths;
import com.lanrario.g.bunnyrun.core.GameState;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.asset.SoundPlayer;

public final class Coin extends Collectible {
    public Coin(World world) {
        super(world);

        FrameAnimation anim = GameUtils.PathSegment.createAnimationFromFile("dialogX/coin.png", 4, 3, .1f);
        anim.setLoop(true);
        addActor(anim);
        anim.setPosition(getWidth()/2,getHeight()/2);

        compact = true;
    }

    @Override
    protected final void onCollected() {
        // Each coin adds 1 to coins.
        GameState.coins.increaseValue(1);
        SoundPlayer.getInstance().playSound(SoundPaths.coinSound);

        // The sparkle is added to the parent, not to the coin, so it keeps playing after
        // Collectible removes the coin. It starts at the coin's centre, at 0.4 scale, and removes
        // itself when done.
        FrameAnimation anim = GameUtils.PathSegment.createNumberedAnimation("dialogX/jinbi%d.png", 1, 6, .07f);
        anim.setLoop(false);
        anim.setRemoveOnFinish(true);
        getParent().addActor(anim);
        anim.setPosition(this.getX() + getWidth() / 2, this.getY() + getHeight() / 2);
        anim.setScale(0.4f);
    }
}
