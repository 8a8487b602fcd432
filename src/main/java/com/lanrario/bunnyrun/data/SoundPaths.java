package com.lanrario.bunnyrun.data;

/**
 * 音效路径.
 */
public final class SoundPaths {
	/** 是否开启音效. */
	public static boolean soundEnabled = false;
	/** 是否开启音乐. */
	public static boolean musicEnabled = false;
	/** 是否开启震动. */
	public static boolean vibrationEnabled = false;
	/** 是否开启DEBUG模式. */
	public static boolean debugMode = false;
	
	/** 菜单音乐. */
	public static String menuMusic = "mfx/menu_music.mp3"; 
	/** 第一世界音乐. */
	public static String world1Music = "mfx/world1_music.mp3";
	/** 星星奖励音效. */
	public static String starBonusSound = "mfx/star_bonus.mp3";
	/** 通关音效. */
	public static String levelClearSound = "mfx/levelclear.mp3";
	/** 游戏结束音效. */
	public static String gameOverSound = "mfx/gameover.mp3";
	/** 跳跃音效. */
	public static String jumpSound = "mfx/jump.mp3";
	/** 点击菜单音效. */
	public static String clickSound = "mfx/click.mp3";
	/** 获得金币音效. */
	public static String coinSound = "mfx/coin.mp3";
	/** 仙人掌音效. */
	public static String cactusSound = "mfx/cactus.mp3";
	/** 钻石音效. */
	public static String diamondSound = "mfx/diamond.mp3";
	/** 击碎砖块音效. */
	public static String blockDestroyedSound = "mfx/block_destroyed.mp3";
	/** 击中砖块音效. */
	public static String hitBlockSound = "mfx/hit_block.mp3";
	/** 冰块音效. */
	public static String iceBlockSound = "mfx/ice_block3.mp3";
	/** 子弹发射音效. */
	public static String shotSound = "mfx/shot.mp3";
	/** 弹跳板音效. */
	public static String trampolineSound = "mfx/trampoline.mp3";
	/** 弹跳板跳跃音效. */
	public static String trampolineJumpSound = "mfx/trampoline_jump.mp3";
	/** 被子弹杀死音效. */
	public static String killedByBulletSound = "mfx/killed_by_bullet.mp3";
	/** 杀死敌人音效. */
	public static String enemyKilledSound = "mfx/enemy_killed.mp3";
	/** 降旗音效. */
	public static String flagDownSound = "mfx/flag_down.mp3";
	/** 倒计时音效. */
	public static String runningTimeSound = "mfx/running_time.mp3";
	/** 鸟石音效. */
	public static String birdStoneSound = "mfx/bird_stone.mp3";
	/** 火球音效. */
	public static String fireballSound = "mfx/fireball.mp3";
	/** 蜘蛛跌落音效. */
	public static String spiderFallSound = "mfx/spider_fall.mp3";
	/** 飞鱼音效. */
	public static String flyingFishSound = "mfx/flying_fish.mp3";
	/** 掉落方块音效. */
	public static String fallingBlockSound = "mfx/falling_block.mp3";
	/** 滑行反弹音效. */
	public static String slidingBounceSound = "mfx/sliding_bounce.mp3";
	/** 雪人音效. */
	public static String snowmanSound = "mfx/snowman.mp3";
	/** 高分音效. */
	public static String highScoreSound = "mfx/high_score.mp3";
	/** 踩踏敌人音效. */
	public static String enemyStompSound = "mfx/enemy_stomp.mp3";
}
