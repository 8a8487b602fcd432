/*
 * Mutable float box; getIntValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2, and the
 * no-arg constructor starts at 0.
 */
package p.sunmes.les.data;

/** A saved number. */
public class Data {
  private float value;

  public Data() {
  }

  public Data(final float value) {
    this.value = value;
  }

  public float getValue() {
    return value;
  }

  public int getIntValue() {
    return (int) value;
  }

  public void setValue(final float value) {
    this.value = value;
  }

  public void increaseValue(final float amount) {
    value += amount;
  }

  public void decreaseValue(final float amount) {
    value -= amount;
  }
}
