/*
 * Moves the menu's visible skin to the next one on each tap and records the new index in GameState
 * and save data.
 */
package com.lanrario.bunnyrun.game;

import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.SaveManager;
import p.sunmes.les.callback.Callback;

final class SkinChanger implements Callback {
	private MenuScreen owner;

	SkinChanger(MenuScreen owner) {
		this.owner = owner;
	}

		@Override
		public void call(Object o) {
			owner.skinActors[owner.skinIndex].setVisible(false);
			owner.skinIndex++;
			// With two skins, index 1 steps to 2, which reaches the length, so it wraps to 0.
			if(owner.skinIndex >= owner.skinActors.length)owner.skinIndex = 0;
			owner.skinActors[owner.skinIndex].setVisible(true);
			GameState.skinIndex = owner.skinIndex;
			SaveManager.getData().setString("playerSKINIndex",String.valueOf(GameState.skinIndex));
		}
}
