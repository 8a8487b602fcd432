/*
 * Static block that, until opened, cycles through coin amounts or power-up items, one step every
 * 0.8 s. The first bump or stomp opens it with whatever index is showing. In Item mode a
 * collectible rises out of the block and then falls under physics. In Coin mode a CoinBox with the
 * shown value is collected immediately. Later hits, or hits when no type is set, only play the hit
 * sound. The body is a static box plus three edge fixtures on its top and sides.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.MapLoader;
import com.lanrario.bunnyrun.data.SoundPaths;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.assets.ResourcePaths;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import com.lanrario.g.bunnyrun.data.types.MapElementMapItemType;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.util.ImageLoader;
import p.sunmes.les.asset.SoundPlayer;

public final class RandomBox extends PhysicsActor implements Trigger {
    public enum RandomBoxType {
        Coin, Item
    }
    /**
     * Item cycle of six steps. Bullet fills three of them, so it shows half the time.
     */
    private static final MapElementMapItemType[] ITEMS = {
            MapElementMapItemType.JumpShoes, MapElementMapItemType.Bullet, MapElementMapItemType.Shield, MapElementMapItemType.Bullet, MapElementMapItemType.SpeedShoes, MapElementMapItemType.Bullet
    };
    /**
     * Coin cycle of five values. Act wraps index at 5 to match.
     */
    private static final int[] COIN_VALUES = {5, 10, 30, 5, 10};
    private Actor boxImage;

    private float timer;
    private float interval = 0.8f;
    /**
     * Shared step into ITEMS or COIN_VALUES. Act advances it and wraps it before any frame ends,
     * so open reads an index in range.
     */
    private int index;

    private RandomBoxType boxType;

    private Image icon;
    private Label label;

    private Player player;
    private boolean opened;


    public RandomBox(World world) {
        super(world);

        this.setSize(108, 108);

        boxImage = ImageLoader.loadImage("dialogX/shuijizuankuai.png");
        this.addActor(boxImage);
        boxImage.setSize(getWidth(), getHeight());

        this.type = ContactType.BlockBox;
    }

    public final void setBoxType(RandomBox.RandomBoxType boxType) {
        this.boxType = boxType;
    }

    public final void setPlayer(Player player) {
        this.player = player;
    }

    public final void initBody() {
        createBox(getX(), getY(), getWidth(), getHeight());

        body.resetMassData();
        body.setType(BodyDef.BodyType.StaticBody);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 1;
        EdgeShape edgeShape = new EdgeShape();
        // The height uses getHeight()+2, so the top edge sits one pixel above the box.
        float w = PixelUnits.toWorld(getWidth()) * 0.5f, h = PixelUnits.toWorld(getHeight() + 2) * 0.5f;
        // 	top of head
        edgeShape.set(-w, h, w, h);
        // Ghost vertices three half-widths out on each side continue the top line, smoothing
        // contacts for bodies sliding onto it.
        edgeShape.setVertex0(-w*3, h);
        edgeShape.setVertex3(w*3, h);
        fixtureDef.shape = edgeShape;
        this.body.createFixture(fixtureDef).setUserData(this);
        // Each shape is disposed once createFixture has copied it into the body.
        edgeShape.dispose();

        fixtureDef = new FixtureDef();
        fixtureDef.friction = 1;
        edgeShape = new EdgeShape();

        // The side edges use width+2, so each sits one pixel outside the box. Their ghost vertices
        // extend them to twice the half-height.
        w = PixelUnits.toWorld(getWidth() + 2) * 0.5f;
        h = PixelUnits.toWorld(getHeight()) * 0.5f;
        // left
        edgeShape.set(-w, -h, -w, h);
        edgeShape.setVertex0(-w, -h*2);
        edgeShape.setVertex3(-w, h*2);
        fixtureDef.shape = edgeShape;
        this.body.createFixture(fixtureDef).setUserData(this);
        edgeShape.dispose();

        fixtureDef = new FixtureDef();
        fixtureDef.friction = 1;
        edgeShape = new EdgeShape();

        w = PixelUnits.toWorld(getWidth() + 2) * 0.5f;
        h = PixelUnits.toWorld(getHeight()) * 0.5f;
        // right
        edgeShape.set(w, -h, w, h);
        edgeShape.setVertex0(w, -h*2);
        edgeShape.setVertex3(w, h*2);
        fixtureDef.shape = edgeShape;
        this.body.createFixture(fixtureDef).setUserData(this);
        edgeShape.dispose();

        // The first cycle step happens one interval after the body is created.
        timer = interval;
    }


    @Override
    public final void onBodyContact(PhysicsActor that) {}

    @Override
    public final void onBodyEndContact(PhysicsActor that) {}

    /**
     * Only enemy bullets, hint signs, traps and finish flags pass through the block.
     */
    @Override
    public final boolean canCollideWith(Collider that) {
        switch (that.getContactType()) {
            case EnemyBullet:
            case HintSign:
            case Trap:
            case FinishFlag:
                return false;
            default:
                return true;
        }
    }

    @Override
    public final void onBump() {
        open();
    }

    @Override
    public final void onStomp() {
        open();
    }

    /**
     * A block that is opened but has no parent spawns nothing, yet still counts as opened.
     */
    private void open() {
        if (!opened && boxType != null) {
            opened = true;
            if (getParent() != null) {
                if (icon != null) {
                    icon.remove();
                    icon = null;
                }

                if (label != null) {
                    label.remove();
                    label = null;
                }

                if (boxType == RandomBoxType.Item) {
                    Collectible item = MapLoader.createItemActor(ITEMS[index], world);
                    if (item != null) {
                        item.setPosition(getX() + getWidth() / 2.0f, getY() + getHeight() / 2.0f, Align.center);
                        item.setPlayer(player);
                        getParent().addActor(item);
                        item.setSyncToBody(false);
                        // Physics sync stays off while the item moves up by the block's height
                        // plus 10 over 0.5 s. Then it gets a body and falls until Collectible's
                        // landing filter stops it.
                        item.addAction(Actions.sequence(
                                Actions.moveBy(0.0f, getHeight() + 10.0f, 0.5f, Interpolation.sineOut),
                                new CallAction(item) {
                                    @Override
                                    public final void run() {
                                        Collectible bonus = (Collectible)target;
                                        bonus.initBody();
                                        bonus.setSyncToBody(true);
                                        bonus.enablePhysics();
                                    }
                                }
                        ));
                    }
                } else if (boxType == RandomBoxType.Coin) {
                    CoinBox box = new CoinBox(world);
                    box.setPosition(getX() + getWidth() / 2.0f, getY() + getHeight() / 2.0f, Align.center);
                    box.setPlayer(player);
                    getParent().addActor(box);
                    box.setCoinCount(COIN_VALUES[index]);
                    // With index 2 the box is worth 30 coins, and collectNow pays them out right
                    // away.
                    box.collectNow();
                }
            }
        } else {
            SoundPlayer.getInstance().playSound(SoundPaths.hitBlockSound);
        }
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        // Cycling stops once the block is opened. For example, 2.4 s after initBody the index has
        // advanced three times.
        if (!opened && boxType != null) {
            timer -= delta;
            if (timer <= 0) {
                timer = interval;
                index++;
            }

            if (boxType == RandomBoxType.Coin) {
                // The coin icon and label are created once, on the first frame. The label's
                // placeholder text is replaced in the same frame.
                if (icon == null) {
                    icon = ImageLoader.loadImage("dialogX/item_coin.png");
                    addActor(icon);
                    icon.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
                }
                if (label == null) {
                    label = GameUtils.PathSegment.createSmallLabel("9");
                    addActor(label);
                    label.setPosition(getWidth() / 2.0f, icon.getY(), Align.center);
                    label.setAlignment(Align.center);
                }

                if (index >= 5)
                    index = 0;
                label.setText(GameUtils.PathSegment.format("%d", new Object[]{COIN_VALUES[index]}));
            } else if (boxType == RandomBoxType.Item) {
                // In Item mode the icon is removed and loaded again every frame for the current
                // index, after index is wrapped at 6.
                if (icon != null)
                    icon.remove();
                if (index >= 6)
                    index = 0;
                icon = ImageLoader.loadImage(ResourcePaths.getMapItemImage(ITEMS[index]));
                addActor(icon);
                icon.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
            }
        }
    }
}
