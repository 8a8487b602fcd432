/*
 * A popup with a gift box that plays an opening animation and grants one random reward once it is
 * tapped and a gift ad's callback fires. Until then the box loops a squash-and-stretch bounce. The
 * ad callback stops the bounce, shakes the box and throws the lid up. When the lid's rise ends, a
 * CallAction picks an entry from possibleItems, applies the bonus to GameState, TimeItem or the
 * player, and shows the item with a "+N" label. The bottom button closes through handleBack, and
 * dismiss hides the popup and notifies closeListener.
 */
package com.lanrario.bunnyrun.actor.ui;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.ads.AdManager;
import com.lanrario.g.bunnyrun.actor.entity.Player;
import com.lanrario.g.bunnyrun.actor.entity.TimeItem;
import com.lanrario.g.bunnyrun.assets.ResourcePaths;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.data.types.ItemType;
import com.lanrario.bunnyrun.game.Popup;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.action.ProjectileAction;
import p.sunmes.les.callback.ActionCallback;
import p.sunmes.les.touch.ClickListener2;
import p.sunmes.les.util.ImageLoader;
import p.sunmes.les.util.RandomUtil;

public final class GiftBoxDialog extends Popup {
	
	/**
	 * The index is drawn with RandomUtil.nextInt over this array's length. An entry added here
	 * needs a matching case in the switch below, or it falls to the default branch and shows
	 * "+0s".
	 */
	ItemType[] possibleItems = new ItemType[] {
			ItemType.BombLevel,
			ItemType.JumpShoesLevel,
			ItemType.LifeLevel,
			ItemType.MagnetLevel,
			ItemType.ShieldLevel,
			ItemType.SpeedShoesLevel,
			ItemType.TimeLevel
	};
	/**
	 * Set through setPlayer. The jump, shield, magnet and speed rewards read it, so it must be set
	 * before the box can be opened.
	 */
	Player player;
	Image lidImage;
	Image boxImage;
	Group boxGroup;
	/**
	 * Becomes true at the end of the reveal; from then on touchDown ignores the box.
	 */
	boolean opened = false;
	
	public GiftBoxDialog() {

		createDimmer();
		Image bg = GameUtils.PathSegment.createWhiteDialogBackground();
		this.addActor(bg);
		bg.setSize(436, 548);
		bg.setPosition(getWidth() / 2, getHeight() - 40f, Align.top);

		Image circle = GameUtils.PathSegment.createWhiteDialogBackground();
		this.addActor(circle);
		circle.setSize(340, 340);
		circle.setColor(232f/255, 240f/255, 241f/255, 1.0f);
		// Centres the 340-wide circle on the 436-wide panel, so it starts (436 - 340) / 2 = 48
		// units in from the panel's left edge, with its top 40 below the panel's top.
		circle.setPosition((bg.getWidth() - circle.getWidth()) / 2 + bg.getX(), bg.getY() + bg.getHeight() - 40f, Align.topLeft);
		
		Image button = ImageLoader.loadImage("dialogX/lihe-jixuanniu.png");
		button.setPosition(bg.getX() + bg.getWidth() / 2, bg.getY() + 25, Align.bottom);
		
		lidImage = ImageLoader.loadImage("dialogX/gaizi.png");
		boxImage = ImageLoader.loadImage("dialogX/hezi.png");
		
		boxGroup = new Group();
		this.addActor(boxGroup);
		boxGroup.addActor(boxImage);
		boxGroup.addActor(lidImage);
		boxGroup.setSize(boxImage.getWidth(), boxImage.getHeight());
		boxGroup.setPosition(circle.getX() + circle.getWidth() / 2, circle.getY() + circle.getHeight() / 2, Align.center);
		// A bottom origin makes the squash pivot on the box's base, so its bottom edge stays put
		// while it scales.
		boxGroup.setOrigin(Align.bottom);
		// Each cycle waits 0.8 s, then runs five shrinking squash steps totalling 0.57 s, settling
		// back at scale 1 before repeating.
		boxGroup.addAction(
				Actions.repeat(
						RepeatAction.FOREVER,
						Actions.sequence(
								Actions.delay(0.8f),
								Actions.scaleTo(1.1f, 0.9f, 0.2f),
								Actions.scaleTo(0.9f, 1.1f, 0.15f),
								Actions.scaleTo(1.08f, 0.92f, 0.1f),
								Actions.scaleTo(0.95f, 1.05f, 0.06f),
								Actions.scaleTo(1.0f, 1.0f, 0.06f)
								)));
		
		boxGroup.addListener(new InputListener() {
			
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Once the ad callback has started the opening, the lid carries actions until it
				// fades out, so this check turns taps away during the animation and opened turns
				// them away afterwards.
				if (lidImage.hasActions() || opened) return false;
				
				AdManager.showGiftAd(new ActionCallback() {
					@Override
					public void call() {
				
				// The bounce is stopped and the scale reset so the shake starts from the box's
				// resting size.
				boxGroup.clearActions();
				boxGroup.setScale(1f);
				//上下弹开，然后露出物品
				
				float ox = boxImage.getX();
				float oy = boxImage.getY();
				
				// Each zero-duration move in the sequence takes one frame, giving a jitter whose
				// steps sum to zero in both axes. moveTo then snaps the box to its saved position
				// before it fades.
				boxImage.addAction(
						Actions.sequence(
								Actions.moveBy(5, 5),
								Actions.moveBy(-5, 0),
								Actions.moveBy(5, -5),
								Actions.moveBy(-5, 0),
								Actions.moveBy(5, 5),
								Actions.moveBy(-10, -10),
								Actions.moveBy(5, 5),
								Actions.moveTo(ox, oy),
								Actions.parallel(
									Actions.fadeOut(0.3f),
									new ProjectileAction(-10f, 10f, 0f)
								)
						)
				);
				
				// The lid tilts about its centre while wobbling, then rises 90 units over 0.2 s
				// with circleIn easing. The reward appears only after that rise, and the lid fades
				// last.
				lidImage.setOrigin(Align.center);
				lidImage.addAction(Actions.sequence(
						Actions.rotateTo(10),
						Actions.moveBy(-5, -5),
						Actions.rotateTo(-10),
						Actions.moveBy(10, 10),
						Actions.rotateTo(10),
						Actions.moveBy(-5, 0),
						Actions.moveBy(0f, 90f, 0.2f, Interpolation.circleIn),
						new CallAction() {
							
							@Override
							public void run() {
								// Every branch of the switch sets both amount and inSeconds;
								// together they build the "+N" label below.
								int amount;
								boolean inSeconds;
								float cx = boxGroup.getWidth() / 2;
								float cy = boxGroup.getHeight() / 2;
								
								ItemType item = possibleItems[RandomUtil.nextInt(possibleItems.length)];
								switch (item) {
								case BombLevel: {
									inSeconds = false;
									// For example, amount 3 raises maxBombs by 3, and bombs is
									// then refilled to the new maximum.
									amount = RandomUtil.randomRange(2, 4);
									GameState.maxBombs.increaseValue(amount);
									// bombs ends equal to maxBombs after the increase.
									GameState.bombs.setValue(GameState.maxBombs.getValue());
								} break;
								case JumpShoesLevel: {
									inSeconds = true;
									amount = RandomUtil.randomRange(2, 5);
									player.setJumpBoostDuration(player.getJumpBoostDuration() + amount);
								} break;
								case ShieldLevel: {
									inSeconds = true;
									amount = RandomUtil.randomRange(2, 4);
									player.setStarDuration(player.getStarDuration() + amount);
								} break;
								case LifeLevel: {
									inSeconds = false;
									amount = RandomUtil.randomRange(1, 3);
									GameState.lives.increaseValue(amount);
								} break;
								case MagnetLevel: {
									inSeconds = true;
									amount = RandomUtil.randomRange(2, 5);
									player.setMagnetDuration(player.getMagnetDuration() + amount);
								} break;
								case SpeedShoesLevel: {
									inSeconds = true;
									amount = RandomUtil.randomRange(2, 5);
									player.setSpeedDuration(player.getSpeedDuration() + amount);
								} break;
								case TimeLevel: {
									inSeconds = true;
									amount = RandomUtil.randomRange(5, 20);
									// The time reward goes into the static TimeItem.timeBonus
									// rather than into player.
									TimeItem.timeBonus += amount;
								} break;
								default: {
									inSeconds = true;
									amount = 0;
								}
									
								}
								
								// A translucent black 220 by 155 panel centred in the box. It
								// scales in from zero, first to full width at 30% height in 0.1 s,
								// then to full height.
								Image colorMask = ImageLoader.createBlankImage();
								colorMask.setColor(0, 0, 0, 0.6f);
								boxGroup.addActor(colorMask);
								colorMask.setSize(220f, 155f);
								colorMask.setOrigin(Align.center);
								GameUtils.PathSegment.centerInGroup(colorMask, boxGroup);
								
								colorMask.setScale(0f);
								colorMask.addAction(Actions.sequence(
										Actions.scaleTo(1f, 0.3f, 0.1f),
										Actions.scaleTo(1f, 1f, 0.1f)
										));
								
								final Image backItem = ImageLoader.loadImage(ResourcePaths.getItemImage(item));
								boxGroup.addActor(backItem);
								// The item image is centred in the box group, grows to 2x in 0.15
								// s, then settles at 1.5x.
								backItem.setPosition(cx, cy, Align.center);
								backItem.setOrigin(Align.center);
								backItem.addAction(Actions.sequence(
										Actions.scaleTo(2f, 2f, 0.15f),
										Actions.scaleTo(1.5f, 1.5f, 0.3f)));
								
								// Timed rewards get an "s" after the amount, others show the
								// bare number.
								Label desc = GameUtils.PathSegment.createLabel(GameUtils.PathSegment.format("+%d%s", new Object[] { amount, inSeconds ? "s" : "" }));
								boxGroup.addActor(desc);
								desc.setAlignment(Align.center);
								// The label is centred on the item's bottom edge. For
								// SpeedShoesLevel with amount 3 it reads "+3s"; for LifeLevel with
								// amount 2 it reads "+2".
								desc.setPosition(backItem.getX() + backItem.getWidth() / 2, backItem.getY(), Align.center);
								
								// Set only after the reward is applied and shown; until then the
								// lid check above is what blocks repeat taps.
								opened = true;
							}
						},
						Actions.fadeOut(0.2f)));
					}
				});
				
				return true;
			}
		});
		
		this.addActor(button);
		
		final GiftBoxDialog dialog = this;
		
		button.addListener(new ClickListener2(new CallAction() { 
			public void run() {
				dialog.handleBack();
			}
		}));
	}
	
	public void setPlayer(Player player) {
		this.player = player;
	}
	
	@Override
	public void dismiss() {
		this.setVisible(false);
		// closeListener may be null; when it is set, it is called after the popup is already
		// hidden.
		if (closeListener != null) closeListener.call();
	}

}
