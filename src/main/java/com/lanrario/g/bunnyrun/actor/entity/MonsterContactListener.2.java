package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * 怪物接触监听器，处理玩家与怪物的交互逻辑，包括踩踏、击杀与受伤。
 */
final class MonsterContactListener extends ContactFilter2 {
	/**
	 * 玩家实例引用
	 */
	private Player player;
	private Array<Collider> bounced = new Array<Collider>();

	/**
	 * 构造怪物接触监听器
	 * @param player 玩家实例
	 * @param types 目标碰撞类型
	 */
	MonsterContactListener(Player player, ContactType... types) {
		super(types);
		this.player = player;
	}

	@Override
	public void onContact(Collider a, Collider b, Contact contact) {
		Monster m = (Monster)b;
		// Monsters with createGroundSensor() true or with actions already running are ignored, so
		// one monster is not handled twice.
		if (!m.createGroundSensor() && !m.hasActions()) {
			if (player.isStarActive()) {
				if (m.getActions().size == 0) {
					m.addAction(new Monster.DefeatAction(m));
				}
				player.freezeVelocity();
			} else if (player.canStomp(m)) {
				// A stomp bounces the player. A hit without star or stomp lets the monster knock
				// the player.
				player.bounce(800);
				m.startMoving();
				bounced.add(b);
			} else {
				m.knockPlayer();
			}
		}
	}

	@Override
	public void onPreSolve(Collider a, Contact contact, Manifold manifold) {
		// The contact is always disabled, so monsters never physically push the player; onContact
		// decides the outcome.
		contact.setEnabled(false);
	}
}
