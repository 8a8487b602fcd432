/*
 * Builds the map picker: a background, menu music, a coin display, a dialog frame with title and
 * close button, a paged strip of map images with left and right arrows, and hidden level, upgrade
 * and shop panels. Tapping a map sets GameState.world and fills the level panel, while the upgrade
 * and shop buttons show their panels. A one-shot actor can jump straight into a level when
 * GameState.startNextLevel was set before this screen was built.
 */
package com.lanrario.bunnyrun.game;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.bunnyrun.actor.ui.CoinDisplay;
import com.lanrario.bunnyrun.actor.ui.LevelSelectDialog;
import com.lanrario.bunnyrun.actor.ui.PropsDialog;
import com.lanrario.bunnyrun.actor.ui.ScrollPicGroup;
import com.lanrario.bunnyrun.actor.ui.UpgradeDialog;
import com.lanrario.g.bunnyrun.assets.ResourcePaths;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.bunnyrun.data.SoundPaths;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.touch.ClickListener2;
import p.sunmes.les.touch.PressTintListener;
import p.sunmes.les.util.ImageLoader;

public final class MapSelectScreen extends Screen {
	ScrollPicGroup picScroll;
	LevelSelectDialog mapPanel;
	PropsDialog shopPanel;
	UpgradeDialog upgradePanel;

	@Override
	public final void build() {
		Image bg = ImageLoader.loadImage("xpic/UI-beijing.png");
		bg.setScaling(Scaling.fill);
		bg.setSize(this.getWidth(), this.getHeight());

		addActor(bg);

		SoundPlayer.getInstance().playMusic(SoundPaths.menuMusic);
		CoinDisplay disp = new CoinDisplay();
		addActor(disp);
		disp.reposition();

		final Image dialogBg = GameUtils.PathSegment.createWhiteDialogBackground();
		addActor(dialogBg);
		dialogBg.setSize(827, 446);

		final Image header = GameUtils.PathSegment.createBlueDialogBackground();
		addActor(header);
		header.setSize(856, 92);

		GameUtils.PathSegment.centerInGroup(dialogBg, this);
		header.setPosition(this.getWidth() / 2, dialogBg.getY()+dialogBg.getHeight(), Align.bottom);
		// The header's bottom first meets the dialog's top; moving the dialog down 40 and the
		// header down 75 leaves the header overlapping the dialog's top by 35 px.
		dialogBg.moveBy(0, -40);
		header.moveBy(0, -75);

		Label title = GameUtils.PathSegment.createSmallLabel("MAP SELECT");
		addActor(title);
		GameUtils.PathSegment.centerOnActor(title, header);

		Image closeBtn = ImageLoader.loadImage("dialogX/guanbi-anniu.png");
		addActor(closeBtn);
		// Right edge sits 20 px inside the header's right end, vertically centred on the header.
		closeBtn.setPosition(header.getX() + header.getWidth() - 20, header.getY() + header.getHeight() / 2, Align.right);
		closeBtn.addListener(new PressTintListener(new Callback() {
			@Override
			public void call(Object r) {
				LayerManager.fadeToLayer(new MenuScreen());
			}
		}));

		Image upgradeBtn = ImageLoader.loadImage("dialogX/shengji.png");
		addActor(upgradeBtn);
		upgradeBtn.setPosition(this.getWidth() - 20, this.getHeight() - 10, Align.topRight);
		upgradeBtn.addListener(new PressTintListener(new Callback() {
			@Override
			public void call(Object r) {
				// upgradePanel is assigned further down in build; this callback only runs on a tap
				// after build has finished, so the field is set by then, and the same holds for
				// shopPanel and mapPanel.
				upgradePanel.show();
			}
		}));

		Image shopBtn = ImageLoader.loadImage("dialogX/shangcheng.png");
		addActor(shopBtn);
		// Aligned by its bottom-right corner 20 px left of the upgrade button's left edge, sharing
		// its bottom line.
		shopBtn.setPosition(upgradeBtn.getX() - 20, upgradeBtn.getY(), Align.bottomRight);
		shopBtn.addListener(new PressTintListener(new Callback() {
			@Override
			public void call(Object r) {
				shopPanel.show();
			}
		}));

		picScroll = new ScrollPicGroup();
		picScroll.setSize(580, 313);
		addActor(picScroll);
		GameUtils.PathSegment.centerOnActor(picScroll, dialogBg);
		Group content = picScroll.getContent();
		// Each map image fills the scroll viewport and sits one viewport width to the right of the
		// previous one, so with width 580 the second starts at 580 and the content grows to 1160
		// wide.
		for (int i = 0; i < 2; i++) {
			Image mapImage = ImageLoader.loadImage(ResourcePaths.MAP_SELECT_IMAGES[i]);
			// The 1-based map number travels as the action data and is written to
			// GameState.world before the levels are populated.
			mapImage.addListener(new ClickListener2(new CallAction(i+1) {
				@Override
				public void run() {
					GameState.world = (Integer) target;
					mapPanel.populateLevels();
				}
			}));
			mapImage.setSize(picScroll.getWidth(), picScroll.getHeight());
			content.addActor(mapImage);
			mapImage.setX(i * picScroll.getWidth());
			if (content.getWidth() < mapImage.getX() + mapImage.getWidth()) {
				content.setSize(mapImage.getX() + mapImage.getWidth(), picScroll.getHeight());
			}
		}
		// Applies the current page index once the content has its full width.
		picScroll.updatePage();

		final Image leftBtn = ImageLoader.loadImage("dialogX/fanyi.png");
		leftBtn.setOrigin(Align.center);
		// Same arrow image as the right button, flipped about its centre to point the other way.
		leftBtn.setScaleX(-1);
		addActor(leftBtn);
		leftBtn.setPosition(picScroll.getX() - 30, picScroll.getY() + picScroll.getHeight() / 2, Align.right);
		Image rightBtn  = ImageLoader.loadImage("dialogX/fanyi.png");
		addActor(rightBtn);
		// Placed without alignment, so its bottom-left corner sits 30 px right of the scroll and
		// on the left arrow's bottom line.
		rightBtn.setPosition(picScroll.getX() + picScroll.getWidth() + 30, leftBtn.getY());
		leftBtn.addListener(new PressTintListener(new Callback() {
			@Override
			public void call(Object r) {
				picScroll.setPageIndex(picScroll.getPageIndex() - 1);
				picScroll.updatePage();
			}
		}));
		rightBtn.addListener(new PressTintListener(new Callback() {
			@Override
			public void call(Object r) {
				picScroll.setPageIndex(picScroll.getPageIndex() + 1);
				picScroll.updatePage();
			}
		}));

		// The panels are added after everything else so they draw on top, and they start hidden
		// until a tap shows them.
		mapPanel = new LevelSelectDialog();
		addActor(mapPanel);
		mapPanel.setVisible(false);

		upgradePanel = new UpgradeDialog();
		addActor(upgradePanel);
		upgradePanel.setVisible(false);

		shopPanel = new PropsDialog();
		addActor(shopPanel);
		shopPanel.setVisible(false);

		// This runs at most once, because startNextLevel is cleared on the first call either
		// way. It uses level to choose the map: (level - 1) / 25 + 1. So 25 gives map 1, 30 gives
		// map 2 and page index 1. level is then also passed to startLevel.
		addActor(LayerManager.createActor(new CallAction() {
			@Override
			public void run() {
				if (GameState.startNextLevel) {
					GameState.world = (GameState.level - 1) / 25 + 1;
					picScroll.setPageIndex(GameState.world - 1);
					mapPanel.populateLevels();
					mapPanel.startLevel(GameState.level);
				}
				GameState.startNextLevel = false;
			}
		}));
	}

	/**
	 * Back leaves for the menu and returns false, the same value the base onBack gives.
	 */
	protected final boolean onBack() {
		LayerManager.fadeToLayer(new MenuScreen());
		return false;
	}

	@Override
	public final void dispose() {

	}

}
