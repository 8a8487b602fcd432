package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.lanrario.bunnyrun.actor.TiledMapActor;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * 事件区域接触监听器，处理玩家进入特殊事件区域时的回调。
 */
final class EventContactListener extends ContactFilter2 {
	/**
	 * 玩家实例引用
	 */
	private Player player;
	
	/**
	 * 构造事件接触监听器
	 * 
	 * @param player 玩家实例
	 * @param types 目标碰撞类型
	 */
	EventContactListener(Player player, ContactType... types) {
		// Registered only for EventZone, so onContact casts the other collider to
		// TiledMapActor.EventZone and fires it with the player's world and parent.
		super(types);
		this.player = player;
	}

	/**
	 * 接触时执行事件区域的动作
	 * 
	 * @param a 碰撞体A
	 * @param b 碰撞体B
	 * @param contact 碰撞信息
	 */
	@Override
	public void onContact(Collider a, Collider b, Contact contact) {
		((TiledMapActor.EventZone)b).eventAction.scheduleTrigger(player.world, player.getParent(), player);
	}
}
