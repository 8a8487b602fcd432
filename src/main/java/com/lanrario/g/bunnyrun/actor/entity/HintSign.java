/*
 * Shows a sign with a sensor body that reacts only to the player, and builds a hint popup for it
 * on demand. setupBody must run after the sign is positioned. hintType and hintText must be set
 * before buildHint, which returns a new group for the caller to add to the stage. hideHint removes
 * it again.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.util.ImageLoader;

public class HintSign extends PhysicsActor {
    
    public enum HintSignType {
        Pic,
        Text
    }

    private Image signImage;
    /**
     * Holds an image path when hintType is Pic and the text to show otherwise.
     */
    public String hintText;
    public HintSignType hintType;

    private Group hintGroup;

    public HintSign(World world) {
        super(world);
        type = ContactType.HintSign;
        setTransform(false);
        signImage = ImageLoader.loadImage("dialogX/hint_sign.png");

        addActor(signImage);
        setSize(signImage.getWidth(), signImage.getHeight());
    }

    public final Image getSignImage() {
        return signImage;
    }

    @Override
    public boolean canCollideWith(Collider data) {
        switch (data.getContactType()) {
            case Player:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * A sensor reports contacts without pushing the player, so the player walks through the sign.
     */
    public final void setupBody() {
        createBox(getX(), getY(), getWidth(), getHeight());
        body.setType(BodyDef.BodyType.StaticBody);
        bodyFixture.setSensor(true);
    }

    /**
     * Removes any popup still attached before building a new one, so at most one group from this
     * sign stays on stage. A null hintType takes the text branch.
     */
    public final Group buildHint() {
        if (hintGroup != null && hintGroup.getParent() != null)
            hintGroup.remove();
        hintGroup = new Group();
        if (hintType == HintSignType.Pic) {
            Image picture = ImageLoader.loadImage(hintText);
            hintGroup.addActor(picture);
            hintGroup.setSize(picture.getWidth(), picture.getHeight());
        } else {
            NinePatch hintPatch = new NinePatch(ImageLoader.getRegion("dialogX/hint_msg_box.png"), 10, 10, 10, 10);
            Image bg = new Image(hintPatch);
            Label lb = GameUtils.PathSegment.createSmallLabel(hintText);
            lb.setAlignment(Align.bottomLeft);
            // The 10-pixel nine-patch borders give 10 pixels of padding on each side. A label that
            // prefers 100 by 30 gets a 120 by 50 background with the label at (10, 10).
            bg.setSize(lb.getPrefWidth() + 20, lb.getPrefHeight() + 20);
            hintGroup.addActor(bg);
            hintGroup.setSize(bg.getWidth(), bg.getHeight());
            hintGroup.addActor(lb);
            lb.setPosition(10, 10);
        }

        return hintGroup;
    }

    public final void hideHint() {
        if (hintGroup != null && hintGroup.getParent() != null)
            hintGroup.remove();
    }
}
