package p.sunmes.les.util;

import com.badlogic.gdx.math.MathUtils;

/** Random numbers: int bounds given as (a, b) are inclusive, a single bound n is exclusive. */
public final class RandomUtil {
  private RandomUtil() {
  }

  /** A value in [0, n). */
  public static int nextInt(final int n) {
    return MathUtils.random.nextInt(n);
  }

  /** An index into an array of length n. */
  public static int randomIndex(final int n) {
    return nextInt(n);
  }

  public static int randomRange(final int a, final int b) {
    return MathUtils.random(a, b);
  }

  public static int randomInt(final int a, final int b) {
    return MathUtils.random(a, b);
  }

  public static float randomFloat(final float a, final float b) {
    return MathUtils.random(a, b);
  }

  public static float random(final float a, final float b) {
    return MathUtils.random(a, b);
  }
}
