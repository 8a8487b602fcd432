/*
 * Ids are explicit, so unlike the param enums the declaration order carries no data;
 * getElementTypeById maps a column value back by a linear scan.
 */
package com.lanrario.g.bunnyrun.data.types;

/**
 * Kind of a map element; the id is the "elem" column of config/mapElem.txt.
 */
public enum MapElementType {
	StartPosition(1),
	Platform(2),
	BlockBox(3),
	ItemBox(4),
	HintSign(5),
	Portal(6),
	Monster(7),
	MapItem(8),
	ParamSign(9),
	FinishFlag(10),
	Jumper(11),
	WoodBox(12),
	RotateBoxAccess(13),
	RotateBoxBlock(14),
	SavePoint(15),
	RandomBox(16);

	private final int id;

	MapElementType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** Returns the type with this id, or null if none has it. */
	public static MapElementType getElementTypeById(int id) {
		for (MapElementType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		// Ids outside 1 to 16, such as 0, end here, so callers must check for null.
		return null;
	}
}
