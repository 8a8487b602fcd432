package com.lanrario.bunnyrun.data;

import com.lanrario.g.bunnyrun.data.table.MapElement;

/**
 * 放置元件.
 */
public final class PlacedElement { 
	/** 坐标. */
	public float x, y;
	/** 变种. */
	public int variant;
	/** 地图元件. */
	public MapElement element;
	/** 附加对象. */
	public Object attachment;
	/** 层级. */
	public int layer;
	
	/**
	 * variant, layer and attachment keep their defaults (0, 0, null) until the caller sets them.
	 */
	public PlacedElement(float x, float y, MapElement element) {
		this.x = x;
		this.y = y;
		this.element = element;
	}
}
