/*
 * One abstract method, so a one-argument lambda implements it directly.
 */
package p.sunmes.les.callback;

/** A callback handed one value. */
public interface Callback<T> {
  void call(T value);
}
