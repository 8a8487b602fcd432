/*
 * Single-constant enum with no data; Once has ordinal 0.
 */
package com.lanrario.g.bunnyrun.data.types;

/**
 * When a map event fires; without a type it fires on every contact.
 */
public enum MapEventType {
	Once
}
