package com.lanrario.g.bunnyrun.assets;

/**
 * 单位换算
 */
public final class PixelUnits {
  /**
   * 一个像素为 1/64f 个单位
   */
  public static final float PIXELS_PER_UNIT = 0.015625f;

  public static final float GRAVITY = -2000 * PIXELS_PER_UNIT;

  public static float toWorld(float pixelValue) {
    return pixelValue * PIXELS_PER_UNIT;
  }

  public static float toPixels(float worldValue) {
    return worldValue / PIXELS_PER_UNIT;
  }
}
