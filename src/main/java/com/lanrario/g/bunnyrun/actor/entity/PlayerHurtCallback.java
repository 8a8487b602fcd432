/*
 * An action that calls player.hurt() when it runs, so scheduleHurt can move the hurt out of a
 * contact callback.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import p.sunmes.les.action.CallAction;

/**
 * 玩家受伤回调，在事件中触发玩家的受伤逻辑。
 */
final class PlayerHurtCallback extends CallAction {
	/**
	 * 玩家实例
	 */
	private Player player;
	
	/**
	 * 构造受伤回调
	 * 
	 * @param player 玩家对象
	 */
	PlayerHurtCallback(Player player) {
		this.player = player;
	}

	/**
	 * 执行受伤逻辑
	 */
	@Override
	public final void run() {
		player.hurt();
	}
}
