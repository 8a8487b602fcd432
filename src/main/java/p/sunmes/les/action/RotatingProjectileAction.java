/*
 * Moves its actor along a parabola with a fixed upward speed and spins it each frame, ending once
 * it falls below groundY.
 */
package p.sunmes.les.action;

import com.badlogic.gdx.scenes.scene2d.Action;

public final class RotatingProjectileAction extends Action {
  private float velocityX, velocityY, spinSpeed = 1200F;
  private float startX, startY, groundY = 0, elapsedTime;

  public RotatingProjectileAction(float velocityX, float velocityY, float groundY, float height) {
    this.velocityX = velocityX;
    // Vertical speed is always 70, whatever velocityY is passed.
    this.velocityY = 70;
    this.groundY = groundY;
      // 3600 degrees a second, which is ten full turns a second.
      this.spinSpeed = 720 * 5;
  }

  @Override
  public boolean act(float delta) {
    if (this.elapsedTime == 0) {
      this.startX = this.target.getX();
      this.startY = this.target.getY();
      // A zero groundY becomes minus the actor's diagonal, so the actor falls one diagonal below
      // its start line.
      if (this.groundY == 0) {
        double c = this.target.getWidth() * this.target.getWidth() + this.target.getHeight() * this.target.getHeight();
        if (c > 0) this.groundY = -(float) Math.sqrt(c);
      }
    }
    this.elapsedTime += 15 * delta;
    // 4.9 is half of 9.8; the peak comes at 70 / 9.8 ≈ 7.14 scaled units, about 0.48 s of real
    // time.
    float newY = this.velocityY * this.elapsedTime - 4.9F * this.elapsedTime * this.elapsedTime;
    float newX = this.velocityX * this.elapsedTime;
    this.target.setPosition(this.startX + newX, this.startY + newY);
    this.target.rotateBy(this.spinSpeed * delta);
    return this.target.getY() < this.groundY;
  }
}
