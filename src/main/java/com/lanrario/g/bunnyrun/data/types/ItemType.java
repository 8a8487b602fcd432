/*
 * Ties each saved item to a fixed slot id that does not follow declaration order, and getConfig
 * turns that id into its config record, so changing an id moves both the save slot and the row
 * read.
 */
package com.lanrario.g.bunnyrun.data.types;

import com.lanrario.g.bunnyrun.data.table.UpgradeLevel;

import p.sunmes.les.asset.ConfigLoader;

/**
 * Saved items. The item id is the save slot; the shopItem config row of an item is id - 1.
 * Diamond is slot 1 (the default data). Each XxxItemCount follows its XxxLevel, so its config
 * row id is the XxxLevel slot.
 */
public enum ItemType {
	Diamond(1),
	LifeLevel(2),
	BombLevel(3),
	TimeLevel(4),
	ShieldLevel(5),
	JumpShoesLevel(7),
	SpeedShoesLevel(9),
	MagnetLevel(11),
	ShieldItemCount(6),
	MagnetItemCount(12),
	JumpShoesItemCount(8),
	SpeedShoesItemCount(10);

	private final int itemId;

	ItemType(int itemId) {
		this.itemId = itemId;
	}

	public int getItemId() {
		return itemId;
	}

	/** The shopItem row of this item: config rows are zero-based while item ids start at 1. */
	public UpgradeLevel getConfig() {
		// MagnetLevel, id 11, reads record 10.
		return ConfigLoader.getInstance().getRecord(UpgradeLevel.class, itemId - 1);
	}
}
