/*
 * One abstract method, so a lambda or method reference implements it.
 */
package p.sunmes.les.callback;

/** A callback with no value. */
public interface ActionCallback {
  void call();
}
