/*
 * Converts between screen pixels and physics world units at 64 pixels per unit, and defines
 * gravity in world units.
 */
package com.lanrario.g.bunnyrun.assets;

/**
 * 单位换算
 */
public final class PixelUnits {
  /**
   * 一个像素为 1/64f 个单位
   */
  public static final float UNITS_PER_PIXEL = 0.015625f;

  /**
   * A pull of 2000 pixels becomes -2000 × 0.015625 = -31.25 world units.
   */
  public static final float GRAVITY = -2000 * UNITS_PER_PIXEL;

  public static float toWorld(float pixelValue) {
    return pixelValue * UNITS_PER_PIXEL;
  }

  public static float toPixels(float worldValue) {
    return worldValue / UNITS_PER_PIXEL;
  }
}
