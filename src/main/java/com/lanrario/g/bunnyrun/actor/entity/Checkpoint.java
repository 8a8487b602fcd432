package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import p.sunmes.les.util.ImageLoader;

/** A checkpoint marker **/
public final class Checkpoint extends HintSign
{

    /** If this checkpoint has been 'activated' yet **/
    private boolean activated = false;

    public Checkpoint (final World world)
    {
        // Starts from the hint sign, then swaps its children for one image and takes that image's
        // size.
        super(world);

        // Set hint text
        hintText = "SAVE POINT!";

        // Remove all children & build
        this.clearChildren();
        final Image img = ImageLoader.loadImage("dialogX/chundangdian.png");
        this.addActor(img);
        setSize(img.getWidth(), img.getHeight());
    }

    public boolean isActivated ()
    {
        return activated;
    }

    /**
     * Once activated, a checkpoint stays so; nothing shown here clears it.
     */
    public void activate (final boolean activated)
    {
        this.activated = true;
    }
}
