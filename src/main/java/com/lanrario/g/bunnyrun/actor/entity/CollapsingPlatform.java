/*
 * Runs a static platform that collapses after the player stands on it and later rebuilds itself.
 * initBody builds a box body plus a walking edge along the top, and resets the sprites; onEnter
 * sets playerOnTop when a player lands from above and onExit clears it. act drains countdown while
 * the player is on top, switches the stage sprites and destroys the body when it runs out, then
 * drains resetTimer while the player is off and calls initBody again.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactListener2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

public final class CollapsingPlatform extends PhysicsActor
    implements
        ContactListener2
{
    private float		countdown;
    private boolean		playerOnTop;
    private float		resetTimer;
    private Image[]		sprites;

    public void initBody ()
    {
        // Build the collider
        createBox(getX(), getY(), getWidth(), getHeight());
        bodyFixture.setFriction(0f);
        body.setType(BodyType.StaticBody);
        final FixtureDef def = new FixtureDef();
        def.friction = 0f;
        final EdgeShape edge = new EdgeShape();
        final float width = PixelUnits.toWorld(getWidth()) / 2;
        final float edgeY = PixelUnits.toWorld(getHeight() + 2) / 2;
        // The edge sits one pixel above the top face (height 40 gives (40 + 2) / 2 = 21 px above
        // centre), and its ghost vertices reach three half-widths out so sliding across the top
        // stays smooth.
        edge.set(-width, edgeY, width, edgeY);
        edge.setVertex0(-width * 3, edgeY);
        edge.setVertex3(width * 3, edgeY);
        def.shape = edge;
        body.createFixture(def).setUserData(this);
        // createFixture copies the shape, so the native shape can be disposed once the fixture
        // exists.
        edge.dispose();

        // Only the first stage is shown
        countdown = 0.0f;
        // Needs sprites to hold at least one image; index 0 is the intact stage, and every later
        // one starts hidden.
        sprites[0].setVisible(true);
        for (int i = 1; i < sprites.length; i++)
            sprites[i].setVisible(false);
    }

    @Override
    public void act (float delta)
    {
        super.act(delta);

        if (playerOnTop)
        {
            countdown -= delta;

            if (countdown > 0)
            {
                sprites[0].setVisible(true);
                sprites[1].setVisible(false);
                sprites[2].setVisible(false);
            }
            else if (countdown > 0)
            {
                sprites[0].setVisible(false);
                sprites[1].setVisible(true);
                sprites[2].setVisible(false);
            }
            else if (countdown > 0)
            {
                sprites[0].setVisible(false);
                sprites[1].setVisible(false);
                sprites[2].setVisible(true);
            }
            else
            {
                sprites[0].setVisible(false);
                sprites[1].setVisible(false);
                sprites[2].setVisible(false);
                // With the body gone the player falls through, and zeroing resetTimer makes the
                // rebuild happen on the first act call after playerOnTop is false.
                destroyBody();
                resetTimer = 0;
            }
        }
        else
        {
            if (countdown <= 0)
            {
                resetTimer -= delta;
                if (resetTimer <= 0) initBody();
            }
        }
    }

    @Override
    public void onEnter (final Collider collider)
    {
        // A player is on top when its bounds' bottom is at or above the platform top, or less than
        // one pixel below it: top 200 and bottom 199.5 gives 0.5 < 1, so it counts.
        if (collider.getContactType() == ContactType.Player
            && (collider.getBounds().getY() >= getY() + getHeight() || getY()
                                                                       + getHeight()
                                                                       - collider
                                                                           .getBounds()
                                                                           .getY() < 1))
            if (playerOnTop == false) playerOnTop = true;
    }

    @Override
    public void onExit (final Collider collider)
    {
        if (collider.getContactType() == ContactType.Player)
            if (playerOnTop) playerOnTop = false;
    }

    protected CollapsingPlatform ()
    {
        super(null);
    }
}
