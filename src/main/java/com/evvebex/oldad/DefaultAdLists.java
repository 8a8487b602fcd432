/*
 * Bundled default icon and full ad lists. loadCachedAdLists uses them off iOS when nothing is
 * stored. They are "name:version" entries separated by "#".
 */
package com.evvebex.oldad;

public final class DefaultAdLists {

	public DefaultAdLists() {
	}

	public static String defaultIconAds = "com.victo.mario.adventure.classic:1#anger.of.stick.fight:1#billiard.pool.ball.free:1#marble.egyptian.quest:1#marble.shoot.royal.classic.game:1#sniper.strike.fire:1#stickman.street.fighting.free:1#angry.ducks.slingshot:1#mad.moto.racing.bike:1#slingshot.crazy.chicken:1#anger.of.stick.mafia:13#";

	public static String defaultFullAds = "com.victo.mario.adventure.classic:1#anger.of.stick.fight:1#anger.of" +
			".stick.mafia:1#billiard.pool.ball.free:1#marble.shoot.royal.classic" +
			".game:1#marble.egyptian.quest:1#sniper.strike.fire:1#stickman.street.fighting.free:1#angry.ducks.slingshot:1#";
}
