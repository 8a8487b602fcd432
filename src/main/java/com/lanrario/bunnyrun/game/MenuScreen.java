/*
 * Builds the main menu scene: a stretched background, a two-skin picker, four idle characters that
 * each play for a second when tapped, sound and music toggles, and a start button that fades to
 * MapSelectScreen. The chosen skin lives in skinIndex and skinActors, which SkinChanger changes on
 * each tap; build reads it from save data and GameState.skinIndex carries it on. The end of build
 * starts the menu music, adds a HomeEntryAction actor, and dismisses and pauses ads.
 */
package com.lanrario.bunnyrun.game;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.ads.AdManager;
import com.evvebex.ui.AdView;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.core.SaveManager;
import com.lanrario.bunnyrun.data.SoundPaths;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.util.ImageLoader;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.touch.PressTintListener;

/**
 * Main menu with xpic background, dialogX characters and sound/music toggles.
 */

public final class MenuScreen extends Screen{

	/**
	 * Static, so it outlives each MenuScreen; HomeEntryAction sets it and nothing here clears it,
	 * so the home ad is tried at most once while it stays true.
	 */
	public static boolean homeAdTried = false;
	@Override
	protected final boolean onBack() {
		AdManager.showExitAd();
		return false;
	}

	@Override
	public final void build(){
		ImageLoader.touchChildrenOnly(this);
		// Background from xpic
		Image bg=ImageLoader.loadImage("xpic/zhujiemian.jpg");
		bg.setSize(getWidth(), getHeight());
		addActor(bg);

		// Shadow under the selected skin
		Image skinShadow = ImageLoader.loadImage("dialogX/touying.png");
		addActor(skinShadow);

		// Skin (character selection) — 2 skins
		String savedIndex = SaveManager.getData().getString("playerSKINIndex");
		// A null or empty saved value gives skin 0 without parsing; any other string goes through
		// parseIntOrDefault with 0 as its default.
		skinIndex = savedIndex == null || savedIndex.isEmpty() ? 0 : GameUtils.PathSegment.parseIntOrDefault(savedIndex, 0);
		// Clamped to 0..1 because skinActors has two entries and is indexed with this value below;
		// a saved 5 becomes 1 and a saved -3 becomes 0.
		if (skinIndex < 0) skinIndex = 0;
		if (skinIndex >= 2) skinIndex = 1;
		// GameState.skinIndex carries the chosen skin index out of the menu. SkinChanger keeps it
		// in step on every tap.
		GameState.skinIndex = skinIndex;
		skinActors = new FrameAnimation[2];
		for (int i = 0; i < skinActors.length; i++) {
			FrameAnimation skin = GameUtils.PathSegment.createNumberedAnimation(skinImagePaths[i], 1, 8, 0.079f);
			skin.setLoop(true);
			skin.setRemoveOnFinish(false);
			addActor(skin);
			skin.restart();
			// Both skins sit at the same point, so the shadow and the hit box can be placed from
			// skinActors[0] whichever skin is shown.
			skin.setPosition(396, 229);
			skin.setVisible(false);
			skinActors[i] = skin;
			skin.setRotation(10);
			skin.setScale(0.8f);
		}
		skinActors[skinIndex].setVisible(true);
		// The centre is skin 0's position shifted by -35 and -142: with the skin at (396, 229) the
		// shadow centres at (361, 87).
		skinShadow.setPosition(
				skinActors[0].getX() - 43 + 8,
				skinActors[0].getY() - 150 + 8,
				Align.center);
		// A centred origin makes the scale pulse shrink the shadow around its middle rather than
		// toward its bottom-left corner.
		skinShadow.setOrigin(Align.center);
		skinShadow.getColor().a = 0.8f;
		// repeat(FOREVER) loops forever. One 0.3 s cycle pulses alpha 0.8 to 1 and scale 1 to 0.9, then
		// back.
		skinShadow.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
				Actions.parallel(Actions.alpha(1f, 0.15f), Actions.scaleTo(0.9f, 0.9f, 0.15f)),
				Actions.parallel(Actions.alpha(0.8f, 0.15f), Actions.scaleTo(1f, 1f, 0.15f))
		)));

		// An undrawn hit box for the skin picker: 400 by 340 centred on (396, 229), it covers x
		// 196 to 596 and y 59 to 399.
		Actor touchActor = new Actor();
		addActor(touchActor);
		// The size must be set before the Align.center placement, since centring uses the actor's
		// current width and height.
		touchActor.setSize(400, 340);
		touchActor.setPosition(
				skinActors[0].getX(),
				skinActors[0].getY(),
				Align.center);
		touchActor.addListener(new PressTintListener(
				new SkinChanger(this)
		));

		// t_mogu character — with animation
		FrameAnimation tMogu = GameUtils.PathSegment.createNumberedAnimation("dialogX/t_mogu%d.png", 1, 3, 0.08f);
		tMogu.setPosition(892, 187);
		tMogu.setRotation(5);
		tMogu.setLoop(true);
		tMogu.setRemoveOnFinish(false);
		addActor(tMogu);
		tMogu.pause(false);
		// An undrawn 140 by 130 actor centred on the animation's position is the tap target; the
		// bee, yezhu and xunlei below repeat this with their own sizes.
		Actor moguFaceActor=new Actor();moguFaceActor.setSize(140, 130);addActor(moguFaceActor);moguFaceActor.setPosition(tMogu.getX(),tMogu.getY(),Align.center);
		moguFaceActor.addListener(new MoguTapListener(this, tMogu));

		// Bee — with animation
		FrameAnimation tBee = GameUtils.PathSegment.createNumberedAnimation("dialogX/t_bee%d.png", 1, 4, 0.08f);
		tBee.setLoop(true);
		tBee.setRemoveOnFinish(false);
		tBee.pause(false);
		addActor(tBee);
		tBee.setPosition(138, 470);
		Actor beeFaceActor=new Actor();beeFaceActor.setSize(150, 160);addActor(beeFaceActor);beeFaceActor.setPosition(tBee.getX(),tBee.getY(),Align.center);
		beeFaceActor.addListener(new BeeTapListener(this, tBee));

		Image yezhuShadow = ImageLoader.loadImage("dialogX/yezhu-touying.png");
		addActor(yezhuShadow);
		yezhuShadow.setPosition(1171, 276, Align.center);
		yezhuShadow.setOrigin(Align.center);
		// yezhu character — with animation
		FrameAnimation tYezhu = GameUtils.PathSegment.createNumberedAnimation("dialogX/t_yezhu%d.png", 1, 3, 0.08f);
		tYezhu.setLoop(true);
		tYezhu.setRemoveOnFinish(false);
		tYezhu.pause(false);
		addActor(tYezhu);
		tYezhu.setPosition(1147, 339);
		tYezhu.setRotation(17);
		Actor yezhuFaceActor=new Actor();yezhuFaceActor.setSize(220, 160);addActor(yezhuFaceActor);yezhuFaceActor.setPosition(tYezhu.getX(),tYezhu.getY(),Align.center);
		yezhuFaceActor.addListener(new YezhuTapListener(this, tYezhu, yezhuShadow));

		// Xunlei character
		FrameAnimation tXunlei = GameUtils.PathSegment.createNumberedAnimation("dialogX/xunlei%d.png", 1, 4, 0.08f);
		tXunlei.setLoop(true);
		tXunlei.setRemoveOnFinish(false);
		tXunlei.pause(false);
		addActor(tXunlei);
		tXunlei.setPosition(1176, 596);
		tXunlei.setRotation(30);
		Actor tXunleiActor=new Actor();tXunleiActor.setSize(160, 120);addActor(tXunleiActor);tXunleiActor.setPosition(tXunlei.getX(),tXunlei.getY(),Align.center);
		tXunleiActor.addListener(new XunleiTapListener(this, tXunlei));



		// Sound and music toggles
		// 音效
		Image yingxiao=ImageLoader.loadImage("dialogX/yingxiao.png");
		addActor(yingxiao);
		Image yingxiaoguanbi=ImageLoader.loadImage("dialogX/guanbi_title.png");
		addActor(yingxiaoguanbi);
		yingxiao.addListener(new PressTintListener(
				new Callback(){
					@Override
					public void call(Object p1) {
						// Each tap flips soundOn, tells SoundPlayer, and shows the off marker only
						// while sound is off; save() after the if/else persists either branch.
						if(SaveManager.getData().soundOn){
							SaveManager.getData().soundOn=false;
							SoundPlayer.getInstance().disableSound();
							yingxiaoguanbi.setVisible(true);
						} else{
							SaveManager.getData().soundOn=true;
							SoundPlayer.getInstance().enableSound();
							yingxiaoguanbi.setVisible(false);
						}
						SaveManager.save();
					}
				}
		));
		ImageLoader.touchChildrenOnly(yingxiaoguanbi);
		// Images start visible, so the marker is hidden here only when saved sound is on, matching
		// the state the toggle keeps.
		if(SaveManager.getData().soundOn){yingxiaoguanbi.setVisible(false);

		}

		// 音乐
		Image yinyue=ImageLoader.loadImage("dialogX/yingyue.png");
		addActor(yinyue);
		Image yinyueguanbi=ImageLoader.loadImage("dialogX/guanbi_title.png");
		addActor(yinyueguanbi);
		yinyue.addListener(new PressTintListener(
				new Callback(){
					@Override
					public void call(Object p1) {
						if(SaveManager.getData().musicOn){
							SaveManager.getData().musicOn=false;
							SoundPlayer.getInstance().pauseMusic();
							yinyueguanbi.setVisible(true);
						}else{
							SaveManager.getData().musicOn=true;
							SoundPlayer.getInstance().resumeMusic();
							yinyueguanbi.setVisible(false);
						}
						SaveManager.save();
					}
				}
		));
		ImageLoader.touchChildrenOnly(yinyueguanbi);
		if(SaveManager.getData().musicOn)yinyueguanbi.setVisible(false);


	    // Toggle layout, off markers over their buttons
		yinyue.setPosition(20, getHeight() - 10, Align.topLeft);
		yingxiao.setPosition(yinyue.getX() + yinyue.getWidth() + 25, yinyue.getY());
		GameUtils.PathSegment.centerOnActor(yingxiaoguanbi, yingxiao);
		GameUtils.PathSegment.centerOnActor(yinyueguanbi, yinyue);

		// 开始
		Image start=ImageLoader.loadImage("dialogX/kaishi.png");
		addActor(start);
		start.addListener(new PressTintListener(
				new Callback(){
					@Override
					public void call(Object p1) {
						LayerManager.fadeToLayer(new MapSelectScreen());
					}
				}
		));
		start.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		GameState.tutorialShown=false;
		SoundPlayer.getInstance().playMusic(SoundPaths.menuMusic);
		// Home ad, attempted once
		addActor(LayerManager.createActor(new HomeEntryAction(this)));

		AdManager.dismissAd();
		AdManager.pauseAds();

	}
	/**
	 * Each path holds a %d frame slot; the order follows skinIndex, and the two entries match the
	 * clamp in build.
	 */
	public static final String[] skinImagePaths = {
		"dialogX/baitu%d.png",
		"dialogX/hongtu%d.png",
	};

	/**
	 * Filled in build and shared with SkinChanger, which moves visibility between the entries.
	 */
	FrameAnimation[] skinActors;
	int skinIndex;
	@Override
	public final void dispose(){

	}
	Callback<AdView> resultCallback = new Callback<AdView>() {
		@Override
		public void call(AdView p1) {
		}
	};
}
