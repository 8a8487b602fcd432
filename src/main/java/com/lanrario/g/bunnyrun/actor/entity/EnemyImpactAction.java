package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.lanrario.g.bunnyrun.core.GameState;

/**
 * 冲击动作，处理玩家受到猛烈撞击后的扣命和死亡流程。
 */
final class EnemyImpactAction extends Action {
	/**
	 * 所属冲击监听器
	 */
	private EnemyImpactListener listener;
	
	/**
	 * 构造冲击动作
	 * 
	 * @param listener 冲击监听器
	 */
	EnemyImpactAction(EnemyImpactListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean act(float delta) {
		// This costs one life and then kills the player. Returning true makes the action run once.
		GameState.lives.decreaseValue(1.0f);
		listener.player.die();
		return true;
	}
}
