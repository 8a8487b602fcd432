/*
 * Coin is param 1, Bullet param 10; reordering renumbers later items in map data.
 */
package com.lanrario.g.bunnyrun.data.types;

/**
 * Item placed by a MapItem element. The order is data: the element's param is ordinal() + 1.
 */
public enum MapElementMapItemType {
	Coin,
	CoinBox,
	BonusGravity,
	Life,
	TimeAppend,
	Shield,
	SpeedShoes,
	JumpShoes,
	Magnet,
	Bullet
}
