/*
 * Single-constant enum with no data; CreateMapElement has ordinal 0.
 */
package com.lanrario.g.bunnyrun.data.types;

/**
 * What a map event does when it fires.
 */
public enum MapEventFunc {
	CreateMapElement
}
