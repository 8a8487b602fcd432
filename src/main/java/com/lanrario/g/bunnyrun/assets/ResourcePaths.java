/*
 * Central table of image paths, with fixed arrays for map selection, gems, backgrounds and map
 * centres, and switch lookups that map item enums to their icon paths.
 */
package com.lanrario.g.bunnyrun.assets;

import com.lanrario.g.bunnyrun.cache.StringCache;
import com.lanrario.g.bunnyrun.data.types.ItemType;
import com.lanrario.g.bunnyrun.data.types.MapElementMapItemType;

/**
 * 所有资源的路径类
 */
public final class ResourcePaths {
  static {
    // Runs once, when this class is first initialised, so a StringCache is constructed before any
    // of these paths are first read.
    new StringCache();
  }

  /**
   * Indexed by position, so the order of these entries is part of each array's meaning for
   * callers.
   */
  public static final String[] MAP_SELECT_IMAGES = new String[]{
      "xpic/dituxuanze.png",
      "xpic/dituxuanze2.png"
  };
  public static final String[] GEM_IMAGES = new String[]{
      "dialogX/zuanshi-1.png",
      "dialogX/zuanshi-2.png",
      "dialogX/zuanshi-3.png",
      "dialogX/zuanshi-4.png"
  };
  public static final String[] BACKGROUND_IMAGES = new String[]{
      "xpic/sky_bg.png",
      "xpic/yewan_bg.png"
  };
  public static final String[] MAP_CENTER_IMAGES = new String[]{
      "xpic/map_center_bg_1.png",
      "xpic/map_center_bg_2.png",
  };

  /**
   * Returns null for any map item type that has no case here. A null argument throws
   * NullPointerException at the switch.
   */
  public static String getMapItemImage(MapElementMapItemType mapItemType) {
    String result = null;
    switch (mapItemType) {
      case Coin:
        result = "dialogX/item_coin.png";
        break;
      case CoinBox:
        result = "dialogX/item_coin_box.png";
        break;
      // Bullet pickups reuse the bomb icon.
      case Bullet:
        result = "dialogX/item_bomb.png";
        break;
      case Shield:
        result = "dialogX/item_shield.png";
        break;
      case JumpShoes:
        result = "dialogX/item_jump_shoes.png";
        break;
      // BonusGravity is shown with the down-fall icon.
      case BonusGravity:
        result = "dialogX/item_down_fall.png";
        break;
      case Magnet:
        result = "dialogX/item_magnet.png";
        break;
      case TimeAppend:
        result = "dialogX/item_time.png";
        break;
      case SpeedShoes:
        result = "dialogX/item_speed_shoes.png";
        break;
      case Life:
        result = "dialogX/item_life.png";
        break;
      default:
        break;
    }
    return result;
  }

  /**
   * Level upgrades and item counts of the same kind share one icon; BombLevel, TimeLevel and
   * LifeLevel only have level entries. Unlisted types return null, and a null argument throws at
   * the switch.
   */
  public static String getItemImage(ItemType itemType) {
    String result = null;
    switch (itemType) {
      case BombLevel:
        result = "dialogX/item_bomb.png";
        break;
      case ShieldLevel:
      case ShieldItemCount:
        result = "dialogX/item_shield.png";
        break;
      case JumpShoesLevel:
      case JumpShoesItemCount:
        result = "dialogX/item_jump_shoes.png";
        break;
      case MagnetLevel:
      case MagnetItemCount:
        result = "dialogX/item_magnet.png";
        break;
      case TimeLevel:
        result = "dialogX/item_time.png";
        break;
      case SpeedShoesLevel:
      case SpeedShoesItemCount:
        result = "dialogX/item_speed_shoes.png";
        break;
      case LifeLevel:
        result = "dialogX/item_life.png";
        break;
      // Diamond uses the plain gem image, not one of the numbered GEM_IMAGES variants.
      case Diamond:
        result = "dialogX/zuanshi.png";
        break;
      default:
        break;
    }
    return result;
  }
}
