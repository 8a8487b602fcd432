/*
 * Changes the player's gravity while it touches stage geometry. Before each solve, it sets gravity
 * scale 0 when the player is grounded with no direction held and normalGravity otherwise, and it
 * restores normalGravity when a contact ends.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * 场地物理接触监听器，处理玩家与场地物理碰撞体的接触事件。
 */
final class StageContactListener extends ContactFilter2 {
	/**
	 * 玩家实例引用
	 */
	private Player player;
	
	/**
	 * 构造场地碰撞监听器
	 * 
	 * @param player 玩家实例
	 * @param types 目标碰撞类型
	 */
	StageContactListener(Player player, ContactType... types) {
		super(types);
		this.player = player;
	}

	/**
	 * 接触结束时恢复正常重力
	 * 
	 * @param a 碰撞体A
	 * @param b 碰撞体B
	 */
	@Override
	public void onEndContact(Collider a, Collider b) {
		// Ending one stage contact restores gravity even if another one still touches; the next
		// onPreSolve sets it again.
		player.body.setGravityScale(player.normalGravity);
	}

	@Override
	public void onPreSolve(Collider a, Contact contact, Manifold manifold) {
		// Runs before every solve of each stage contact, so the scale follows the input from one
		// step to the next.
		if(!player.moveController.movingLeft && !player.moveController.movingRight && player.moveController.grounded) {
			player.body.setGravityScale(0);
		} else {
			player.body.setGravityScale(player.normalGravity);
		}
	}
}
