/*
 * Base class for pickups that sit on the map as static sensor bodies. They are picked up in one of
 * two ways. When the player's magnet is active, they fly toward the player, or collectNow takes
 * them at once. Both paths use the collected flag so that the subclass hook onCollected runs at
 * most once. The static activeCount is shared by every collectible and staggers the start of
 * magnet flights.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Align;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.action.CallAction;

public class Collectible extends PhysicsActor {
    protected Player player;
    protected boolean compact;
    protected boolean collected;
    protected boolean collectable = true;
    private boolean placedOnMap = true;
    /**
     * Set once startCollect begins. It keeps startCollect and collectNow from acting on an item
     * that is already flying to the player.
     */
    private boolean collecting = false;
    /**
     * Shared by all collectibles. It counts the items currently flying to the player and is used
     * to stagger their start delays.
     */
    static int activeCount = 0;

    /**
     * Scratch vectors reused every frame so that act and the follow action allocate nothing.
     */
    private Vector2 center = new Vector2();
    private Vector2 playerCenter = new Vector2();

    public Collectible(World world) {
        super(world);
        this.setSize(54, 54);
        this.type = ContactType.Bonus;
    }

    /**
     * Turns the static sensor made by initBody into a solid, falling dynamic body. It does nothing
     * if no body exists yet.
     */
    public final void enablePhysics() {
        if (body != null) {
            body.setType(BodyDef.BodyType.DynamicBody);
            body.setGravityScale(1);
            bodyFixture.setSensor(false);
        }
    }

    public final boolean isPlacedOnMap() {
        return placedOnMap;
    }

    public final void setPlacedOnMap(boolean value) {
        this.placedOnMap = value;
    }

    public final void setCollectable(boolean value) {
        this.collectable = value;
    }

    /**
     * setPlayer must be called before the first act, because player is dereferenced every frame.
     * Items with collectable false ignore the magnet.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (player.magnetActive && collectable) {
            center.set(getX() + getWidth() / 2.0f, getY() + getHeight() / 2.0f);
            playerCenter.set(player.getX() + player.getWidth() / 2.0f, player.getY() + player.getHeight() / 2.0f);
            // center.sub changes center in place, giving the item-to-player offset. An item whose
            // centre is within 400 units of the player's centre starts flying.
            if (center.sub(playerCenter).len() < 400) {
                startCollect();
            }
        }
    }

    /**
     * Called from the magnet check in act. The collecting guard makes any repeated call do
     * nothing.
     */
    protected final void startCollect() {
        if (!collecting) {
            collecting = true;
            collectable = false;

            // The follow action below updates this target every frame. A FOREVER repeat restarts the
            // 0.25 s move endlessly until the actor is removed.
            MoveToAction moveAction = Actions.moveToAligned(player.getWidth() / 2.0f, player.getHeight() / 2.0f, Align.center, 0.25f, Interpolation.pow3In);
            // Syncing is turned off before the body is destroyed, so the move actions, not
            // physics, place the actor from now on.
            this.setSyncToBody(false);
            this.destroyBody();

            this.addAction(Actions.sequence(
                    Actions.delay(activeCount * 0.02f),
                    Actions.repeat(RepeatAction.FOREVER, moveAction)
            ));
            activeCount++;
            // follows the player until close enough to collect
            this.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    boolean finished = true;
                    moveAction.setPosition(player.getX() + player.getWidth() / 2.0f, player.getY() + player.getHeight() / 2.0f, Align.center);
                    center.set(player.getX() + player.getWidth() / 2.0f - getX() - getWidth() / 2.0f, player.getY() + player.getHeight() / 2.0f - getY() - getHeight() / 2.0f);
                    // The item counts as collected once its centre is within half the player's
                    // width of the player's centre.
                    if (center.len() <= player.getWidth() / 2.0f) {
                        if (!collected) {
                            collected = true;
                            onCollected();
                        }
                        remove();
                        // Returning true ends this action. The counter is decremented only when
                        // the item is actually removed.
                        activeCount--;
                    } else {
                        finished = false;
                    }
                    return finished;
                }
            });
        }
    }

    @Override
    public final boolean canCollideWith(Collider that) {
        switch (that.getContactType()) {
            case Player:
            case StageAirLandPhysic:
            case StagePhysic:
            case OtherPhysic:
            case BlockBox:
                return true;
            default:
                return false;
        }
    }

    /**
     * The body is built at the current X and Y, so the position must be set first. Compact items
     * get a circle with a radius of half the width, 27 for the default 54.
     */
    public final void initBody() {
        if (compact) {
            createCircle(getX(), getY(), getWidth() / 2.0f);
        }
        else
            createBox(getX(), getY(), getWidth(), getHeight());
        bodyFixture.setSensor(true);
        body.setType(BodyDef.BodyType.StaticBody);
    }


    public final void setPlayer(Player player) {
        this.player = player;
    }

    /**
     * Collects at once without the flight. If a magnet flight has already begun, it does nothing.
     * Body destruction and removal run from a CallAction actor added as a child, not directly in
     * this call.
     */
    public void collectNow() {
        if (!collecting) {
            if (!collected) {
                collected = true;
                onCollected();
            }
            Collectible self = this;
            addActor(LayerManager.createActor(new CallAction() {
                @Override
                public void run() {
                    self.destroyBody();
                    self.remove();
                }
            }));
        }
    }

    /**
     * Hook for subclasses. It is called at most once per item, guarded by collected.
     */
    protected void onCollected() {
    }

    /**
     * When a dynamic item touches StageAirLandPhysic, its gravity and velocity are zeroed. An item
     * dropped by enablePhysics therefore comes to rest where it lands.
     */
    @Override
    protected final void init() {
        super.init();
        // stop falling once the item lands
        contactListeners.add(new ContactFilter2(ContactType.StageAirLandPhysic) {
            @Override
            public void onPreSolve(Collider me, Contact contact, Manifold oldManifold) {
                if (body.getType() == BodyDef.BodyType.DynamicBody) {
                    body.setGravityScale(0);
                    body.setLinearVelocity(0, 0);
                }
            }
        });
    }
}
