/*
 * A configuration row for one upgrade: parse reads a numeric id, limit and base, two int lists
 * (values and costs), and three text fields from a string map. The row is valid only when both
 * lists hold exactly limit entries; otherwise parse prints a message and returns false, though the
 * fields stay filled. getValues and getCosts return the stored arrays themselves.
 */
package com.lanrario.g.bunnyrun.data.table;

import android.support.graphics.drawable.GameUtils;

import java.util.Map;

import p.sunmes.les.data.ConfigRecord;

/**
 * 升级设置.
 */
public class UpgradeLevel implements ConfigRecord {
	/** id. */
	private int id;
	/** 限制等级. */
	private int limit;
	/** 基数. */
	private int base;
	/** 数值列表. */
	private int[] values;
	/** 升级消耗列表. */
	private int[] costs;
	/** 名字. */
	private String name; 
	/** 描述. */
	private String description;
	/** 提示字. */
	private String word;
	
	/**
	 * 读取配置数据.
	 * @param data
	 * @return
	 */
	@Override
	public final boolean parse(Map<String, String> data) {
		boolean success = true;
		this.id = GameUtils.PathSegment.parseIntOrDefault(data.get("id"), 0);
		this.limit = GameUtils.PathSegment.parseIntOrDefault(data.get("limit"), 0);
		this.base = GameUtils.PathSegment.parseIntOrDefault(data.get("base"), 0);
		this.values = GameUtils.PathSegment.parseIntList(data.get("values"));
		this.costs = GameUtils.PathSegment.parseIntList(data.get("costs"));
		this.name = data.get("name");
		this.description = data.get("description");
		this.word = data.get("word");
		// Example: limit 3 with three values but two costs fails the check, because all three
		// lengths must be equal.
		if(limit != values.length || limit != costs.length) { 
			System.out.println("限制等级和配置数据长度不符.");
			success = false;
		}
		return success;
	}
	@Override
	public final int getId() {
		return id;
	}
	public final int getLimit() {
		return limit;
	}
	public final int getBase() {
		return base;
	}
	public final int[] getValues() {
		return values;
	}
	public final int[] getCosts() {
		return costs;
	}
	public final String getName() {
		return name;
	}
	public final String getDescription() {
		return description;
	}
	public final String getWord() {
		return word;
	}
	 
}
