package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.bunnyrun.data.ContactListener2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * 其它物理体接触监听器，转发进入/离开事件，并在冲击过大时使玩家死亡。
 */
final class EnemyImpactListener extends ContactFilter2 {
	/**
	 * 玩家实例引用
	 */
	final Player player;
	
	/**
	 * 构造冲击监听器
	 * 
	 * @param player 玩家实例
	 * @param types 目标碰撞类型
	 */
	EnemyImpactListener(Player player, ContactType... types) {
		super(types);
		this.player = player;
	}

	/**
	 * The other collider must implement ContactListener2, or this cast throws.
	 */
	@Override
	public void onContact(Collider a, Collider b, Contact contact) {
		((ContactListener2)b).onEnter(a);
	}

	@Override
	public void onEndContact(Collider a, Collider b){
		((ContactListener2)b).onExit(a); 
	}

	@Override
	public void onPostSolve(ContactImpulse impulse) {
		// Only the first normal impulse is checked. Death is queued as an action because Box2D
		// does not allow destroying bodies inside its callbacks; dead is set at once so further
		// impacts in the same step queue no second one.
		if(!player.dead && impulse.getNormalImpulses()[0] >= 100) {
			player.dead = true;
			player.addAction(new EnemyImpactAction(this));
		}
	}
}
