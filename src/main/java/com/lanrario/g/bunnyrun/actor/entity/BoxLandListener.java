/*
 * Passes a monster's landings on box colliders to those colliders. During pre-solve it casts the
 * other collider to Trigger and reports the monster touching it, but only when the old manifold's
 * local normal is exactly (0, 1); a slanted or side normal is ignored. On contact end it reports
 * the monster leaving, with no normal check.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

final class BoxLandListener extends ContactFilter2 {
	private Monster	monster;

	BoxLandListener(Monster monster, ContactType... filter) {
		super(filter);
		this.monster = monster;
	}

	@Override
	public final void onPreSolve(Collider other, Contact contact, Manifold oldManifold) {
		// is land on top
		if (oldManifold.getLocalNormal().y == 1 && oldManifold.getLocalNormal().x == 0) {
			((Trigger) other).onBodyContact(monster);
		}
	}

	@Override
	public final void onEndContact(Collider thisCollider, Collider otherCollider) {
		((Trigger) otherCollider).onBodyEndContact(monster);
	}
}
