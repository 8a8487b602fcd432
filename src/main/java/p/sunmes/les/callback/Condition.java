/*
 * One boolean method, so a lambda returning a test implements it.
 */
package p.sunmes.les.callback;

/** A condition polled until it holds. */
public interface Condition {
  boolean check();
}
