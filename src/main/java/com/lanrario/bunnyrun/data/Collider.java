package com.lanrario.bunnyrun.data;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * 碰撞者.
 */
public interface Collider { 
	/**
	 * 是否碰撞对象.
	 * @return
	 */
	boolean canCollideWith(Collider object);
	/**
	 * 获取碰撞范围.
	 * @return
	 */
	Rectangle getBounds();
	/**
	 * 获取碰撞类型.
	 * @return
	 */
	ContactType getContactType();
	/**
	 * 开始碰撞.
	 */
	void beginContact(Collider object, Contact contact);
	/**
	 * 碰撞结束.
	 */
	void endContact(Collider object, Contact contact);
	/**
	 * 解决碰撞之后.
	 */
	void postSolve(Collider object, Contact contact, ContactImpulse impulse);
	/**
	 * 分析碰撞.
	 * @param object
	 * @param manifold
	 */
	void preSolve(Collider object, Contact contact, Manifold manifold);
}
