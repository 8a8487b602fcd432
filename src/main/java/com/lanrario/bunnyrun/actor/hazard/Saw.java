/*
 * An invulnerable, spinning trap of type Trap that follows a polyline. Path, speed and pingPong
 * must be set before initBody. initBody builds a kinematic circle body and turns the vertices into
 * moveTo actions on this actor. Each action lasts its segment length divided by speed, and the
 * sequence repeats forever. fallDown does nothing.
 */
package com.lanrario.bunnyrun.actor.hazard;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;

import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.util.ImageLoader;

/**
 * 锯条怪兽
 */
public final class Saw extends Monster {

	private Polyline path;
	private float speed;
	private boolean pingPong;

	public Saw(World world) {
		super(world);
		Image sawImage = ImageLoader.loadImage("dialogX/saw.png");
		addActor(sawImage);
		setSize(sawImage.getWidth(), sawImage.getHeight());
		vulnerable = false;
		fixedRotation = false;
		sawImage.setOrigin(Align.center);
		// One full turn every 2 seconds on the image alone, forever.
		sawImage.addAction(repeat(RepeatAction.FOREVER, Actions.rotateBy(-360, 2)));
		syncToBody = false;
		type = ContactType.Trap;
	}

	public final void setPath(Polyline path) {
		this.path = path;
	}

	public final void setSpeed(float speed) {
		this.speed = speed;
	}

	public final void setPingPong(boolean pingPong) {
		this.pingPong = pingPong;
	}

	@Override
	public final void initBody() {
		// 创造一个圆形身体 沿路径移动
		createCircle(getX() + getWidth() / 2f, getY() + getHeight() / 2f, getWidth() / 2f);
		body.setType(BodyDef.BodyType.KinematicBody);

		if (path != null) {
			// Starting from (0, 0) means the first leg is timed from the actor's own position, so
			// the vertices act as offsets.
			float x = 0, y = 0;
			SequenceAction forwardPath = new SequenceAction();
			for (int i = 0; i <= path.getVertices().length - 2; i += 2) {
				float newX = path.getVertices()[i];
				float newY = path.getVertices()[i + 1];
				// Example: vertex (300, 400) at speed 100 gives a 500-unit leg of 5 s. A speed of
				// 0 gives a non-finite duration.
				float duration = Vector2.len(newX - x, newY - y) / speed;
				// Targets are offsets from the actor's position at the moment initBody runs.
				forwardPath.addAction(Actions.moveTo(getX() + newX, getY() + newY, duration));
				x = newX;
				y = newY;
			}
			if (pingPong) {
				SequenceAction backwardPath = new SequenceAction();
				// The backward pass starts at the last vertex, so its first leg has zero length
				// and takes no time.
				float oldX = path.getVertices()[path.getVertices().length - 2];
				float oldY = path.getVertices()[path.getVertices().length - 1];
				// Walks the vertex pairs down to index 0, ending at the first vertex before the
				// forward pass repeats.
				for (int i = path.getVertices().length - 2; i >= 0; i -= 2) {
					float newX = path.getVertices()[i];
					float newY = path.getVertices()[i + 1];
					float duration = Vector2.len(newX - oldX, newY - oldY) / speed;
					backwardPath.addAction(Actions.moveTo(getX() + newX, getY() + newY, duration));
					oldX = newX;
					oldY = newY;
				}
				// 将前向路径和后向路径合并为一个循环动作
				addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(forwardPath, backwardPath)));
			} else {
				// Without pingPong, each repeat starts again with the move to the first vertex.
				addAction(Actions.repeat(RepeatAction.FOREVER, forwardPath));
			}
		}
	}

	@Override
	public final void fallDown() {
		// do nothing
	}

}
