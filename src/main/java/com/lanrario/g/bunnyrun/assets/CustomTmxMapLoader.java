/*
 * Loads Tiled TMX maps through ResourceManager's resolver and file handles. Instead of reading
 * tileset image files, it maps each one by its bare file name to a region under "tmx/" through
 * ImageLoader.
 */
package com.lanrario.g.bunnyrun.assets;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

import p.sunmes.les.asset.ResourceManager;
import p.sunmes.les.util.ImageLoader;

/**
 * TMX文件装载器
 */
public final class CustomTmxMapLoader extends TmxMapLoader {

  public CustomTmxMapLoader() {
    super(ResourceManager.resolver);
  }

  /**
   * 读取TMX 并且将 TMX 转换为 TiledMap 对象
   */
  @Override
  public TiledMap load(String fileName) {
    System.out.println("Load Map :" + fileName);
    // The XML root must be set before loadTiledMap runs, because that method reads the root field.
    root = xml.parse(ResourceManager.getFileHandle(fileName));
    // loadTiledMap reads the root parsed above; null parameters keep flipY on.
    map = loadTiledMap(ResourceManager.getFileHandle(fileName), null, new ResourceImageResolver());
    return map;
  }

  public final class ResourceImageResolver extends ImageResolver.DirectImageResolver {
    public ResourceImageResolver() {
      // A null map is passed because getImage is overridden and never uses the direct resolver's
      // lookup.
      super(null);
    }

    @Override
    public TextureRegion getImage(String name) {
      // Only the text after the last '/' is kept, so "../tiles/ground.png" gives "ground.png". A
      // name with no slash has lastIndexOf equal to -1, and the +1 keeps the whole name.
      return ImageLoader.getRegion(GameUtils.PathSegment.format("tmx/%s",
          new Object[]{name.substring(name.lastIndexOf('/') + 1)}));
    }
  }
}
