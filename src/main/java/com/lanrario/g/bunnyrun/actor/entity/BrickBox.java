/*
 * Builds a static block from sprite-sheet frames and breaks or spends it when struck. setup sizes
 * the picture and the Box2D body, then adds a top edge and two side edges, all tagged with this
 * actor. onBodyContact and onBodyEndContact keep the contacts list of actors touching the box, and
 * hitBlock uses that list on the first hit. That first hit queues the hidden item's spawn, pushes
 * standing actors upward and knocks monsters near the middle. A Normal box then shatters into
 * debris and adds to GameState.roundBricks, and a Bonus box swaps in its spent frame. setup must
 * run after the box is positioned, because the body is created at the actor's current position.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.MapLoader;
import com.lanrario.bunnyrun.data.SoundPaths;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import com.lanrario.g.bunnyrun.data.types.MapElementMapItemType;

import java.util.ArrayList;
import java.util.List;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.action.ProjectileAction;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.util.ImageLoader;
import p.sunmes.les.asset.SoundPlayer;

/**
 * A breakable or bonus block. onBump and onStomp both go through hitBlock. A Normal box shatters
 * and removes itself on its first hit. A Bonus box switches to its spent frame and stays in place.
 */
public final class BrickBox extends PhysicsActor implements Trigger {

    /**
     * Sheet the box draws from. Normal boxes use a 3 by 3 grid addressed as (column, row): column
     * 0 is the intact block, column 2 the debris, and the row is colorType's ordinal. Bonus boxes
     * use a 6 by 1 strip whose frames 0 to 4 animate and frame 5 is the spent block.
     */
    TextureRegion blockTexture;
    private boolean hit;
    private Actor blockImage;
    Group container;
    private BlockBoxType boxType = BlockBoxType.Normal;
    /**
     * Ordinal picks the sheet row for the debris frame, so it must match the row chosen in setup
     * (Blue 0, Orange 1, Purple 2).
     */
    BlockColorType colorType = BlockColorType.Blue;
    /**
     * Used for the distance culling in act, the z-order in setZIndex and as the owner of spawned
     * items.
     */
    private Player player;
    /**
     * Actors now touching the body, without duplicates, compared by identity.
     */
    private Array<PhysicsActor> contacts = new Array();
    /**
     * 300 pixels per second in world units, the lowest upward speed hitBlock leaves on anything
     * standing on the box.
     */
    private float minVelocityY = PixelUnits.toWorld(300);
    /**
     * 0 means no hidden item. A value n above 0 spawns MapElementMapItemType.values()[n - 1], so 3
     * spawns the third constant.
     */
    private int elementIndex;

    public BrickBox(World world, Player player) {
        super(world);

        this.player = player;
        // The 54 by 52 pixel size is what setup later uses for both the picture and the body.
        setSize(54, 52);

    }

    public final void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }

    public enum BlockBoxType {
        Normal,
        Bonus;
    }

    public enum BlockColorType {
        Blue,
        Orange,
        Purple
    }

    /**
     * For Normal boxes, index 1 gives blue, 2 gives orange and any other value gives purple. Bonus
     * boxes ignore index and get a 0.1 s frame animation.
     */
    public final void setup(BlockBoxType blockBoxType, int index) {
        if (blockBoxType != BlockBoxType.Bonus) {
            blockTexture = ImageLoader.getRegion("dialogX/destroyblock_new.png");

            switch (index) {
                case 1:
                    blockImage = new Image((ImageLoader.getFrame(blockTexture, 3, 3, 0, 0)));
                    colorType = BlockColorType.Blue;
                    break;
                case 2:
                    blockImage = new Image((ImageLoader.getFrame(blockTexture, 3, 3, 0, 1)));
                    colorType = BlockColorType.Orange;
                    break;
                default:
                    blockImage = new Image((ImageLoader.getFrame(blockTexture, 3, 3, 0, 2)));
                    colorType = BlockColorType.Purple;
                    break;
            }
            blockImage.setSize(this.getWidth(), this.getHeight());
            blockImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        } else {
            blockTexture = ImageLoader.getRegion("dialogX/bonusblock.png");

            List<TextureRegion> regions = new ArrayList<TextureRegion>();
            for (int i = 0; i < 5; i++) {
                regions.add(ImageLoader.getFrame(blockTexture, 6, 1, i, 0));
            }
            FrameAnimation animation = new FrameAnimation();
            animation.setFrames(regions, .1f);
            // Scales the strip so its height shows as 54 pixels. A 108-pixel-tall strip would get
            // scale 0.5.
            animation.setScale(54f / blockTexture.getRegionHeight());
            blockImage = animation;
            blockImage.setPosition(getWidth() / 2, getHeight() / 2);
        }

        addActor(blockImage);
        setPosition(getX(), getY());
        boxType = blockBoxType;
        // The main box fixture has no friction, so actors pressing against it don't stick. The
        // edge fixtures below handle the contact surfaces.
        createBox(getX(), getY(), this.getWidth(), this.getHeight());
        bodyFixture.setFriction(0f);
        body.setType(BodyDef.BodyType.StaticBody);

        FixtureDef headFixtureDef = new FixtureDef();
        EdgeShape shape = new EdgeShape();
        // Top edge: height + 2 puts it 1 pixel above the box. For height 52 the edge sits at 27
        // pixels from the centre, against a top at 26.
        float halfWidth = PixelUnits.toWorld(this.getWidth()) / 2;
        float halfHeight = PixelUnits.toWorld(this.getHeight() + 2) / 2;
        shape.set(-halfWidth, halfHeight, halfWidth, halfHeight); // Horizontal line
        // The ghost vertices tell Box2D the edge continues three half-widths to each side, so a
        // body sliding across a row of boxes doesn't catch on the seams.
        shape.setVertex0(-3 * halfWidth, halfHeight);
        shape.setVertex3(3 * halfWidth, halfHeight);
        headFixtureDef.shape = shape;
        // The user data lets contact handling map each edge fixture back to this box.
        body.createFixture(headFixtureDef).setUserData(this);
        shape.dispose();

        FixtureDef leftFixtureDef = new FixtureDef();
        leftFixtureDef.friction = 1;
        EdgeShape leftEdge = new EdgeShape();
        // The side edges use width + 2, so each one sits 1 pixel outside its side. Friction 1
        // makes them grip, unlike the main fixture.
        halfWidth = PixelUnits.toWorld(this.getWidth() + 2) / 2;
        halfHeight = PixelUnits.toWorld(this.getHeight()) / 2;
        leftEdge.set(-halfWidth, -halfHeight, -halfWidth, halfHeight); // Vertical line
        // The ghost vertices continue the side edge one half-height above and below the box.
        leftEdge.setVertex0(-halfWidth, -2 * halfHeight);
        leftEdge.setVertex3(-halfWidth, 2 * halfHeight);
        leftFixtureDef.shape = leftEdge;
        body.createFixture(leftFixtureDef).setUserData(this);
        leftEdge.dispose();

        FixtureDef rightFixtureDef = new FixtureDef();
        rightFixtureDef.friction = 1;
        EdgeShape rightEdge = new EdgeShape();
        halfWidth = PixelUnits.toWorld(this.getWidth() + 2) / 2;
        halfHeight = PixelUnits.toWorld(this.getHeight()) / 2;
        rightEdge.set(halfWidth, -halfHeight, halfWidth, halfHeight); // Vertical line
        rightEdge.setVertex0(halfWidth, -2 * halfHeight);
        rightEdge.setVertex3(halfWidth, 2 * halfHeight);
        rightFixtureDef.shape = rightEdge;
        body.createFixture(rightFixtureDef).setUserData(this);
        rightEdge.dispose();
        this.type = ContactType.BlockBox;
    }

    /**
     * Keeps the player's z-index one above the box, so changing the box's order also moves the
     * player.
     */
    @Override
    public boolean setZIndex(int zIndex) {
        boolean changed = super.setZIndex(zIndex);
        this.player.setZIndex(zIndex + 1);
        return changed;
    }

    @Override
    public void act(float delta) {
        // Hides the box when it is more than 1500 pixels from the player horizontally. A box at x
        // 2000 with the player at 400 is 1600 away, so it is hidden. setVisible is called only
        // when the state actually changes.
        if (Math.abs(getX() - player.getX()) > 1500) {
            if (isVisible()) setVisible(false);
        } else {
            if (!isVisible()) setVisible(true);
        }
        super.act(delta);
    }

    @Override
    public boolean canCollideWith(Collider data) {
        return true;
    }

    /**
     * bumped is true from onBump and false from onStomp. It only decides whether the new Bonus
     * picture bounces.
     */
    private void hitBlock(boolean bumped) {

        // A box that was already hit only plays a sound. Neither the effects nor the brick count
        // repeat.
        if (hit) {
            SoundPlayer.getInstance().playSound(SoundPaths.hitBlockSound);
            return;
        }

        hit = true;
        // The parent is captured now because the shatter action removes this actor. Both deferred
        // actions do nothing if the box has no parent.
        container = getParent();
        boolean shatters = boxType == BlockBoxType.Normal;
        // Spawn the hidden item, if any, and let it rise out of the box
        addAction(new CallAction() {
            @Override
            public void run() {
                if (container != null && elementIndex > 0) {
                    Collectible item = MapLoader.createItemActor(MapElementMapItemType.values()[elementIndex - 1], world);
                    if (item != null) {
                        // The item starts at the box's lower-left corner with body sync off. It
                        // rises 81 pixels over 0.5 s, then turns sync and physics back on so it
                        // drops into the world from above the box.
                        item.setPosition(getX(), getY());
                        item.initBody();
                        item.setPlayer(player);
                        container.addActor(item);
                        item.setSyncToBody(false);
                        item.addAction(Actions.sequence(Actions.moveBy(0, 81, .5f, Interpolation.sineOut),
                                new CallAction(item) {
                                    @Override
                                    public void run() {
                                        ((Collectible) target).setSyncToBody(true);
                                        ((Collectible) target).enablePhysics();
                                    }
                                }));
                    }
                }
            }
        });
        // Monsters count as hit when they overlap the middle third, centerX ± width/3. For a box
        // at x 100 that is 54 wide, the band runs from 109 to 145.
        float centerX = getX() + getWidth() / 2;
        // Push everything standing on the box upwards and knock monsters over its middle third
        for (int i = 0; i < contacts.size; i++) {
            PhysicsActor con = contacts.get(i);
            if (con.getBody() != null) {
                // Only raises upward speed. Anything already moving up faster keeps its velocity,
                // and actors without a body are skipped.
                if (con.getBody().getLinearVelocity().y < minVelocityY) {
                    con.getBody().setLinearVelocity(con.getBody().getLinearVelocity().x, minVelocityY);
                }
            }
            if (con instanceof Monster) {
                Monster m = (Monster) con;
                if (m.isDead()) {
                    // Dead monsters are dropped from the list. The i-- makes the loop re-read the
                    // element that removeIndex shifted into slot i.
                    contacts.removeIndex(i);
                    i--;
                } else {
                    if (m.getX() < centerX + getWidth() / 3 && m.getX() + m.getWidth() > centerX - getWidth() / 3) {
                        // Bonus boxes make monsters fall, while Normal boxes bump them.
                        if (!shatters) {
                            m.scheduleFall();
                        } else {
                            m.scheduleBump();
                        }
                    }
                }
            }
        }

        if (shatters) {
            // Break the box into four flying pieces
            addAction(new CallAction() {
                @Override
                public void run() {
                    if (container != null) {
                        if (body != null) {
                            // The body is destroyed before the visuals are replaced, and the null
                            // check prevents destroying it twice.
                            destroyBody();
                        }
                        clearChildren();
                        int xIndex = 2;
                        TextureRegion blockBreaker = ImageLoader.getFrame(blockTexture, 3, 3, xIndex, colorType.ordinal());
                        for (int ln = 0; ln < 2; ln++) {
                            for (int c = 0; c < 2; c++) {

                                Image image = new Image(blockBreaker);
                                container.addActor(image);
                                // Places a quarter-size piece at the centre of each quarter. A 54
                                // by 52 box at (100, 200) gives pieces at (113.5, 213), (140.5,
                                // 213), (113.5, 239) and (140.5, 239).
                                image.setPosition(getX() + (c * getWidth() / 2) + getWidth() / 4, getY() + (ln * getHeight() / 2) + getHeight() / 4, Align.center);
                                image.setOrigin(Align.center);
                                image.setScale(.5f);
                                // The first projectile argument is -10 for the left column and 10
                                // for the right, and the second is 30 for the lower row and 40 for
                                // the upper. Each piece removes itself when its projectile action
                                // ends.
                                image.addAction(Actions.sequence(new ProjectileAction((c - .5f) * 20, 30 + (ln * 10), -100), Actions.removeActor()));
                            }
                        }
                        remove();
                    }
                }
            });

            SoundPlayer.getInstance().playSound(SoundPaths.blockDestroyedSound);
            // The hit flag guards this line, so each shattered box adds exactly one to the brick
            // count.
            GameState.roundBricks++;
            return;
        } else {
            // The bounce (13 pixels up, then back, 0.2 s in all) is skipped if the picture is
            // still animating.
            if (!blockImage.hasActions()) {
                blockImage.addAction(Actions.sequence(Actions.moveBy(0, 13, .1f, Interpolation.sineOut),
                        Actions.moveBy(0, -13, .1f, Interpolation.sineIn)));
            }
            hit = true;
            if (boxType == BlockBoxType.Bonus) {
                hit = true;

                // Frame 5 of the six-frame strip, the one after the five animation frames, is the
                // spent block.
                Image spentImage = new Image(ImageLoader.getFrame(blockTexture, 6, 1, 5, 0));
                addActor(spentImage);
                blockImage.remove();
                blockImage = spentImage;
                blockImage.setSize(getWidth(), getHeight());
                // A fresh Image sits at (0, 0), so this centres it at (27, 26) and it exactly
                // covers the 54 by 52 box. That is why the bounce below can use absolute moveTo
                // targets.
                blockImage.setPosition(blockImage.getX() + blockImage.getWidth() / 2, blockImage.getY() + blockImage.getHeight() / 2, Align.center);

                if (bumped) {
                    blockImage.addAction(Actions.sequence(Actions.moveTo(0, 13, .1f, Interpolation.sineOut),
                            Actions.moveTo(0, 0, .1f, Interpolation.sineIn)));
                }
            } else {
                Image image = new Image((ImageLoader.getFrame(blockTexture, 3, 3, 1, colorType.ordinal())));
                addActor(image);
                image.setPosition(blockImage.getX() + blockImage.getWidth() / 2, blockImage.getY() + blockImage.getHeight() / 2, Align.center);
                blockImage.remove();
                blockImage = image;
                if (bumped) {
                    blockImage.addAction(Actions.sequence(Actions.moveTo(0, 13, .1f, Interpolation.sineOut),
                            Actions.moveTo(0, 0, .1f, Interpolation.sineIn)));
                }
            }
            SoundPlayer.getInstance().playSound(SoundPaths.iceBlockSound);
        }
    }

    /**
     * Registration is idempotent, so repeated begin-contact calls for several fixtures of the same
     * actor store it once.
     */
    @Override
    public void onBodyContact(PhysicsActor actor) {
        if (!contacts.contains(actor, true)) {
            contacts.add(actor);
        }
    }

    @Override
    public void onBodyEndContact(PhysicsActor actor) {
        contacts.removeValue(actor, true);
    }

    @Override
    public void onBump() {
        hitBlock(true);
    }

    @Override
    public void onStomp() {
        hitBlock(false);
    }

}
