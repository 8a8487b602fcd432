/*
 * Plays the xunlei animation from the start for one second per touch, then sets frame 0 and calls
 * pause(false) to return it to its idle setup.
 */
package com.lanrario.bunnyrun.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.anim.FrameAnimation;

final class XunleiTapListener extends InputListener {
    final FrameAnimation animation;

    XunleiTapListener(MenuScreen screen, FrameAnimation animation) {
        this.animation = animation;
    }

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Clearing drops a reset still pending from an earlier tap.
		animation.clearActions();
		final XunleiTapListener self = this;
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
		// InputListener's default touchDown returns false, so this listener does not claim the
		// touch for later touchUp or drag events.
		return super.touchDown(event, x, y, pointer, button);
	}
}
