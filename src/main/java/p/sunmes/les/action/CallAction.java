/*
 * Subclasses override run; act calls it and returns true, so the action ends after the first frame
 * it acts.
 */
package p.sunmes.les.action;

import com.badlogic.gdx.scenes.scene2d.Action;

// A action just call run() one time
public class CallAction extends Action {
  public CallAction() {
    super();
  }

  public CallAction(Object target) {
    super();
    this.target = target;
  }

  /**
   * toString reports getTarget(), the actor the action is attached to, not this field.
   */
  public Object target;

  public void run() {

  }

  @Override
  public boolean act(float delta) {
    run();
    return true;
  }

  @Override
  public String toString() {
    if (this.getTarget() != null)
      return "CallAction[" + this.getTarget().getClass().getSimpleName() + "]";
    return "CallAction[Null]";
  }
}
