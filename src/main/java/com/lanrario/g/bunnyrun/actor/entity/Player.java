/*
 * Drives the player character. Each frame, act runs the MoveController, chooses facing and
 * animation from its flags, counts down the speed, jump, magnet, star, hurt-blink and control-lock
 * timers, and drops fading trail images while a speed or jump boost lasts. The start methods only
 * load a timer, and act applies the effect and undoes it once the timer runs out. init registers
 * contact listeners that call back into hurt, die and kill and change the gravity and jump fields
 * shared with this class. die destroys the body and plays a spinning fall before
 * PlayerExitCallback runs, and revive and reset restore the player.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import android.support.graphics.drawable.GameUtils;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.SoundPaths;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import com.lanrario.bunnyrun.game.MenuScreen;
import p.sunmes.les.action.RotatingProjectileAction;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.callback.ActionCallback;
import p.sunmes.les.util.RandomUtil;

/**
 * 游戏中的玩家实体，负责控制玩家的行为、动画、能量、生命值等。
 * 继承自PhysicsActor，具备物理碰撞和动画处理能力。
 * <p>
 * 玩家可移动、跳跃，支持能量增益（加速、跳跃增强、磁铁、无敌星）、
 * 受伤、死亡、重生等机制，并与场景中的各种物理对象和怪物交互。
 */
public final class Player extends PhysicsActor {
    /**
     * 所有动画帧的数组，包括站立、奔跑、跳跃、下落、攻击、受伤等
     */
    private FrameAnimation[] anims;
    /**
     * The animation that is currently a child actor; setAnim removes it before it adds the next
     * one.
     */
    private FrameAnimation currentAnim;

    /**
     * 当前动画索引
     */
    private int animIndex = -1;

    /**
     * Frame duration given to every animation, and given back to the run animation when the speed
     * boost ends.
     */
    private float normalFrameTime = 0.07f;
    private float boostedFrameTime = 0.04f;

    /**
     * Move speed loaded into the MoveController, and restored when the speed boost ends.
     */
    private float baseMoveSpeed = 230;


    private float baseJumpSpeed = 1000;


    /**
     * 345 with the base speed of 230.
     */
    private float boostedMoveSpeed = baseMoveSpeed * 1.5f;

    /**
     * When false, act skips facing and animation updates; die clears it and revive sets it.
     */
    private boolean controlEnabled = true;

    /**
     * During a jump boost, act raises maxJumps to 4 and then writes this value back.
     */
    private int baseMaxJumps = 2;

    /**
     * Seconds of speed boost left; act counts it down, and the boost holds while it is above 0.
     */
    private float speedTimer;

    private float speedDuration = 6;

    private float jumpBoostTimer;

    private float jumpBoostDuration = 6;

    /**
     * Stays set while jumpBoostTimer runs, so act restores maxJumps only once after it runs out.
     */
    private boolean jumpBoostActive;

    private float magnetTimer;

    private float magnetDuration = 6;

    private float starTimer;

    private float starDuration = 6;

    /**
     * Seconds of hurt blink left; while it is above 0, traps and enemy bullets pass through, and a
     * monster collides only if it can be stomped.
     */
    private float hurtTimer;

    /**
     * positionChanged shifts currY into prevY, so prevY holds the y before the latest move.
     */
    private float prevY;

    private float currY;

    private Action blinkAction;

    /**
     * Music that was playing when star power started; it plays again when starTimer runs out.
     */
    private String savedMusic;

    /**
     * Package-visible so PlayerResetListener can zero it on landing.
     */
    float controlLockTimer;

    /**
     * Gravity scale that the contact listeners restore after they set it to 0 for a player
     * standing still.
     */
    float normalGravity = 1.5f;
    float normalDensity = 1.0f;

    /**
     * 速度增益状态
     */
    boolean speedActive;

    /**
     * 磁铁增益状态
     */
    boolean magnetActive;

    /**
     * 玩家是否已死亡
     */
    boolean dead;

    /**
     * 死亡/离开动画回调
     */
    ActionCallback exitCallback;

    /**
     * Shared with the contact listeners, which read its jumping, moving and grounded flags.
     */
    MoveController moveController;

    private float trailTimer = 0;

    /**
     * 构造玩家对象，初始化物理体、动画、控制器等。
     *
     * @param world 物理世界实例，用于创建Box2D刚体
     */
    public Player(World world) {
        super(world);
        // 设置基础尺寸（像素单位）
        setSize(37, 70);

        // 动画资源路径
        String staticPath = "dialogX/zhanli.png";
        String runPath = MenuScreen.skinImagePaths[0];
        String jumpPath = "dialogX/shangtiao.png";
        String fallPath = "dialogX/xialuo.png";
        String attackPath = "dialogX/rengzidan.png";
        // With skinIndex 1, every sprite switches to its -H variant and the run sheet switches to
        // the second skin path.
        if (GameState.skinIndex == 1) {
            staticPath = "dialogX/zhanli-H.png";
            runPath = MenuScreen.skinImagePaths[1];
            jumpPath = "dialogX/shangtiao-H.png";
            fallPath = "dialogX/xialuo-H.png";
            attackPath = "dialogX/rengzidan-H.png";
        }
        // Six slots. Slot 5 reuses the fall sheet from frame 1 with two frames, and hurt and die
        // show it.
        anims = new FrameAnimation[6];
        // 创建站立动画
        createFrame(0, staticPath, 0, 1);

        // 创建奔跑动画
        FrameAnimation run = createFrame(1, runPath, 1, 8);

        // 创建跳跃动画
        createFrame(2, jumpPath, 0, 1);

        // 创建下落动画
        FrameAnimation fall = createFrame(3, fallPath, 0, 1);

        fall.moveBy(0, 17);

        // 创建攻击动画，并设置攻击结束回调
        FrameAnimation attack = createFrame(4, attackPath, 0, 3);
        attack.setListener(new PlayerLandCallback(this));
        attack.moveBy(0, 18);

        createFrame(5, fallPath, 1, 2);

        // Scales the run animation so its first frame is as wide as the first fall frame.
        run.setScale(fall.getFrames()[0].getWidth() / run.getFrames()[0].getWidth());

        // Moves the run animation right by half the player's width, 18.5 pixels at width 37.
        run.moveBy(getWidth() / 2, 0);

        // 切换到站立动画
        setOrigin(Align.center);
        // This switch happens because animIndex starts at -1, and setAnim does nothing when the
        // index is unchanged.
        setAnim(0);
        type = ContactType.Player;

        roundedCorners = true;

        moveController = new MoveController();
        moveController.moveSpeed = baseMoveSpeed;
        moveController.jumpSpeed = baseJumpSpeed;
        moveController.maxJumps = baseMaxJumps;
        hasGroundSensor = true;
        // When the controller reports landing, PlayerResetListener zeroes a running control lock
        // and resets jumpCount.
        moveController.onLandListener = new PlayerResetListener(this);
    }

    /**
     * 获取跳跃增强剩余时间
     */
    public final float getJumpBoostTimer() {
        return jumpBoostTimer;
    }

    /**
     * 获取跳跃增强持续时长
     */
    public final float getJumpBoostDuration() {
        return jumpBoostDuration;
    }

    /**
     * 设置跳跃增强持续时长
     *
     * @param val 单位：秒
     */
    public final void setJumpBoostDuration(float val) {
        jumpBoostDuration = val;
    }

    /**
     * 获取加速剩余时间
     */
    public final float getSpeedTimer() {
        return speedTimer;
    }

    /**
     * 设置加速持续时长
     *
     * @param val 单位：秒
     */
    public final void setSpeedDuration(float val) {
        speedDuration = val;
    }

    /**
     * 获取加速持续时长
     */
    public final float getSpeedDuration() {
        return speedDuration;
    }

    /**
     * 获取磁铁剩余时间
     */
    public final float getMagnetTimer() {
        return magnetTimer;
    }

    /**
     * 获取磁铁持续时长
     */
    public final float getMagnetDuration() {
        return magnetDuration;
    }

    /**
     * 设置磁铁持续时长
     *
     * @param val 单位：秒
     */
    public final void setMagnetDuration(float val) {
        magnetDuration = val;
    }

    /**
     * 获取无敌星剩余时间
     */
    public final float getStarTimer() {
        return starTimer;
    }

    /**
     * 获取无敌星持续时长
     */
    public final float getStarDuration() {
        return starDuration;
    }

    /**
     * 设置无敌星持续时长
     *
     * @param val 单位：秒
     */
    public final void setStarDuration(float val) {
        starDuration = val;
    }

    /**
     * 玩家是否已死亡
     */
    public final boolean isDead() {
        return dead;
    }

    /**
     * 设置死亡/退出回调
     */
    public final void setExitCallback(ActionCallback callback) {
        exitCallback = callback;
    }

    /**
     * 控制是否允许玩家响应输入
     */
    public final void setControlEnabled(boolean val) {
        controlEnabled = val;
    }

    /**
     * 获取移动控制器
     */
    public final MoveController getMoveController() {
        return moveController;
    }

    /**
     * 跳跃按键。
     * 若未达最大跳跃次数，播放跳跃音效。
     */
    public final void jumpPressed() {
        // The sound plays only while a jump remains, but requestJump is called either way.
        if (moveController.jumpCount < moveController.maxJumps) {
            SoundPlayer.getInstance().playSound(SoundPaths.jumpSound);
        }
        moveController.requestJump();
    }

    /**
     * 玩家弹跳。
     * 强制设置跳跃次数，设定新的上升速度。
     */
    public final void bounce(float speed) {
        // Setting jumpCount to 1 leaves one more jump after the bounce when maxJumps is 2.
        // Horizontal speed is kept and the upward speed is always PixelUnits.toWorld(800).
        moveController.jumpCount = 1;
        body.setLinearVelocity(body.getLinearVelocity().x, PixelUnits.toWorld(800));
    }

    /**
     * 速度增益是否激活
     */
    public final boolean isSpeedActive() {
        return speedActive;
    }

    /**
     * 跳跃增益是否激活
     */
    public final boolean isJumpBoostActive() {
        return jumpBoostActive;
    }

    /**
     * 磁铁是否激活
     */
    public final boolean isMagnetActive() {
        return magnetActive;
    }

    /**
     * 激活加速增益，设置定时器
     */
    public final void startSpeedBoost() {
        // Only loads the timer, and act starts the boost on its next frame; a second call while
        // the boost is active restarts the full duration.
        speedTimer = speedDuration;
    }

    /**
     * 激活跳跃增强，设置定时器
     */
    public final void startJumpBoost() {
        jumpBoostTimer = jumpBoostDuration;
    }

    /**
     * 激活磁铁，设置定时器
     */
    public final void startMagnet() {
        magnetTimer = magnetDuration;
    }

    /**
     * 重建刚体并设置物理参数
     */
    public final void resetBody() {
        createBox(getX(), getY(), getWidth(), getHeight());
        body.setBullet(true);
        // Friction 0 lets the box slide along surfaces without being held back.
        bodyFixture.setFriction(0);
        bodyFixture.setDensity(normalDensity);
        // The density is set after the fixture already exists, so the mass has to be recomputed
        // for it to count.
        body.resetMassData();
        body.setGravityScale(normalGravity);
    }

    /**
     * 用于调试和日志的字符串表达
     */
    @Override
    public final String toString() {
        return "{Player}";
    }

    /**
     * 获取当前动画索引
     */
    public final int getAnimIndex() {
        return animIndex;
    }

    /**
     * 销毁刚体并重置加速状态和移动控制器
     */
    @Override
    public final void destroyBody() {
        super.destroyBody();
        speedActive = false;
        moveController.reset();
    }

    /**
     * 计划执行受伤动作
     */
    public final void scheduleHurt() {
        // Defers hurt to the actor's action step; hurt may rebuild the body, and Box2D does not
        // allow that inside a contact callback such as TrapContactListener's.
        addAction(new PlayerHurtCallback(this));
    }

    /**
     * 启动无敌星状态
     */
    public final void startStarPower() {
        // Ends any hurt blink so the sprite is not left hidden during star power.
        stopHurtBlink();
        starTimer = starDuration;
        // The current music is saved only when it is not the star music already, so a second star
        // keeps the level track to return to.
        if (!SoundPaths.starBonusSound.equals(SoundPlayer.getInstance().getMusicName()))
            savedMusic = SoundPlayer.getInstance().getMusicName();

        SoundPlayer.getInstance().playMusic(SoundPaths.starBonusSound);
    }

    /**
     * 启动受击闪烁效果（角色短暂不可见）
     */
    public final void startHurtBlink(float time) {
        // The blink always lasts 3 seconds, and act counts it down.
        hurtTimer = 3;
        // The previous loop is removed first, because a FOREVER repeat never ends on its own and two
        // loops would overlap.
        removeAction(blinkAction);
        blinkAction = Actions.repeat(RepeatAction.FOREVER,
                sequence(
                        visible(false),
                        delay(0.1f),
                        visible(true),
                        delay(0.1f)
                ));
        // The velocity is copied before resetBody replaces the body, then set on the new body so
        // the player keeps moving.
        Vector2 velocity = body != null ? new Vector2(body.getLinearVelocity()) : new Vector2();
        resetBody();
        body.setLinearVelocity(velocity);
        addAction(blinkAction);
    }

    /**
     * 判断是否可以踩踏怪物
     */
    public final boolean canStomp(Monster monster) {
        boolean stomp = false;
        if (monster.isStompable()) {
            // True when the last move went down, for example prevY 200 and y 195.
            boolean approaching = getY() - prevY < 0;
            if (isHurtBlinking()) {
                // During hurt blink, the player must have come from above the monster's top, and
                // its left edge must lie inside the monster's span, or lie left of the monster
                // while its right edge is left of the monster's right edge.
                if ((prevY > monster.getY() + monster.getHeight() && approaching) &&
                        ((getX() > monster.getX() && getX() < monster.getX() + monster.getWidth()) ||
                                getX() < monster.getX() && getX() + getWidth() < monster.getX() + monster.getWidth())) {
                    stomp = true;
                }
            } else if (prevY > monster.getY() + monster.getHeight() - 1 && approaching) {
                stomp = true;
            }
        }
        return stomp;
    }

    /**
     * 判断是否能与指定碰撞体发生碰撞
     */
    @Override
    public final boolean canCollideWith(Collider c) {
        // A false result means no collision with c; any type not listed falls to the default and
        // is ignored.
        switch (c.getContactType()) {
            case EnemyBullet:
            case Trap:
                return !(isHurtBlinking() || isStarActive());
            case EnemyMonster: {
                Monster o = (Monster) c;
                if (o.isAlive()) {
                    // A live monster whose isDead() is true never collides with the
                    // player.
                    if (o.isDead())
                        return false;
                    // While blinking, the player passes through any monster that canStomp rejects.
                    if (isHurtBlinking()) {
                        if (!canStomp(o))
                            return false;
                    }
                    return true;
                }
                return false;
            }
            case StagePhysic:
            case StageAirLandPhysic:
            case BlockBox:
            case WoodBox:
            case Bonus:
            case FinishFlag:
            case OtherPhysic:
            case HintSign:
            case MaskZone:
            case EventZone:
            case Jumper:
                return true;
            default:
                return false;
        }
    }

    /**
     * 停止受击闪烁效果，恢复外观
     */
    private void stopHurtBlink() {
        hurtTimer = 0;
        removeAction(blinkAction);
        // Needed because the blink can be removed during its invisible half.
        setVisible(true);
    }

    /**
     * 判断是否处于无敌星状态
     */
    public final boolean isStarActive() {
        return starTimer > 0;
    }

    /**
     * 判断是否处于受击闪烁状态
     */
    private boolean isHurtBlinking() {
        return hurtTimer > 0;
    }

    /**
     * 玩家受伤。需处理生命扣除、闪烁、控制锁等。
     */
    public final void hurt() {
        // Nothing happens during hurt blink or star power, so a hit costs at most one life in each
        // 3-second blink.
        if (!isHurtBlinking() && !isStarActive()) {
            // At 0 lives or fewer, being hurt kills the player; otherwise it costs
            // one life.
            if (GameState.lives.getIntValue() <= 0) {
                die();
            } else {
                GameState.lives.decreaseValue(1);
                startHurtBlink(3);
                if (body != null) {
                    // Knocks the player back against its facing at 104 pixels per second, with an
                    // upward push of 420 only when it is not already jumping.
                    float velX = isFacingLeft() ? PixelUnits.toWorld(104) : PixelUnits.toWorld(-104);
                    float velY = !moveController.jumping ? PixelUnits.toWorld(420) : 0;
                    body.setLinearVelocity(velX, velY);
                    // Disables the controller; act ends the lock early once the player is on the
                    // ground and not rising.
                    setControlLock(0.5f);
                    setAnim(5);
                    if (moveController.grounded) {
                        moveController.jumpCount = 0;
                    } else {
                        // With one jump used in the air, one jump of the base two remains.
                        moveController.jumpCount = 1;
                    }
                }
            }
        }
    }

    /**
     * 玩家是否处于控制锁定状态
     */
    public final boolean isControlLocked() {
        return controlLockTimer > 0;
    }

    /**
     * 设置控制锁定时长，锁定期间禁止手动控制。
     */
    public final void setControlLock(float time) {
        controlLockTimer = time;
        // Only a positive time disables the controller; act enables it again when the timer runs
        // out.
        if (time > 0) {
            moveController.enabled = false;
        }
    }

    /**
     * 玩家死亡处理，包括音乐、动画、物理移除和退出回调。
     */
    public final void die() {
        // The level music name is stored in GameState.currentMusic before the game-over music
        // replaces it.
        GameState.currentMusic = SoundPlayer.getInstance().getMusicName();
        SoundPlayer.getInstance().playMusic(SoundPaths.gameOverSound);
        // Turning looping off makes the game-over music play once.
        SoundPlayer.getInstance().getMusic().setLooping(false);
        controlEnabled = false;
        setAnim(5);
        dead = true;
        // The body goes, so physics no longer moves the actor, and RotatingProjectileAction moves
        // it instead.
        destroyBody();
        setOrigin(Align.center);
        // Flies off backwards: a player facing right (scaleX 1) gets -10, and one facing left gets
        // 10.
        float velocityX = this.getScaleX() > 0 ? -10 : 10;
        // The spin and a 2-second delay start after 0.3 seconds and run in parallel, so
        // PlayerExitCallback fires 2.3 seconds after death.
        addAction(
                sequence(
                        Actions.delay(0.3f),
                        parallel(
                                new RotatingProjectileAction(velocityX, 70, -getHeight() * 2, 3600),
                                sequence(
                                        delay(2),
                                        new PlayerExitCallback(this)
                                )
                        )
                )
        );
    }

    /**
     * 被压死：扣一条命后死亡，与其他挤压死亡相同。
     */
    public final void kill() {
        // Like HeavyImpactListener, a player already dead (say, hurt at no lives left by the block's touch) dies only once.
        if (!dead) {
            GameState.lives.decreaseValue(1);
            die();
        }
    }

    /**
     * 重生：复活并重建刚体。
     */
    public final void reset() {
        // revive runs first, so its clearActions drops any queued death or blink action before the
        // body is rebuilt.
        revive();
        resetBody();
    }

    /**
     * 玩家复活/重生，恢复状态、外观和控制。
     */
    public final void revive() {
        // This also removes the blink loop and any queued impact action.
        clearActions();
        dead = false;
        moveController.reset();
        setVisible(true);
        // Facing left leaves scaleX at -1, so setScale(1) also turns the player right.
        setScale(1);
        setRotation(0);
        controlEnabled = true;
    }

    /**
     * 绘制玩家纹理，无敌星期间随机变换颜色。
     */
    @Override
    public final void draw(Batch batch, float parentAlpha) {
        if (isStarActive()) {
            if (currentAnim != null) {
                // Picks one of six tints on every draw, so the sprite flickers among them for as
                // long as the star lasts.
                switch (RandomUtil.nextInt(6)) {
                    case 0:
                        GameUtils.PathSegment.setGroupColorRgba(currentAnim, 1, 0, 0, 1);
                        break;
                    case 1:
                        GameUtils.PathSegment.setGroupColorRgba(currentAnim, 0, 1, 0, 1);
                        break;
                    case 2:
                        GameUtils.PathSegment.setGroupColorRgba(currentAnim, 0, 0, 1, 1);
                        break;
                    case 3:
                        GameUtils.PathSegment.setGroupColorRgba(currentAnim, 0, 1, 1, 1);
                        break;
                    case 4:
                        GameUtils.PathSegment.setGroupColorRgba(currentAnim, 1, 1, 0, 1);
                        break;
                    case 5:
                        GameUtils.PathSegment.setGroupColorRgba(currentAnim, 1, 1, 1, 1);
                        break;
                }
            }
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * 判断角色是否面朝左
     */
    public final boolean isFacingLeft() {
        return getScaleX() < 0;
    }

    /**
     * 初始化碰撞监听器，注册各种接触回调。
     */
    @Override
    protected final void init() {
        // Each listener handles only the types given to it; Jumper goes to both impact listeners,
        // and WoodBox goes to HeavyImpactListener and BlockContactListener.
        contactListeners.add(new StageContactListener(this, ContactType.StagePhysic));
        contactListeners.add(new EnemyImpactListener(this, ContactType.OtherPhysic, ContactType.Jumper));
        contactListeners.add(new HeavyImpactListener(this, ContactType.WoodBox, ContactType.Jumper));
        contactListeners.add(new PlatformContactListener(this, ContactType.StageAirLandPhysic));
        contactListeners.add(new BonusContactListener(ContactType.Bonus));
        contactListeners.add(new MonsterContactListener(this, ContactType.EnemyMonster));
        contactListeners.add(new BlockContactListener(this, ContactType.BlockBox, ContactType.WoodBox));
        contactListeners.add(new TrapContactListener(this, ContactType.Trap));
        contactListeners.add(new EventContactListener(this, ContactType.EventZone));
    }

    @Override
    protected final void positionChanged() {
        super.positionChanged();
        // Shifting before the read keeps prevY one move behind, and canStomp needs that earlier y.
        prevY = currY;
        currY = getY();
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        // A dead player skips all of this, so its boost and blink timers stop until revive.
        if (!dead) {
            // 核心移动逻辑
            moveController.update(this, delta);

            // 输入处理
            if (controlEnabled && !isControlLocked()) {
                // 方向控制
                if (moveController.movingLeft && !moveController.movingRight && this.getScaleX() > 0) {
                    setScaleX(-1f);
                } else if (!moveController.movingLeft && moveController.movingRight && this.getScaleX() < 0) {
                    setScaleX(1f);
                }

                // 动画状态
                if (animIndex != 4) {
                    if (moveController.grounded) {
                        if (moveController.movingLeft != moveController.movingRight) {
                            setAnim(1); // 奔跑动画
                        } else {
                            setAnim(0); // 待机动画
                        }
                    } else {
                        if (moveController.falling) {
                            setAnim(3); // 下落动画
                        } else {
                            setAnim(2); // 跳跃动画
                        }
                    }
                }
            }

            // Each boost is applied every frame while its timer is positive, and undone once after
            // it reaches 0; a 6-second timer at 60 fps lasts about 360 frames.
            if (speedTimer > 0) {
                speedTimer -= delta;
                speedActive = true;
                anims[1].setFrameDuration(boostedFrameTime);
                moveController.moveSpeed = boostedMoveSpeed;
            } else if (speedActive) {
                if (speedActive) {
                    speedActive = false;
                    anims[1].setFrameDuration(normalFrameTime);
                    moveController.moveSpeed = baseMoveSpeed;
                    speedTimer = 0;
                }
            }

            if (jumpBoostTimer > 0) {
                jumpBoostTimer -= delta;
                jumpBoostActive = true;
                // Four jumps in place of baseMaxJumps, which is 2.
                moveController.maxJumps = 4;
            } else if (jumpBoostActive) {
                if (jumpBoostActive) {
                    jumpBoostActive = false;
                    moveController.maxJumps = baseMaxJumps;
                    jumpBoostTimer = 0;
                }
            }

            if (magnetTimer > 0) {
                magnetTimer -= delta;
                magnetActive = true;
            } else if (magnetActive) {
                if (magnetActive) {
                    magnetActive = false;
                    magnetTimer = 0;
                }
            }

            if (speedActive || jumpBoostActive) {
                trailTimer += delta;
                // About every 0.05 seconds, a blue-tinted copy of the current frame is left behind
                // and fades out in 0.1 seconds, roughly 20 copies a second.
                if (trailTimer > 0.05f) {
                    {
                        trailTimer = 0;
                        // animIndex is valid here because the constructor already called
                        // setAnim(0).
                        FrameAnimation anim = anims[animIndex];
                        Image image = new Image(anim.getFrames()[anim.getIndex()].getDrawable());
                        getParent().addActor(image);
                        // One step lower in z order than the player, so the copy draws behind it.
                        image.setZIndex(getZIndex() - 1);
                        image.setColor(0.5f, 0.5f, 1, 1);
                        image.setOrigin(Align.center);
                        // Multiplying by the player's scaleX makes the copy face the same way.
                        image.setScale(anim.getScaleX() * getScaleX(), anim.getScaleY());
                        image.setPosition(getX() + anim.getX(), getY() + anim.getY(), Align.center);
                        image.addAction(
                                sequence(
                                        fadeOut(0.1f),
                                        Actions.removeActor()
                                )
                        );
                    }
                }
            }

            if (hurtTimer > 0) {
                hurtTimer -= delta;
                if (hurtTimer <= 0) {
                    stopHurtBlink();
                }
            }

            if (starTimer > 0) {
                starTimer -= delta;
                if (starTimer <= 0) {
                    starTimer = 0;
                    // Resets all animations, because the tint in draw reached whichever animation
                    // was current on each frame.
                    for (int i = 0; i < anims.length; i++)
                        GameUtils.PathSegment.setGroupColor(anims[i], Color.WHITE);
                    SoundPlayer.getInstance().playMusic(savedMusic);
                }
            }

            if (controlLockTimer > 0) {
                controlLockTimer -= delta;
                // Landing ends the lock early: on the ground and not rising zeroes the timer, so a
                // knockback lock lasts at most until the player lands.
                if (isOnGround() && body.getLinearVelocity().y <= 0) {
                    controlLockTimer = 0;
                }
                if (controlLockTimer <= 0) {
                    moveController.enabled = true;
                }
            }
        }
        // touching is cleared every frame, whether the player is dead or not.
        touching.clear();
    }

    /**
     * 创建一个动画帧，文件包含多帧动画。
     *
     * @param animIndex  动画索引（对应anims数组位置）
     * @param assetPath  路径
     * @param startFrame 起始帧
     * @param count      帧数
     * @return 创建的动画对象
     */
    private FrameAnimation createFrame(int animIndex, String assetPath, int startFrame, int count) {
        // Every animation starts at normalFrameTime; only the run animation's duration changes
        // later.
        anims[animIndex] = GameUtils.PathSegment.createNumberedAnimation(assetPath, startFrame, count, normalFrameTime);
        anims[animIndex].setLoop(true);
        anims[animIndex].setOrigin(Align.bottom);
        // Reads the actor's size, so setSize has to be called before any createFrame.
        anims[animIndex].setPosition(getWidth() / 2, getHeight() / 2 + 10, Align.center);
        return anims[animIndex];
    }

    /**
     * 切换到指定状态动画。
     *
     * @param animIndex 动画索引
     */
    public final void setAnim(int animIndex) {
        // An unchanged index does nothing, so act can call this every frame without restarting the
        // animation.
        if (this.animIndex != animIndex) {
            if (currentAnim != null) {
                currentAnim.remove();
            }
            currentAnim = anims[animIndex];
            currentAnim.restart();
            addActor(currentAnim);
            this.animIndex = animIndex;
        }
    }

}
