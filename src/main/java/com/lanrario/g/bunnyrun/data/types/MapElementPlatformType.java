/*
 * Gravity is param 1, VerticalUp param 8; reordering renumbers later kinds in map data.
 */
package com.lanrario.g.bunnyrun.data.types;

/**
 * Platform kind of a Platform element. The order is data: the element's param is ordinal() + 1.
 */
public enum MapElementPlatformType {
	Gravity,
	Balance,
	BalanceLeft,
	BalanceRight,
	HorizonLeft,
	HorizonRight,
	VerticalDown,
	VerticalUp
}
