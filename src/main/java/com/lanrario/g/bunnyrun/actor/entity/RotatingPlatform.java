/*
 * Drives a square kinematic platform that turns a quarter turn every few seconds. initBody builds
 * a box collider plus thin edges just above its top and just below its bottom; act counts timer
 * down and, when it expires, queues an action that spins the body and keeps the sprite matched to
 * its angle. onEnter and onExit track the touching player, who is pushed left while a spin runs.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactListener2;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.util.ImageLoader;

public final class RotatingPlatform extends PhysicsActor
    implements
        ContactListener2
{
    Player	player;
    Image	sprite;
    private float timer;

    /**
     * Seconds of rest between spins; the timer runs only while no spin action is active.
     */
    private float	interval	= 3f;

    public RotatingPlatform (World world)
    {
        super(world);
        this.setSize(108, 108);
        type = ContactType.OtherPhysic;
        sprite = ImageLoader.loadImage("dialogX/zhuandongdangban.png");
        addActor(sprite);
        sprite.setSize(getWidth(), getHeight());
        sprite.setOrigin(Align.center);
        timer = interval;
    }

    public void initBody ()
    {
        // Build the collider
        createBox(getX(), getY(), getWidth(), getHeight());
        bodyFixture.setFriction(0f);
        body.setType(BodyType.KinematicBody);
        final FixtureDef def = new FixtureDef();
        def.friction = 0f;
        final EdgeShape edge = new EdgeShape();
        final float width = PixelUnits.toWorld(getWidth()) / 2;
        // The edge sits one pixel outside the top face, 55 px above centre for the 108-pixel
        // height; ghost vertices three half-widths out smooth sliding over its ends.
        final float edgeY = PixelUnits.toWorld(getHeight() / 2.0f + 1);
        edge.set(-width, edgeY, width, edgeY);
        edge.setVertex0(-width * 3, edgeY);
        edge.setVertex3(width * 3, edgeY);
        def.shape = edge;
        body.createFixture(def).setUserData(this);
        edge.dispose();

        final FixtureDef def2 = new FixtureDef();
        def2.friction = 0f;
        final EdgeShape edge2 = new EdgeShape();
        final float width2 = PixelUnits.toWorld(getWidth()) / 2;
        // Mirror of the top edge at -55 px, so the face that comes to the top after a half turn
        // also has a walking edge.
        float edgeY2 = PixelUnits.toWorld(-getHeight() / 2.0f - 1);
        edge2.set(-width2, edgeY2, width2, edgeY2);
        edge2.setVertex0(-width2 * 3, edgeY2);
        edge2.setVertex3(width2 * 3, edgeY2);
        def2.shape = edge2;
        body.createFixture(def2).setUserData(this);
        edge2.dispose();

    }

    @Override
    public void act (final float delta)
    {
        super.act(delta);

        // Returning while an action runs pauses the countdown, so spins never overlap and the next
        // wait starts after the spin ends.
        if (this.hasActions()) return;

        timer -= delta;

        if (timer <= 0)
        {
            timer = interval;

            this.addAction(new Action() {
                private float remaining	= 1;
                private float	spinSpeed	= MathUtils.PI * 0.5f;

                @Override
                public boolean act (final float delta)
                {

                    sprite.setRotation(body.getAngle()
                                       * MathUtils.radiansToDegrees);

                    body.setAngularVelocity(spinSpeed);

                    // remaining drops by 1/60 per call, not by delta, so a spin lasts 60 act
                    // calls; at PI/2 rad/s and 60 fps that is one second and a quarter turn.
                    remaining -= 1 / 60f;

                    if (remaining <= 0)
                    {
                        body.setAngularVelocity(0);
                        return true;
                    }

                    if (player != null)
                        player.body.applyForceToCenter(-400, 0, true);

                    return false;
                }
            });
        }

    }

    @Override
    public void onEnter (final Collider collider)
    {
        if (collider.getContactType() == ContactType.Player)
        {
            this.player = (Player)collider;
        }
    }

    @Override
    public void onExit (final Collider collider)
    {

        if (collider.getContactType() == ContactType.Player) player = null;
    }
}
