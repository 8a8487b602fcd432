/*
 * The attack animation's listener, which switches the player back to standing so act picks
 * animations again.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import p.sunmes.les.action.CallAction;

/**
 * 攻击动画回调，动画播放结束后恢复站立动画。
 */
final class PlayerLandCallback extends CallAction {
	/**
	 * 玩家实例
	 */
	private Player player;
	
	/**
	 * 构造动画回调
	 * 
	 * @param player 玩家对象
	 */
	PlayerLandCallback(Player player) {
		this.player = player;
	}

	/**
	 * 动画切换为站立
	 */
	@Override
	public final void run() {
		player.setAnim(0);
	}
}
