package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * 奖励物品接触监听器，处理玩家与可收集奖励的接触事件。
 */
final class BonusContactListener extends ContactFilter2 {
	/**
	 * 构造奖励接触监听器
	 * 
	 * @param types 目标碰撞类型
	 */
	BonusContactListener(ContactType... types) {
		super(types);
	}

	/**
	 * 接触时收集奖励并禁用碰撞
	 * 
	 * @param a 碰撞体A
	 * @param b 碰撞体B
	 * @param contact 碰撞信息
	 */
	@Override
	public void onContact(Collider a, Collider b, Contact contact) {
		// Only Collectible bonuses are collected. onPreSolve disables every bonus contact, so
		// bonuses never push the player.
		if (b instanceof Collectible) {
			((Collectible)b).collectNow();
			contact.setEnabled(false);
		}
	}

	/**
	 * 碰撞前禁用碰撞体
	 * 
	 * @param a 碰撞体A
	 * @param contact 碰撞信息
	 * @param manifold 碰撞流形
	 */
	@Override
	public void onPreSolve(Collider a, Contact contact, Manifold manifold) {
		contact.setEnabled(false);
	}
}
