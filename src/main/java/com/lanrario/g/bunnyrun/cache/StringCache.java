/*
 * Implements the Cache marker interface, holding one String-to-String HashMap per instance and one
 * shared zero-length String array.
 */
package com.lanrario.g.bunnyrun.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存.
 */
public final class StringCache implements Cache {
	private static final String [] EMPTY_STRINGS = new String [0];
	private Map<String,String> entries = new HashMap<String,String>();
	
}
