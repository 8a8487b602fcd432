package com.lanrario.g.bunnyrun.cache;

/**
 * 缓存.
 */
public interface Cache {
	
	
}
