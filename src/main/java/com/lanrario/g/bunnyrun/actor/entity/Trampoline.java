/*
 * A static sensor pad of 54 by 54 pixels, typed Jumper, that launches the player on entry. It
 * locks the player's controls for 0.6 s and queues an action on the player that sets a fixed
 * velocity toward the pad's facing side. initBody builds the box from the current position and
 * size, so it runs after placement. When the pad faces right, its image is mirrored around its
 * center.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactListener2;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import com.lanrario.g.bunnyrun.assets.PixelUnits;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.util.ImageLoader;

public final class Trampoline extends PhysicsActor implements ContactListener2 {

	private Image	image;

	/**
	 * Both speeds are in pixels and are converted by PixelUnits at launch. With speedActive, only
	 * the horizontal part is scaled by 1.5, so 600 becomes 900 while 550 stays.
	 */
	float			bounceSpeed		= 600;
	float			bounceVelocityY	= 550;

	boolean			facingLeft;

	public final void initBody() {

		createBox(getX(), getY(), getWidth(), getHeight());
		body.setType(BodyDef.BodyType.StaticBody);
		bodyFixture.setSensor(true);

	}

	public Trampoline(World world, boolean facingLeft) {
		super(world);

		setSize(54, 54);
		type = ContactType.Jumper;

		image = ImageLoader.loadImage("dialogX/tanghuang.png");
		addActor(image);
		image.setSize(getWidth(), getHeight());

		this.facingLeft = facingLeft;
		if (!facingLeft) {
			// facing right
			image.setOrigin(Align.center);
			image.setScaleX(-1);
		}
	}

	@Override
	public final void onEnter(Collider other) {
		if (other.getContactType() == ContactType.Player) {
			final Player player = (Player) other;

			// auto jump

			player.setControlLock(0.6f);

			final Trampoline trampoline = this;

			// The velocity is set inside an action queued on the player, not in this contact
			// callback, so it applies when the player's actions next run. Facing is set to match
			// the launch direction.
			player.addAction(new CallAction(player) {
				@Override
				public final void run() {
					
					Player p = (Player)target;
					p.moveController.jumpCount = 1;

					float factor = (p.speedActive) ? 1.5f : 1f;

					if (!trampoline.facingLeft) {
						p.setScaleX(1);
						p.getBody().setLinearVelocity(PixelUnits.toWorld(trampoline.bounceSpeed * factor), PixelUnits.toWorld(trampoline.bounceVelocityY));
					} else {
						p.setScaleX(-1);
						p.getBody().setLinearVelocity(PixelUnits.toWorld(-trampoline.bounceSpeed * factor), PixelUnits.toWorld(trampoline.bounceVelocityY));
					}
				}
			});
		}
	}

	@Override
	public final void onExit(Collider other) {
	}
}
