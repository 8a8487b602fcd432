/*
 * An action that calls the player's exitCallback, if one was set; die queues it 2.3 seconds into
 * the death sequence.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import p.sunmes.les.action.CallAction;

/**
 * 玩家退出回调，触发玩家离开场景的业务逻辑。
 */
final class PlayerExitCallback extends CallAction {
	/**
	 * 玩家实例
	 */
	private Player player;
	
	/**
	 * 构造退出回调
	 * 
	 * @param player 玩家对象
	 */
	PlayerExitCallback(Player player) {
		this.player = player;
	}

	/**
	 * 执行退出逻辑，触发退出回调
	 */
	@Override
	public final void run() {
		if (player.exitCallback != null)
			player.exitCallback.call();
	}
}
