package com.lanrario.bunnyrun.data;

import com.lanrario.g.bunnyrun.data.table.MapElement;

/**
 * 放置元件.
 */
public final class PlacedElement { 
	/** 坐标. */
	public float x, y;
	/** 所在行(元件层的格子行号). */
	public int row;
	/** 地图元件. */
	public MapElement element;
	/** 附加对象. */
	public Object attachment;
	/** 所在列(元件层的格子列号). */
	public int column;
	
	/**
	 * row, column and attachment keep their defaults (0, 0, null) until the caller sets them.
	 */
	public PlacedElement(float x, float y, MapElement element) {
		this.x = x;
		this.y = y;
		this.element = element;
	}
}
