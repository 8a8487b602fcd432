/*
 * A hanging block that drops when triggered and then turns into solid ground. While its body is
 * kinematic, updateAfterAct drops volleys of small FallingShard probes whenever the player is
 * below it. A shard's knockPlayer queues fall(), which makes the body dynamic, removes the extra
 * top edge and starts the move controller. The landing listener enlarges the block, rebuilds its
 * body as a static platform and kills a player caught inside. fallDown plays the break animation,
 * and the animation's finish destroys the actor.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.bunnyrun.data.BoundsCollider;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.bunnyrun.data.ContactListener2;
import com.lanrario.bunnyrun.data.SoundPaths;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.callback.ActionCallback;
import p.sunmes.les.util.ImageLoader;

public final class FallingBlock extends Monster implements ContactListener2 {

  /**
   * Set on landing; after that canCollideWith accepts every collider instead of deferring to
   * Monster.
   */
  private boolean landed = false;

  /**
   * Seconds between shard volleys. shardTimer starts at zero, so the first volley drops on the
   * first frame that qualifies.
   */
  private float shardInterval = 0.2f;
  private float shardTimer;

  private Image idleImage;
  private Image activeImage;
  private FrameAnimation anim;
  /**
   * The top edge fixture made in initBody. fall() destroys it and nulls the field, so it is never
   * destroyed twice.
   */
  private Fixture fixture;

  public FallingBlock(World world) {
    super(world);

    playerNear = false;
    hasGroundSensor = true;
    groundWidthRatio = 0.95f;

    anim = GameUtils.PathSegment.createAnimationFromAtlas("dialogX/fall_block_enemy.png", 3, 2, 2, 5, 0.08f);
    idleImage = new Image(ImageLoader.getFrame(ImageLoader.getRegion("dialogX/fall_block_enemy.png"), 3, 2, 1, 0));
    activeImage = new Image(ImageLoader.getFrame(ImageLoader.getRegion("dialogX/fall_block_enemy.png"), 3, 2, 0, 0));

    setSize(100, 108);
    setOrigin(Align.center);
    spawnOffset.set(4, 4);

    addActor(anim);
    anim.setPosition(getWidth() / 2, getHeight() / 2);
    anim.setLoop(false);
    anim.pause(false);
    anim.setVisible(false);
    anim.setRemoveOnFinish(false);
    // Fires when the non-looping break animation ends, which fallDown starts; it removes the whole
    // block.
    anim.setListener(new CallAction() {
      @Override
      public void run() {
        destroy();
      }
    });
    anim.setVisible(false);

    addActor(idleImage);
    idleImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

    addActor(activeImage);
    activeImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    activeImage.setVisible(false);

    moveController.setOnLandListener(new ActionCallback() {
      @Override
      public void call() {
        SoundPlayer.getInstance().playSound(SoundPaths.fallingBlockSound);

        // Once the falling block lands it turns into a static platform
        if (body.getType() == BodyDef.BodyType.DynamicBody) {

          // The centre x is saved before the resize so the larger block keeps its horizontal
          // centre and its bottom edge. For example, x 200 with width 100 gives centre 250, and
          // the new x becomes 250 - 113/2 = 193.5.
          float centerX = getX() + getWidth() / 2;

          setSize(113, 113);
          setPosition(centerX, getY(), Align.bottom);

          idleImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

          hasGroundSensor = false;
          roundedCorners = false;

          // Must run before the StaticBody switch, because initBody sets the body back to
          // kinematic and adds a fresh top edge.
          initBody();

          // From here the block reports StagePhysic, and the rebuilt body fixture points back at
          // this block, so contacts see it as stage ground.
          type = ContactType.StagePhysic;
          body.setType(BodyDef.BodyType.StaticBody);
          bodyFixture.setUserData(FallingBlock.this);

          idleImage.setVisible(false);
          activeImage.setVisible(true);
          landed = true;

          // Crush the player if caught inside the landed block
          if (player.getY() <= FallingBlock.this.getY() && player.getY() + player.getHeight() >= FallingBlock.this.getY()
              || player.getY() > FallingBlock.this.getY() && player.getY() < FallingBlock.this.getY() + FallingBlock.this.getHeight()) {
            if (player.getX() > FallingBlock.this.getX() && player.getX() < FallingBlock.this.getX() + FallingBlock.this.getWidth() - player.getWidth()) {
              player.kill();
            }
          }
        }
      }
    });

    // Stays off while the block hangs; fall() turns it on together with the move controller.
    updating = false;
  }

  public void fall() {
    // Several shards can request a fall; only the first call changes anything, because later calls
    // find the body already dynamic.
    if (body.getType() != BodyDef.BodyType.DynamicBody) {
      body.setType(BodyDef.BodyType.DynamicBody);
      if (fixture != null) {
        body.destroyFixture(fixture);
        fixture = null;
      }
      updating = true;
      moveController.setEnabled(true);
      moveController.fall();
    }
  }

  @Override
  public void initBody() {
    super.initBody();

    // The density is applied and the mass recomputed before the switch to kinematic, so the body
    // has that mass once fall() makes it dynamic.
    bodyFixture.setDensity(200);
    body.resetMassData();
    body.setType(BodyDef.BodyType.KinematicBody);

    playerNear = false;

    FixtureDef def = new FixtureDef();
    def.friction = 0;

    // The edge lies along the top of the box. Its ghost vertices extend three half-widths out,
    // which Box2D uses to smooth contacts that cross the edge ends.
    EdgeShape shape = new EdgeShape();

    float halfWidth = PixelUnits.toWorld(getWidth()) / 2;
    float halfHeight = PixelUnits.toWorld(getHeight()) / 2;

    shape.set(-halfWidth, halfHeight, halfWidth, halfHeight);
    shape.setVertex0(-halfWidth * 3, halfHeight);
    shape.setVertex3(halfWidth * 3, halfHeight);

    def.shape = shape;

    fixture = body.createFixture(def);
    // Contacts on this edge go to ContactDelegate, typed OtherPhysic, which forwards them to this
    // block.
    fixture.setUserData(new ContactDelegate(ContactType.OtherPhysic, bounds));

    // Box2D copies the shape into the fixture, so the native shape can be freed here.
    shape.dispose();
  }

  @Override
  protected void updateAfterAct(float delta) {
    // Drop probing shards while the player is below the hanging block
    if (body.getType() == BodyDef.BodyType.KinematicBody && player.getY() + player.getHeight() < getY()) {

      if (shardTimer > 0) {
        shardTimer -= delta;
      } else {
        shardTimer = shardInterval;

        // Five shards are spread across the bottom edge at quarter widths. For width 100, they are
        // centred at offsets 0, 25, 50, 75 and 100.
        float step = getWidth() / 4;

        for (int i = 0; i <= 4; i++) {
          float shardX = getX() + (i * step);
          float shardY = getY();

          FallingShard shard = new FallingShard(world);
          getParent().addActor(shard);
          shard.setPlayer(player);
          shard.setPosition(shardX, shardY, Align.center);
          shard.initBody();
        }
      }
    }
  }

  @Override
  public void fallDown() {
    // The body is destroyed and the block marked dead before the break animation starts. The
    // animation's listener then destroys the actor.
    moveController.reset();
    destroyBody();
    dead = true;

    idleImage.setVisible(false);

    anim.setVisible(true);
    anim.restart();
  }

  @Override
  public void onDefeatRequest() {
  }

  @Override
  public void onEnter(Collider other) {
  }

  @Override
  public void onExit(Collider other) {
  }

  @Override
  public boolean canCollideWith(Collider other) {
    if (!landed) {
      return super.canCollideWith(other);
    } else {
      return true;
    }
  }

  /**
   * Holds the enclosing block and forwards onEnter and onExit to it, so the edge fixture reports
   * through the block.
   */
  public final class ContactDelegate extends BoundsCollider implements ContactListener2 {

    private FallingBlock block;

    public ContactDelegate(ContactType contactType, Rectangle bounds) {
      super(contactType, bounds);
      this.block = FallingBlock.this;
    }

    @Override
    public void onEnter(Collider other) {
      block.onEnter(other);
    }

    @Override
    public void onExit(Collider other) {
      block.onExit(other);
    }
  }

  /**
   * A 2 by 2 circular probe dropped by the block. Touching stage geometry schedules its removal,
   * and its knockPlayer override makes the owning block fall.
   */
  public final class FallingShard extends Monster {

    public FallingShard(World world) {
      super(world);
      setSize(2, 2);
      fixedRotation = true;
      vulnerable = false;
      updating = false;
    }

    @Override
    protected void init() {
      super.init();
      contactListeners.add(new ContactFilter2(ContactType.StageAirLandPhysic) {
        @Override
        public void onContact(Collider self, Collider other, Contact contact) {
          scheduleFall();
        }
      });
      contactListeners.add(new ContactFilter2(ContactType.StagePhysic) {
        @Override
        public void onContact(Collider self, Collider other, Contact contact) {
          scheduleFall();
        }
      });
    }

    @Override
    public void initBody() {
      createCircle(getX(), getY(), 1);
      bodyFixture.setDensity(0);
      body.resetMassData();
    }

    @Override
    public boolean canCollideWith(Collider other) {
      switch (other.getContactType()) {
        case Player:
        case StageAirLandPhysic:
        case StagePhysic:
        case OtherPhysic:
          return true;
        default:
          return false;
      }
    }

    @Override
    public void onDefeatRequest() {
    }

    @Override
    public void knockPlayer() {
      // The fall runs inside an action on the shard's next act. Returning true ends the action
      // after one run.
      addAction(new Action() {
        @Override
        public boolean act(float delta) {
          FallingBlock.this.fall();
          return true;
        }
      });
    }

    @Override
    public void fallDown() {
      dead = true;
      moveController.reset();
      destroy();
    }
  }
}
