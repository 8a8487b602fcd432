/*
 * Queued action that, when run, defeats its monster at once through defeatNow.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import p.sunmes.les.action.CallAction;

final class DefeatAction extends CallAction {
	private Monster	monster;

	DefeatAction(Monster monster){
		this.monster = monster;
	}
	@Override
	public void run() {
		monster.defeatNow();
	}
}
