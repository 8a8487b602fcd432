/*
 * Runs one level of a side-scrolling platformer on a Box2D world. build sets up the layer groups,
 * the background, the tiled map, the physics, the player, the HUD and the dialogs. After that, act
 * steps physics, actors and camera once per call, but only while this layer is on top and not
 * paused. Touch buttons and keys write shared hold flags and the inputLocked/paused pair, and act
 * reads them to drive the player and decide what advances. Round values live in GameState and
 * SaveManager, and HUD actions poll them every frame. Deaths, falls, the timer and the finish door
 * lead to respawnPlayer, the revive dialog or the result panel.
 */
package com.lanrario.bunnyrun.game;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.bunnyrun.actor.TiledMapActor;
import com.lanrario.g.bunnyrun.actor.entity.Checkpoint;
import com.lanrario.g.bunnyrun.actor.entity.CollapsingPlatform;
import com.lanrario.g.bunnyrun.actor.entity.Collectible;
import com.lanrario.g.bunnyrun.actor.entity.FallItem;
import com.lanrario.g.bunnyrun.actor.entity.FinishDoor;
import com.lanrario.g.bunnyrun.actor.entity.HintSign;
import com.lanrario.g.bunnyrun.actor.entity.PlatformMoveLand;
import com.lanrario.g.bunnyrun.actor.entity.Player;
import com.lanrario.g.bunnyrun.actor.entity.Projectile;
import com.lanrario.g.bunnyrun.actor.entity.TimeItem;
import com.lanrario.bunnyrun.actor.ui.GiftBoxDialog;
import com.lanrario.bunnyrun.actor.ui.PropsDialog;
import com.lanrario.bunnyrun.actor.ui.ResultDialog;
import com.lanrario.bunnyrun.actor.ui.ReviveDialog;
import com.lanrario.g.bunnyrun.assets.CustomTmxMapLoader;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.assets.ResourcePaths;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.core.SaveManager;
import com.lanrario.bunnyrun.data.BoundsCollider;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.bunnyrun.data.MapLoader;
import com.lanrario.bunnyrun.data.SoundPaths;
import com.lanrario.g.bunnyrun.data.table.UpgradeLevel;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import com.lanrario.g.bunnyrun.data.types.ItemType;
import com.evvebex.ads.AdManager;
import com.evvebex.oldad.AdHub;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.asset.GameStage;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.callback.ActionCallback;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.touch.ClickListener2;
import p.sunmes.les.touch.PressTintListener;
import p.sunmes.les.util.ImageLoader;
import p.sunmes.les.util.RandomUtil;

import java.util.HashMap;
import java.util.Map;

public final class GameLayer extends Screen {
    /**
     * CpuSpriteBatch created in build and shared with the TiledMapActor; dispose releases it and
     * sets it to null.
     */
    private Batch batch;
    private TiledMap tiledMap;
    private MapLoader levelData;
    /**
     * Bottom y of the move, jump and bomb buttons, used by both the HUD and the tutorial copies;
     * the constructor sets it to 150.
     */
    private float buttonY;
    /**
     * Width and height of the left and right move buttons; the jump and bomb buttons keep their
     * image size.
     */
    private float buttonSize = 140.0F;
    /**
     * Camera-centre clamp bounds in pixels. The minimums are half the layer size, so the left and
     * bottom map edges line up with the screen edges. maxCameraX is assigned twice in build, and
     * updateCamera uses the later value: map width minus half the layer width.
     */
    private float minCameraX;
    private float maxCameraX;
    private float minCameraY;
    private float maxCameraY;
    /**
     * Pixel size of the map actor, copied in build after the map physics is created.
     */
    private float mapWidth;
    private float mapHeight;
    /**
     * Each background band has two copies of one drawable, placed side by side so that
     * scrollBackground can wrap them seamlessly.
     */
    private Image skyTile1;
    private Image skyTile2;
    private Image farTile1;
    private Image farTile2;
    /**
     * Created in build, stepped in act and disposed in dispose. The bomb paths check it for null
     * because it is cleared on dispose.
     */
    private World physicsWorld;
    private Box2DDebugRenderer debugRenderer;
    /**
     * Physics-unit copy of GameState.camera, converted through PixelUnits.toWorld. build and
     * updateCamera keep the two cameras in step.
     */
    private OrthographicCamera worldCamera;
    /**
     * Name of the level track that SoundPlayer reports after build starts it.
     */
    private String bgmId;
    /**
     * Overlays created at the end of build. While paused, act advances these dialogs and not the
     * scene; propsDialog is advanced on every call.
     */
    ResultDialog resultPanel;
    ReviveDialog reviveDialog;
    PropsDialog propsDialog;
    TiledMapActor mapActor;
    Label lifeLabel;
    Label bombLabel;
    Label timeLabel;
    Label coinLabel;
    /**
     * Set by the A/D keys and the touch areas, and passed to the player's move controller in act.
     * respawnPlayer, the finish sequence and resetInputState clear both.
     */
    boolean moveLeftHeld;
    boolean moveRightHeld;
    /**
     * skyLayer draws behind the viewport, and hudLayer draws over it. scrollLayer holds the back,
     * actor, decor and hint layers in map coordinates, and updateCamera shifts it by the camera
     * offset so they all scroll together.
     */
    private final Group skyLayer;
    private final Group scrollLayer;
    private final Group backLayer;
    final Group actorLayer;
    private final Group decorLayer;
    final Group hintLayer;
    private final Group viewport;
    private final Group hudLayer;
    /**
     * Each platform is keyed by its home rectangle in map pixels, and respawnPlayer rebuilds every
     * entry at the centre of its key.
     */
    private final Map<Rectangle, CollapsingPlatform> collapsingPlatforms;
    private final Map<Rectangle, PlatformMoveLand> movingLands;
    /**
     * Multiplies both the frame delta and the fixed physics step; this class sets it to 1 and
     * never changes it.
     */
    private float timeScale;
    private Callback<Group> onReviveClosed;
    private Callback<Boolean> onConfirmResult;
    private ActionCallback onPlayerDeath;
    ActionCallback onResume;
    private InputListener keyListener;
    private ContactFilter contactFilter;
    private ContactListener contactListener;
    private Callback<FallItem> fallItemListener;
    /**
     * The seven upgrade types that applyLevelUpgrades reads in this order; its loop bound of 7
     * matches this array's length.
     */
    private static ItemType[] itemLevelTypes;

    static {
        itemLevelTypes = (new ItemType[]{
                ItemType.LifeLevel,
                ItemType.BombLevel,
                ItemType.TimeLevel,
                ItemType.ShieldLevel,
                ItemType.JumpShoesLevel,
                ItemType.SpeedShoesLevel,
                ItemType.MagnetLevel
        });
    }

    private GiftBoxDialog giftBoxDialog;

    public GameLayer() {
        buttonY = 150.0F;
        skyLayer = new Group();
        scrollLayer = new Group();
        backLayer = new Group();
        actorLayer = new Group();
        decorLayer = new Group();
        hintLayer = new Group();
        viewport = new Group();
        hudLayer = new Group();
        collapsingPlatforms = new HashMap<Rectangle, CollapsingPlatform>();
        movingLands = new HashMap<Rectangle, PlatformMoveLand>();
        timeScale = 1.0F;
        // Attached as reviveDialog.reviveListener. It always closes the revive dialog. If the player
        // is still dead at that point, the round ends with the lose screen and a non-looping
        // game-over track.
        onReviveClosed = new Callback() {
            @Override
            public final void call(Object value) {
                reviveDialog.setVisible(false);
                reviveDialog.stopCountdown();
                if (player.isDead()) {
                    paused = true;
                    resultPanel.setVisible(true);
                    resultPanel.showLose();
                    SoundPlayer.getInstance().stopMusic();
                    SoundPlayer.getInstance().playMusic(SoundPaths.gameOverSound);
                    // Called after playMusic, so it applies to the game-over track that was just
                    // started and not to the level music.
                    SoundPlayer.getInstance().getMusic().setLooping(false);
                }
            }
        };
        // Attached as reviveDialog.adResultListener. true revives at once. false revives only by
        // spending 300 from the default save value; with less than 300 the shop opens and the
        // dialog stays up.
        onConfirmResult = new Callback() {
            @Override
            public final void call(Object value) {
                if ((Boolean) value) {
                    reviveDialog.setVisible(false);
                    reviveDialog.stopCountdown();
                    respawnPlayer();
                    paused = false;
                } else if (SaveManager.getDefaultData().getIntValue() >= 300) {
                    SaveManager.getDefaultData().decreaseValue(300.0F);
                    reviveDialog.setVisible(false);
                    reviveDialog.stopCountdown();
                    respawnPlayer();
                    paused = false;
                } else {
                    ShopScreen.open();
                }
            }
        };
        // Death callback for the player. While GameState.lives is above zero the player
        // respawns immediately. At zero the game pauses behind the revive dialog and its
        // countdown.
        onPlayerDeath = new ActionCallback() {
            @Override
            public final void call() {
                // Unlike the fall check in updateCamera, this callback subtracts no life before
                // respawning.
                if (GameState.lives.getIntValue() > 0) respawnPlayer();
                else {
                    paused = true;
                    reviveDialog.setVisible(true);
                    reviveDialog.startCountdown();
                }
            }
        };
        // Set as resultPanel.resumeListener and also run by propsDialog.closeListener. It clears
        // paused only, so inputLocked keeps whatever value it had.
        onResume = new ActionCallback() {
            @Override
            public final void call() {
                paused = false;
                resultPanel.setVisible(false);
                AdHub.instance.onLevelExit();
                GameUtils.PathSegment.ensureAdLoaded();
            }
        };
        // Keyboard: A / D move, J throws a bomb, K jumps
        keyListener = new InputListener() {
            @Override
            public final boolean keyDown(InputEvent event, int code) {
                // Both handlers return false, so the key event is never marked as handled.
                switch (code) {
                    case Input.Keys.A:
                        moveLeftHeld = true;
                        break;
                    case Input.Keys.D:
                        moveRightHeld = true;
                        break;
                    case Input.Keys.J:
                        // Same rules as the on-screen bomb button: the sound plays on every press,
                        // but a projectile spawns and a bomb is spent only while bombs are above
                        // zero.
                        if (!inputLocked && !player.isDead()) {
                            // Only animation index 0 is switched to 4; any other running animation
                            // is left alone.
                            if (player.getAnimIndex() == 0) player.setAnim(4);
                            if (physicsWorld != null) {
                                SoundPlayer.getInstance().playSound(SoundPaths.shotSound);
                                if (GameState.bombs.getIntValue() > 0) {
                                    GameState.bombs.decreaseValue(1.0F);
                                    Projectile projectile = new Projectile(physicsWorld);
                                    actorLayer.addActor(projectile);
                                    // The bomb starts at the player's centre, e.g. a 60x80 player
                                    // at (100, 200) launches from (130, 240).
                                    projectile.setPosition(player.getX() + player.getWidth() / 2.0F, player.getY() + player.getHeight() / 2.0F, Align.center);
                                    projectile.launch(player.isFacingLeft());
                                    projectile.applyVelocity();
                                }
                            }
                        }
                        break;
                    case Input.Keys.K:
                        // Jump is gated only by inputLocked; unlike the bomb key, it does not
                        // check whether the player is dead.
                        if (!inputLocked) player.jumpPressed();
                        break;
                }
                return false;
            }

            @Override
            public final boolean keyUp(InputEvent event, int code) {
                // Only A and D keep held state, so J and K need no release handling.
                switch (code) {
                    case Input.Keys.A:
                        moveLeftHeld = false;
                        break;
                    case Input.Keys.D:
                        moveRightHeld = false;
                        break;
                }
                return false;
            }
        };
        // A pair collides only when both fixtures carry a Collider and each Collider accepts the
        // other. A fixture whose user data is not a Collider collides with nothing.
        contactFilter = new ContactFilter() {
            @Override
            public final boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) {
                boolean result = false;
                if ((fixtureA.getUserData() instanceof Collider) && (fixtureB.getUserData() instanceof Collider)) {
                    Collider colA = (Collider) fixtureA.getUserData();
                    Collider colB = (Collider) fixtureB.getUserData();
                    if (colA.canCollideWith(colB) && colB.canCollideWith(colA)) result = true;
                }
                return result;
            }
        };
        // Box2D creates contacts only for pairs the filter accepted, so both user data objects are
        // Colliders here. Each callback notifies both sides, and each side receives the other as
        // its argument.
        contactListener = new ContactListener() {
            @Override
            public final void beginContact(Contact contact) {
                Collider ca = (Collider) contact.getFixtureA().getUserData();
                Collider cb = (Collider) contact.getFixtureB().getUserData();
                ca.beginContact(cb, contact);
                cb.beginContact(ca, contact);
            }

            @Override
            public final void endContact(Contact contact) {
                Collider ca = (Collider) contact.getFixtureA().getUserData();
                Collider cb = (Collider) contact.getFixtureB().getUserData();
                ca.endContact(cb, contact);
                cb.endContact(ca, contact);
            }

            @Override
            public final void preSolve(Contact contact, Manifold oldManifold) {
                Collider ca = (Collider) contact.getFixtureA().getUserData();
                Collider cb = (Collider) contact.getFixtureB().getUserData();
                ca.preSolve(cb, contact, oldManifold);
                cb.preSolve(ca, contact, oldManifold);
            }

            @Override
            public final void postSolve(Contact contact, ContactImpulse impulse) {
                Collider ca = (Collider) contact.getFixtureA().getUserData();
                Collider cb = (Collider) contact.getFixtureB().getUserData();
                ca.postSolve(cb, contact, impulse);
                cb.postSolve(ca, contact, impulse);
            }
        };
        new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                if (inputLocked) {
                }
            }
        };
        // Set as GameState.fallItemCallback in build. Wakes every dormant Collectible whose x/y
        // lies within twice this layer's width and height of the item's x/y. For a 1280x720 layer
        // that is 2560 px across and 1440 px up or down.
        fallItemListener = new Callback() {
            @Override
            public final void call(Object item) {
                FallItem e = (FallItem) item;
                for (Actor actor : actorLayer.getChildren())
                    if (actor instanceof Collectible) {
                        Collectible c = (Collectible) actor;
                        // Distances are measured between the actors' x/y corners, not their
                        // centres, and only collectibles that report isPlacedOnMap are woken.
                        if (c.isPlacedOnMap() && Math.abs(c.getX() - e.getX()) < getWidth() * 2.0F && Math.abs(c.getY() - e.getY()) < getHeight() * 2.0F) {
                            c.enablePhysics();
                        }
                    }
            }
        };
    }

    /**
     * Shows one of three chained tutorial overlays: step 1 moving, step 2 jumping, step 3 bombs.
     * Each step pauses the game and covers the stage with a 70% black backdrop. Tapping the
     * highlighted button removes the overlay, unpauses the game and queues the next step; step 3
     * ends the chain. Any other step value adds only the backdrop.
     */
    private void showTutorial(int step) {
        this.paused = true;
        this.tutorialGroup = new Group();
        this.tutorialGroup.setTransform(false);
        this.addActor(this.tutorialGroup);
        ImageLoader.fillStage(this.tutorialGroup);
        Image blankImg = ImageLoader.createBlankImage();
        blankImg.setColor(Color.BLACK);
        blankImg.getColor().a = 0.7F;
        blankImg.addListener(new InputListener() {
            @Override
            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true while the overlay is attached gives the backdrop the touch focus
                // for that pointer.
                return tutorialGroup.getParent() != null;
            }
        });
        this.tutorialGroup.addActor(blankImg);
        switch (step) {
            case 1:
                // Move right/left text
                final Label txt1 = GameUtils.PathSegment.createLabel("TAP LEFT OR RIGHT BUTTON TO MOVE");
                this.tutorialGroup.addActor(txt1);
                txt1.setPosition(this.getWidth() / 2.0F,
                        this.getHeight() / 2.0F, Align.center);
                // Left button
                final Image leftBtn = ImageLoader.loadImage("dialogX/hou-anjian.png");
                this.tutorialGroup.addActor(leftBtn);
                leftBtn.setOrigin(Align.center);
                leftBtn.setSize(this.buttonSize, this.buttonSize);
                leftBtn.setScaling(Scaling.fit);
                leftBtn.setPosition(40.0F, buttonY);
                leftBtn.addListener(new InputListener() {
                    @Override
                    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        tutorialGroup.remove();
                        paused = false;
                        // The next step is handed to an actor added to this layer instead of being
                        // called from inside this touch handler.
                        addActor(LayerManager.createActor(new CallAction() {
                            @Override
                            public final void run() {
                                showTutorial(2);
                            }
                        }));
                        return false;
                    }
                });
                // Right button
                final Image rightBtn = ImageLoader.loadImage("dialogX/hou-anjian.png");
                this.tutorialGroup.addActor(rightBtn);
                rightBtn.setOrigin(Align.center);
                // A scale of -1 around the centre origin mirrors the left-button image so that it
                // points the other way.
                rightBtn.setScaleX(-1.0F);
                rightBtn.setSize(this.buttonSize, this.buttonSize);
                rightBtn.setScaling(Scaling.fit);
                final float leftBtnX = leftBtn.getX();
                // With the left button at x 40 and width 140, the right button lands at x 220,
                // matching the HUD layout.
                rightBtn.setPosition(leftBtnX + leftBtn.getWidth() + 40.0F, buttonY);
                rightBtn.addListener(new InputListener() {
                    @Override
                    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        tutorialGroup.remove();
                        paused = false;
                        addActor(LayerManager.createActor(new CallAction() {
                            @Override
                            public final void run() {
                                showTutorial(2);
                            }
                        }));
                        return false;
                    }
                });
                break;
            case 2:
                // Jump text
                final Label txt2 = GameUtils.PathSegment.createLabel("TAP TO JUMP");
                this.tutorialGroup.addActor(txt2);
                txt2.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, Align.center);
                // jump button
                final Image jumpBtn = ImageLoader.loadImage("dialogX/hou-anjian.png");
                this.tutorialGroup.addActor(jumpBtn);
                jumpBtn.setOrigin(Align.center);
                // The image is rotated -90 degrees about its centre. The alignment in setPosition
                // uses the unrotated bounds.
                jumpBtn.setRotation(-90.0F);
                jumpBtn.setPosition(getWidth() - 50.0F, buttonY, Align.bottomRight);
                jumpBtn.addListener(new InputListener() {
                    @Override
                    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        tutorialGroup.remove();
                        paused = false;
                        addActor(LayerManager.createActor(new CallAction() {
                            @Override
                            public final void run() {
                                showTutorial(3);
                            }
                        }));
                        return false;
                    }
                });
                break;
            case 3:
                // Bomb text
                final Label txt3 = GameUtils.PathSegment.createLabel("TAP TO THROW BOMBS");
                tutorialGroup.addActor(txt3);
                txt3.setPosition(getWidth() / 2.0F, getHeight() / 2.0F, Align.center);
                // Bomb button
                final Image bombBtn = ImageLoader.loadImage("dialogX/zhidan-anjian1.png");
                tutorialGroup.addActor(bombBtn);
                bombBtn.setOrigin(Align.center);
                // Places the right edge at layer width minus 80 minus the image width. For a
                // 1280-wide layer and a 120-wide image, the button spans x 960 to 1080.
                bombBtn.setPosition(getWidth() - 80.0F - bombBtn.getWidth(), buttonY, Align.bottomRight);
                bombBtn.addListener(new InputListener() {
                    @Override
                    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        tutorialGroup.remove();
                        paused = false;
                        return false;
                    }
                });
                break;
        }
    }

    /**
     * Starts actual play: resets the clock to the full limit, unlocks input and unpauses. The
     * tutorial is shown only while the saved flag is anything other than exactly "false",
     * including when it is missing, and the flag is written and saved before the tutorial shows,
     * so it appears once per save. This is called when the gift box closes or directly at the end
     * of build.
     */
    final void checkUserGuide() {
        GameState.timeLeft = GameState.timeLimit;
        this.inputLocked = false;
        this.paused = false;
        if (!"false".equals(SaveManager.getData().getString("userGuide_saveCheck"))) {
            SaveManager.getData().setString("userGuide_saveCheck", "false");
            SaveManager.save();
            this.showTutorial(1);
        }
    }

    /**
     * Used by the pause button and the back key; the result panel handles the resume.
     */
    private void showPauseMenu() {
        this.paused = true;
        this.resultPanel.setVisible(true);
        this.resultPanel.showPause();
    }

    ///////////////////////////////////////////
    ////// HUD Variables and construction /////
    ///////////////////////////////////////////
    private Image pauseButton;
    Image jumpButton;
    Image bombButton;
    Image bombEmptyButton;

    /**
     * inputLocked blocks player control: held directions, jump, bomb and item use are unaffected
     * by it only where shown. paused stops physics, scene actions and the camera in act, and lets
     * the dialogs advance instead.
     */
    boolean inputLocked;
    boolean paused;

    /**
     * Builds the pause, move, jump and bomb controls, the status boxes and the item slots on
     * hudLayer. It also attaches per-frame actions that poll GameState and the player and change
     * visuals only when a value moves. It must run after spawnPlayer, because the listeners and
     * the item timers read player, and after applyLevelUpgrades, so the label seeds show the
     * upgraded counts. Since these actions run only when this layer acts unpaused, the HUD freezes
     * while paused.
     */
    private void buildHud() {
        // Setup pause button
        this.pauseButton = ImageLoader.loadImage("dialogX/btn_pause.png");
        this.hudLayer.addActor(this.pauseButton);
        // Anchors the top-right corner 20 px from the right edge and 15 px below the top of
        // hudLayer.
        this.pauseButton.setPosition(getWidth() - 20.0F, this.hudLayer.getHeight() - 15.0F, Align.topRight);
        this.pauseButton.addListener(new ClickListener2(new CallAction() {
            @Override
            public final void run() {
                showPauseMenu();
            }
        }));

        // Left/Right controls
        // Left button
        this.leftButton = ImageLoader.loadImage("dialogX/hou-anjian.png");
        this.hudLayer.addActor(this.leftButton);
        this.leftButton.setOrigin(Align.center);
        this.leftButton.setPosition(40.0F, buttonY);
        this.leftButton.setScaling(Scaling.fit);
        this.leftButton.setSize(this.buttonSize, this.buttonSize);
        this.leftButton.getColor().a = 1.0F;
        // This 200x300 invisible area is the real left touch target; the image has no listener.
        // With the button at x 40 and width 140, the area spans x 0 to 200 and is centred on the
        // button's y 220, covering y 70 to 370.
        Actor leftTouchHolder = new Actor();
        this.hudLayer.addActor(leftTouchHolder);
        leftTouchHolder.setSize(200.0F, 300.0F);
        final float leftHolderX = this.leftButton.getX() + this.leftButton.getWidth() + 20.0F;
        final float leftButtonY = this.leftButton.getY();
        leftTouchHolder.setPosition(leftHolderX, leftButtonY + this.leftButton.getHeight() / 2.0F, Align.right);
        leftTouchHolder.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                moveLeftHeld = true;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                moveLeftHeld = false;
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // enter and exit let a finger slide onto or off the area to start or stop moving
                // without lifting.
                moveLeftHeld = true;
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                moveLeftHeld = false;
            }
        });
        // The action never returns true, so it stays attached and tints the button grey for as
        // long as the direction is held.
        this.leftButton.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (moveLeftHeld) leftButton.setColor(Color.GRAY);
                else leftButton.setColor(Color.WHITE);
                return false;
            }
        });

        // Right Button
        this.rightButton = ImageLoader.loadImage("dialogX/hou-anjian.png");
        this.hudLayer.addActor(this.rightButton);
        this.rightButton.setOrigin(Align.center);
        this.rightButton.setScaleX(-1.0F);
        this.rightButton.setPosition(this.leftButton.getX() + this.leftButton.getWidth() + 40.0F, buttonY);
        this.rightButton.setScaling(Scaling.fit);
        this.rightButton.setSize(this.buttonSize, this.buttonSize);
        this.rightButton.getColor().a = 1.0F;
        Actor rightTouchHolder = new Actor();
        this.hudLayer.addActor(rightTouchHolder);
        rightTouchHolder.setSize(200.0F, 300.0F);
        // The right area's left edge is at 220 - 20 = 200, where the left area ends, so the two
        // areas meet with no gap, covering x 200 to 400.
        final float rightHolderX = this.rightButton.getX() - 20.0F;
        final float rightButtonY = this.rightButton.getY();
        rightTouchHolder.setPosition(rightHolderX, rightButtonY + this.rightButton.getHeight() / 2.0F, Align.left);
        rightTouchHolder.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                moveRightHeld = true;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                moveRightHeld = false;
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                moveRightHeld = true;
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                moveRightHeld = false;
            }
        });
        this.rightButton.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (moveRightHeld) rightButton.setColor(Color.GRAY);
                else rightButton.setColor(Color.WHITE);
                return false;
            }
        });
        // Setup jump button
        this.jumpButton = ImageLoader.loadImage("dialogX/hou-anjian.png");
        this.hudLayer.addActor(this.jumpButton);
        this.jumpButton.setOrigin(Align.center);
        this.jumpButton.setRotation(-90.0F);
        this.jumpButton.setPosition(getWidth() - 50.0F, buttonY, Align.bottomRight);
        this.jumpButton.getColor().a = 1.0F;
        this.jumpButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The grey tint is applied on every press, even when input is locked.
                if (!inputLocked) player.jumpPressed();
                jumpButton.setColor(Color.GRAY);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                jumpButton.setColor(Color.WHITE);
            }
        });

        // Bomb Button
        this.bombButton = ImageLoader.loadImage("dialogX/zhidan-anjian1.png");
        this.bombEmptyButton = ImageLoader.loadImage("dialogX/zhidan-anjian2.png");
        this.hudLayer.addActor(this.bombButton);
        this.hudLayer.addActor(this.bombEmptyButton);
        this.bombButton.setOrigin(Align.center);
        this.bombEmptyButton.setVisible(false);
        this.bombButton.setScaling(Scaling.fit);
        this.bombButton.getColor().a = 1.0F;
        this.bombEmptyButton.getColor().a = 0.6F;
        this.bombButton.setPosition(getWidth() - 80.0F - this.bombButton.getWidth(), buttonY, Align.bottomRight);
        this.bombEmptyButton.setPosition(this.bombButton.getX(), this.bombButton.getY());
        // Mirrors the J key: the sound plays on each press, and a bomb is spent and thrown only
        // while the count is above zero.
        this.bombButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!inputLocked && !player.isDead()) {
                    if (player.getAnimIndex() == 0) player.setAnim(4);
                    if (physicsWorld != null) {
                        SoundPlayer.getInstance().playSound(SoundPaths.shotSound);
                        if (GameState.bombs.getIntValue() > 0) {
                            GameState.bombs.decreaseValue(1.0F);
                            Projectile projectile = new Projectile(physicsWorld);
                            actorLayer.addActor(projectile);
                            projectile.setPosition(player.getX() + player.getWidth() / 2.0F, player.getY() + player.getHeight() / 2.0F, Align.center);
                            projectile.launch(player.isFacingLeft());
                            projectile.applyVelocity();
                        }
                    }
                }
                bombButton.setColor(Color.GRAY);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                bombButton.setColor(Color.WHITE);
            }
        });

        // Bomb empty/enable watcher
        Actor bombCountWatcher = new Actor();
        this.addActor(bombCountWatcher);
        bombCountWatcher.addAction(new Action() {
            private int previous = GameState.bombs.getIntValue();

            @Override
            public boolean act(float delta) {
                if (this.previous != GameState.bombs.getIntValue()) {
                    this.previous = GameState.bombs.getIntValue();
                    if (this.previous == 0) {
                        bombEmptyButton.setVisible(true);
                        bombButton.setVisible(false);
                    } else {
                        bombEmptyButton.setVisible(false);
                        bombButton.setVisible(true);
                    }
                }
                return false;
            }
        });

        // Setup labels
        this.lifeLabel = GameUtils.PathSegment.createLeftAlignedRedLabel();
        this.bombLabel = GameUtils.PathSegment.createLeftAlignedRedLabel();
        this.timeLabel = GameUtils.PathSegment.createLabel("9");
        this.coinLabel = GameUtils.PathSegment.createLeftAlignedRedLabel();
        this.lifeLabel.setFontScale(0.8F);
        this.bombLabel.setFontScale(0.8F);
        this.coinLabel.setFontScale(0.75F);
        this.lifeLabel.setText("9");
        this.bombLabel.setText("99/99");
        this.timeLabel.setText("999s");
        this.coinLabel.setText("999/999");
        this.lifeLabel.setAlignment(Align.left);
        this.bombLabel.setAlignment(Align.left);
        this.timeLabel.setAlignment(Align.center);
        this.coinLabel.setAlignment(Align.left);

        // Lives Label
        Group lifeLabelHolder = new Group();
        Image background1 = ImageLoader.loadImage("dialogX/box_upper.png");
        lifeLabelHolder.addActor(background1);
        background1.setX(15.0F);
        lifeLabelHolder.setSize(background1.getWidth() + background1.getX(), background1.getHeight());
        Image life = ImageLoader.loadImage("dialogX/item_life.png");
        lifeLabelHolder.addActor(life);
        life.setSize(70.0F, 70.0F);
        life.setScaling(Scaling.fit);
        life.setPosition(-10.0F, lifeLabelHolder.getHeight() / 2.0F, Align.left);
        lifeLabelHolder.addActor(this.lifeLabel);
        this.lifeLabel.setAlignment(Align.left);
        // The label starts 15 px after the icon: -10 + 70 + 15 = 75.
        this.lifeLabel.setPosition(life.getX() + life.getWidth() + 15.0F, background1.getHeight() / 2.0F, Align.left);

        // Bomb Label
        Group bombLabelHolder = new Group();
        Image background2 = ImageLoader.loadImage("dialogX/box_upper.png");
        bombLabelHolder.addActor(background2);
        background2.setX(15.0F);
        bombLabelHolder.setSize(background2.getWidth() + background2.getX(), background2.getHeight());
        Image bombIcon = ImageLoader.loadImage("dialogX/item_bomb.png");
        bombLabelHolder.addActor(bombIcon);
        bombIcon.setSize(70.0F, 70.0F);
        bombIcon.setScaling(Scaling.fit);
        bombIcon.setPosition(-10.0F, bombLabelHolder.getHeight() / 2.0F, Align.left);
        bombIcon.setOrigin(Align.center);
        bombIcon.setRotation(-115.0F);
        bombLabelHolder.addActor(this.bombLabel);
        this.bombLabel.setAlignment(Align.left);
        this.bombLabel.setPosition(bombIcon.getX() + bombIcon.getWidth() + 15.0F, background2.getHeight() / 2.0F, Align.left);

        // Score Label
        Group scoreHolder = new Group();
        Image scoreBackground = ImageLoader.loadImage("dialogX/box_upper.png");
        scoreHolder.addActor(scoreBackground);
        scoreBackground.setX(15.0F);
        scoreHolder.setSize(scoreBackground.getWidth() + scoreBackground.getX(), scoreBackground.getHeight());
        Image coinIcon = ImageLoader.loadImage("dialogX/item_coin.png");
        scoreHolder.addActor(coinIcon);
        coinIcon.setSize(55.0F, 55.0F);
        coinIcon.setScaling(Scaling.fit);
        coinIcon.setPosition(-10.0F, bombLabelHolder.getHeight() / 2.0F, Align.left);
        scoreHolder.addActor(this.coinLabel);
        this.coinLabel.setAlignment(Align.left);
        // The coin label x is -10 + 55 + 8 = 53, so it sits closer to its smaller icon than the
        // other labels.
        this.coinLabel.setPosition(coinIcon.getX() + coinIcon.getWidth() + 8.0F, scoreBackground.getHeight() / 2.0F, Align.left);

        // Time Label Holder
        Group timeHolder = new Group();
        this.hudLayer.addActor(lifeLabelHolder);
        this.hudLayer.addActor(bombLabelHolder);
        this.hudLayer.addActor(scoreHolder);
        this.hudLayer.addActor(timeHolder);
        timeHolder.addActor(this.timeLabel);
        this.timeLabel.setAlignment(Align.center);
        this.timeLabel.setPosition(0.0F, 0.0F, Align.center);
        // Place time label centered, three quarters up the screen
        timeHolder.setPosition(this.getWidth() / 2.0F, this.getHeight() / 4.0F * 3.0F, Align.center);
        // Place remaining lives at top-left
        lifeLabelHolder.setPosition(20.0F, this.getHeight() - 15.0F, Align.topLeft);
        // After the top-left placement, getY is the holder's bottom, so reusing it aligns the
        // bottoms of the next boxes; each box starts 15 px after the previous one.
        bombLabelHolder.setPosition(lifeLabelHolder.getX() + lifeLabelHolder.getWidth() + 15.0F, lifeLabelHolder.getY());
        scoreHolder.setPosition(bombLabelHolder.getX() + bombLabelHolder.getWidth() + 15.0F, bombLabelHolder.getY());

        // This label shows GameState.lives. The action below rewrites the text only
        // when that value changes.
        this.lifeLabel.setText(String.valueOf(GameState.lives.getIntValue()));
        this.lifeLabel.addAction(new Action() {
            private int previous = GameState.lives.getIntValue();

            @Override
            public boolean act(float delta) {
                if (this.previous != GameState.lives.getIntValue()) {
                    this.previous = GameState.lives.getIntValue();
                    lifeLabel.setText(String.valueOf(this.previous));
                }
                return false;
            }
        });

        // Text reads current over maximum, e.g. "3/5" after two throws with five maximum bombs.
        this.bombLabel.setText(GameUtils.PathSegment.format("%d/%d", new Object[]{GameState.bombs.getIntValue(), GameState.maxBombs.getIntValue()}));
        this.bombLabel.addAction(new Action() {
            // previous starts at 0, so the first frame rewrites the text unless bombs are already
            // 0.
            private int previous;

            @Override
            public boolean act(float delta) {
                if (this.previous != GameState.bombs.getIntValue()) {
                    this.previous = GameState.bombs.getIntValue();
                    bombLabel.setText(GameUtils.PathSegment.format("%d/%d", new Object[]{this.previous, GameState.maxBombs.getIntValue()}));
                }
                return false;
            }
        });

        // What this does is hide the clock on the screen, and then it counts down time
        this.timeLabel.setVisible(false);
        this.timeLabel.setText(GameUtils.PathSegment.format("%ds", new Object[]{Integer.valueOf((int) Math.floor(GameState.timeLeft))}));
        // Round timer. GameState.timeLeft holds the seconds left and drops by delta each frame. The
        // action runs only while the layer is unpaused, so pausing freezes the clock.
        this.timeLabel.addAction(new Action() {
            // Seeded from timeLeft when build runs, before checkUserGuide resets timeLeft to the
            // limit.
            private int previous = (int) GameState.timeLeft;
            private boolean warned = false;

            @Override
            public boolean act(float delta) {
                // The round ends on the frame after the shown seconds reach 0. Returning true
                // removes this action, so the lose screen is triggered once.
                if (this.previous <= 0) {
                    onLevelFinishedByTime();
                    return true;
                } else {
                    // At 60 s or less, on the first pass only, the clock becomes visible, its
                    // holder pulses forever between 1.1 and 0.9 scale every 0.25 s, and a warning
                    // sound plays.
                    if (this.previous <= 60) {
                        if (!this.warned) {
                            this.warned = true;
                            timeLabel.setVisible(true);
                            timeLabel.getParent().setOrigin(Align.center);
                            timeLabel.getParent().addAction(Actions.repeat(RepeatAction.FOREVER,
                                    Actions.sequence(Actions.scaleTo(1.1F, 1.1F, 0.25F),
                                            Actions.scaleTo(0.9F, 0.9F, 0.25F))));
                            SoundPlayer.getInstance().playSound(SoundPaths.birdStoneSound);
                        }
                    }
                    // timeLeft is reduced by delta first, then floored. For example, 61.02 -
                    // 0.0167 = 61.0033 floors to 61, so there is no redraw, while the next frame's
                    // 60.98 shows "60s". The 30 s that respawnPlayer adds shows up on the next
                    // frame.
                    int secondsLeft = (int) Math.floor(GameState.timeLeft -= delta);
                    if (this.previous != secondsLeft) {
                        this.previous = secondsLeft;
                        timeLabel.setText(GameUtils.PathSegment.format("%ds", new Object[]{this.previous}));
                    }
                    return false;
                }
            }
        });

        // Shows GameState.coins against GameState.maxCoins. The text refreshes only when coins
        // changes.
        this.coinLabel.setText(GameUtils.PathSegment.format("%d/%d", new Object[]{0, GameState.maxCoins}));
        this.coinLabel.addAction(new Action() {
            private int previous;

            @Override
            public boolean act(float delta) {
                if (this.previous != GameState.coins.getIntValue()) {
                    this.previous = GameState.coins.getIntValue();
                    coinLabel.setText(GameUtils.PathSegment.format("%d/%d", new Object[]{this.previous, GameState.maxCoins}));
                }
                return false;
            }
        });

        // item bag tickers
        Group shieldGroup = this.createItemButton(ItemType.ShieldItemCount);
        Group magnetGroup = this.createItemButton(ItemType.MagnetItemCount);
        Group jumpGroup = this.createItemButton(ItemType.JumpShoesItemCount);
        Group speedGroup = this.createItemButton(ItemType.SpeedShoesItemCount);
        // The slots start 170 px past the score box, and each one is offset by its own width plus
        // 10. With 90-wide slots they sit at start, start + 100, start + 200 and start + 300.
        final float startXPos = scoreHolder.getX() + scoreHolder.getWidth() + 170.0F;
        Group[] items = new Group[]{shieldGroup, magnetGroup, jumpGroup, speedGroup};

        for (int index = 0; index < 4; ++index) {
            Group item = items[index];
            this.hudLayer.addActor(item);
            item.setPosition((item.getWidth() + 10.0F) * index + startXPos, this.getHeight() - 15.0F, Align.topLeft);
        }
    }

    Image leftButton;
    Image rightButton;


    /**
     * Builds one consumable slot with an icon, a count badge, a buy overlay shown when the count
     * is 0 or less, and a dark cover with a countdown while the matching player effect runs. Only
     * the background carries the press listener. A type other than the four item counts returns
     * just the background, with no listener or actions.
     */
    private Group createItemButton(final ItemType type) {
        Group holder = new Group();
        Image background = ImageLoader.loadImage("dialogX/daoju-di.png");
        holder.addActor(background);
        holder.setSize(background.getWidth(), background.getHeight());

        Image item;
        switch (type) {
            case ShieldItemCount:
                item = ImageLoader.loadImage("dialogX/item_shield.png");
                break;

            case MagnetItemCount:
                item = ImageLoader.loadImage("dialogX/item_magnet.png");
                break;

            case SpeedShoesItemCount:
                item = ImageLoader.loadImage("dialogX/item_speed_shoes.png");
                break;

            case JumpShoesItemCount:
                item = ImageLoader.loadImage("dialogX/item_jump_shoes.png");
                break;

            default:
                return holder;
        }

        holder.addActor(item);
        item.setSize(55.0F, 55.0F);
        item.setScaling(Scaling.fit);
        item.setPosition(holder.getWidth() / 2.0F, holder.getHeight() / 2.0F, Align.center);
        Image itemCountbackground = ImageLoader.loadImage("dialogX/daoju-shuliang-di.png");
        holder.addActor(itemCountbackground);
        itemCountbackground.setPosition(holder.getWidth(), 0.0F, Align.bottomRight);
        final Label itemCount = GameUtils.PathSegment.createSmallLabel("9");
        itemCount.setFontScale(0.5F);
        holder.addActor(itemCount);
        itemCount.setAlignment(Align.center);
        GameUtils.PathSegment.centerOnActor(itemCount, itemCountbackground);
        final Image itemVoidImage = ImageLoader.loadImage("dialogX/daoju-goumai.png");
        holder.addActor(itemVoidImage);
        itemVoidImage.setPosition(itemCountbackground.getX(), itemCountbackground.getY());
        ImageLoader.disableTouch(itemCountbackground);
        ImageLoader.disableTouch(itemVoidImage);
        ImageLoader.disableTouch(item);
        // Use item listener
        background.addListener(new PressTintListener(new Callback() {
            @Override
            public void call(Object actor) {
                // With stock, the press goes to useItem, which spends nothing if the effect is
                // already running; with no stock, it opens the props dialog.
                if (SaveManager.getItemDataByType(type).getIntValue() > 0) useItem(type);
                else propsDialog.show();
            }
        }));

        item.addAction(new Action() {
            // -1 never matches a real count, so the first act fills the badge and sets the buy
            // overlay.
            private int lastCount = -1;

            @Override
            public boolean act(float delta) {
                if (this.lastCount != SaveManager.getItemDataByType(type).getIntValue()) {
                    this.lastCount = SaveManager.getItemDataByType(type).getIntValue();
                    itemCount.setText(String.valueOf(this.lastCount));
                    if (this.lastCount <= 0) itemVoidImage.setVisible(true);
                    else if (itemVoidImage.isVisible()) itemVoidImage.setVisible(false);
                }
                return false;
            }
        });
        // The cover's height is (1 - timer / duration) of the slot, anchored at the top. With 6 s
        // left of 10 s, the fraction is 0.6 and the cover fills the top 40%.
        final Image itemUnavailable = ImageLoader.createBlankImage();
        itemUnavailable.setColor(Color.BLACK);
        itemUnavailable.getColor().a = 0.8F;
        itemUnavailable.setSize(background.getWidth(), background.getHeight());
        final float backgroundHeight = background.getHeight();
        holder.addActor(itemUnavailable);
        ImageLoader.disableTouch(itemUnavailable);
        final Label timerLabel = GameUtils.PathSegment.createLabel("9");
        holder.addActor(timerLabel);
        timerLabel.setText("99s");
        timerLabel.setPosition(holder.getWidth() / 2.0F, holder.getHeight() / 2.0F, Align.center);
        timerLabel.setAlignment(Align.center);
        ImageLoader.disableTouch(timerLabel);
        background.addAction(new Action() {
            private float fraction;
            private String timeText;

            @Override
            public boolean act(float delta) {
                boolean needsUpdate;
                // The timer label's visibility records the last known state. A mismatch with the
                // active flag means the effect just started or ended, so the cover and the label
                // are shown or hidden. When nothing changed and the effect is running, only the
                // height and the text are refreshed.
                if ((needsUpdate = this.refresh()) != timerLabel.isVisible()) {
                    if (needsUpdate) {
                        itemUnavailable.setVisible(true);
                        itemUnavailable.setHeight((1.0F - this.fraction) * backgroundHeight);
                        itemUnavailable.setPosition(0.0F, backgroundHeight - itemUnavailable.getHeight());
                        timerLabel.setVisible(true);
                        timerLabel.setText(this.timeText);
                    } else {
                        itemUnavailable.setVisible(false);
                        timerLabel.setVisible(false);
                        timerLabel.setVisible(false);
                    }
                } else if (timerLabel.isVisible()) {
                    this.refresh();
                    itemUnavailable.setHeight((1.0F - this.fraction) * backgroundHeight);
                    itemUnavailable.setPosition(0.0F, backgroundHeight - itemUnavailable.getHeight());
                    timerLabel.setText(this.timeText);
                }
                return false;
            }

            // Reads the timer and duration of the effect that matches this slot's type into
            // fraction and timeText, and returns whether that effect is active.
            private boolean refresh() {
                switch (type) {
                    case ShieldItemCount:
                        this.fraction = player.getStarTimer() / player.getStarDuration();
                        this.timeText = GameUtils.PathSegment.format("%ds", new Object[]{Integer.valueOf((int) Math.floor(player.getStarTimer()))});
                        return player.isStarActive();
                    case MagnetItemCount:
                        this.fraction = player.getMagnetTimer() / player.getMagnetDuration();
                        this.timeText = GameUtils.PathSegment.format("%ds", new Object[]{Integer.valueOf((int) Math.floor(player.getMagnetTimer()))});
                        return player.isMagnetActive();
                    case SpeedShoesItemCount:
                        this.fraction = player.getSpeedTimer() / player.getSpeedDuration();
                        this.timeText = GameUtils.PathSegment.format("%ds", new Object[]{Integer.valueOf((int) Math.floor(player.getSpeedTimer()))});
                        return player.isSpeedActive();
                    case JumpShoesItemCount:
                        this.fraction = player.getJumpBoostTimer() / player.getJumpBoostDuration();
                        this.timeText = GameUtils.PathSegment.format("%ds", new Object[]{Integer.valueOf((int) Math.floor(player.getJumpBoostTimer()))});
                        return player.isJumpBoostActive();
                    default:
                        return false;
                }
            }
        });
        // This initial pass settles the slot's start state. For example, with no effect running,
        // refresh returns false while the label is still visible with "99s", so the cover and the
        // label are hidden.
        background.act(0.0F);
        return holder;
    }

    Group tutorialGroup;
    float spawnX;
    float spawnY;

    /**
     * Takes one saved item and starts the matching player effect, but only when that effect is not
     * already running; any other type does nothing.
     */
    protected final void useItem(ItemType item) {
        switch (item) {
            case ShieldItemCount:
                if (!this.player.isStarActive()) {
                    SaveManager.getItemDataByType(item).decreaseValue(1.0F);
                    this.player.startStarPower();
                }
                break;

            case MagnetItemCount:
                if (!this.player.isMagnetActive()) {
                    SaveManager.getItemDataByType(item).decreaseValue(1.0F);
                    this.player.startMagnet();
                }
                break;

            case SpeedShoesItemCount:
                if (!this.player.isSpeedActive()) {
                    SaveManager.getItemDataByType(item).decreaseValue(1.0F);
                    this.player.startSpeedBoost();
                }
                break;

            case JumpShoesItemCount:
                if (!this.player.isJumpBoostActive()) {
                    SaveManager.getItemDataByType(item).decreaseValue(1.0F);
                    this.player.startJumpBoost();
                }
                break;
        }
    }

    /**
     * A saved level of 0 uses the base value, and a level n uses values[n - 1], so level 2 reads
     * values[1]. BombLevel sets both the maximum and the current bombs, and LifeLevel replaces the
     * 3 lives set in build. The player setters need spawnPlayer to have run first.
     */
    private void applyLevelUpgrades() {
        ItemType[] types = itemLevelTypes;

        for (int index = 0; index < 7; ++index) {
            ItemType type = types[index];
            UpgradeLevel config = type.getConfig();
            int level = SaveManager.getItemDataByType(type).getIntValue();
            int value;
            if (level > 0) {
                value = config.getValues()[level - 1];
            } else {
                value = config.getBase();
            }

            switch (type) {
                case BombLevel:
                    GameState.maxBombs.setValue(value);
                    GameState.bombs.setValue(value);
                    break;

                case JumpShoesLevel:
                    this.player.setJumpBoostDuration((float) value);
                    break;

                case LifeLevel:
                    GameState.lives.setValue(value);
                    break;

                case MagnetLevel:
                    this.player.setMagnetDuration(value);
                    break;

                case ShieldLevel:
                    this.player.setStarDuration(value);
                    break;

                case SpeedShoesLevel:
                    this.player.setSpeedDuration(value);
                    break;

                case TimeLevel:
                    TimeItem.timeBonus = value;
                    break;
            }
        }
    }

    /**
     * Opens the pause menu only while the game is running; when already paused, the back press
     * only returns false.
     */
    @Override
    protected final boolean onBack() {
        if (!paused) showPauseMenu();
        return false;
    }

    Player player;

    /**
     * Places the player's bottom centre at (x, y), then stores the resulting bottom-left corner as
     * the spawn point that respawnPlayer reuses. The death callback is attached here.
     */
    private void spawnPlayer(float x, float y) {
        this.player = new Player(this.physicsWorld);
        this.player.setPosition(x, y, Align.bottom);
        this.player.reset();
        this.player.setExitCallback(this.onPlayerDeath);
        this.spawnX = this.player.getX();
        this.spawnY = this.player.getY();
    }

    /**
     * Neither band moves until the scroll passes half the viewport; after that, the sky moves at
     * 1/8 and the far band at 1/4 of the scroll. For example, with an 1280 viewport and a scroll
     * of 2000, the remainder is 1360, putting the sky at -170 and the far band at -340. Java's %
     * keeps x within (-width, 0], and each second tile overlaps its first by 1 px.
     */
    private void scrollBackground(float scrollX) {
        if (scrollX < this.viewport.getWidth() / 2.0F) {
            this.skyTile1.setX(0.0F);
            this.farTile1.setX(0.0F);
        } else {
            scrollX -= this.viewport.getWidth() / 2.0F;
            this.skyTile1.setX(-scrollX / 8.0F % this.skyTile1.getWidth());
            this.farTile1.setX(-scrollX / 4.0F % this.farTile1.getWidth());
        }

        this.farTile2.setX(this.farTile1.getX() + this.farTile1.getWidth() - 1.0F);
        this.skyTile2.setX(this.skyTile1.getX() + this.skyTile1.getWidth() - 1.0F);
    }

    /**
     * Puts the player back at the last spawn point (the start or the latest checkpoint) with 3 s
     * of invincibility. It also refills bombs, adds 30 s to the clock and rebuilds every collapsing
     * and moving platform at its home rectangle. Any life cost is the caller's job.
     */
    private void respawnPlayer() {
        if (GameState.currentMusic != null && !GameState.currentMusic.isEmpty()) SoundPlayer.getInstance().playMusic(GameState.currentMusic);
        this.moveLeftHeld = false;
        this.moveRightHeld = false;
        // addActor puts the player back on actorLayer as its last child, whether or not it had
        // been removed.
        this.actorLayer.addActor(this.player);
        this.mapActor.clearHiddenLayers();
        this.player.setPosition(this.spawnX, this.spawnY);
        this.player.reset();
        this.player.setAnim(0);
        this.player.startHurtBlink(3.0F);
        // Asks for an index past the last child, which puts the player in front of everything on
        // actorLayer.
        this.player.setZIndex(this.player.getParent().getChildren().size + 1);
        GameState.bombs.setValue(GameState.maxBombs.getIntValue());
        GameState.timeLeft += 30.0F;

        // Each collapsing platform is destroyed, re-added, centred on its home rectangle and given
        // a new body, so platforms that collapsed before this respawn are restored.
        for (Rectangle home : this.collapsingPlatforms.keySet()) {
            CollapsingPlatform platform = this.collapsingPlatforms.get(home);
            platform.destroy();
            this.actorLayer.addActor(platform);
            platform.setPosition(home.x + home.width / 2.0F, home.y + home.height / 2.0F, Align.center);
            platform.initBody();
        }

        // Moving lands are recentred and set back to the Gravity move type before they are
        // re-added.
        for (Rectangle home : this.movingLands.keySet()) {
            PlatformMoveLand land = this.movingLands.get(home);
            land.destroy();
            land.setPosition(home.x + home.width / 2.0F, home.y + home.height / 2.0F, Align.center);
            land.applyMoveType(PlatformMoveLand.PlatformMoveType.Gravity);
            this.actorLayer.addActor(land);
        }
        // Sends an analytics event whose name contains the level number, e.g. "reliveonlevel4" on
        // level 4.
        AdManager.sendEvent("GameLayer", GameUtils.PathSegment.format("reliveonlevel%d", new Object[]{Integer.valueOf(GameState.level)}));
    }

    /**
     * Runs only while the player has a body. The fall limit is 1.5 player heights below y 0, e.g.
     * -120 px for an 80 px player, converted to world units. A fall costs a life and respawns the
     * player, or calls die when no lives are left.
     */
    private void updateCamera() {
        if (this.player.getBody() != null) {
            if (this.player.getBody().getPosition().y < -PixelUnits.toWorld(this.player.getHeight() * 1.5F)) {
                if (GameState.lives.getIntValue() > 0) {
                    GameState.lives.decreaseValue(1.0F);
                    this.respawnPlayer();
                } else this.player.die();
            } else {
                float playerX = this.player.getX();
                // For x, the maximum is applied before the minimum, so the minimum wins on a map
                // narrower than the screen. For y the order is reversed, so the maximum wins.
                float cameraX = Math.min(this.maxCameraX, playerX);
                cameraX = Math.max(this.minCameraX, cameraX);
                float playerY = this.player.getY();
                float cameraY = Math.max(this.minCameraY, playerY);
                cameraY = Math.min(this.maxCameraY, cameraY);
                GameState.camera.position.set(cameraX, cameraY, 0.0F);
                GameState.camera.update();
                // Shifts the map so the camera point sits at the viewport centre. A camera x of
                // 1000 with a 1280 viewport gives scrollLayer x -360, which is passed on as a
                // scroll of 360.
                this.scrollLayer.setPosition(-cameraX + this.viewport.getWidth() / 2.0F, -cameraY + this.viewport.getHeight() / 2.0F);
                this.scrollBackground(-this.scrollLayer.getX());
                // Moves the player to the front of actorLayer on every update, so objects spawned
                // later still draw behind it.
                this.player.setZIndex(this.actorLayer.getChildren().size);
                this.worldCamera.position.set(PixelUnits.toWorld(GameState.camera.position.x), PixelUnits.toWorld(GameState.camera.position.y), 0.0F);
                this.worldCamera.update();
            }
        }
    }

    @Override
    protected final void setParent(Group parent) {
        super.setParent(parent);
        // Removing the layer from its parent releases its resources right away.
        if (parent == null) this.dispose();
    }

    @Override
    public final void dispose() {
        if (this.batch != null) {
            this.batch.dispose();
            this.batch = null;
        }

        if (this.physicsWorld != null) {
            this.physicsWorld.dispose();
            this.physicsWorld = null;
        }

        if (this.tiledMap != null) {
            this.tiledMap.dispose();
            this.tiledMap = null;
        }

        if (this.debugRenderer != null) {
            this.debugRenderer.dispose();
            this.debugRenderer = null;
        }

        // The key listener sits on the shared stage, so it must leave with this layer.
        if (this.keyListener != null) {
            GameStage.stage.removeListener(this.keyListener);
            this.keyListener = null;
        }
        System.out.println("GameLayerDisposed..");
    }

    @Override
    protected final void finalize() throws Throwable {
        // Runs dispose when the object is collected.
        this.dispose();
        super.finalize();
    }

    /**
     * Held directions reach the player only while input is unlocked, so they are ignored during
     * the finish walk and before play starts. Unless this layer is on top, only propsDialog
     * advances.
     */
    @Override
    public final void act(float delta) {
        // The scaled delta drives both the dialogs and the scene actions.
        delta *= this.timeScale;
        if (!this.inputLocked) {
            player.getMoveController().setMovingLeftOnly(this.moveLeftHeld);
            player.getMoveController().setMovingRight(this.moveRightHeld);
        }

        // propsDialog advances even when this layer is not on top or is paused.
        this.propsDialog.act(delta);
        if (LayerManager.getTopLayer() == this) {
            if (this.paused) {
                this.resultPanel.act(delta);
                this.reviveDialog.act(delta);
                if (giftBoxDialog != null) this.giftBoxDialog.act(delta);
            } else {
                // Physics advances a fixed 1/60 s per call, independent of delta, using 10
                // velocity and 6 position iterations.
                this.physicsWorld.step(0.016666668F * this.timeScale, 10, 6);
                // Actors act after the step and the camera is placed after both, so it follows
                // this frame's player position.
                super.act(delta);
                this.updateCamera();
            }
        }
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) { super.draw(batch, parentAlpha); }

    private int levelNumber;


    /**
     * Sets up a fresh round. The order matters: round values are reset before upgrades overwrite
     * them, the player is spawned before objects and upgrades that need it, the HUD comes after
     * the upgrades, and the dialogs are added last so they draw over the HUD. The game ends paused
     * and locked until checkUserGuide runs.
     */
    @Override
    public final void build() {
        GameState.adsDisabled = false;
        ImageLoader.fillStage(this);
        this.skyLayer.setTransform(false);
        this.viewport.setTransform(false);
        this.scrollLayer.setTransform(false);
        this.backLayer.setTransform(false);
        this.actorLayer.setTransform(false);
        this.decorLayer.setTransform(false);
        this.hintLayer.setTransform(false);
        this.hudLayer.setTransform(false);
        // Children draw in the order they are added: sky, then the scrolling viewport, then the
        // HUD.
        this.addActor(this.skyLayer);
        this.addActor(this.viewport);
        ImageLoader.fillStage(this.viewport);
        this.viewport.addActor(this.scrollLayer);
        this.scrollLayer.addActor(this.backLayer);
        this.scrollLayer.addActor(this.actorLayer);
        this.scrollLayer.addActor(this.decorLayer);
        this.scrollLayer.addActor(this.hintLayer);
        ImageLoader.fillStage(this.hudLayer);
        this.addActor(this.hudLayer);

        // GameState.level is the level number. It also picks the map file and is sent
        // with the level events.
        this.levelNumber = GameState.level;
        // Round counters start from fixed values; applyLevelUpgrades later replaces bombs,
        // maxBombs and lives.
        GameState.tutorialShown = true;
        GameState.scrollX = 0;
        GameState.coins.setValue(0.0F);
        GameState.bombs.setValue(5.0F);
        GameState.maxBombs.setValue(5.0F);
        GameState.lives.setValue(3.0F);
        GameState.resetRoundCounters();
        GameState.fallItemCallback = this.fallItemListener;
        // Pixel-space camera sized to the viewport; updateCamera clamps its position.
        GameState.camera = new OrthographicCamera(this.viewport.getWidth(), this.viewport.getHeight());
        // world picks the background set and must be at least 1.
        this.skyTile1 = ImageLoader.loadImage(ResourcePaths.BACKGROUND_IMAGES[GameState.world - 1]);
        this.skyTile2 = new Image(this.skyTile1.getDrawable());
        this.skyTile1.setSize(this.getWidth(), this.getHeight());
        this.skyTile2.setSize(this.getWidth(), this.getHeight());
        this.skyLayer.addActor(this.skyTile1);
        this.skyLayer.addActor(this.skyTile2);
        this.skyTile2.setPosition(this.skyTile1.getX() + this.skyTile1.getWidth(), 0.0F);
        this.farTile1 = ImageLoader.loadImage(ResourcePaths.MAP_CENTER_IMAGES[GameState.world - 1]);
        this.farTile2 = new Image(this.farTile1.getDrawable());
        // Scales the far band to the layer's height while keeping its aspect ratio; a 400x600
        // image on a 720-high layer becomes 480x720.
        float scale = this.getHeight() / this.farTile1.getHeight();
        this.farTile1.setSize(this.farTile1.getWidth() * scale, scale * this.farTile1.getHeight());
        this.farTile2.setSize(this.farTile1.getWidth(), this.farTile1.getHeight());
        this.skyLayer.addActor(this.farTile1);
        this.skyLayer.addActor(this.farTile2);
        this.farTile2.setPosition(this.farTile1.getX() + this.farTile1.getWidth(), this.farTile1.getY());
        Image cloud1 = ImageLoader.loadImage("xpic/cloud_1.png");
        this.skyLayer.addActor(cloud1);
        cloud1.setY(RandomUtil.randomFloat(0.0F, this.getHeight() - cloud1.getHeight()));
        cloud1.setX(0.0F);
        // cloud1 first drifts from 0 to minus its width over 50 s, then jumps to plus its width.
        // From the second cycle on, it travels from its width back to 0.
        cloud1.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveBy(-cloud1.getWidth(), 0.0F, 50.0F), Actions.moveTo(cloud1.getWidth(), cloud1.getY()))));
        Image cloud2 = ImageLoader.loadImage("xpic/cloud_2.png");
        this.skyLayer.addActor(cloud2);
        cloud2.setPosition(cloud1.getX() + cloud1.getWidth(), cloud1.getY());
        // The jump-back target is cloud2's x captured here, which is cloud1's width, so cloud2
        // cycles from that x across two widths over 100 s.
        cloud2.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveBy(-cloud2.getWidth() * 2.0F, 0.0F, 100.0F), Actions.moveTo(cloud2.getX(), cloud1.getY()))));
        CustomTmxMapLoader loader = new CustomTmxMapLoader();
        // The map file comes from the level number, e.g. "tmx/Level_3.tmx" for level 3.
        this.tiledMap = loader.load(GameUtils.PathSegment.format("tmx/Level_%d.tmx", new Object[]{Integer.valueOf(this.levelNumber)}));
        this.physicsWorld = new World(new Vector2(0.0F, PixelUnits.GRAVITY), true);
        this.physicsWorld.setContactFilter(this.contactFilter);
        this.physicsWorld.setContactListener(this.contactListener);
        this.levelData = new MapLoader(this.tiledMap);
        // The map supplies the round's time limit, and both the limit and the remaining time start
        // from it.
        GameState.timeLeft = GameState.timeLimit = this.levelData.getTimeLimit();
        this.batch = new CpuSpriteBatch();
        this.mapActor = new TiledMapActor(this.levelData, batch, this.physicsWorld);
        this.mapActor.createPhysics();
        this.actorLayer.addActor(this.mapActor);
        this.mapWidth = this.mapActor.getWidth();
        this.mapHeight = this.mapActor.getHeight();
        // maxCameraY keeps the camera centre half a screen below the map top. maxCameraX is
        // replaced further down in build.
        this.maxCameraX = this.mapWidth - this.viewport.getWidth();
        this.maxCameraY = this.mapHeight - this.viewport.getHeight() / 2.0F;
        System.out.println("Level [" + this.levelNumber + "] totalScore:" + GameState.scrollX);
        // Invisible wall along the left edge of the map
        World world = this.physicsWorld;
        // The invisible wall is 10 px wide, covering x -10 to 0, and starts at y 0 with twice the
        // map's height. Box2D bodies are positioned by their centre, hence the half sizes added.
        float wallHeight = this.mapActor.getHeight() * 2.0F;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        float halfWidth = PixelUnits.toWorld(10.0F) / 2.0F;
        float halfHeight = PixelUnits.toWorld(wallHeight) / 2.0F;
        bodyDef.position.set(PixelUnits.toWorld(-10.0F) + halfWidth, PixelUnits.toWorld(0.0F) + halfHeight);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(halfWidth, halfHeight);
        fixtureDef.shape = shape;
        Fixture fixture = world.createBody(bodyDef).createFixture(fixtureDef);
        // Zero friction stops the player from sticking to the wall while falling past it.
        fixture.setFriction(0.0F);
        Rectangle wallRect = new Rectangle(-10.0F, 0.0F, 10.0F, wallHeight);
        // The BoundsCollider user data is what lets the contact filter accept the wall.
        fixture.setUserData(new BoundsCollider(ContactType.StagePhysic, wallRect));
        // Box2D copies the shape into the fixture, so it can be released now.
        shape.dispose();
        GameState.camera.position.set(this.viewport.getWidth() / 2.0F, this.viewport.getHeight() / 2.0F, 0.0F);
        GameState.camera.update();
        this.debugRenderer = new Box2DDebugRenderer();
        this.worldCamera = new OrthographicCamera(PixelUnits.toWorld(GameState.camera.viewportWidth), PixelUnits.toWorld(GameState.camera.viewportHeight));
        // The camera centre may not go below half the layer size.
        this.minCameraX = this.getWidth() / 2.0F;
        this.maxCameraX = this.levelData.getMapWidth() - this.getWidth() / 2.0F;
        this.minCameraY = this.getHeight() / 2.0F;
        this.scrollBackground(this.scrollLayer.getX());
        this.worldCamera.position.set(PixelUnits.toWorld(GameState.camera.position.x), PixelUnits.toWorld(GameState.camera.position.y), 0.0F);
        this.worldCamera.update();
        // The map's start point is used only when both coordinates are over 10, with x shifted 27
        // px; otherwise the player starts at (160, 160).
        if (this.levelData.getStartX() > 10.0F && this.levelData.getStartY() > 10.0F) {
            this.spawnPlayer(this.levelData.getStartX() + 27.0F, this.levelData.getStartY());
        } else {
            this.spawnPlayer(160.0F, 160.0F);
        }

        // The player is on the layer and the camera placed before the map objects spawn with a
        // reference to it.
        this.actorLayer.addActor(this.player);
        this.updateCamera();
        GameState.maxCoins = 0;
        this.mapActor.spawnObjects(this.actorLayer, this.player);
        this.levelData.populate(this.physicsWorld, this.actorLayer, 0.0F, 0.0F, this.player);
        this.decorLayer.addActor(this.mapActor.getLayerActor());

        // Sets nearest filtering on the texture of the first tile in each non-empty tile set.
        for (TiledMapTileSet tileSet : this.tiledMap.getTileSets()) {
            if (tileSet.iterator().hasNext()) {
                tileSet.iterator().next().getTextureRegion().getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            }
        }

        this.applyLevelUpgrades();
        this.buildHud();
        // For a Pic hint, the game pauses under a 30% black backdrop that any tap removes. Other
        // hints float 15 px above the sign on hintLayer and scroll with the map. A checkpoint
        // reaching this listener moves the spawn point only on its first activation.
        this.player.getContactListeners().add(new ContactFilter2(ContactType.HintSign) {
            @Override
            public final void onContact(Collider sender, Collider other, Contact contact) {
                if (other instanceof HintSign) {
                    HintSign sign = (HintSign) other;
                    Group hint = sign.buildHint();
                    if (sign.hintType == HintSign.HintSignType.Pic) {
                        tutorialGroup = new Group();
                        addActor(tutorialGroup);
                        Image background = ImageLoader.createBlankImage();
                        background.setColor(Color.BLACK);
                        background.getColor().a = 0.3F;
                        tutorialGroup.addActor(background);
                        tutorialGroup.addActor(hint);
                        hint.setPosition(getWidth() / 2.0F, getHeight() / 2.0F, Align.center);
                        ImageLoader.disableTouch(hint);
                        paused = true;
                        background.addListener(new InputListener() {
                            @Override
                            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                tutorialGroup.remove();
                                paused = false;
                                return false;
                            }
                        });
                    } else {
                        hintLayer.addActor(hint);
                        float centerX = sign.getX() + sign.getWidth() / 2.0F;
                        float centerY = sign.getY() + sign.getHeight() + 15.0F;
                        hint.setPosition(centerX, centerY, Align.bottom);
                    }
                }

                if (other instanceof Checkpoint) {
                    Checkpoint checkpoint = (Checkpoint) other;
                    if (!checkpoint.isActivated()) {
                        checkpoint.activate(true);
                        // The new spawn x is the checkpoint's centre, and the spawn y is 2 px
                        // above its bottom.
                        spawnX = checkpoint.getX() + checkpoint.getWidth() / 2.0F;
                        spawnY = checkpoint.getY() + 2.0F;
                    }
                }
            }

            @Override
            public final void onEndContact(Collider sender, Collider other) {
                if (other instanceof HintSign) {
                    ((HintSign) other).hideHint();
                }
            }
        });
        this.player.getContactListeners().add(new ContactFilter2(ContactType.MaskZone) {
            @Override
            public final void onContact(Collider sender, Collider other, Contact contact) {
                // Touching a mask zone hides its layer. The matching onEndContact shows it again
                // unless the player is dead, and respawnPlayer clears all hidden layers.
                TiledMapActor.MaskZone zone = (TiledMapActor.MaskZone) other;
                mapActor.hideLayer(zone.layer);
            }

            @Override
            public final void onEndContact(Collider sender, Collider other) {
                if (!player.isDead()) {
                    TiledMapActor.MaskZone zone = (TiledMapActor.MaskZone) other;
                    mapActor.showLayer(zone.layer);
                }
            }
        });
        this.player.getContactListeners().add(new ContactFilter2(ContactType.FinishFlag) {
            @Override
            public final void onContact(Collider sender, Collider other, Contact contact) {
                // The finish sequence runs from a separate actor: input is locked, the clock
                // action is removed and the doors open. After 0.4 s the player stops, turns toward
                // the door and slides 0.3 s to its bottom centre. After another 0.3 s the level is
                // cleared.
                final FinishDoor door = (FinishDoor) other;
                addActor(LayerManager.createActor(new CallAction() {
                    @Override
                    public final void run() {
                        inputLocked = true;
                        timeLabel.clearActions();
                        door.openDoors();
                        moveLeftHeld = false;
                        moveRightHeld = false;
                        player.addAction(Actions.sequence(Actions.delay(0.4F), new CallAction() {
                            @Override
                            public final void run() {
                                player.getMoveController().stopMoving();
                                player.setControlEnabled(false);
                                player.setAnim(1);
                                // The player faces left when its centre is right of the door's
                                // centre.
                                if (player.getX() + player.getWidth() / 2.0F > door.getX() + door.getWidth() / 2.0F) {
                                    player.setScaleX(-1.0F);
                                } else {
                                    player.setScaleX(1.0F);
                                }

                                player.addAction(Actions.sequence(Actions.moveToAligned(door.getX() + door.getWidth() / 2.0F, door.getY(), Align.bottom, 0.3F),
                                        Actions.delay(0.3F), new CallAction() {
                                            @Override
                                            public final void run() {
                                                levelCleared();
                                            }
                                        }));
                            }
                        }));
                    }
                }));
            }
        });
        // The key listener is added to the shared stage; dispose removes it.
        GameStage.stage.addListener(this.keyListener);
        AdManager.getBackend().onGameStart();
        // Input stays locked and the game paused until checkUserGuide or propsDialog.openListener
        // releases them.
        this.resetInputState();
        this.resultPanel = new ResultDialog();
        this.addActor(this.resultPanel);
        this.resultPanel.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, Align.center);
        this.resultPanel.setVisible(false);
        this.resultPanel.resumeListener = this.onResume;
        this.reviveDialog = new ReviveDialog();
        this.addActor(this.reviveDialog);
        this.reviveDialog.reviveListener = this.onReviveClosed;
        this.reviveDialog.adResultListener = this.onConfirmResult;
        this.reviveDialog.setVisible(false);
        this.propsDialog = new PropsDialog();
        this.addActor(this.propsDialog);
        this.propsDialog.setVisible(false);
        // When the props dialog opens, hold flags are cleared and input is unlocked while the game
        // stays paused. When it closes, onResume unpauses the game.
        this.propsDialog.openListener = new ActionCallback() {
            @Override
            public final void call() {
                resetInputState();
                inputLocked = false;
            }
        };
        this.propsDialog.closeListener = new ActionCallback() {
            @Override
            public final void call() {
                onResume.call();
            }
        };
        // From level 6 with ads enabled, a gift box shows first and its close starts play;
        // otherwise play starts at once.
        if (GameState.level >= 6 && AdManager.isAdEnabled()) {
            this.giftBoxDialog = new GiftBoxDialog();
            this.giftBoxDialog.setPlayer(this.player);
            this.addActor(this.giftBoxDialog);
            this.giftBoxDialog.setVisible(true);
            this.giftBoxDialog.closeListener = new ActionCallback() {
                @Override
                public final void call() { checkUserGuide(); }
            };
        } else this.checkUserGuide();

        SoundPlayer.getInstance().playMusic(SoundPaths.world1Music);
        // Saved as GameState.currentMusic so respawnPlayer can restart the same track.
        this.bgmId = SoundPlayer.getInstance().getMusicName();
        GameState.currentMusic = this.bgmId;
        AdManager.dismissAd();
        GameUtils.PathSegment.ensureAdLoaded();
    }

    /**
     * Marks the level as passed in the save, keyed by level number, writing 1 only when the stored
     * value is 0 or less, so a higher value is kept. It then pauses, shows the win panel and plays
     * the non-looping clear track.
     */
    private void levelCleared() {
        if (SaveManager.getData().getInt(GameState.level) <= 0) {
            SaveManager.getData().setInt(GameState.level, 1);
        }
        AdManager.sendEvent("GameLayer", GameUtils.PathSegment.format("passlevel%d", new Object[]{Integer.valueOf(GameState.level)}));

        this.paused = true;
        this.resultPanel.setVisible(true);
        this.resultPanel.showWin();
        SoundPlayer.getInstance().stopMusic();
        SoundPlayer.getInstance().playMusic(SoundPaths.levelClearSound);
        SoundPlayer.getInstance().getMusic().setLooping(false);
    }

    /**
     * Runs when the clock action reaches zero. It ends the round the same way as a revive dialog
     * closed while dead.
     */
    private void onLevelFinishedByTime() {
        this.paused = true;
        this.resultPanel.setVisible(true);
        this.resultPanel.showLose();
        SoundPlayer.getInstance().stopMusic();
        SoundPlayer.getInstance().playMusic(SoundPaths.gameOverSound);
        SoundPlayer.getInstance().getMusic().setLooping(false);
    }

    /**
     * Clears held directions and leaves the game locked and paused. The props open listener and
     * checkUserGuide release these.
     */
    protected final void resetInputState() {
        this.moveLeftHeld = false;
        this.moveRightHeld = false;
        this.inputLocked = true;
        this.paused = true;
    }
}
