/*
 * Drives a bomb thrown by the player. launch builds a spinning circular sensor body, act
 * re-applies its fixed horizontal speed every frame and explodes it once it is more than 505
 * pixels from the launch point, and the contact filters added in init explode it on boxes,
 * enemies, enemy shots or terrain. explode is guarded by the exploded flag, so the body is
 * destroyed, a dust cloud spawned and the actor removed at most once.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.game.bunnyrun.actor.effect.DustCloud;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.util.ImageLoader;

public final class Projectile extends PhysicsActor
{

    private boolean	movingLeft;
    boolean			exploded;
    private Image	icon;
    /**
     * Pixels per second; converted with PixelUnits.toWorld before it reaches Box2D.
     */
    private float	speed	= 900;
    private float	startX;

    public Projectile (World world)
    {
        super(world);
        type = ContactType.PlayerBullet;
        icon = ImageLoader.loadImage("dialogX/item_bomb.png");
        this.setSize(45, 45);
        this.addActor(icon);
        icon.setSize(getWidth(), getHeight());
        icon.setScaling(Scaling.fit);
        icon.setOrigin(Align.center);
    }

    /**
     * Whitelist of the contact types the bomb reacts to; every other type, including the player,
     * returns false.
     */
    @Override
    public boolean canCollideWith (final Collider collider)
    {
        switch (collider.getContactType())
        {

            case BlockBox :
            case WoodBox :
            case EnemyBullet :
            case EnemyMonster :
            case OtherPhysic :
            case StagePhysic :
            case StageAirLandPhysic :

                return true;
            default :
                break;
        }
        return false;
    }

    @Override
    public void act (final float delta)
    {
        super.act(delta);
        // Reasserting the velocity every frame keeps the flight straight and at constant speed
        // whatever the last step did to it; movingLeft picks the sign.
        if (body != null) body.setLinearVelocity(
            PixelUnits.toWorld(movingLeft == true ? -speed : speed), 0);
        if (exploded == false)
            if (Math.abs(this.getX() - startX) > 505) explode();
    }

    public void launch (boolean left)
    {
        startX = this.getX();

        // Any earlier body is destroyed first, so relaunching leaves only one body in the world.
        if (body != null) world.destroyBody(body);
        // The icon makes a full turn every 0.4 s, anticlockwise when thrown left and clockwise
        // when thrown right, until the actor is removed.
        icon.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(
            left == true ? 360 : -360, 0.4f)));
        bounds.set(getX(), getY(), getWidth(), getHeight());
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DynamicBody;
        bodyDef.fixedRotation = fixedRotation;
        final float halfWidth = PixelUnits.toWorld(getWidth()) / 2;
        final float halfHeight = PixelUnits.toWorld(getHeight()) / 2;
        // Box2D positions a body by its centre, so half the size is added to the actor's
        // bottom-left corner.
        bodyDef.position.set(PixelUnits.toWorld(getX()) + halfWidth, PixelUnits
            .toWorld(getY())
                                                                + halfHeight);
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 0f;
        final CircleShape shape = new CircleShape();
        shape.setRadius(halfWidth);
        fixtureDef.shape = shape;
        body = world.createBody(bodyDef);
        bodyFixture = body.createFixture(fixtureDef);
        bodyFixture.setUserData(this);
        shape.dispose();
        body.setBullet(true);
        bodyFixture.setRestitution(0);
        bodyFixture.setDensity(0.3f);
        // As a sensor the bomb reports contacts without pushing anything, and the bullet flag
        // gives it continuous collision so it does not pass through thin fixtures at this speed.
        bodyFixture.setSensor(true);
        body.resetMassData();
        body.setGravityScale(0);
        movingLeft = left;
    }

    public void explode ()
    {
        if (exploded) return;
        exploded = true;
        final Projectile projectile = this;
        // Teardown runs inside an action, so it happens on a later act call instead of inside the
        // contact callback that triggered it; Box2D does not allow destroying bodies while the
        // world is stepping.
        this.addAction(Actions.sequence(new CallAction() {

            @Override
            public void run ()
            {
                projectile.destroyBody();
                final DustCloud dust = new DustCloud();
                // The dust cloud is centred on the bomb's centre and must be added to the parent
                // before remove() detaches the projectile from it.
                projectile.getParent().addActor(dust);
                dust.setPosition(projectile.getX() + projectile.getWidth()
                                 / 2, projectile.getY() + projectile.getHeight()
                                                          / 2, Align.center);
                projectile.remove();
            }
        }));
    }

    public void applyVelocity ()
    {
        body.setLinearVelocity(PixelUnits.toWorld(movingLeft == true ? -speed
            : speed), 0);
    }

    @Override
    protected void init ()
    {
        super.init();

        contactListeners.add(new ContactFilter2(ContactType.BlockBox,
            ContactType.WoodBox) {

            @Override
            public void onContact (Collider collider,
                                   Collider other,
                                   Contact contact)
            {
                // A box is told it was bumped before the bomb explodes.
                if (exploded == false)
                {
                    ((Trigger)other).onBump();
                    explode();
                }
            }
        });

        contactListeners.add(new ContactFilter2(ContactType.EnemyMonster,
            ContactType.EnemyBullet) {

            @Override
            public void onContact (Collider collider,
                                   Collider other,
                                   Contact contact)
            {
                if (exploded == false)
                {

                    // The bomb explodes on any monster contact, but only a vulnerable monster is
                    // asked to be defeated.
                    explode();
                    Monster monster = (Monster)other;
                    if (monster.isVulnerable()) monster.onDefeatRequest();
                }
            }
        });

        contactListeners.add(new ContactFilter2(ContactType.OtherPhysic,
            ContactType.StageAirLandPhysic, ContactType.StagePhysic) {

            @Override
            public void onContact (Collider collider,
                                   Collider other,
                                   Contact contact)
            {
                if (exploded == false) explode();
            }
        });
    }
}
