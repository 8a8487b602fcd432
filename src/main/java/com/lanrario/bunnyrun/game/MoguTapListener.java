/*
 * Plays the mogu animation from the start for one second on each touch of its hit box, then
 * returns it to frame 0 with pause(false), as MenuScreen left it at setup.
 */
package com.lanrario.bunnyrun.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.anim.FrameAnimation;

final class MoguTapListener extends InputListener {
    final FrameAnimation animation;

    MoguTapListener(MenuScreen screen, FrameAnimation animation) {
        this.animation = animation;
    }

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Without this clear, taps less than a second apart would stack sequences, and an older
		// sequence's reset would stop a newer play early.
		animation.clearActions();
		final MoguTapListener self = this;
		animation.addAction(Actions.sequence(
				new CallAction() { @Override public void run() {
					self.animation.restart();
				} },
				Actions.delay(1f),
				new CallAction() { @Override public void run() {
					self.animation.setFrame(0);
					self.animation.pause(false);
				} }
		));
		return super.touchDown(event, x, y, pointer, button);
	}
}
