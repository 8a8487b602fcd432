/*
 * Drives a rotating passage made of two kinematic paddles that share the seesaw's centre. The
 * constructor adds the sprite and both paddles as children, positionChanged keeps the paddles at
 * the seesaw's centre, and initBody has each paddle build its own slab and pair of edges, the left
 * near the top face and the right near the bottom. act waits interval seconds between spins, spins
 * both paddle bodies together for 60 calls and pushes the player meanwhile; tilt snaps everything
 * to a quarter turn.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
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

public final class Seesaw extends PhysicsActor
{
    /**
     * Set and cleared by the contact callbacks of either paddle, so any exit from either paddle
     * clears it.
     */
    Player		player;
    private float	timer;
    Image		sprite;
    private float	interval	= 3f;
    Paddle		leftPaddle;
    Paddle		rightPaddle;

    /**
     * One half of the seesaw: a 108-pixel square kinematic body whose contact callbacks report the
     * player to the enclosing Seesaw.
     */
    public final class Paddle extends PhysicsActor
        implements
            ContactListener2
    {

        private Seesaw	owner;

        public Paddle (World world)
        {
            super(world);
            owner = Seesaw.this;
            this.setSize(108, 108);
            type = ContactType.OtherPhysic;
        }

        public void buildEdges (boolean left)
        {
            // Build the collider
            float edgeY = PixelUnits
                .toWorld(getHeight() / 2.0f - (14f - 7.5f));

            float edgeY2 = PixelUnits
                .toWorld(-getHeight() / 2.0f + (14f - 7.5f));

            // The 13-pixel slab is centred 6.5 px inside the top face for the left paddle or the
            // bottom face for the right: 54 - 6.5 = 47.5 px above or below centre.
            createRotatedBox(getX(), getY(), getWidth(), 13, new Vector2(0,
                left == true ? edgeY : edgeY2), 0);

            body.setType(BodyType.KinematicBody);

            // The left paddle gets edges one pixel above its top face and 14 px below it, 55 and
            // 40 px above centre, framing the slab; the right paddle mirrors this at -55 and -40.
            if (left)
            {
                final FixtureDef def = new FixtureDef();
                def.friction = 0f;
                final EdgeShape edge = new EdgeShape();
                final float width = PixelUnits.toWorld(getWidth()) / 2;
                edgeY = PixelUnits.toWorld(getHeight() / 2.0f + 1);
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
                float edgeY3 = PixelUnits.toWorld(getHeight() / 2.0f - 14);
                edge2.set(-width2, edgeY3, width2, edgeY3);
                edge2.setVertex0(-width2 * 3, edgeY3);
                edge2.setVertex3(width2 * 3, edgeY3);
                def2.shape = edge2;
                body.createFixture(def2).setUserData(this);
                edge2.dispose();
            }
            else
            {
                final FixtureDef def = new FixtureDef();
                def.friction = 0f;
                final EdgeShape edge = new EdgeShape();
                final float width = PixelUnits.toWorld(getWidth()) / 2;
                edgeY = PixelUnits.toWorld(-getHeight() / 2.0f - 1);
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
                float edgeY3 = PixelUnits.toWorld(-getHeight() / 2.0f + 14);
                edge2.set(-width2, edgeY3, width2, edgeY3);
                edge2.setVertex0(-width2 * 3, edgeY3);
                edge2.setVertex3(width2 * 3, edgeY3);
                def2.shape = edge2;
                body.createFixture(def2).setUserData(this);
                edge2.dispose();
            }

        }

        @Override
        public void onEnter (final Collider collider)
        {
            if (collider.getContactType() == ContactType.Player)
            {
                owner.player = (Player)collider;
            }
        }

        @Override
        public void onExit (final Collider collider)
        {

            if (collider.getContactType() == ContactType.Player)
                owner.player = null;

        }
    }

    public Seesaw (World world)
    {
        super(world);
        this.setSize(108, 108);
        sprite = ImageLoader.loadImage("dialogX/tongdao.png");
        addActor(sprite);
        sprite.setSize(getWidth(), getHeight());
        sprite.setOrigin(Align.center);

        leftPaddle = new Paddle(world);
        rightPaddle = new Paddle(world);
        this.addActor(leftPaddle);
        this.addActor(rightPaddle);

        timer = interval;
    }

    @Override
    protected void positionChanged ()
    {
        // Both paddles are placed at the seesaw's centre, not its corner, so they share one centre
        // point.
        leftPaddle.setPosition(this.getX() + this.getWidth() / 2,
            this.getY() + this.getHeight() / 2);

        rightPaddle.setPosition(this.getX() + this.getWidth() / 2,
            this.getY() + this.getHeight() / 2);
    }

    public void initBody ()
    {
        leftPaddle.buildEdges(true);
        rightPaddle.buildEdges(false);
    }

    @Override
    public void act (final float delta)
    {
        super.act(delta);

        // An active spin pauses the countdown, so spins never overlap.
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

                    // The sprite follows only the left paddle's angle; both paddles get the same
                    // angular velocity, so they stay aligned.
                    sprite.setRotation(leftPaddle.body.getAngle()
                                       * MathUtils.radiansToDegrees);

                    leftPaddle.body.setAngularVelocity(spinSpeed);
                    rightPaddle.body.setAngularVelocity(spinSpeed);

                    // Counts 60 calls regardless of frame time; at 60 fps and PI/2 rad/s each spin
                    // is one second and a quarter turn.
                    remaining -= 1 / 60f;

                    if (remaining <= 0)
                    {
                        leftPaddle.body.setAngularVelocity(0);
                        rightPaddle.body.setAngularVelocity(0);

                        return true;
                    }

                    if (player != null)
                        player.body.applyForceToCenter(-400, 0, true);

                    return false;
                }
            });
        }
    }

    public void tilt (float angle)
    {
        // Snaps the sprite to 90 degrees and both bodies to PI/2 radians at their current
        // positions, so sprite and bodies agree.
        sprite.setRotation(90f);
        leftPaddle.body.setTransform(leftPaddle.body.getPosition().x,
            leftPaddle.body.getPosition().y, MathUtils.PI * 0.5f);
        rightPaddle.body.setTransform(rightPaddle.body.getPosition().x,
            rightPaddle.body.getPosition().y, MathUtils.PI * 0.5f);
    }
}
