/*
 * A scene2d Group that owns one Box2D body in the given World and keeps the two in step: each act
 * either moves the actor to the body or the body to the actor, depending on syncToBody. The create
 * methods build a dynamic body with a box, circle or offset box fixture, destroying any existing
 * body first. The box methods can also add a ground sensor whose contacts fill the touching set
 * that isOnGround reads. Collider callbacks are passed on to registered ContactFilter2 listeners
 * that match the other collider's type. The actor side uses pixels and the body side world units,
 * converted with PixelUnits.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lanrario.bunnyrun.data.BoundsCollider;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.core.LayerManager;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.callback.Condition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PhysicsActor
	extends Group
	implements Collider
{
	/**
	 * Contact types that count as ground for isOnGround. The list is public and mutable, so a
	 * change affects every actor.
	 */
	public static final List<ContactType> solidTypes = new ArrayList<ContactType>(Arrays.asList(
		new ContactType[] { 
			ContactType.BlockBox,
			ContactType.WoodBox,
			ContactType.OtherPhysic,
			ContactType.StageAirLandPhysic,
			ContactType.StagePhysic
		}
	));
	
	public Array<ContactFilter2> getContactListeners()
	{
		return this.contactListeners;
	}

	// Subclass properties
	protected boolean hasGroundSensor = false;
	/**
	 * Fraction of the actor's width covered by the ground sensor.
	 */
	protected float groundWidthRatio = 0.90f;
	/**
	 * Ground sensor height in pixels.
	 */
	private float groundHeight = 8f;
	protected boolean roundedCorners = false;
	protected boolean syncToBody = true;
	protected boolean fixedRotation = true;
	/**
	 * Bottom-corner cut for rounded shapes, already in world units (5 px).
	 */
	private float cornerRadius = PixelUnits.toWorld(5f);
	
	protected World world;
	protected Body body;
	protected Fixture bodyFixture;	
	protected Rectangle bounds = new Rectangle();
	protected ContactType type;
	private Fixture groundSensor;
	/**
	 * Collider set as user data on the ground sensor fixture; it is built on this actor's own
	 * bounds rectangle.
	 */
	private Collider groundContact;
	/**
	 * Body-local fixture centre in world units set by createRotatedBox. It is subtracted when the
	 * actor position is pushed to the body and added back when the body position is pulled into
	 * the actor.
	 */
	private Vector2 offset = new Vector2();
	
	// Collision Contacts
	protected HashSet<Collider> touching = new HashSet<Collider>();
	protected Array<ContactFilter2> contactListeners = new Array<ContactFilter2>();
	
	public PhysicsActor(World world)
	{
		this.world = world;
		// The sensor's collider records each collider it overlaps in touching and disables the
		// contact, so the sensor fixture never pushes against what it detects.
		this.groundContact = new BoundsCollider(ContactType.OnLandCheckSession, bounds) {
			@Override
			public void preSolve(Collider collider, Contact contact, Manifold oldManifold) {
				if(!touching.contains(collider))
					touching.add(collider);
				contact.setEnabled(false);
			}
		};
		
		// Runs inside the constructor, so an override executes before the subclass's own field
		// initializers and constructor body.
		init();
	}

	// Overrideable 
	protected void init()
	{}
	
	/**
	 * Builds an action that sets the velocity, given in pixels, when it runs; it does nothing if
	 * the body has been destroyed by then.
	 */
	public CallAction createVelocityCommand(final float velX, final float velY)
	{
		final PhysicsActor self = this;
		
		return new CallAction() {
			@Override
			public void run()
			{
				if(self.body != null)
					self.body.setLinearVelocity(PixelUnits.toWorld(velX), PixelUnits.toWorld(velY));
			}
		};
	}
	
	public void setSyncToBody(boolean syncToBody) 
	{
		this.syncToBody = syncToBody;
	}
	
	/**
	 * x and y are the bottom-left corner in pixels, and the body is centred at that corner plus
	 * half the size. Example: corner 100,0 with size 50x58 puts the body centre at 125,29 px, in
	 * world units.
	 */
	public final Fixture createBox(float x, float y, float width, float height)
	{
		if(this.body != null)
			destroyBody();
		
		bounds.set(x, y, width, height);
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.fixedRotation = this.fixedRotation;
		
		float hx = PixelUnits.toWorld(width)/2;
		float hy = PixelUnits.toWorld(height)/2;
		
		bodyDef.position.set(
				PixelUnits.toWorld(x)+hx, 
				PixelUnits.toWorld(y)+hy
		);
		
		FixtureDef fixDef = new FixtureDef();
		fixDef.density = 1;
		fixDef.restitution = 0;
		
		PolygonShape shape = new PolygonShape();
		// The rounded variant is a six-point polygon with square top corners and both bottom
		// corners cut by cornerRadius.
		if(!roundedCorners)
			shape.setAsBox(hx, hy);
		else {
			shape.set(new float[] {
				-hx, hy, 
				hx, hy, 
				hx, -hy + cornerRadius,
				hx - cornerRadius, -hy,
				
				-hx + cornerRadius, -hy, 
				-hx, -hy + cornerRadius
			});
		}
		
		fixDef.shape = shape;
		this.body = world.createBody(bodyDef);
		this.bodyFixture = body.createFixture(fixDef);
		// Marks the fixture with this actor, so the actor can be found again from the fixture.
		bodyFixture.setUserData(this);
		
		shape.dispose();
		
		if(hasGroundSensor)
			createGroundSensor();
		return bodyFixture;
	}
	
	/**
	 * Unlike the box variants, this adds no ground sensor, and its fixture density is 10 instead
	 * of 1.
	 */
	public final Fixture createCircle(float x, float y, float radius)
	{
		if(this.body != null)
			destroyBody();
		
		bounds.set(x, y, radius * 2, 2 * radius);
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.fixedRotation = this.fixedRotation;
		
		radius = PixelUnits.toWorld(radius);
		
		bodyDef.position.set(
				PixelUnits.toWorld(x)+radius, 
				PixelUnits.toWorld(y)+radius
		);
		
		FixtureDef fixDef = new FixtureDef();
		fixDef.density = 10;
		fixDef.restitution = 0;
		
		CircleShape shape = new CircleShape();
		shape.setRadius(radius);
		
		fixDef.shape = shape;
		this.body = world.createBody(bodyDef);
		this.bodyFixture = body.createFixture(fixDef);
		bodyFixture.setUserData(this);
		
		shape.dispose();
		return bodyFixture;
	}
	
	public final Fixture createRotatedBox(float x, float y, float width, float height, Vector2 centre, float angle)
	{
		if(this.body != null)
			destroyBody();
		
		bounds.set(x, y, width, height);
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.fixedRotation = this.fixedRotation;
		
		FixtureDef fixDef = new FixtureDef();
		fixDef.density = 1;
		fixDef.restitution = 0;
		
		float hx = PixelUnits.toWorld(width)/2;
		float hy = PixelUnits.toWorld(height)/2;
		
		// Uses the previous offset; the new centre is stored afterwards
		bodyDef.position.set(
			PixelUnits.toWorld(offset.x+x),
			PixelUnits.toWorld(offset.y+y)
		);
		offset.set(centre);
		
		// The box sits at centre in body-local coordinates. Unlike createBox, the body position is
		// not shifted by half the size.
		PolygonShape shape = new PolygonShape();
		if(!roundedCorners)
			shape.setAsBox(hx, hy, centre, 0);
		else {
			shape.set(new float[] {
				-hx + centre.x, hy + centre.y, 
				hx + centre.x, hy + centre.y, 
				hx + centre.x, -hy + cornerRadius + centre.y,
				hx - cornerRadius + centre.x, -hy + centre.y,
				
				-hx + cornerRadius + centre.x, -hy + centre.y, 
				-hx + centre.x, -hy + cornerRadius + centre.y
			});
		}
		fixDef.shape = shape;
		this.body = world.createBody(bodyDef);
		this.bodyFixture = body.createFixture(fixDef);
		bodyFixture.setUserData(this);
		
		shape.dispose();
		
		if(hasGroundSensor)
			createGroundSensor();
		return bodyFixture;
	}
	
	/**
	 * True only when the actor has a ground sensor and a collider recorded in touching has a type
	 * in solidTypes. Within this class, touching gains entries only through the sensor's preSolve
	 * and is emptied only by destroyBody.
	 */
	public boolean isOnGround() {
		if(hasGroundSensor) {
			for(Collider touching : touching)
				if(solidTypes.contains(touching.getContactType()))
					return true;
		}
		return false;
	}
	
	private void createGroundSensor()
	{
		if(body != null) {
			FixtureDef fixDef = new FixtureDef();
			fixDef.density = 10;
			
			PolygonShape shape = new PolygonShape();
			// Sized from getWidth and getHeight, not the box arguments, so setSize must come
			// before the create call. For a 50x58 actor the sensor is 45 px wide and 8 px tall,
			// centred 31 px below the body centre. It spans 27 to 35 px below the centre, 2 px
			// inside the body and 6 px below it.
			shape.setAsBox(
				(PixelUnits.toWorld(getWidth()*groundWidthRatio))/2,
				(PixelUnits.toWorld(groundHeight))/2,
				new Vector2(0, PixelUnits.toWorld(-getHeight()/2 - 2)),
				0
			);
			fixDef.shape = shape;
			// Not marked as a sensor; groundContact's preSolve disables each contact instead. Its
			// density of 10 still adds to the body's mass.
			groundSensor = body.createFixture(fixDef);
			shape.dispose();
			
			groundSensor.setUserData(groundContact);
		}
	}
	
	/**
	 * Captures the current velocity now and restores it when the wrapped action runs; a body must
	 * exist at call time.
	 */
	public void freezeVelocity()
	{
		final Vector2 velocity = new Vector2(body.getLinearVelocity());
		final PhysicsActor self = this;
		addActor(LayerManager.createActor(new CallAction() {
			@Override
			public void run()
			{
				if(self.body != null)
					self.body.setLinearVelocity(velocity);
			}
		}));
	}
	
	/**
	 * Body position in world units; a NullPointerException follows if no body exists.
	 */
	public float getBodyX() {
		return body.getPosition().x;
	}
	
	public float getBodyY() {
		return body.getPosition().y;
	}
	
	public Body getBody() {
		return body;
	}
	
	/**
	 * Does nothing without a body. Otherwise it also drops the fixture references and empties
	 * touching, so isOnGround cannot report ground from the old body.
	 */
	public void destroyBody()
	{
		if(body != null) {
			world.destroyBody(body);
			body = null;
			bodyFixture = null;
			groundSensor = null;
			touching.clear();
		}
	}
	
	@Override
	public void act(float delta)
	{
		// syncToBody true: the actor follows the body. False: the body is moved to the actor's
		// centre and rotation, less offset.
		if(body != null) {
			if(syncToBody)
				syncFromBody();
			else if(body != null) {
				body.setTransform(
					PixelUnits.toWorld(getX()+getWidth()/2)-offset.x, 
					PixelUnits.toWorld(getY()+getHeight()/2)-offset.y,
					(float)Math.toRadians(getRotation())
				);
			}
		}
		super.act(delta);
	}
	
	public final void syncFromBody()
	{
		if(body != null) {
			// Centres the actor on the body, then adds offset, because the body origin lies offset
			// away from where the actor's centre should be.
			setPosition(PixelUnits.toPixels(body.getPosition().x), PixelUnits.toPixels(body.getPosition().y),
					Align.center);
			moveBy(PixelUnits.toPixels(offset.x), PixelUnits.toPixels(offset.y));
			bounds.set(getX(), getY(), getWidth(), getHeight());
			
			// Only bodies free to rotate turn the actor, and they turn it about the body origin
			// rather than the actor centre.
			if(!body.isFixedRotation()) {
				setOrigin(getWidth()/2 - PixelUnits.toPixels(offset.x), 
					getHeight()/2 - PixelUnits.toPixels(offset.y)
				);
				setRotation((float)Math.toDegrees(body.getAngle()));
			}
		}
	}
	
	public void destroy()
	{
		destroyBody();
		remove();
	}
	
	/**
	 * A child actor carries the polling action, so the check runs each time this group acts. Once
	 * the condition holds, the whole actor is destroyed and the action ends.
	 */
	public void removeOnCondition(final Condition condition)
	{
		Actor checkActor = new Actor();
		addActor(checkActor);
		final PhysicsActor self = this;
		checkActor.addAction(new Action() {
			public boolean act(float delta)
			{
				if(condition.check()) {
					self.destroy();
					return true;
				}
				return false;
			}
		});
	}
	
	// -----------------------------------------------------------------
	
	@Override
	public final Rectangle getBounds()
	{
		return bounds;
	}

	@Override
	public final ContactType getContactType()
	{
		return type;
	}

	@Override
	public boolean canCollideWith(Collider collider) {
		return true;
	}

	@Override
	public final void endContact(Collider collider, Contact contact)
	{
		// Only filters whose type matches the other collider are notified. End of contact maps to
		// onEndContact, begin to onContact.
		for(ContactFilter2 filter : contactListeners) {
			if(filter.hasContactType(collider.getContactType()))
				filter.onEndContact(this, collider);
		}
	}

	@Override
	public final void beginContact(Collider collider, Contact contact)
	{
		for(ContactFilter2 filter : contactListeners) {
			if(filter.hasContactType(collider.getContactType()))
				filter.onContact(this, collider, contact);
		}
	}

	@Override
	public final void preSolve(Collider collider, Contact contact, Manifold oldManifold)
	{
		// Filters get the other collider rather than this actor here, and postSolve below passes
		// only the impulse.
		for(ContactFilter2 filter : contactListeners) {
			if(filter.hasContactType(collider.getContactType()))
				filter.onPreSolve(collider, contact, oldManifold);
		}
	}

	@Override
	public final void postSolve(Collider collider, Contact contact, ContactImpulse impulse)
	{
		for(ContactFilter2 filter : contactListeners) {
			if(filter.hasContactType(collider.getContactType()))
				filter.onPostSolve(impulse);
		}
	}
}
