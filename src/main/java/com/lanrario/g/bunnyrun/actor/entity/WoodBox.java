/*
 * Wooden crate with a dynamic physics body that breaks when bumped. initBody loads the sprite,
 * builds the box body and then adds three edge fixtures along its top and sides. Every fixture is
 * tagged with the box as user data so that contacts resolve to it. onBump queues a one-shot dust
 * animation followed by destroy.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.util.ImageLoader;

public final class WoodBox extends PhysicsActor implements Trigger {

    private Actor sprite;

	public WoodBox(World physicsWorld) {
		super(physicsWorld);
		
		setSize(50, 50);
	}
	
	public void initBody() {
		sprite = ImageLoader.loadImage("dialogX/zhonglixiangzi.png");
		addActor(sprite);
		sprite.setSize(getWidth(), getHeight());
		
		createBox(getX(), getY(), getWidth(),
				  getHeight());
		
		// Density is set after the fixture already exists, so resetMassData is needed for the new
		// mass to take effect.
		bodyFixture.setFriction(1);
		bodyFixture.setRestitution(0);
		bodyFixture.setDensity(100);
		body.resetMassData();
		body.setType(BodyDef.BodyType.DynamicBody);
		// Bullet mode turns on continuous collision, so the box does not tunnel through thin
		// geometry at speed.
		body.setBullet(true);
		
		// top edge, with ghost vertices reaching past the box
		FixtureDef fixtureDef = new FixtureDef();
		// Density stays at the FixtureDef default of zero, so the edge fixtures add no mass.
		fixtureDef.friction = 1;
	    EdgeShape edgeShape = new EdgeShape();
	    float width = PixelUnits.toWorld(getWidth()) / 2f;
	    // The extra 2 px in height puts the edge 1 px above the box top. For a 50 px box it sits
	    // at half of 52 px in world units, with its outer vertices three half-widths out.
	    float height = PixelUnits.toWorld(getHeight() + 2) / 2f;
	    edgeShape.set(-width, height, width, height);
	    edgeShape.setVertex0(-width * 3, height);
	    edgeShape.setVertex3(width * 3, height);
	    fixtureDef.shape = edgeShape;
	    this.body.createFixture(fixtureDef).setUserData(this);
	    edgeShape.dispose();
		
		// left edge
		fixtureDef = new FixtureDef();
	    fixtureDef.friction = 1;
	    edgeShape = new EdgeShape();
	    // Here the extra 2 px goes into the width instead, placing each side edge 1 px outside the
	    // box, with outer vertices at twice the half-height.
	    width = PixelUnits.toWorld(getWidth() + 2) / 2f;
	    height = PixelUnits.toWorld(getHeight()) / 2f;
	    edgeShape.set(-width, -height, -width, height);
	    edgeShape.setVertex0(-width, -height * 2);
	    edgeShape.setVertex3(-width, height * 2);
	    fixtureDef.shape = edgeShape;
	    this.body.createFixture(fixtureDef).setUserData(this);
	    edgeShape.dispose();
	    
	    // right edge
	    fixtureDef = new FixtureDef();
	    fixtureDef.friction = 1;
	    edgeShape = new EdgeShape();
	    width = PixelUnits.toWorld(getWidth() + 2) / 2f;
	    height = PixelUnits.toWorld(getHeight()) / 2f;
	    edgeShape.set(width, -height, width, height);
	    edgeShape.setVertex0(width, -height * 2);
	    edgeShape.setVertex3(width, height * 2);
	    fixtureDef.shape = edgeShape;
	    this.body.createFixture(fixtureDef).setUserData(this);
	    edgeShape.dispose();
	    
		type = ContactType.WoodBox;
	}
	
	@Override
	public boolean canCollideWith(Collider collider) {
		switch (collider.getContactType()) {
		// Traps, enemy bullets, finish flags, hint signs and mask zones pass through the box;
		// every other contact type collides with it.
		case Trap:
		case EnemyBullet:
		case FinishFlag:
		case HintSign:
		case MaskZone:
			return false;
		default:
			return true;
		}
	}

	@Override
	public void onStomp() {}

	@Override
	public void onBodyContact(PhysicsActor actor) {}

	@Override
	public void onBodyEndContact(PhysicsActor actor) {}

	@Override
	public void onBump() {
		// The dust and destroy run in a queued action rather than immediately. Without a parent
		// only the dust is skipped, and destroy still runs.
		addAction(new CallAction() {
			public void run() {
				if (getParent() != null) {
					FrameAnimation dust = GameUtils.PathSegment.createAnimationFromRegion(
						ImageLoader.getRegion("dialogX/xiangzi-xuliezhen.png"),
						6, 5, 0.08f);
					getParent().addActor(dust);
					dust.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
					dust.setScale(0.8f);
					dust.setLoop(false);
					dust.setRemoveOnFinish(true);
				}
				destroy();
			}
		});
	}

}
