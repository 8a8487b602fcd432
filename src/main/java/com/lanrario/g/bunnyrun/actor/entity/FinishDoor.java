/*
 * The finish marker: a static sensor box of 105 by 95 pixels whose contact type is FinishFlag. It
 * is drawn as stacked images, with two door panels that meet at the horizontal center. initBody
 * builds the box from the actor's current x, y and size, so it must run after the door is placed.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.data.types.ContactType;

import p.sunmes.les.util.ImageLoader;

public final class FinishDoor extends PhysicsActor {

	private Image	leftDoor;
	private Image	rightDoor;

	public final void openDoors() {

		// Each door's origin is its outer bottom corner, so scaling x to -1 over 0.4 s mirrors the
		// panel outward past that edge instead of about its middle.
		leftDoor.addAction(Actions.sequence(Actions.scaleTo(-1, 1, 0.4f, Interpolation.circle)));
		rightDoor.addAction(Actions.sequence(Actions.scaleTo(-1, 1, 0.4f, Interpolation.circle)));
	}

	public final void initBody() {
		createBox(getX(), getY(), getWidth(), getHeight());
		bodyFixture.setSensor(true);

		body.setType(BodyDef.BodyType.StaticBody);
	}

	public FinishDoor(World world) {
		super(world);

		setSize(105, 95);

		Image hongtan = ImageLoader.loadImage("dialogX/hongtan.png");
		addActor(hongtan);
		hongtan.setPosition(getWidth() / 2, 0, Align.bottom);

		Image house = ImageLoader.loadImage("dialogX/fangzi.png");
		addActor(house);
		house.setPosition(getWidth() / 2, 0, Align.bottom);

		leftDoor = ImageLoader.loadImage("dialogX/zuomen.png");
		rightDoor = ImageLoader.loadImage("dialogX/youmen.png");

		addActor(leftDoor);
		addActor(rightDoor);

		leftDoor.setPosition(getWidth() / 2, 0, Align.bottomRight);
		rightDoor.setPosition(getWidth() / 2, 0, Align.bottomLeft);

		leftDoor.setOrigin(Align.bottomLeft);
		rightDoor.setOrigin(Align.bottomRight);

		type = ContactType.FinishFlag;
	}
}
