/*
 * Drives a platform with one of several motions, chosen once by applyMoveType after the platform's
 * position and size are set. Horizontal, Vertical and ZPath platforms are kinematic and follow a
 * looping velocity script. That script waits until act finds the target player within range.
 * VerticalMultiple keeps sinking and jumps back to its start. Balance swings on a limited pivot,
 * and Gravity hangs from a spring to a fixed anchor. act also passes the platform's horizontal
 * speed to the player standing on it. onEnter and onExit track that rider and, on Balance, swap
 * its density. destroyBody removes the anchor joint and body before the platform's own body.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactListener2;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.util.ImageLoader;

public final class PlatformMoveLand extends PhysicsActor implements  ContactListener2 {

    public enum PlatformMoveType {
        Gravity,
        VerticalMultiple,
        Horizontal,
        Vertical,
        ZPath,
        Balance,
        FourRotation
    }

    private PlatformMoveType moveType = PlatformMoveType.Gravity;
    private DistanceJoint anchorJoint;
    private Body anchorBody;
    /**
     * Pixels, and moveSpeed is pixels per second. Their ratio is the length of one scripted leg in
     * seconds, read when applyMoveType runs, so setMoveDistance must come first for the scripted
     * types.
     */
    private float moveDistance = 100;
    private float moveSpeed = 100;

    /**
     * The first frame of the five-row sheet, with 45-pixel left and right borders that stay
     * unstretched when the width changes.
     */
    private Image platformImage = new Image(
            new NinePatch(
                    ImageLoader.getFrame(ImageLoader.getRegion("dialogX/platforms_2.png"), 1, 5, 0, 0), 45, 45, 0, 0));


    /**
     * The body's world-space start position, taken in applyMoveType. VerticalMultiple resets the
     * body to it.
     */
    private float startX;
    private float startY;
    /**
     * Starts as the image width. Only the Balance type applies a changed value, when it rebuilds
     * its body.
     */
    private float platformWidth;
    private Player rider;
    private Player target;
    /**
     * Starts the scripted motion. Once act sets it, it stays true.
     */
    boolean triggered = false;

    public PlatformMoveLand(World world) {
        super(world);
        addActor(platformImage);
        setWidth(platformImage.getWidth());
        setHeight(platformImage.getHeight());
        platformWidth = platformImage.getWidth();
        type = ContactType.OtherPhysic;
    }

    public final void setTarget(Player p) {
        target = p;
    }

    public final void setMoveDistance(float dist) {
        moveDistance = dist;
    }

    public final void applyMoveType(PlatformMoveType type) {
        moveType = type;

        // Every type first gets a kinematic body with friction 1 and density 50. The branches
        // below then change the body type, density or actions.
        createBox(getX(), getY(), getWidth(), getHeight());

        bodyFixture.setFriction(1f);
        body.setType( BodyDef.BodyType.KinematicBody);
        bodyFixture.setDensity(50);
        startX = body.getPosition().x;
        startY = body.getPosition().y;
        if (type == PlatformMoveType.FourRotation) {
            body.setType( BodyDef.BodyType.DynamicBody);
            bodyFixture.setDensity(1);
            body.resetMassData();
        } else if (type == PlatformMoveType.Balance) {

            // Balance resizes to platformWidth and builds its body again at that width before
            // making it dynamic.
            setWidth(platformWidth);
            platformImage.setWidth(platformWidth);
            createBox(getX(), getY(), getWidth(), getHeight());
            fixedRotation = false;
            body.setType( BodyDef.BodyType.DynamicBody);
            body.setFixedRotation(false);
            bodyFixture.setDensity(5);
            body.resetMassData();

            Image rotateCenter = ImageLoader.loadImage("dialogX/platform_circle.png");
            addActor(rotateCenter);
            rotateCenter.setPosition(getWidth()/2, getHeight()/2, Align.center);

            // Pivot body the platform swings around
            BodyDef def = new BodyDef();
            def.type = BodyDef.BodyType.KinematicBody;
            // The pivot body sits at the platform's centre, converted from pixels to world units.
            def.position.set(PixelUnits.toWorld(getX()+getWidth()/2), PixelUnits.toWorld(getY()+getHeight()/2));
            def.fixedRotation = false;
            FixtureDef fix = new FixtureDef();

            CircleShape shape = new CircleShape();
            shape.setRadius(PixelUnits.toWorld(10));
            fix.shape = shape;
            anchorBody = world.createBody(def);
            anchorBody.createFixture(fix);
            shape.dispose();

            RevoluteJointDef jointDef = new RevoluteJointDef();
            // The revolute joint at the pivot lets the platform tilt at most 45 degrees either
            // way.
            jointDef.initialize(anchorBody, body, anchorBody.getWorldCenter());
            jointDef.enableLimit = true;
            jointDef.lowerAngle = (float)Math.toRadians(-45);
            jointDef.upperAngle = (float)Math.toRadians(45);
            world.createJoint(jointDef);

        } else if (type == PlatformMoveType.Horizontal) {
            clearActions();
            float duration = moveDistance/moveSpeed;
            // The first action returns false every frame until triggered is true, which holds the
            // sequence. It then waits 1 s and loops forever: right for duration, stop, left for
            // duration, stop. With distance 300 and speed 100, each leg lasts 3 s.
            addAction(Actions.sequence(new Action() {
                @Override
                public boolean act(float delta) {
                    return triggered;
                }
            }, Actions.delay(1),Actions.repeat(RepeatAction.FOREVER,
                    Actions.sequence(
                            createVelocityCommand(moveSpeed, 0),
                            Actions.delay(duration),
                            createVelocityCommand(0, 0),
                            createVelocityCommand(-moveSpeed, 0),
                            Actions.delay(duration),
                            createVelocityCommand(0, 0)))));
        } else if (type == PlatformMoveType.Vertical) {
            clearActions();
            float duration = moveDistance/moveSpeed;
            addAction(Actions.sequence(new Action() {
                @Override
                public boolean act(float delta) {
                    return triggered;
                }
            }, Actions.delay(1),
                    Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                    createVelocityCommand(0, moveSpeed),
                    Actions.delay(duration),
                    createVelocityCommand(0, 0),
                    createVelocityCommand(0, -moveSpeed),
                    Actions.delay(duration),
                    createVelocityCommand(0, 0)
            ))));
        } else if (type == PlatformMoveType.ZPath) {
            clearActions();
            float duration = moveDistance/moveSpeed;
            // Climbs in three diagonal legs of duration/3 each, zigzagging right, left, right,
            // then stops and retraces the same path downward.
            addAction(Actions.sequence(new Action() {
                @Override
                public boolean act(float delta) {
                    return triggered;
                }
            }, Actions.delay(1),
                    Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                    createVelocityCommand(moveSpeed, moveSpeed),
                    Actions.delay(duration/3),
                    createVelocityCommand(-moveSpeed, moveSpeed),
                    Actions.delay(duration/3),
                    createVelocityCommand(moveSpeed, moveSpeed),
                    Actions.delay(duration/3),
                    createVelocityCommand(0, 0),

                    createVelocityCommand(-moveSpeed, -moveSpeed),
                    Actions.delay(duration/3),
                    createVelocityCommand(moveSpeed, -moveSpeed),
                    Actions.delay(duration/3),
                    createVelocityCommand(-moveSpeed, -moveSpeed),
                    Actions.delay(duration/3),

                    createVelocityCommand(0, 0)))));

        } else if (type == PlatformMoveType.VerticalMultiple) {
            clearActions();
            // The starting downward velocity. act sets it again every frame.
            body.setLinearVelocity(0, PixelUnits.toWorld(-moveSpeed));
        } else if (type == PlatformMoveType.Gravity) {
            clearActions();
            // Bullet mode turns on continuous collision for this fast, very light dynamic body.
            body.setBullet( true);
            body.setType( BodyDef.BodyType.DynamicBody);
            bodyFixture.setDensity(.01f);
            body.resetMassData();

            // Static anchor that pulls the platform back to its start position
            BodyDef def = new BodyDef();
            def.type = BodyDef.BodyType.StaticBody;
            def.position.set(body.getPosition());
            anchorBody = world.createBody(def);

            DistanceJointDef distanceJointDef = new DistanceJointDef();
            // A zero-length spring with damping ratio 1 and 2 Hz pulls the platform back to its
            // start. Weight pushes it down, and it returns without oscillating. The anchor has no
            // fixture, so it never collides.
            distanceJointDef.initialize(anchorBody, body, body.getWorldCenter(), anchorBody.getWorldCenter());

            distanceJointDef.dampingRatio = 1;
            distanceJointDef.frequencyHz = 2;
            distanceJointDef.length = 0;
            distanceJointDef.collideConnected = false;
            anchorJoint = (DistanceJoint) world.createJoint(distanceJointDef);
        }
    }

    @Override
    public void act(float delta) {
        if (moveType == PlatformMoveType.VerticalMultiple) {
            // Once the platform has sunk moveDistance pixels below its start, it jumps back. With
            // a start at 500 and a distance of 100, that happens at y 400.
            if (PixelUnits.toPixels(startY) - getY() >= moveDistance) {
                body.setTransform(startX, startY, 0);
            }
            body.setLinearVelocity(0, PixelUnits.toWorld(-moveSpeed));
        } else if (moveType == PlatformMoveType.Gravity || moveType == PlatformMoveType.Balance) {
            // Cancels horizontal drift every frame and keeps only vertical motion.
            body.setLinearVelocity(0, body.getLinearVelocity().y);
            if (moveType == PlatformMoveType.Gravity) {
            }
        } else {
            if (!triggered && target != null) {
                // Vector2.len with a zero y is just the absolute horizontal distance between the
                // centres. A 200-wide platform triggers once the target is within 343 pixels.
                float dis = Vector2.len(getX()+getWidth()/2 - target.getX() - target.getWidth()/2, 0);
                if (dis <= getWidth()/2 + 243) {
                    triggered = true;
                }
            }
            if (rider != null) {
                // The rider's controller gets the platform's horizontal speed in pixels, so the
                // rider is carried along with it.
                rider.moveController.velocityOffset = PixelUnits.toPixels(body.getLinearVelocity().x);
            }
        }
        super.act(delta);
    }

    @Override
    public boolean canCollideWith(Collider data) {
        switch (data.getContactType()) {
            case Player:
            case PlayerBullet:
            case EnemyMonster:
            case EnemyBullet:
            case OnLandCheckSession:
                return true;
            // Only Gravity platforms collide with stage geometry.
            case StagePhysic:
                return moveType == PlatformMoveType.Gravity;
            default:
                return false;
        }
    }

    @Override
    public void onEnter(Collider collidedObject) {
        if (collidedObject.getContactType() == ContactType.Player) {
            Player p = (Player)collidedObject;
            // Gravity platforms don't track a rider. On Balance, the player takes the platform's
            // density while riding, and onExit restores normalDensity.
            if (moveType != PlatformMoveType.Gravity) {
                rider = p;
                if (moveType == PlatformMoveType.Balance) {
                    p.bodyFixture.setDensity(bodyFixture.getDensity());
                    p.body.resetMassData();

                }
            }
        }
    }

    @Override
    public void onExit(Collider collidedExitObject) {
        if (collidedExitObject.getContactType() == ContactType.Player) {
            // The offset is cleared only when the player leaving is the tracked rider. The Balance
            // density restore below runs for any player that leaves.
            if (rider == collidedExitObject) {
                rider.moveController.velocityOffset = 0;
                rider = null;
            }
            if (moveType != PlatformMoveType.Gravity) {
                if (moveType == PlatformMoveType.Balance) {
                    Player p = (Player)collidedExitObject;
                    p.bodyFixture.setDensity(p.normalDensity);
                    p.body.resetMassData();
                }
            }
        }
    }

    /**
     * Takes effect only if applyMoveType runs afterwards with Balance.
     */
    public void setPlatformWidth(float w) {
        platformWidth = w;
    }

    public final float getPlatformWidth() {
        return platformWidth;
    }

    @Override
    public void destroyBody() {
        // The joint is destroyed before its anchor body, and the fields are nulled so a second
        // call doesn't destroy them again.
        if (anchorJoint != null) {
            world.destroyJoint(anchorJoint);
            anchorJoint = null;
        }
        if (anchorBody != null) {
            world.destroyBody(anchorBody);
            anchorBody = null;
        }
        super.destroyBody();
    }
}
