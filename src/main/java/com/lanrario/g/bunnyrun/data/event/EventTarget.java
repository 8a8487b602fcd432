package com.lanrario.g.bunnyrun.data.event;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件目标.
 */
final class EventTarget {
	/** X和Y坐标. */
	float x, y;
	/** 目标属性集. */
	Map<String, Object> properties = new HashMap<String, Object>();
	 
}
