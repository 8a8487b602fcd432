package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * 陷阱接触监听器，处理玩家与陷阱的接触事件。
 */
final class TrapContactListener extends ContactFilter2 {
	/**
	 * 玩家实例引用
	 */
	private Player player;
	
	/**
	 * 构造陷阱接触监听器
	 * 
	 * @param player 玩家实例
	 * @param types 目标碰撞类型
	 */
	TrapContactListener(Player player, ContactType... types) {
		super(types);
		this.player = player;
	}

	/**
	 * 碰撞前禁用碰撞，并计划玩家受伤事件
	 * 
	 * @param a 碰撞体A
	 * @param contact 碰撞信息
	 * @param manifold 碰撞流形
	 */
	@Override
	public void onPreSolve(Collider a, Contact contact, Manifold manifold) {
		// Traps never block the player. Hurt is queued because hurt() rebuilds the body, and
		// repeats are ignored while the player blinks.
		contact.setEnabled(false);
		player.scheduleHurt();
	}
}
