/*
 * Sensor spawner that creates either enemies or items next to itself, on a timer. Each frame, act
 * decides whether the portal is active: for enemies, there are fewer than maxEnemies alive; for
 * items, the last item has left the stage. Act then counts cooldown down and spawns when it
 * reaches zero. Contacts reset the cooldown, and a contact filter set up in init pauses spawning
 * while anything overlaps the portal. The icon's colour shows the state.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.bunnyrun.data.ContactListener2;
import com.lanrario.bunnyrun.data.MapLoader;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import com.lanrario.g.bunnyrun.data.types.EnemyType;
import com.lanrario.g.bunnyrun.data.types.MapElementMapItemType;
import p.sunmes.les.util.ImageLoader;

import java.util.HashSet;

public final class Portal extends PhysicsActor implements ContactListener2 {
    public enum PortalType {
        Item,
        Enemy
    }
    private EnemyType enemyType;
    private MapElementMapItemType mapItemType;
    private PortalType portalType;
    /**
     * Seconds between spawns. setPortalType sets it to 3 for Item portals and 1 for Enemy portals.
     */
    private float spawnInterval = 1;
    private int maxEnemies = 3;
    /**
     * The last item spawned. A new one appears only after this one leaves its parent.
     */
    private Collectible spawnedItem;
    private Array<Monster> spawnedEnemies = new Array<>();
    /**
     * Seconds left until the next spawn. It counts down only while the portal is active and
     * enabled.
     */
    private float cooldown;
    private Player player;
    /**
     * Cleared by the contact filter in init while any listed collider overlaps the portal.
     */
    boolean enabled = true;
    private Image icon;

    public Portal(World world) {
        super(world);
        this.setSize(54, 54);

        icon = ImageLoader.loadImage("dialogX/fuhuodian.png");
        this.addActor(icon);
        icon.setPosition(this.getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
        icon.setOrigin(Align.center);
        icon.setScale(.5f);

        this.type = ContactType.OtherPhysic;
    }


    public final void setPlayer(Player player) {
        this.player = player;
    }

    public final void setPortalType(PortalType portalType) {
        this.portalType = portalType;
        if (portalType == PortalType.Item)
            spawnInterval = 3;
        else if (portalType == PortalType.Enemy)
            spawnInterval = 1;
    }

    public final void setEnemyType(EnemyType enemyType) {
        this.enemyType = enemyType;
    }

    public final void setMapItemType(MapElementMapItemType mapItemType) {
        this.mapItemType = mapItemType;
    }

    /**
     * Static sensor the size of the actor. It detects overlaps without blocking anything.
     */
    public final void initBody() {
        createBox(getX(), getY(), getWidth(), getHeight());
        bodyFixture.setSensor(true);
        this.body.setType(BodyDef.BodyType.StaticBody);
    }

    @Override
    public final boolean canCollideWith(Collider that) {
        switch (that.getContactType()) {
            case Bonus:
            case EnemyMonster:
            case BlockBox:
            case WoodBox:
            case Player:
                return true;
            default:
                return false;
        }
    }

    /**
     * Any entry or exit restarts the full interval, so a spawn never follows a contact change
     * immediately.
     */
    @Override
    public final void onEnter(Collider that) {
        cooldown = spawnInterval;
    }

    @Override
    public final void onExit(Collider that) {
        cooldown = spawnInterval;
    }

    @Override
    public final void act(float delta) {
        // With no type set, the icon turns red and nothing spawns.
        if (portalType == null) {
            icon.setColor(Color.RED);
        } else {
            // Enemy portals run only when their centre is within 1500 units of the player's
            // centre, so setPlayer is required for them. Item portals always run.
            if (portalType != PortalType.Enemy || new Vector2(getX() + getWidth() / 2.0f - player.getX() - player.getWidth() / 2.0f, getY() + getHeight() / 2.0f - player.getY() - player.getHeight() / 2.0f).len() <= 1500) {
                boolean active = false;

                if (portalType == PortalType.Enemy) {
                    // Dead or removed monsters are dropped. The i-- makes the loop revisit the
                    // slot that removeIndex just filled.
                    for (int i = 0; i < spawnedEnemies.size; ++i) {
                        Monster m = spawnedEnemies.get(i);
                        if (m.isDead() || m.getParent() == null) {
                            spawnedEnemies.removeIndex(i);
                            i--;
                        }
                    }

                    // With maxEnemies at 3, a fourth enemy waits until one of the three dies or
                    // leaves the stage.
                    active = spawnedEnemies.size < maxEnemies;
                } else if (portalType == PortalType.Item) {
                    active = spawnedItem == null || spawnedItem.getParent() == null;
                }

                // White means counting down, orange means blocked by an overlap, and gray means
                // the limit has been reached.
                if (active) {
                    if (enabled) {
                        icon.setColor(Color.WHITE);
                        icon.getColor().a = 0.7f;

                        // With delta 0.016 and an interval of 1, about 63 frames pass between
                        // spawns. The icon turns a full circle each second while waiting.
                        if (cooldown <= 0) {
                            if (getParent() != null) {
                                if (portalType == PortalType.Enemy) {
                                    Monster m = MapLoader.createEnemyActor(enemyType, world);
                                    if (m != null) {
                                        m.setPlayer(player);
                                        // The spawn's bottom centre sits 3 units above the
                                        // portal's bottom edge. The body is created only after the
                                        // spawn is positioned and added.
                                        m.setPosition(getX() + getWidth() / 2.0f, getY() + 3, Align.bottom);
                                        getParent().addActor(m);
                                        m.initBody();
                                        // Z index 0 puts these three enemy types behind their
                                        // siblings.
                                        if (enemyType == EnemyType.Saw || enemyType == EnemyType.Crab || enemyType == EnemyType.CrabOut)
                                            m.setZIndex(0);
                                        spawnedEnemies.add(m);
                                    }
                                } else if (portalType == PortalType.Item) {
                                    Collectible m = MapLoader.createItemActor(mapItemType, world);
                                    if (m != null) {
                                        m.setPlayer(player);
                                        m.setPosition(getX() + getWidth() / 2.0f, getY() + 3, Align.bottom);
                                        getParent().addActor(m);
                                        m.initBody();
                                        // Spawned items are marked as not from the map and cannot
                                        // be collected, so Collectible's magnet check skips them.
                                        m.setPlacedOnMap(false);
                                        m.setCollectable(false);
                                        spawnedItem = m;
                                    }
                                }
                                // The cooldown restarts even if the factory returned null, so a
                                // failed spawn is retried one interval later.
                                cooldown = spawnInterval;
                            }
                        } else {
                            cooldown -= delta;
                            icon.rotateBy(360 * delta);
                        }
                    } else {
                        icon.setColor(Color.ORANGE);
                        icon.getColor().a = 0.7f;
                    }
                } else {
                    icon.setColor(Color.GRAY);
                    icon.getColor().a = 0.5f;
                }
            }
        }
        super.act(delta);
    }

    @Override
    protected final void init() {
        // spawning is paused while anything overlaps the portal
        contactListeners.add(new ContactFilter2(ContactType.Player, ContactType.EnemyMonster, ContactType.Bonus, ContactType.OtherPhysic, ContactType.BlockBox, ContactType.WoodBox) {
            // Each collider is counted once. enabled becomes true again only when the last
            // overlapping collider ends contact.
            private HashSet<Collider> overlapping = new HashSet<>();
            @Override
            public final void onContact(Collider me, Collider that, Contact contact) {
                if (!overlapping.contains(that)) {
                    overlapping.add(that);
                    enabled = false;
                }
            }

            @Override
            public final void onEndContact(Collider me, Collider that) {
                overlapping.remove(that);
                if (overlapping.isEmpty())
                    enabled = true;
            }
        });
    }
}
