/*
 * A spinning trap hazard: the constructor sizes the actor to its sprite, makes it invulnerable and
 * free to rotate, and picks a spin direction with even odds. initBody builds a kinematic box, and
 * act re-applies the angular velocity every frame so it keeps turning. Only the player counts as a
 * collision partner.
 */
package com.lanrario.bunnyrun.actor.hazard;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.util.ImageLoader;
import p.sunmes.les.util.RandomUtil;

public final class Chain extends Monster {

  /**
   * Angular velocity for the Box2D body; its sign sets the spin direction, and the constructor
   * flips it to positive half the time.
   */
  private float angularSpeed = -1.2f;

  public Chain(World world) {
    super(world);

    Image image = ImageLoader.loadImage("dialogX/chain.png");
    addActor(image);
    setSize(image.getWidth(), image.getHeight());

    spawnOffset.x = 27;
    vulnerable = false;
    fixedRotation = false;

    // Random spin direction
    if (RandomUtil.nextInt(2) == 1) {
      angularSpeed = 1.2f;
    }

    type = ContactType.Trap;
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    // Applied after super.act on every frame, so the spin rate stays fixed whatever the base
    // update does to the body.
    body.setAngularVelocity(angularSpeed);
  }

  @Override
  public void initBody() {
    // The box takes the actor's size plus an offset vector of half the height, converted from
    // pixels to world units.
    createRotatedBox(getX(), getY(), getWidth(), getHeight(),
        new Vector2(0, PixelUnits.toWorld(getHeight() / 2)), 0);
    body.setType(BodyDef.BodyType.KinematicBody);
  }

  @Override
  public boolean canCollideWith(Collider other) {
    return other.getContactType() == ContactType.Player;
  }

  @Override
  public void fallDown() {
  }
}
