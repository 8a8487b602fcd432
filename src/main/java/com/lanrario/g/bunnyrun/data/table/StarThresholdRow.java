/*
 * A configuration row holding an id and three star thresholds, each read from the string map with
 * 0 as the fallback. parse always returns true, so a missing or bad value shows up as a zero
 * threshold rather than a failed row. The getters return the stored numbers unchanged.
 */
package com.lanrario.g.bunnyrun.data.table;

import android.support.graphics.drawable.GameUtils;

import java.util.Map;

import p.sunmes.les.data.ConfigRecord;

/**
 * 星星阀值.
 */
public class StarThresholdRow implements ConfigRecord {
	/** id. */
	private int id;
	/** 1星阀值. */
	private int star1;
	/** 2星阀值. */
	private int star2;
	/** 3星阀值. */
	private int star3;
	
	@Override
	public final boolean parse(Map<String, String> conf) {
		this.id = GameUtils.PathSegment.parseIntOrDefault(conf.get("id"), 0);
		this.star1 = GameUtils.PathSegment.parseIntOrDefault(conf.get("star1"), 0);
		this.star2 = GameUtils.PathSegment.parseIntOrDefault(conf.get("star2"), 0);
		this.star3 = GameUtils.PathSegment.parseIntOrDefault(conf.get("star3"), 0);
		return true;
	}
	@Override
	public final int getId() {
		return id;
	}
	public final int getStar1() {
		return star1;
	}
	public final int getStar2() {
		return star2;
	}
	public final int getStar3() {
		return star3;
	}
	
}
