/*
 * Thin wrappers over libGDX's shared MathUtils.random, so every draw comes from one generator and
 * sequence.
 */
package p.sunmes.les.util;

import com.badlogic.gdx.math.MathUtils;

/** Random numbers: int bounds given as (a, b) are inclusive, a single bound n is exclusive. */
public final class RandomUtil {
  private RandomUtil() {
  }

  /** A value in [0, n). */
  public static int nextInt(final int n) {
    // n must be positive, or the generator throws IllegalArgumentException.
    return MathUtils.random.nextInt(n);
  }

  public static int randomRange(final int a, final int b) {
    return MathUtils.random(a, b);
  }

  public static float randomFloat(final float a, final float b) {
    return MathUtils.random(a, b);
  }
}
