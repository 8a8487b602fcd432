/*
 * A base enemy actor driven by a MoveController. On each act step while alive, it moves, and it
 * wakes or sleeps its body as the player enters or leaves a detection radius; every step ends by
 * clearing the touching list that turnAtEdge reads. Contacts go through two listeners added in
 * init, one for other monsters and one for landing on boxes, plus optional side sensors from
 * initBody that turn it when it walks into something. Defeat sets dead, which stops movement and
 * contacts with other monsters, then fallDown removes the body and plays a flipped fall arc before
 * removing the actor.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.SoundPaths;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.core.GameState;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.action.ProjectileAction;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.callback.Condition;

// Base class for enemy monsters
public class Monster extends PhysicsActor {

	protected Player				player;
	/**
	 * dead gates both the movement logic in act and canCollideWith for other monsters. Only
	 * vulnerable starts true; dead and stompable start false.
	 */
	protected boolean				dead, stompable, vulnerable = true;
	/**
	 * Starts true, so the monster can move on its first step; checkPlayerRange overwrites it on
	 * each act once a player is set.
	 */
	protected boolean				playerNear			= true;
	/**
	 * Compared with the center-to-center distance. For example, a player 1200 px to the side and
	 * 900 px up is exactly 1500 away and still counts as near.
	 */
	protected float					detectRange			= 1500;									// in pixels

	/**
	 * When false, act neither updates the move controller nor wakes or sleeps the body, but the
	 * range check and updateAfterAct still run.
	 */
	protected boolean				updating			= true;

	/**
	 * getSpawnOffset returns this same vector, so a caller that changes it changes the monster's
	 * offset.
	 */
	protected Vector2				spawnOffset			= new Vector2();
	/**
	 * When false, a side sensor that meets another monster calls onCollideMonster instead of
	 * turning around.
	 */
	protected boolean				bounceable			= true;
	/**
	 * Read only in initBody, so it must be set before the body is built for the side sensors to
	 * exist.
	 */
	protected boolean				hasSensors			= false;
	private Collider				leftSensor;
	private Collider				rightSensor;
	/**
	 * Passed to setAsBox as a half-width, so each sensor is 4 px wide by default.
	 */
	private float					sensorWidth			= 2;
	protected float					sensorInset			= 2;

	public final Vector2 getSpawnOffset() {
		return spawnOffset;
	}
	protected MoveController	moveController;

	/**
	 * Compares horizontal centers and calls turnAround only when the player's side differs from
	 * movingLeft; a player exactly level with the center counts as on the right.
	 */
	public final void turnIfPlayerBehind() {
		boolean playerLeft = player.getX() + player.getWidth() / 2 < getX() + getWidth() / 2;
		if (playerLeft != moveController.movingLeft) {
			turnAround();
		}
	}

	@Override
	public void setSize(float w, float h) {
		super.setSize(w, h);

		// The centered origin makes the facing flip of scale x and the upside-down flip in
		// fallDown mirror in place.
		setOrigin(Align.center);
	}

	@Override
	public final void destroy() {
		super.destroy();

		dead = true; // avoid collision
	}

	public final void setPlayer(Player player) {
		this.player = player;
	}

	public final boolean isDead() {
		return dead;
	}

	protected void checkPlayerRange(float delta) {
		// Without a player, playerNear keeps its last value, so act keeps treating the player as
		// near.
		if (player != null) {
			// check if player is too far

			float dx = player.getX() + player.getWidth() / 2 - getX() - getWidth() / 2;
			float dy = player.getY() + player.getHeight() / 2 - getY() - getHeight() / 2;

			float distance = Vector2.len(dx, dy);
			if (distance <= detectRange) {
				playerNear = true;
			} else {
				playerNear = false;
			}
		}
	}

	/**
	 * Hook for subclasses that act calls only while the monster is alive and the player is near.
	 */
	protected void updateAfterAct(float delta) {

	}

	public final boolean isStompable() {
		return stompable;
	}
	// Check if a bomb hit can defeat the monster
	public final boolean isVulnerable() {
		return vulnerable;
	}
	// Mark whether the player can stomp the monster
	public final void setStompable(boolean value) {
		stompable = value;
	}

	public final void setVulnerable(boolean value) {
		vulnerable = value;
	}

	/**
	 * Empty hook; scheduleStomp queues it, and onBumped forwards to it unless overridden.
	 */
	public void onStomped() {
	}

	public void onBumped() {
		onStomped();
	}

	/**
	 * Called by a side sensor when bounceable is false, and from the pre-solve of
	 * MonsterContactListener.
	 */
	public void onCollideMonster(Monster other) {
	}

	// detect if the Monster is at the pit and needs to change direction
	public void turnAtEdge() {

		// Only a grounded, walking monster checks. The probe point sits three quarters of the
		// half-width ahead of its center; for a 64 px wide monster that is 32 / 8 * 6 = 24 px.
		if (isOnGround() && (moveController.movingLeft || moveController.movingRight)) {

			boolean stopRunning = true;

			float feet = 0;
			if (moveController.movingLeft) {
				feet = -getWidth() / 2 / 8 * 6;
			} else {
				feet = getWidth() / 2 / 8 * 6;
			}

			float bottomX = getX() + getWidth() / 2 + feet;

			// check each collision in area near feet
			scan: for (Collider collider : touching) {
				switch (collider.getContactType()) {
				case WoodBox:
				case BlockBox:
				case OtherPhysic:
				case StagePhysic:
				case StageAirLandPhysic:

					// A StageAirLandPhysic anywhere in the list ends the scan and keeps the
					// monster walking, even if it is not under the probe point.
					if (collider.getContactType() == ContactType.StageAirLandPhysic) {
						// allow falling through
						stopRunning = false;
						break scan;
					}

					Rectangle bounds = collider.getBounds();
					// Both edges are inclusive, and only x is tested, so a ground piece of any
					// height under the probe counts.
					if (bottomX >= bounds.x && bottomX <= bounds.x + bounds.width) {
						stopRunning = false;
					}
					break;
				default:
					break;
				}
			}

			if (stopRunning) {
				turnAround();
			}
		}
	}

	/**
	 * The box is built from the current position and size, so those must be set first.
	 * resetMassData runs after setting the density so the mass reflects it.
	 */
	public void initBody() {
		createBox(getX(), getY(), getWidth(), getHeight());
		bodyFixture.setDensity(1.0f);
		bodyFixture.setRestitution(0.0f);
		body.setFixedRotation(fixedRotation);
		body.resetMassData();

		if (hasSensors) {
			// create sensors

			final Monster monster = this;
			// The sensor disables each allowed contact so it never pushes. When its side is the
			// direction of travel, it turns the monster. The exception is a monster hit while
			// bounceable is false, which goes to onCollideMonster and returns before the contact
			// is disabled.
			leftSensor = new Collider() {

				@Override
				public final ContactType getContactType() {
					return ContactType.OnLandCheckSession;
				}

				@Override
				public final Rectangle getBounds() {
					return new Rectangle();
				}

				@Override
				public final boolean canCollideWith(Collider other) {
					// Every type not excluded here reaches preSolve, so solid ground, boxes and
					// other monsters can trigger a turn.
					return other.getContactType() != ContactType.Trap && other.getContactType() != ContactType.MaskZone && other.getContactType() != ContactType.EventZone
							&& other.getContactType() != ContactType.HintSign && other.getContactType() != ContactType.Bonus && other.getContactType() != ContactType.Player
							&& other.getContactType() != ContactType.PlayerBullet && other.getContactType() != ContactType.EnemyBullet && other.getContactType() != ContactType.FinishFlag
							&& other.getContactType() != ContactType.OnLandCheckSession && other.getContactType() != ContactType.Jumper;
				}

				@Override
				public final void preSolve(Collider other, Contact contact, Manifold oldManifold) {
					if (monster.moveController.movingLeft) {
						if (other.getContactType() == ContactType.EnemyMonster && !bounceable) {
							monster.onCollideMonster((Monster) other);
							return;
						} else {
							monster.turnAround();
						}
					}
					contact.setEnabled(false);
				}

				@Override
				public final void postSolve(Collider other, Contact contact, ContactImpulse impulse) {
				}

				@Override
				public final void beginContact(Collider other, Contact contact) {
				}

				@Override
				public final void endContact(Collider other, Contact contact) {
				}
			};
			// Mirror of leftSensor for the right side; it reacts only while movingRight.
			rightSensor = new Collider() {

				@Override
				public final ContactType getContactType() {
					return ContactType.OnLandCheckSession;
				}

				@Override
				public final Rectangle getBounds() {
					return new Rectangle();
				}

				@Override
				public final boolean canCollideWith(Collider other) {
					return other.getContactType() != ContactType.Trap && other.getContactType() != ContactType.MaskZone && other.getContactType() != ContactType.EventZone
							&& other.getContactType() != ContactType.HintSign && other.getContactType() != ContactType.Bonus && other.getContactType() != ContactType.Player
							&& other.getContactType() != ContactType.PlayerBullet && other.getContactType() != ContactType.EnemyBullet && other.getContactType() != ContactType.FinishFlag
							&& other.getContactType() != ContactType.OnLandCheckSession && other.getContactType() != ContactType.Jumper;
				}

				@Override
				public final void preSolve(Collider other, Contact contact, Manifold oldManifold) {
					if (monster.moveController.movingRight) {
						if (other.getContactType() == ContactType.EnemyMonster && !bounceable) {
							monster.onCollideMonster((Monster) other);
							return;
						} else {
							monster.turnAround();
						}
					}
					contact.setEnabled(false);
				}

				@Override
				public final void postSolve(Collider other, Contact contact, ContactImpulse impulse) {
				}

				@Override
				public final void beginContact(Collider other, Contact contact) {
				}

				@Override
				public final void endContact(Collider other, Contact contact) {
				}
			};

			// One shape serves both fixtures. createFixture takes the shape's current geometry, so
			// resetting it with setAsBox before the second call gives a separate right box, and
			// the shape can be disposed afterwards.
			FixtureDef def = new FixtureDef();
			PolygonShape sensor = new PolygonShape();
			def.shape = sensor;
			// For a monster 60 px tall with inset 2, the half-height is 28 and the center is 2 px
			// above the body center. The sensor then spans from 26 px below the center up to the
			// top edge, leaving the bottom 4 px clear of the floor.
			sensor.setAsBox(PixelUnits.toWorld(sensorWidth), PixelUnits.toWorld(getHeight() / 2 - sensorInset), new Vector2(PixelUnits.toWorld(-getWidth() / 2), PixelUnits.toWorld(sensorInset)),
					0);
			Fixture sensorFixture = body.createFixture(def);
			sensorFixture.setUserData(leftSensor);

			sensor.setAsBox(PixelUnits.toWorld(sensorWidth), PixelUnits.toWorld(getHeight() / 2 - sensorInset), new Vector2(PixelUnits.toWorld(getWidth() / 2), PixelUnits.toWorld(sensorInset)),
					0);
			sensorFixture = body.createFixture(def);
			sensorFixture.setUserData(rightSensor);

			sensor.dispose();
		}
	}

	@Override
	public boolean canCollideWith(Collider other) {
		// Any type not listed, such as Trap, Bonus or EnemyBullet, never collides with a monster;
		// another monster collides only while this one is alive.
		switch (other.getContactType()) {
		case StagePhysic:
		case OtherPhysic:
		case StageAirLandPhysic:
		case PlayerBullet:
		case Player:
		case BlockBox:
		case WoodBox:
		case OnLandCheckSession:
			return true;
		case EnemyMonster:
			if (dead) {
				return false;
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Needs a player to be set, since the direction comes from the player's x.
	 */
	public void fallDown() {
		dead = true;

		moveController.reset();
		destroyBody();
		setScaleY(-1);

		// The fall arc carries the monster away from the player's side, at horizontal speed 15.
		float velocityX = player.getX() > getX() ? -15 : 15;

		// Pending actions are cleared so only the fall arc runs. The actor is then moved to its
		// grandparent when there is one, keeping it in the stage after its parent.
		clearActions();
		if (getParent() != null && getParent().getParent() != null) {
			getParent().getParent().addActor(this);
		}
		addAction(Actions.sequence(new ProjectileAction(velocityX, 40, -100), Actions.removeActor()));

		SoundPlayer.getInstance().playSound(SoundPaths.killedByBulletSound);

		// Each monster that falls adds one to the round's kills.
		GameState.roundKills++;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (!dead) {
			// monster is alive

			if (updating) {
				moveController.update(this, delta);
			}

			// check if player is too far
			checkPlayerRange(delta);

			if (playerNear) {

				if (updating) {
					// When the player comes back in range, the body is woken and a direction is
					// taken from facing. turnAround sets scale x to -1 for anything but left, so a
					// negative scale resumes moving right.
					if (!moveController.enabled) {
						body.setAwake(true);
						moveController.enabled = true;

						if (getScaleX() < 0) {
							moveController.movingRight = true;
						} else {
							moveController.movingLeft = true;
						}
					}
				}

				updateAfterAct(delta);

			} else {
				// Out of range, the monster stops, its controller is disabled and its body sleeps;
				// the enabled check above restarts it when the player returns.
				if (updating) {
					// player is too far away

					moveController.stopMoving();
					moveController.enabled = false;
					body.setAwake(false);
				}
			}

		}

		// Runs even when dead, so contacts never carry over into the next step.
		touching.clear();
	}

	// queue the reaction to a stomp
	public void scheduleStomp() {
		// Skipped when any action is pending, so repeated stomp contacts before the next act queue
		// only one onStomped.
		if (getActions().size == 0) {
			final Monster monster = this;
			addAction(new CallAction() {
				@Override
				public final void run() {
					monster.onStomped();
				}
			});
		}
	}

	public void scheduleBump() {
		if (getActions().size == 0) {
			final Monster monster = this;
			addAction(new CallAction() {
				@Override
				public final void run() {
					monster.onBumped();
				}
			});

		}
	}

	/**
	 * Falls immediately instead of through a queued action as scheduleFall does.
	 */
	public final void defeatNow() {
		dead = true;

		fallDown();
	}
	// Schedule a fall
	public final void scheduleFall() {

		// dead is set right away, even when no fall is queued, so act skips movement from this
		// step on.
		dead = true;

		if (getActions().size == 0) {
			final Monster monster = this;
			addAction(new CallAction() {
				@Override
				public final void run() {
					monster.fallDown();
				}
			});
		}
	}
	// Flip the walking direction
	public void turnAround() {
		// The flags are flipped only when one is set, so a stopped monster stays stopped. Facing
		// follows movingLeft: x scale 1 for left, -1 otherwise.
		if (moveController != null) {
			if (moveController.movingLeft || moveController.movingRight) {
				moveController.movingLeft = !moveController.movingLeft;
				moveController.movingRight = !moveController.movingRight;
			}
		}

		setScaleX(moveController.movingLeft ? 1 : -1);
	}

	public void knockPlayer() {
		player.scheduleHurt();
	}

	/**
	 * The default reaction is a queued fall, which subclasses can override.
	 */
	public void onDefeatRequest() {
		scheduleFall();
	}

	public final boolean isAlive() {
		return dead == false;
	}

	@Override
	protected void init() {
		super.init();

		// One listener receives contacts with other monsters; the other sees landings on BlockBox
		// and WoodBox.
		contactListeners.add(new MonsterContactListener(this, ContactType.EnemyMonster));
		contactListeners.add(new BoxLandListener(this, ContactType.BlockBox, ContactType.WoodBox));
	}

	public Monster(World world) {
		super(world);
		
		type = ContactType.EnemyMonster;
		moveController = new MoveController();
		final Monster monster = this;
		// remove once fallen out of the stage
		removeOnCondition(new Condition() {
			@Override
			public final boolean check() {
				return monster.getY() < -800;
			}
		});
	}
}
