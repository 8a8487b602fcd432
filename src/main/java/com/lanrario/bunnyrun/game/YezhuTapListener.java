/*
 * Plays the yezhu animation for one second per touch and, during that second, pulses its shadow
 * with the same 0.3 s alpha and scale loop MenuScreen gives the skin shadow. After the delay the
 * animation goes back to frame 0 with pause(false), and the shadow loop is cleared and its look
 * reset.
 */
package com.lanrario.bunnyrun.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.anim.FrameAnimation;

final class YezhuTapListener extends InputListener {
    final FrameAnimation animation;
    final Image shadow;

    YezhuTapListener(MenuScreen screen, FrameAnimation animation, Image shadow) {
        this.animation = animation;
        this.shadow = shadow;
    }

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Clearing first keeps an earlier tap's pending reset from ending this play early.
		animation.clearActions();
		final YezhuTapListener self = this;
		animation.addAction(Actions.sequence(
				new CallAction() { @Override public void run() {
					self.animation.restart();
					// Clearing before adding stops a second tap within the second from stacking
					// another endless loop on the shadow.
					self.shadow.clearActions();
					self.shadow.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
							Actions.parallel(Actions.alpha(1f, 0.15f), Actions.scaleTo(0.9f, 0.9f, 0.15f)),
							Actions.parallel(Actions.alpha(0.8f, 0.15f), Actions.scaleTo(1f, 1f, 0.15f))
					)));
				} },
				Actions.delay(1f),
				new CallAction() { @Override public void run() {
					self.animation.setFrame(0);
					self.animation.pause(false);
					// repeat(FOREVER) never ends on its own, so it must be cleared. Then scale and
					// alpha go back to 1, the shadow's state before any tap.
					self.shadow.clearActions();
					self.shadow.setScale(1f);
					self.shadow.getColor().a = 1f;
				} }
		));
		return super.touchDown(event, x, y, pointer, button);
	}
}
