/*
 * After each solved contact with the listed types, checks the first normal impulse, and on the
 * first one of 100 or more marks the player dead and queues a HeavyImpactAction.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * 重击监听器，处理玩家与重物或障碍物的碰撞伤害。
 */
final class HeavyImpactListener extends ContactFilter2 {
	/**
	 * 玩家实例
	 */
	final Player player;
	
	/**
	 * 构造重击监听器
	 * 
	 * @param player 玩家对象
	 * @param types 目标碰撞类型
	 */
	HeavyImpactListener(Player player, ContactType... types) {
		super(types);
		this.player = player;
	}

	/**
	 * 碰撞后若冲击力过大，玩家死亡
	 * 
	 * @param impulse 碰撞冲量信息
	 */
	@Override
	public void onPostSolve(ContactImpulse impulse) {
		if (!player.dead && impulse.getNormalImpulses()[0] >= 100) {
			// Setting dead here, before the action runs, makes the first check fail for every
			// later impact.
			player.dead = true;
			player.addAction(new HeavyImpactAction(this));
		}
	}
}
