/*
 * Order fixes map params: Spider is 1 and CannonRight 21, so inserting or reordering constants
 * renumbers every later kind.
 */
package com.lanrario.g.bunnyrun.data.types;

/**
 * Enemy kind of a Monster element. The order is data: the element's param is ordinal() + 1.
 */
public enum EnemyType {
	Spider,
	Duck,
	Cannon,
	BombBird,
	Bee,
	FireBall,
	FallStone,
	Snail,
	SpiderHidder,
	RedTortoise,
	GreenTortoise,
	Scropion,
	Crab,
	CrabOut,
	Frog,
	Walker,
	FlyFish,
	Saw,
	FireRope1,
	FireRope2,
	CannonRight
}
