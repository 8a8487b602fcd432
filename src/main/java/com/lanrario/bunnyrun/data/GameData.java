package com.lanrario.bunnyrun.data;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.utils.JsonValue;

import p.sunmes.les.data.BaseData;
import p.sunmes.les.data.Data;

/**
 * 游戏数据.
 */
public final class GameData extends BaseData {
	/** 是否已评价. */
	public boolean rated;
	/** 是否已初始化. */
	public boolean initialized;
	/** 属性Map分类(按名字). */
	public Map<String, Integer> intsByName = new HashMap<String, Integer>();
	/** 属性MAP分类(按ID). */
	public Map<Integer , Integer> intsById = new HashMap<Integer, Integer>();
	/** 数据MAP分类(按ID). */
	public Map<Integer , Data> dataById = new HashMap<Integer , Data>();
	/** 属性MAP分类(按名字). */
	public Map<String , String> stringsByName = new HashMap<String , String>();
	/** 附加值MAP分类(按ID). */
	public Map<Integer , Integer> extrasById = new HashMap<Integer , Integer>();
	
	/** 是否开启音乐. */
	public boolean musicOn;
	/** 是否开启音效. */
	public boolean soundOn;
	 
	/**
	 * 获取属性值.
	 * @param id 属性id.
	 */
	public final int getInt(int id) {
		// An unset id reads as 0, so a stored 0 and a missing id look the same to callers.
		Integer i = intsById.get(id);
		return i != null ? i : 0;
	} 
	/**
	 * 设置属性值.
	 * @param id 属性id.
	 * @param value 值.
	 */
	public final void setInt(int id , int value) { 
		intsById.put(id, value);
	}
	/**
	 * 获取属性值.
	 * @param name 属性名.
	 */
	public final String getString(String name) {
		// Returns null for a name that was never set.
		return stringsByName.get(name); 
	} 
	/**
	 * 设置属性值.
	 * @param name 属性名.
	 * @param value 值.
	 */
	public final void setString(String name , String value) { 
		stringsByName.put(name, value);
	}
	/**
	 * Reads an object's entries as name -> int, starting at its first entry (null = none).
	 */
	public static Map<String, Integer> readNameMap(JsonValue first) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (JsonValue v = first; v != null; v = v.next) {
			map.put(v.name, v.asInt());
		}
		return map;
	}

	public static Map<Integer, Integer> readIdMap(JsonValue first) {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (JsonValue v = first; v != null; v = v.next) {
			map.put(Integer.parseInt(v.name), v.asInt());
		}
		return map;
	}

	public static Map<Integer, Data> readDataMap(JsonValue first) {
		Map<Integer, Data> map = new HashMap<Integer, Data>();
		for (JsonValue v = first; v != null; v = v.next) {
			map.put(Integer.parseInt(v.name), new Data(v.asFloat()));
		}
		return map;
	}

	public static Map<String, String> readStringMap(JsonValue first) {
		Map<String, String> map = new HashMap<String, String>();
		for (JsonValue v = first; v != null; v = v.next) {
			map.put(v.name, v.asString());
		}
		return map;
	}

	/**
	 * A map as a JSON object: keys as strings, values as numbers (Integer, Data) or strings.
	 */
	public static JsonValue toJson(Map<?, ?> map) {
		JsonValue object = new JsonValue(JsonValue.ValueType.object);
		for (Map.Entry<?, ?> e : map.entrySet()) {
			Object value = e.getValue();
			JsonValue child;
			if (value instanceof Data) {
				child = new JsonValue(((Data) value).getValue());
			} else if (value instanceof Integer) {
				child = new JsonValue(((Integer) value).longValue());
			} else {
				child = new JsonValue(String.valueOf(value));
			}
			object.addChild(String.valueOf(e.getKey()), child);
		}
		return object;
	}
}
