/*
 * Shows the win, lose and pause popup over a black dimmer at 0.7 alpha, rebuilding its content
 * each time. showWin, showLose and showPause first reset the showRate, adShown and paused flags
 * and may call tryShowAd. Whether an interstitial was shown then picks one of the two layout
 * builders, which place the panel, title banner and free-coin button. Each show method then adds
 * its own buttons, stars and reward rows, and hides some buttons until a delayed interstitial call
 * reveals them. The buttons run shared CallActions that hide the banner and either fade to another
 * layer through LayerManager or resume play through resumeListener; showWin also writes the star
 * rating into SaveManager.
 */
package com.lanrario.bunnyrun.actor.ui;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.bunnyrun.game.GameLayer;
import com.lanrario.bunnyrun.game.MapSelectScreen;
import com.lanrario.bunnyrun.game.Popup;
import com.lanrario.g.bunnyrun.assets.AudioToggleButtons;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.core.SaveManager;
import com.lanrario.g.bunnyrun.data.table.StarThresholdRow;
import com.lanrario.g.bunnyrun.data.types.ItemType;
import com.evvebex.ads.AdManager;
import com.evvebex.ui.AdView;
import com.evvebex.iconad.IconAd;
import com.evvebex.oldad.AdHub;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.callback.ActionCallback;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.asset.ConfigLoader;
import p.sunmes.les.touch.ClickListener2;
import p.sunmes.les.util.ImageLoader;

public final class ResultDialog extends Popup {
	public ActionCallback resumeListener;
	/**
	 * Set true only by showWin, when level is above 5 and the game has not been rated; while true,
	 * onAdFinished does not try a follow-up interstitial.
	 */
	boolean showRate;
	/**
	 * Written by tryShowAd and read right after it in each show method to choose
	 * buildCenteredDialog over buildTitledDialog.
	 */
	private boolean adShown;

	Group contentGroup;
	private Image panel;
	private Image titleBanner;
	public Image homeButton;
	public Image continueButton;

	public Image retryButton;
	Image freeCoinButton;
	/**
	 * True only after showPause; dismiss does nothing unless it is set, so win and lose dialogs
	 * ignore dismissal.
	 */
	private boolean paused;
	// Blocks the back handling for a moment after the dialog is shown.
	private float delayTimer = 1f;

	private CallAction resumeAction;
	private CallAction restartAction;
	private CallAction homeAction;
	private CallAction nextAction;
	ActionCallback onDismiss;
	Callback<AdView> onAdFinished;

	{

		contentGroup = new Group();
		// Does nothing; it is passed as the dismiss callback to every AdManager.showInterstitial
		// call in this class.
		onDismiss = new ActionCallback() {
			@Override
			public void call() {

			}
		};

		// Passed with each showInterstitial call; unless the rate-us flow is active, it calls
		// tryShowAd, which may show another interstitial.
		onAdFinished = new Callback<AdView>() {
			@Override
			public void call(AdView adView) {
				if (!showRate) {
					tryShowAd();
				}
			}
		};
		// Resume hides the dialog and banner and notifies resumeListener, the same as dismissing
		// while paused.
		resumeAction = new CallAction() {
			@Override
			public void run() {
				setVisible(false);
				AdHub.instance.hideBanner();
				if (resumeListener != null) {
					resumeListener.call();
				}
			}
		};
		// Reports the retry using the current GameState.level, which this action does not change,
		// then fades to a fresh GameLayer.
		restartAction = new CallAction() {

			@Override
			public void run() {
				AdHub.instance.hideBanner();

				LayerManager.fadeToLayer(new GameLayer());
				AdManager.reportRetryLevel(GameState.level);
			}
		};
		homeAction = new CallAction() {

			@Override
			public void run() {
				AdHub.instance.hideBanner();
				GameState.startNextLevel = false;
				LayerManager.fadeToLayer(new MapSelectScreen());
			}
		};
		// Advancing increments level and sets startNextLevel to true, which homeAction resets to
		// false.
		nextAction = new CallAction() {

			@Override
			public void run() {
				AdHub.instance.hideBanner();

				GameState.level++;
				GameState.startNextLevel = true;
				LayerManager.fadeToLayer(new MapSelectScreen());
			}
		};

		// The dimmer is added before contentGroup, so it draws underneath every dialog element and
		// covers the whole stage.
		ImageLoader.fillStage(this);

		homeButton = ImageLoader.loadImage("dialogX/zhuye.png");
		retryButton = ImageLoader.loadImage("dialogX/chonglai.png");
		continueButton = ImageLoader.loadImage("dialogX/jixu.png");
		continueButton.addListener(new ClickListener2(resumeAction));
		homeButton.addListener(new ClickListener2(homeAction));
		retryButton.addListener(new ClickListener2(restartAction));

		Image dimmer = ImageLoader.createBlankImage();
		addActor(dimmer);
		dimmer.setColor(Color.BLACK);
		// Alpha is set after setColor because setColor copies BLACK with alpha 1, which would
		// overwrite an earlier alpha.
		dimmer.getColor().a = 0.7f;
		ImageLoader.fillStage(contentGroup);
		addActor(contentGroup);
	}

	/**
	 * Text is placed above the icon and the button below it, both measured from the icon's
	 * position and 30 from the left, so neither is placed without the icon.
	 */
	private void addOverlayImages(String adSource) {
		if (AdManager.isIconAdEnabled()) {
			IconAd bundle = new IconAd(adSource);
			Image appIcon = bundle.getIconImage();
			if (appIcon != null) {
				appIcon.setOrigin(Align.center);
				appIcon.setScale(1f);
				contentGroup.addActor(appIcon);
				// The icon's left edge sits at x = 30 and its vertical centre at half the dialog
				// height, and the text and button rows are measured from this spot.
				appIcon.setPosition(30, getHeight() / 2f, Align.left);
			}

			Image appText = bundle.getTextImage();
			if (appText != null && appIcon != null) {
				appText.setOrigin(Align.center);
				appText.setScale(1f);
				contentGroup.addActor(appText);
				appText.setPosition(30, appIcon.getY() + appIcon.getHeight() + 20);
			}

			Image appBtn = bundle.getButtonImage();
			if (appBtn != null && appIcon != null) {
				appBtn.setOrigin(Align.center);
				appBtn.setScale(1f);
				contentGroup.addActor(appBtn);
				appBtn.setPosition(30, appIcon.getY() - 20, Align.topLeft);
			}
		}
	}

	/**
	 * Centres a 390 by 460 panel on the dialog and puts a 432-wide banner across its top edge, so
	 * the banner overhangs each side by 21.
	 */
	private void buildTitledDialog(String titleString) {
		contentGroup.clearChildren();
		contentGroup.setPosition(0, 0);
		panel = GameUtils.PathSegment.createWhiteDialogBackground();
		contentGroup.addActor(panel);
		panel.setSize(390, 460);
		panel.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
		titleBanner = GameUtils.PathSegment.createRedDialogBackground();
		contentGroup.addActor(titleBanner);
		titleBanner.setSize(432, 94);
		titleBanner.setPosition(panel.getX() + panel.getWidth() / 2f, panel.getY() + panel.getHeight(), Align.center);
		Label titleLabel = GameUtils.PathSegment.createSmallLabel(titleString);
		contentGroup.addActor(titleLabel);
		titleLabel.setAlignment(Align.center);
		GameUtils.PathSegment.centerOnActor(titleLabel, titleBanner);
		titleLabel.setFontScale(.8f);
		freeCoinButton = ImageLoader.loadImage("dialogX/mianfeijinbi-di.png");
		contentGroup.addActor(freeCoinButton);
		freeCoinButton.setPosition(panel.getX() + panel.getWidth() / 2f, 12, Align.bottom);
		// With no ad ready, the free-coin button stays hidden and a load is requested; otherwise
		// showAd is called.
		if (!AdManager.isAdReady()) {
			freeCoinButton.setVisible(false);
			{ GameUtils.PathSegment.ensureAdLoaded(); }
		} else {
			GameUtils.PathSegment.showAd();
		}
	}

	/**
	 * Same as buildTitledDialog except that Align.right puts the panel's right edge at the screen
	 * centre; on a 1280-wide stage, the panel spans x 250 to 640.
	 */
	private void buildCenteredDialog(String titleString) {
		contentGroup.clearChildren();
		contentGroup.setPosition(0, 0);

		panel = GameUtils.PathSegment.createWhiteDialogBackground();
		contentGroup.addActor(panel);
		panel.setSize(390, 460);
		panel.setPosition(getWidth() / 2f, getHeight() / 2f, Align.right);

		titleBanner = GameUtils.PathSegment.createRedDialogBackground();
		contentGroup.addActor(titleBanner);
		titleBanner.setSize(432, 94);
		titleBanner.setPosition(panel.getX() + panel.getWidth() / 2f, panel.getY() + panel.getHeight(), Align.center);

		Label titleLabel = GameUtils.PathSegment.createSmallLabel(titleString);
		contentGroup.addActor(titleLabel);
		titleLabel.setAlignment(Align.center);
		GameUtils.PathSegment.centerOnActor(titleLabel, titleBanner);
		titleLabel.setFontScale(.8f);
		freeCoinButton = ImageLoader.loadImage("dialogX/mianfeijinbi-di.png");
		contentGroup.addActor(freeCoinButton);
		freeCoinButton.setPosition(panel.getX() + panel.getWidth() / 2f, 12, Align.bottom);
		if (!AdManager.isAdReady()) {
			freeCoinButton.setVisible(false);
			{ GameUtils.PathSegment.ensureAdLoaded(); }
		} else {
			GameUtils.PathSegment.showAd();
		}

	}

	/**
	 * Builds the win screen: stars earned from the coin ratio, the reward rows and a next-level
	 * button, or a congratulation text on the last level. It then saves the rating for the current
	 * level.
	 */
	public void showWin() {
		contentGroup.clearChildren();
		contentGroup.setPosition(0, 0);
		adShown = false;
		showRate = false;
		paused = false;
		// The row count of the star table is compared against level to detect the final entry.
		int lastLevel = ConfigLoader.getInstance().getTable(StarThresholdRow.class).size();

		AdManager.reportPassLevel(GameState.level);

		// Before level 6, showRate stays false even when the game is unrated.
		if (GameState.level > 5 && !SaveManager.getData().rated) {
			showRate = true;
		}

		// On the final level no interstitial is tried, so adShown stays false and the titled
		// layout is used.
		if (GameState.level != lastLevel) {
			tryShowAd();
		}

		if (adShown) {
			buildCenteredDialog("WIN");
		} else {
			buildTitledDialog("WIN");
		}

		int rating = 0;
		Group nextGroup = new Group();
		Image nextBanner = GameUtils.PathSegment.createRedDialogBackground();
		nextBanner.setSize(206, 80);
		nextGroup.addActor(nextBanner);
		nextGroup.setSize(nextBanner.getWidth(), nextBanner.getHeight());
		Label nextLabel = GameUtils.PathSegment.createSmallLabel("NEXT");
		nextGroup.addActor(nextLabel);
		nextLabel.setAlignment(Align.center);
		GameUtils.PathSegment.centerInGroup(nextLabel, nextGroup);
		nextBanner.addListener(new ClickListener2(nextAction));

		contentGroup.addActor(nextGroup);
		contentGroup.addActor(homeButton);
		homeButton.setVisible(true);

		// Worked example with a home button 100 wide: home spans centerX-185 to centerX-85 and
		// NEXT starts at centerX-50, which leaves a gap of 35.
		float centerX = panel.getX() + panel.getWidth() / 2f;
		homeButton.setPosition(centerX - homeButton.getWidth() * 1.5f - 35, panel.getY() + 20);
		nextGroup.setPosition(centerX - homeButton.getWidth() / 2f, homeButton.getY());

		// The buttons stay hidden until the delayed interstitial action reveals them, unless a
		// full-screen ad is already showing.
		if (!AdManager.isFullAdShowing()) {
			homeButton.setVisible(false);
			nextGroup.setVisible(false);
		}

		// The last level always rates 3 and shows neither stars nor reward rows.
		if (GameState.level == lastLevel) {
			rating = 3;
			Label lb = GameUtils.PathSegment.createLabel("Congratulations!!!");
			contentGroup.addActor(lb);
			lb.setPosition(panel.getX() + panel.getWidth() / 2f, panel.getY() + panel.getHeight() - 65, Align.top);
			lb.setAlignment(Align.center);
			Label lb2 = GameUtils.PathSegment.createLabel("You have just finished game.\n"
					+ " You helped the little bunny\n"
					+ " to be free but soon he will\n"
					+ " begin another adventure :-)");
			contentGroup.addActor(lb2);
			lb2.setFontScale(0.8f);
			lb2.setPosition(panel.getX() + panel.getWidth() / 2f, lb.getY() - 25, Align.top);
			lb2.setWrap(false);
			lb2.setAlignment(Align.center);

			// Re-adding moves the home button to the end of contentGroup's children so it draws
			// above the labels, and centres it under the text.
			contentGroup.addActor(homeButton);
			homeButton.setVisible(true);
			homeButton.setPosition(panel.getX() + panel.getWidth() / 2f, panel.getY() + 35, Align.bottom);

		} else {
			// While the rate dialog is open, the banner, native ad and whole content group are
			// hidden.
			if (showRate) {
				AdHub.instance.hideBanner();
				AdHub.instance.hideNative();
				contentGroup.setVisible(false);
				// Runs when the rate dialog closes: it shows the content again, tries an
				// interstitial, and after 2 seconds starts the same interstitial-and-reveal step
				// as the non-rate path.
				ActionCallback checkCallback = new ActionCallback() {
					@Override
					public void call() {
						contentGroup.setVisible(true);
						tryShowAd();
						addActor(LayerManager.createDelayedActor(2, new CallAction() {
							@Override
							public void run() {
								AdManager.showInterstitial(0, "WinDialog", onDismiss, onAdFinished);
								if (!nextGroup.isVisible()) {
									homeButton.addAction(Actions.sequence(Actions.delay(0.35f), Actions.visible(true)));
									nextGroup.addAction(Actions.sequence(Actions.delay(0.4f), Actions.visible(true)));
								}
							}
						}));
					}
				};
				if (!SaveManager.getData().rated) {
					RateUsDialog dialog = new RateUsDialog(checkCallback);
					LayerManager.getTopLayer().addActor(dialog);
					dialog.setVisible(true);
					System.out.println("ShowRATE..");
				}
			} else {
				// Two seconds after the win screen opens, an interstitial is requested and any
				// hidden buttons appear at 0.35 and 0.4 seconds.
				addActor(LayerManager.createDelayedActor(2, new CallAction() {
					@Override
					public void run() {
						AdManager.showInterstitial(0, "WinDialog", onDismiss, onAdFinished);
						if (!nextGroup.isVisible()) {
							homeButton.addAction(Actions.sequence(Actions.delay(0.35f), Actions.visible(true)));
							nextGroup.addAction(Actions.sequence(Actions.delay(0.4f), Actions.visible(true)));
						}
					}
				}));
			}
			// Integer division is avoided by casting to float. For example, 19/20 = 0.95 gives 3
			// stars, exactly 0.9 gives 2 because the tests are strict, and 0.5 gives 1. If
			// maxCoins is 0, a positive score gives Infinity (3 stars) and a zero score gives NaN
			// (1 star).
			float scorePercentage = (float)GameState.coins.getIntValue() / (float)GameState.maxCoins;
			if (scorePercentage > .9f) {
				rating = 3;
			} else if (scorePercentage > .5f) {
				rating = 2;
			} else {
				rating = 1;
			}
			Image[] stars = new Image[3];
			Image[] innerstars = new Image[3];
			for (int k = 0; k < 3; k++) {
				stars[k] = ImageLoader.loadImage("dialogX/xingxing2.png");
				innerstars[k] = ImageLoader.loadImage("dialogX/xingxing1.png");
				contentGroup.addActor(stars[k]);
				contentGroup.addActor(innerstars[k]);
				innerstars[k].setOrigin(Align.center);
				stars[k].setOrigin(Align.center);
			}
			// The middle outline star hangs 65 below the panel top; the side stars share its
			// bottom edge, and their centres sit one own width plus 15 to either side.
			stars[1].setPosition(panel.getX() + panel.getWidth() / 2f, panel.getY() + panel.getHeight() - 65, Align.top);
			stars[0].setPosition(stars[1].getX() + stars[1].getWidth() / 2f - stars[0].getWidth() - 15,
					stars[1].getY(), Align.bottom);
			stars[2].setPosition(stars[1].getX() + stars[1].getWidth() / 2f + stars[2].getWidth() + 15,
					stars[1].getY(), Align.bottom);
			// Each filled star is aligned to the top of its outline and starts hidden.
			for (int k = 0; k < 3; k++) {
				innerstars[k].setPosition(stars[k].getX() + stars[k].getWidth() / 2f,
						stars[k].getY() + stars[k].getHeight(), Align.top);
				innerstars[k].setVisible(false);
			}
			// For a rating of 2, filled stars 0 and 1 appear at 1.0 and 1.5 seconds and star 2
			// stays hidden; each grows from 0 to its original scale over 0.2 seconds.
			for (int k = 0; k < 3; k++) {
				if (k < rating) {
					innerstars[k].addAction(Actions.sequence(Actions.delay(1f + k * .5f),
							Actions.visible(true),
							Actions.scaleTo(innerstars[k].getScaleX(),
									innerstars[k].getScaleY(), 0.2f)));
				}
				// Scale is zeroed after the action is built, so scaleTo keeps the pre-zero scale
				// as its target.
				innerstars[k].setScale(0);
			}

			Image rewardPanel = new Image(new NinePatch(ImageLoader.getRegion("dialogX/jiangli-di.png"), 25, 25, 25, 25));
			contentGroup.addActor(rewardPanel);
			rewardPanel.setSize(280, 170);
			// The reward panel's top edge sits 15 below the bottom of the stars.
			rewardPanel.setPosition(stars[1].getX() + stars[1].getWidth() / 2f, stars[0].getY() - 15, Align.top);

			Image coin = ImageLoader.loadImage("dialogX/item_coin.png");

			contentGroup.addActor(coin);
			// The coin row centres three quarters up the panel minus 10 and the diamond row one
			// quarter up plus 10; with height 170, these are 117.5 and 52.5 above its bottom.
			coin.setPosition(rewardPanel.getX() + 30, rewardPanel.getHeight() / 4f * 3f + rewardPanel.getY() - 10,
					Align.left);
			coin.setOrigin(Align.center);

			// The text is centred between the coin's right edge and the panel's right edge; for
			// example, coin right 190 and panel right 380 give 285.
			float textCenter = coin.getX() + coin.getWidth();
			textCenter = textCenter + (rewardPanel.getX() + rewardPanel.getWidth() - textCenter) / 2;

			Label coinAmount = GameUtils.PathSegment.createLeftAlignedRedLabel();
			coinAmount.setText(GameUtils.PathSegment.format("%d/%d",
					new Object[]{GameState.coins.getIntValue(), GameState.maxCoins}));
			contentGroup.addActor(coinAmount);
			coinAmount.setAlignment(Align.center);
			coinAmount.setPosition(textCenter, coin.getY() + coin.getHeight() / 2f, Align.center);

			// The reward row is looked up by level, the same key used to save the stars.
			// Rating 1 to 3 selects its matching reward.
			StarThresholdRow threshold = ConfigLoader.getInstance().getRecord(StarThresholdRow.class, GameState.level);

			int diamondAmount = 0;
			if (rating == 1) {
				diamondAmount = threshold.getStar1();
			} else if (rating == 2) {
				diamondAmount = threshold.getStar2();
			} else if (rating == 3) {
				diamondAmount = threshold.getStar3();
			}

			Image diamond = ImageLoader.loadImage("dialogX/zuanshi.png");

			contentGroup.addActor(diamond);
			diamond.setSize(coin.getWidth(), coin.getHeight());
			diamond.setScaling(Scaling.fit);
			diamond.setPosition(coin.getX(), rewardPanel.getY() + rewardPanel.getHeight() / 4f + 10, Align.left);

			Label diamondAmountLabel = GameUtils.PathSegment.createLeftAlignedRedLabel();

			contentGroup.addActor(diamondAmountLabel);
			diamondAmountLabel.setText(GameUtils.PathSegment.format("x%d", new Object[]{diamondAmount}));
			diamondAmountLabel.setAlignment(Align.center);
			diamondAmountLabel.setPosition(textCenter, diamond.getY() + diamond.getHeight() / 2f, Align.center);

			// The diamond amount shown is passed to increaseValue on the default save data, once
			// per non-final win screen.
			SaveManager.getDefaultData().increaseValue(diamondAmount);
			// A successful rewarded video shows a popup of 100 diamonds at the button's centre; in
			// every outcome, the button is then hidden and another ad load is requested.
			freeCoinButton.addListener(new ClickListener2(new CallAction() {

				@Override
				public void run() {

					{
						AdManager.showRewardedVideo("WinDialog", new Callback<Boolean>() {

							@Override
							public void call(Boolean result) {

								// A null or false result skips the reward but still hides the
								// button.
								if (result != null && result) {
									{ GameUtils.PathSegment.showRewardPopup(ItemType.Diamond, 100, freeCoinButton.getParent(), freeCoinButton.getX() + freeCoinButton.getWidth() / 2f,
											freeCoinButton.getY() + freeCoinButton.getHeight() / 2f); }
									AdManager.sendEvent("ADButton", "onRewardedVideoAdClosed");
								}
								freeCoinButton.setVisible(false);
								{ GameUtils.PathSegment.ensureAdLoaded(); }
							}
						});
					}

				}
			}));
			// This repeats the layout builder's ready check against the ad backend, so the button
			// can still be hidden here.
			if (!AdManager.getBackend().isAdReady()) {
				freeCoinButton.setVisible(false);
				{ GameUtils.PathSegment.ensureAdLoaded(); }
			} else {
				GameUtils.PathSegment.showAd();
			}
		}

		// The rating saved under the level key is always 1 to 3, because the last-level branch
		// sets 3 and the star branch sets at least 1.
		SaveManager.getData().setInt(GameState.level, rating);
		SaveManager.save();
		// Added last so the icon ad draws on top of everything else in contentGroup.
		addOverlayImages("WinDialog");
	}

	private Image musicToggle;
	private Image soundToggle;

	/**
	 * Builds the pause screen. It sets paused so that dismiss resumes play, and restarts the
	 * one-second back-key block.
	 */
	public void showPause() {
		showRate = false;
		adShown = false;
		paused = true;
		// Only showPause resets the timer, so the back-key block after win and lose comes only
		// from its first countdown.
		delayTimer = 1f;
		tryShowAd();

		if (adShown) {
			buildCenteredDialog("PAUSE");
		} else {
			buildTitledDialog("PAUSE");
		}

		// Shrinks the panel to 345 while keeping its top edge fixed: with the height at 460, diff
		// is 115, and moving up 115 leaves the top at y + 460, under the banner.
		float diff = panel.getHeight() - 345;
		panel.setHeight(345);
		panel.moveBy(0, diff);
		// The blue drawable replaces the red banner image in place and keeps its size and
		// position.
		titleBanner.setDrawable(GameUtils.PathSegment.createBlueDialogBackground().getDrawable());
		// Built anew each pause: clearChildren drops the old toggles' OFF badges, and each new toggle
		// takes its badge from the saved setting.
		musicToggle = AudioToggleButtons.createMusicToggle();
		soundToggle = AudioToggleButtons.createSoundToggle();
		contentGroup.addActor(musicToggle);
		contentGroup.addActor(soundToggle);
		contentGroup.addActor(continueButton);
		contentGroup.addActor(retryButton);
		contentGroup.addActor(homeButton);

		// Continue, retry and home stay hidden unless a full-screen ad is showing, and the delayed
		// action below reveals them.
		if (!AdManager.isFullAdShowing()) {
			continueButton.setVisible(false);
			retryButton.setVisible(false);
			homeButton.setVisible(false);
		}

		// The home button's visibility decides whether the reveal runs; the three buttons then
		// appear in order, at 0.3, 0.35 and 0.4 seconds after the call.
		addActor(LayerManager.createDelayedActor(.5f, new CallAction() {
			@Override
			public void run() {
				AdManager.showInterstitial(0, "PauseDialog", onDismiss, onAdFinished);
				if (!homeButton.isVisible()) {
					continueButton.addAction(Actions.sequence(Actions.delay(0.3f), Actions
							.visible(true)));
					retryButton.addAction(Actions.sequence(Actions.delay(0.35f),
							Actions.visible(true)));
					homeButton.addAction(Actions.sequence(Actions.delay(0.4f),
							Actions.visible(true)));
				}
			}
		}));
		// Retry is centred 50 above the panel bottom, with continue 120 to the left and home 120
		// to the right on the same baseline.
		retryButton.setPosition(panel.getX() + panel.getWidth() / 2f, panel.getY() + 50, Align.bottom);
		continueButton.setPosition(panel.getX() + panel.getWidth() / 2f - 120, retryButton.getY(),
				Align.bottom);
		homeButton.setPosition(panel.getX() + panel.getWidth() / 2f + 120, retryButton.getY(),
				Align.bottom);
		// The music and sound toggles sit 180 above the panel bottom, 70 to each side of centre.
		musicToggle.setPosition(panel.getX() + panel.getWidth() / 2f - 70, panel.getY() + 180,
				Align.bottom);

		soundToggle.setPosition(panel.getX() + panel.getWidth() / 2f + 70, musicToggle.getY(),
				Align.bottom);
		// Same reward flow as in showWin, reported under the Pause placement.
		freeCoinButton.addListener(new ClickListener2(new CallAction() {

			@Override
			public void run() {

				{
					AdManager.showRewardedVideo("Pause", new Callback<Boolean>() {

						@Override
						public void call(Boolean result) {

							if (result != null && result) {
								{ GameUtils.PathSegment.showRewardPopup(ItemType.Diamond, 100, freeCoinButton.getParent(), freeCoinButton.getX() + freeCoinButton.getWidth() / 2f,
										freeCoinButton.getY() + freeCoinButton.getHeight() / 2f); }
								AdManager.sendEvent("ADButton", "onRewardedVideoAdClosed");
							}
							freeCoinButton.setVisible(false);
							{ GameUtils.PathSegment.ensureAdLoaded(); }
						}
					});
				}

			}
		}));
		addOverlayImages("PauseDialog");
	}

	/**
	 * Builds the lose screen with a grey banner, empty stars and no diamond reward; unlike
	 * showWin, it saves no rating.
	 */
	public void showLose() {
		showRate = false;
		adShown = false;
		paused = false;
		tryShowAd();

		if (adShown) {
			buildCenteredDialog("LOSE");
		} else {
			buildTitledDialog("LOSE");
		}
		titleBanner.setDrawable(GameUtils.PathSegment.createGrayDialogBackground().getDrawable());

		contentGroup.addActor(homeButton);
		homeButton.setVisible(true);

		Group retryPlate = new Group();
		Image retryBanner = GameUtils.PathSegment.createRedDialogBackground();
		retryBanner.setSize(206, 80);
		retryPlate.addActor(retryBanner);
		retryPlate.setSize(retryBanner.getWidth(), retryBanner.getHeight());
		Label retryLabel = GameUtils.PathSegment.createSmallLabel("RETRY");
		retryPlate.addActor(retryLabel);
		retryLabel.setAlignment(Align.center);
		GameUtils.PathSegment.centerInGroup(retryLabel, retryPlate);
		// The RETRY plate uses the same restart action as the pause screen's retry button, and
		// reuses the NEXT plate's layout from showWin.
		retryBanner.addListener(new ClickListener2(restartAction));

		contentGroup.addActor(retryPlate);

		float centerX = panel.getX() + panel.getWidth() / 2f;
		homeButton.setPosition(centerX - homeButton.getWidth() * 1.5f - 35, panel.getY() + 20);
		retryPlate.setPosition(centerX - homeButton.getWidth() / 2f, homeButton.getY());

		// Only outline stars are drawn, so the lose screen always shows zero stars.
		Image[] stars = new Image[3];
		for (int k = 0; k < 3; k++) {
			stars[k] = ImageLoader.loadImage("dialogX/xingxing2.png");
			contentGroup.addActor(stars[k]);
			stars[k].setOrigin(Align.center);
		}
		stars[1].setPosition(panel.getX() + panel.getWidth() / 2f, panel.getY() + panel.getHeight() - 65, Align.top);
		stars[0].setPosition(stars[1].getX() + stars[1].getWidth() / 2f - stars[0].getWidth() - 15,
				stars[1].getY(), Align.bottom);
		stars[2].setPosition(stars[1].getX() + stars[1].getWidth() / 2f + stars[2].getWidth() + 15,
				stars[1].getY(), Align.bottom);

		Image rewardPanel = new Image(new NinePatch(ImageLoader.getRegion("dialogX/jiangli-di.png"), 25, 25, 25, 25));
		contentGroup.addActor(rewardPanel);
		rewardPanel.setSize(280, 170);
		rewardPanel.setPosition(stars[1].getX() + stars[1].getWidth() / 2f, stars[0].getY() - 15, Align.top);

		Image coin = ImageLoader.loadImage("dialogX/item_coin.png");

		contentGroup.addActor(coin);
		coin.setPosition(rewardPanel.getX() + 30, rewardPanel.getHeight() / 4f * 3f + rewardPanel.getY() - 10, Align.left);
		coin.setOrigin(Align.center);

		float textCenter = coin.getX() + coin.getWidth();
		textCenter = textCenter + (rewardPanel.getX() + rewardPanel.getWidth() - textCenter) / 2;

		Label coinAmount = GameUtils.PathSegment.createLeftAlignedRedLabel();
		coinAmount.setText(GameUtils.PathSegment.format("%d/%d",
				new Object[]{GameState.coins.getIntValue(), GameState.maxCoins}));
		contentGroup.addActor(coinAmount);
		coinAmount.setAlignment(Align.center);
		coinAmount.setPosition(textCenter, coin.getY() + coin.getHeight() / 2f, Align.center);

		Image diamond = ImageLoader.loadImage("dialogX/zuanshi.png");

		contentGroup.addActor(diamond);
		diamond.setSize(coin.getWidth(), coin.getHeight());
		diamond.setScaling(Scaling.fit);
		diamond.setPosition(coin.getX(), rewardPanel.getY() + rewardPanel.getHeight() / 4f + 10, Align.left);

		Label diamondAmountLabel = GameUtils.PathSegment.createLeftAlignedRedLabel();

		contentGroup.addActor(diamondAmountLabel);
		// The diamond row always reads x0, and no value is added to the save data.
		diamondAmountLabel.setText(GameUtils.PathSegment.format("x%d", new Object[]{0}));
		diamondAmountLabel.setAlignment(Align.center);
		diamondAmountLabel.setPosition(textCenter, diamond.getY() + diamond.getHeight() / 2f, Align.center);

		if (!AdManager.isFullAdShowing()) {
			retryPlate.setVisible(false);
			homeButton.setVisible(false);
		}

		// After 0.5 seconds, an interstitial is requested, and the hidden retry and home buttons
		// appear at 0.3 and 0.35 seconds.
		addActor(LayerManager.createDelayedActor(.5f, new CallAction() {
			@Override
			public void run() {
				AdManager.showInterstitial(0, "LoseDialog", onDismiss, onAdFinished);

				if (!homeButton.isVisible()) {
					retryPlate.addAction(Actions.sequence(Actions.delay(0.3f), Actions
							.visible(true)));
					homeButton.addAction(Actions.sequence(Actions.delay(0.35f),
							Actions.visible(true)));
				}

			}
		}));
		freeCoinButton.addListener(new ClickListener2(new CallAction() {

			@Override
			public void run() {

				{
					AdManager.showRewardedVideo("Lose", new Callback<Boolean>() {

						@Override
						public void call(Boolean result) {

							if (result != null && result) {
								{ GameUtils.PathSegment.showRewardPopup(ItemType.Diamond, 100, freeCoinButton.getParent(), freeCoinButton.getX() + freeCoinButton.getWidth() / 2f,
										freeCoinButton.getY() + freeCoinButton.getHeight() / 2f); }
								AdManager.sendEvent("ADButton", "onRewardedVideoAdClosed");
							}
							freeCoinButton.setVisible(false);
							{ GameUtils.PathSegment.ensureAdLoaded(); }
						}
					});
				}

			}
		}));
		// Added last so the icon ad is drawn above the rest of the lose screen.
		addOverlayImages("LoseDialog");
	}

	// Shows an interstitial when ads are not removed and one is ready.
	public void tryShowAd() {

		// adShown is only ever set to true here; the show methods clear it before calling, so it
		// reflects just this call.
		if (!AdManager.getBackend().isAdRemoved() && AdHub.instance.isInterstitialReady()) {
			adShown = true;
			AdHub.instance.showInterstitial();
		}

	}

	@Override
	public void dismiss() {
		// Does the same as resumeAction except for hiding the banner.
		if (paused) {
			setVisible(false);
			if (resumeListener != null) {
				resumeListener.call();
			}
		}

	}

	@Override
	public void act(float delta) {
		// Counts the back-key block down by each frame's delta; at 60 frames per second, one
		// second lasts about 60 frames.
		if (delayTimer > 0) {
			delayTimer -= delta;
		}
		super.act(delta);
	}

	@Override
	public boolean handleBack() {
		// While the timer is positive, this returns false without calling the Popup back handling.
		if (delayTimer > 0) {
			return false;
		}
		return super.handleBack();
	}
}
