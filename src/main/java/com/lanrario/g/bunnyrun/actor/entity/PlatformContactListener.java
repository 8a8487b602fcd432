package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * 平台接触监听器，玩家在空中与平台接触时的穿越与重力调整。
 */
final class PlatformContactListener extends ContactFilter2 {
	/**
	 * 玩家实例
	 */
	private Player player;
	
	/**
	 * 玩家穿越过的平台列表
	 */
	private Array<Collider> passThrough = new Array<Collider>();

	/**
	 * 构造平台接触监听器
	 * 
	 * @param player 玩家对象
	 * @param types 目标碰撞类型
	 */
	PlatformContactListener(Player player, ContactType... types) {
		super(types);
		this.player = player;
	}

	/**
	 * 跳跃穿越平台时记录穿越对象
	 * 
	 * @param a 碰撞体A
	 * @param b 碰撞体B
	 * @param contact 碰撞信息
	 */
	@Override
	public void onContact(Collider a, Collider b, Contact contact) {
		// A platform touched while jumping without a control lock is recorded, and passThrough
		// keeps it until onEndContact removes it.
		if (player.moveController.jumping && !player.isControlLocked()) {
			passThrough.add(b);
		}
	}

	/**
	 * 离开平台后移除穿越对象并恢复重力
	 * 
	 * @param a 碰撞体A
	 * @param b 碰撞体B
	 */
	@Override
	public void onEndContact(Collider a, Collider b) {
		// Removal compares by identity, matching how the platform was added.
		passThrough.removeValue(b, true);
		player.body.setGravityScale(player.normalGravity);
	}

	/**
	 * 与平台碰撞前判断是否穿越或锁定重力
	 * 
	 * @param a 碰撞体A
	 * @param contact 碰撞信息
	 * @param manifold 碰撞流形
	 */
	@Override
	public void onPreSolve(Collider a, Contact contact, Manifold manifold) {
		// The contact stays solid only when a is not in passThrough and the normal has a vertical
		// part. Otherwise it is disabled for this step, so side contacts never block the player.
		if (!passThrough.contains(a, true) && manifold.getLocalNormal().y != 0) {
			if (!player.moveController.movingLeft && !player.moveController.movingRight) {
				player.body.setGravityScale(0);
			} else {
				player.body.setGravityScale(player.normalGravity);
			}
		} else {
			contact.setEnabled(false);
		}
	}
}
