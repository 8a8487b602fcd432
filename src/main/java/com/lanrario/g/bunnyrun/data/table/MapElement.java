/*
 * A configuration row for a map element: parse reads the id, an element type code, a Tiled map id
 * and a free-text param from a string map. A row with a positive id and tiledMapId is registered
 * in a static map shared by all instances and keyed by tiledMapId; a later row with the same
 * tiledMapId replaces the earlier one.
 */
package com.lanrario.g.bunnyrun.data.table;

import android.support.graphics.drawable.GameUtils;

import com.lanrario.g.bunnyrun.data.types.MapElementType;

import java.util.HashMap;
import java.util.Map;

import p.sunmes.les.data.ConfigRecord;

/**
 * 地图元件配置.
 */
public class MapElement implements ConfigRecord {
	/** 按Tiled地图Id索引的元件. */
	public static Map<Integer, MapElement> elementsByTiledMapId = new HashMap<Integer, MapElement>();
	/** id. */
	private int id;
	/** 类型. */
	private MapElementType type;
	/** Tiled地图ID. */
	private int tiledMapId;
	/** 其它参数. */
	private String param;
	
	/**
	 * 读取配置数据.
	 * @param data
	 * @return
	 */
	@Override
	public final boolean parse(Map<String, String> data) {
		boolean success = true;
		this.id = GameUtils.PathSegment.parseIntOrDefault(data.get("id"), 0);
		this.type = MapElementType.getElementTypeById(GameUtils.PathSegment.parseIntOrDefault(data.get("elem"), 0));
		this.tiledMapId = GameUtils.PathSegment.parseIntOrDefault(data.get("tiledMapId"), 0);
		this.param = data.get("param");
		// Example: id 5 with tiledMapId 0 still fills every field, but parse returns false and the
		// row is left out of the lookup map.
		if(id > 0 && tiledMapId > 0) {
			elementsByTiledMapId.put(tiledMapId, this);
		} else { 
			success = false;
		}
		return success;
	}
	@Override
	public final int getId() {
		return id;
	}
	/**
	 * 获取类型.
	 * @return MapElementType
	 */
	public final MapElementType getType() { 
		return type; 
	}
	/**
	 * 获取参数.
	 * @return
	 */
	public final String getParam() { 
		return param;
	}
}
