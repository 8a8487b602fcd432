package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.lanrario.g.bunnyrun.core.GameState;

/**
 * 重击动作，玩家因重击死亡时掉命并执行死亡逻辑。
 */
final class HeavyImpactAction extends Action {
	/**
	 * 所属重击监听器
	 */
	private HeavyImpactListener listener;
	
	/**
	 * 构造重击动作
	 * 
	 * @param listener 重击监听器
	 */
	HeavyImpactAction(HeavyImpactListener listener) {
		this.listener = listener;
	}

	/**
	 * 执行重击死亡动作（扣命+死亡逻辑）
	 */
	@Override
	public boolean act(float delta) {
		// This costs one life, then runs die() outside the physics step. Returning true makes it
		// run once.
		GameState.lives.decreaseValue(1.0f);
		listener.player.die();
		return true;
	}
}
