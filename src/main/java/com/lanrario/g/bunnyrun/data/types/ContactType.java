/*
 * Stateless constants; for enum singletons an == test agrees with equals, and user data of any
 * other type matches none of them.
 */
package com.lanrario.g.bunnyrun.data.types;

/**
 * What a Box2D fixture stands for; stored as fixture/body user data and compared by identity.
 */
public enum ContactType {
	Player,
	OtherPhysic,
	StagePhysic,
	StageAirLandPhysic,
	WoodBox,
	EnemyMonster,
	BlockBox,
	Trap,
	Bonus,
	OnLandCheckSession,
	MaskZone,
	Jumper,
	EventZone,
	HintSign,
	FinishFlag,
	PlayerBullet,
	EnemyBullet
}
