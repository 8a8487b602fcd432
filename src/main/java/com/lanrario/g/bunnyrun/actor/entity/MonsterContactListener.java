package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * Monster-to-monster contacts are never solved physically.
 */
final class MonsterContactListener extends ContactFilter2 {
	private Monster	monster;

	MonsterContactListener(Monster monster, ContactType... filter) {
		super(filter);
		this.monster = monster;
	}

	@Override
	public final void onPreSolve(Collider other, Contact contact, Manifold oldManifold) {

		// The cast holds because init filters this listener to EnemyMonster. Disabling the contact
		// lets the monsters pass through each other.
		monster.onCollideMonster((Monster)other);
		contact.setEnabled(false);
	}
}
