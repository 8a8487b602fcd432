/*
 * Calls onBump on a Trigger that a jumping player hits from below, after checking the player's top
 * against the box's lower third and the player's horizontal centre against the box.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * 方块/障碍物接触监听器，处理玩家与障碍物的接触事件。
 */
final class BlockContactListener extends ContactFilter2 {
	/**
	 * 玩家实例引用
	 */
	private Player player;
	
	/**
	 * 构造障碍物接触监听器
	 * 
	 * @param player 玩家实例
	 * @param types 目标碰撞类型
	 */
	BlockContactListener(Player player, ContactType... types) {
		super(types);
		this.player = player;
	}

	/**
	 * 玩家跳起从下方顶到障碍物时激活它
	 * 
	 * @param a 碰撞体A
	 * @param b 碰撞体B
	 * @param contact 碰撞信息
	 */
	@Override
	public void onContact(Collider a, Collider b, Contact contact) {
		Trigger box = (Trigger)b;
		// Example: a box at y 100 with height 30 gives a limit of 110, so a player at y 60 with
		// height 70 reaches 130 and is ignored.
		if (player.getY() + player.getHeight() > box.getY() + box.getHeight() / 3)
			return;
		if (player.moveController.jumping) {
			float px = player.getX() + player.getWidth() / 2;
			// The box is widened by a quarter of its width on each side, so a box at x 100 with
			// width 40 accepts centres between 90 and 150.
			if (px > box.getX() - box.getWidth() / 4 &&
					px < box.getX() + box.getWidth() + box.getWidth() / 4) {
				box.onBump();
			}
		}
	}
}
