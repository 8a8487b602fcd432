/*
 * Process-wide mutable game state held in static fields and read and written directly by other
 * classes: progress indices, the camera, audio and ad flags, remaining time, scrolling, and
 * per-round counters. Nothing here is persisted; saving goes through SaveManager.
 */
package com.lanrario.g.bunnyrun.core;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.lanrario.g.bunnyrun.actor.entity.FallItem;

import p.sunmes.les.callback.Callback;
import p.sunmes.les.data.Data;

/**
 * 游戏状态类
 */
public final class GameState {
  //闯关数
  public static int stage;
  //当前关卡
  public static int level;
  //当前世界
  public static int world;
  //角色皮肤
  public static int skinIndex;
  //摄影机
  public static OrthographicCamera camera;

  //关卡时间限制
  public static int timeLimit = 200;
  /**
   * Coins, lives and bombs start from Data(0f); maxBombs uses the no-argument constructor.
   */
  public static Data coins = new Data(0f);
  public static Data lives = new Data(0f);
  public static Data bombs = new Data(0f);
  public static Data maxBombs = new Data();
  public static boolean tutorialShown;

  //是否启用声音
  public static boolean soundEffectsEnabled;
  //是否启用音乐
  public static boolean musicEnabled;
  //是否取消广告
  public static boolean adsDisabled;
  //到选关界面后开始下一关
  public static boolean startNextLevel;
  //当前关卡音乐
  public static String currentMusic;
  //剩余时间
  public static float timeLeft;
  public static int maxCoins;
  //滚动的x值
  public static int scrollX;
  //当轮Kill数
  public static int roundKills;
  //当轮击碎砖块数
  public static int roundBricks;
  /**
   * Stays null until another class assigns it, so anything that calls it must check for null
   * first.
   */
  public static Callback<FallItem> fallItemCallback;

  /**
   * Clears only the kill and brick counters; coins, lives, bombs and time are left as they are.
   */
  public static void resetRoundCounters() {
    roundKills = 0;
    roundBricks = 0;
  }
}
