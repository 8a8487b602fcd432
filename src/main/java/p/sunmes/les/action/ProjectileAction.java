/*
 * Moves its actor along a parabola starting from wherever the actor is on the first act, and ends
 * once the actor drops below groundY.
 */
package p.sunmes.les.action;

import com.badlogic.gdx.scenes.scene2d.Action;

public final class ProjectileAction extends Action {
  private float velocityX, velocityY, gravity = 9.8F;
  private float startX, startY, groundY = 0, elapsedTime;

  public ProjectileAction(float velocityX, float velocityY, float groundY) {
    this.velocityX = velocityX;
    this.velocityY = velocityY;
    this.groundY = groundY;
  }

  @Override
  public boolean act(float delta) {
    // elapsedTime is zero only on the first call, so the start point is taken then; a zero groundY
    // becomes minus the actor's diagonal, e.g. -50 for a 30 by 40 actor.
    if (this.elapsedTime == 0) {
      this.startX = this.target.getX();
      this.startY = this.target.getY();
      if (this.groundY == 0) {
        double c = this.target.getWidth() * this.target.getWidth() + this.target.getHeight() * this.target.getHeight();
          if (c > 0) this.groundY = -(float) Math.sqrt(c);
      }
    }
    // Time runs 15 times faster than real time; at 60 fps elapsedTime grows by 0.25 per frame.
    this.elapsedTime += 15 * delta;
    float newY = this.velocityY * this.elapsedTime - 0.5F * this.gravity * this.elapsedTime * this.elapsedTime;
    float newX = this.velocityX * this.elapsedTime;
    this.target.setPosition(this.startX + newX, this.startY + newY);
    // True ends the action once the actor is below groundY.
    return this.target.getY() < this.groundY;
  }
}
