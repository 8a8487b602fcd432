package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;

/**
 * Monster-to-monster contacts are never solved physically.
 * 怪物接触监听器，处理玩家与怪物的交互逻辑，包括踩踏、击杀与受伤。
 */
final class MonsterContactListener extends ContactFilter2 {
	private Monster	monster;
	/**
	 * 玩家实例引用
	 */
	private Player player;
	private Array<Collider> bounced = new Array<Collider>();

	MonsterContactListener(Monster monster, ContactType... filter) {
		super(filter);
		this.monster = monster;
	}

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
		if (player == null) {
			return;
		}
		Monster m = (Monster)b;
		// Dead monsters or monsters with actions already running are ignored, so
		// one monster is not handled twice.
		if (!m.isDead() && !m.hasActions()) {
			if (player.isStarActive()) {
				if (m.getActions().size == 0) {
					m.addAction(new DefeatAction(m));
				}
				player.freezeVelocity();
			} else if (player.canStomp(m)) {
				// A stomp bounces the player. A hit without star or stomp lets the monster knock
				// the player.
				player.bounce(800);
				m.scheduleStomp();
				bounced.add(b);
			} else {
				m.knockPlayer();
			}
		}
	}

	@Override
	public final void onPreSolve(Collider other, Contact contact, Manifold oldManifold) {

		// The cast holds because init filters this listener to EnemyMonster. Disabling the contact
		// lets the monsters pass through each other, and monsters never physically push the player.
		if (monster != null) monster.onCollideMonster((Monster)other);
		contact.setEnabled(false);
	}
}
