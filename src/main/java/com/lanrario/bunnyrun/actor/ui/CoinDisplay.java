/*
 * Shows the player's saved coin count on a background strip, with a buy button that opens the
 * shop. The count is read once in the constructor. After that, act polls it every frame and
 * rewrites the label only when the saved value differs from the cached one. The same per-frame
 * pass hides the buy button while a ShopScreen is the top layer and shows it again afterwards.
 * reposition reads the stage height, so it belongs after the stage size is known.
 */
package com.lanrario.bunnyrun.actor.ui;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.core.SaveManager;
import com.lanrario.bunnyrun.game.ShopScreen;
import p.sunmes.les.asset.GameStage;
import p.sunmes.les.util.ImageLoader;

public final class CoinDisplay extends Group {

	private Label coinLabel;
	private Image buyButton;
	/**
	 * Last value written to the label. Comparing against it spares a setText call on every frame
	 * where the coins have not changed.
	 */
	private int cachedCoins = 0;
	public CoinDisplay() {
		
		Image bg = ImageLoader.loadImage("dialogX/jinbi-di.png");
		addActor(bg);
		setSize(bg.getWidth(), bg.getHeight());
		coinLabel = GameUtils.PathSegment.createCenteredRedLabel();
		addActor(coinLabel);
		
		coinLabel.setAlignment(Align.center);
		coinLabel.setPosition(180, getHeight() / 2 - 2.5f, Align.center);
		ImageLoader.disableTouch(coinLabel);
		refreshCoins();
		
		buyButton = ImageLoader.loadImage("dialogX/jinbi-goumai.png");
		addActor(buyButton);
		buyButton.setPosition(getWidth(), getHeight() / 2, Align.center);
		buyButton.addListener(new InputListener() { 
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning false leaves the touch unhandled, so a second tap while the shop is
				// already on top does not stack another ShopScreen.
				if (LayerManager.getTopLayer() instanceof ShopScreen) return false;
				LayerManager.addLayer(new ShopScreen());
				return true;
			}
		});
	}
	
	public Image getBuyButton() {
		return buyButton;
	}
	
	public void act(float dt) {
		if (cachedCoins != SaveManager.getDefaultData().getIntValue()) {
			refreshCoins();
		}
		
		if (LayerManager.getTopLayer() instanceof ShopScreen) {
			buyButton.setVisible(false);
		} else if (!buyButton.isVisible()) {
			buyButton.setVisible(true);
		}
	}
	
	public void reposition() {
		// Align.left puts the group's left-middle point at x 20, 70 units below the stage's top
		// edge.
		setPosition(20f, GameStage.stage.getHeight() - 70f, Align.left);
	}
	
	private void refreshCoins() {
		cachedCoins = SaveManager.getDefaultData().getIntValue();
		coinLabel.setText(String.valueOf(cachedCoins));
	}
	
}
