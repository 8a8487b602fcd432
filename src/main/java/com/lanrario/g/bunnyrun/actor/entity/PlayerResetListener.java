/*
 * The MoveController's landing callback: it zeroes a running control lock and sets jumpCount to 0,
 * so every jump is available again.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import p.sunmes.les.callback.ActionCallback;

/**
 * 玩家着地监听回调，处理控制锁定和跳跃计数重置。
 */
final class PlayerResetListener implements ActionCallback {
	/**
	 * 玩家实例引用
	 */
	private Player player;
	
	/**
	 * 构造玩家着地监听器
	 * 
	 * @param player 玩家实例
	 */
	PlayerResetListener(Player player) {
		this.player = player;
	}

	/**
	 * 着地时调用，重置控制锁和跳跃计数
	 */
	@Override
	public final void call() {
		if (player.isControlLocked())
			player.controlLockTimer = 0;
		player.moveController.jumpCount = 0;
	}
}
