/*
 * Adapts a CallAction to scene2d clicks: the one stored action instance runs again on every click
 * ClickListener recognises, with the event and coordinates ignored.
 */
package p.sunmes.les.touch;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import p.sunmes.les.action.CallAction;

/** Runs its action on each click. */
public class ClickListener2 extends ClickListener {
  private final CallAction action;

  public ClickListener2(final CallAction action) {
    this.action = action;
  }

  @Override
  public void clicked(final InputEvent event, final float x, final float y) {
    action.run();
  }
}
