package com.lanrario.bunnyrun.data;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * 碰撞过滤器.
 */
public class ContactFilter2 { 
	/** 碰撞类型. */
	private Array<ContactType> contactTypes;
	
	/**
	 * A null argument leaves the filter with no types, so hasContactType then returns false for
	 * every type.
	 */
	public ContactFilter2(ContactType... contactTypes) {
		this.contactTypes = new Array<ContactType>();
		if(contactTypes != null) {
			this.contactTypes.addAll(contactTypes);
		}
	}
	/**
	 * 是否包含指定碰撞类型.
	 * @param type
	 * @return
	 */
	public final boolean hasContactType(ContactType type) { 
		// Compares by identity: only the same ContactType instance matches, not an equal copy.
		return contactTypes.contains(type, true); 
	}
	/**
	 * 开始接触时被调用.
	 * @param self
	 */
	public void onContact(Collider self, Collider other, Contact contact) {
		
	}
	/**
	 * 接触结束时触发.
	 * @param self
	 * @param other
	 */
	public void onEndContact(Collider self, Collider other) {
		
	}
	/**
	 * 当检测完碰撞后触发.
	 * @param object
	 * @param contact
	 * @param manifold
	 */
	public void onPreSolve(Collider object, Contact contact, Manifold manifold) {
		
	}
	/**
	 * 当物理系统解决碰撞后触发.
	 * @param impulse
	 */
	public void onPostSolve(ContactImpulse impulse) {
		
	}
}
