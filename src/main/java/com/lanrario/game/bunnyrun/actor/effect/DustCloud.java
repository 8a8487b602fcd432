/*
 * Short burst of 15 to 24 image particles that drift, shrink and fade from the group's origin,
 * after which the whole group removes itself.
 */
package com.lanrario.game.bunnyrun.actor.effect;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import p.sunmes.les.util.ImageLoader;
import p.sunmes.les.util.RandomUtil;

public final class DustCloud extends Group {

	public DustCloud() {
		int dustAmount = RandomUtil.randomRange(15, 24);
		float longestDuration = 0f;
		for (int i = 0; i < dustAmount; ++i) {
			Image dust = ImageLoader.createImage();
			float dustSize = RandomUtil.randomFloat(20, 30);
			dust.setSize(dustSize, dustSize);
			addActor(dust);
			dust.setPosition(RandomUtil.randomFloat(-5, 5), RandomUtil.randomFloat(-5, 5), Align.center);
			float duration = RandomUtil.randomFloat(1.4f, 1.9f);
			// The scale is the target size divided by the current width, so a 25 px particle
			// shrinking to 3.5 px gets scale 0.14.
			float scaleTo = RandomUtil.randomFloat(2f, 5f) / dust.getWidth();
			dust.addAction(Actions.sequence(Actions.parallel(
				Actions.moveBy(RandomUtil.randomFloat(-40, 40), RandomUtil.randomFloat(-40, 40), duration, Interpolation.sineOut),
				Actions.scaleTo(scaleTo, scaleTo, duration, Interpolation.sineOut)),
				Actions.fadeOut(0.2f)));
			// remove the group once the slowest particle has faded out
			if (longestDuration < 0.4f + duration)
				longestDuration = 0.4f + duration;
		}
		// The delay is the slowest particle's move time plus 0.4 s, which covers its 0.2 s fade.
		// At the fivefold act rate, a 1.9 s particle gives 2.3 s, about 0.46 real seconds.
		addAction(Actions.sequence(Actions.delay(longestDuration), Actions.removeActor()));
	}

	@Override
	public void act(float delta) {
		// the effect plays at five times normal speed
		super.act(delta * 5);
	}
}
