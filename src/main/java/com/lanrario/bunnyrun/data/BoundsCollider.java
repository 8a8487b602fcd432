/*
 * A Collider that reports the contact type and rectangle given at construction, agrees to collide
 * with any other collider, and does nothing in its begin, end, pre-solve and post-solve callbacks.
 * A subclass can override only canCollideWith and preSolve, because the other members are final.
 */
package com.lanrario.bunnyrun.data;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * 边框碰撞.
 */
public class BoundsCollider implements Collider {
	private ContactType type;
	private Rectangle bounds;
	public BoundsCollider(ContactType type, Rectangle bounds) {
		this.type = type;
		this.bounds = bounds;
	}
	@Override
	public final Rectangle getBounds() {
		return bounds;
	}
	@Override
	public final ContactType getContactType() {
		return type;
	}

	@Override
	public boolean canCollideWith(Collider object) {
		// Returning true for every collider means this class filters out no pairing.
		return true;
	}
	
	@Override
	public final void endContact(Collider object, Contact contact) {
		
	}
	@Override
	public final void beginContact(Collider object, Contact contact) {
		
	}
	@Override
	public void preSolve(Collider object, Contact contact, Manifold manifold) {
		
	}
	@Override
	public final void postSolve(Collider object, Contact contact, ContactImpulse impulse) {
		
	}
	
}
