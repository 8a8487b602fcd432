/*
 * A popup that presents one ItemType's name, icon and description, taken from its UpgradeLevel
 * config, on a white panel under a blue title bar. The constructor lays out placeholders. show
 * makes the dialog visible and, when itemType is set, fills in the name, swaps in the item's icon
 * and rewrites the description. The close button goes through handleBack, and dismiss only hides
 * the dialog, leaving its actors in place for a later show.
 */
package com.lanrario.bunnyrun.actor.ui;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.g.bunnyrun.assets.ResourcePaths;
import com.lanrario.g.bunnyrun.data.table.UpgradeLevel;
import com.lanrario.g.bunnyrun.data.types.ItemType;
import com.lanrario.bunnyrun.game.Popup;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.touch.ClickListener2;
import p.sunmes.les.util.ImageLoader;

public final class ItemDialog extends Popup {

	private Image closeButton;
	private Image background;
	private Image itemIcon;
	private Label nameLabel;
	private Label descLabel;
	/**
	 * Read by show. When it is null, show only makes the dialog visible and keeps whatever text
	 * and icon were there before.
	 */
	ItemType itemType;
	
	public ItemDialog() {

		createDimmer();

		Image bg = GameUtils.PathSegment.createWhiteDialogBackground();
		bg.setSize(334, 386);
		this.addActor(bg);
		bg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		this.background = bg;

		Image titleBar = GameUtils.PathSegment.createBlueDialogBackground();
		titleBar.setSize(386, 90);
		this.addActor(titleBar);
		titleBar.setPosition(bg.getX() + bg.getWidth() / 2, bg.getY() + bg.getHeight(), Align.center);

		closeButton = ImageLoader.loadImage("dialogX/guanbi-anniu.png");
		this.addActor(closeButton);
		closeButton.setScaling(Scaling.fit);
		closeButton.setSize(80f, 80f);
		// Align.right places the button's right-middle point 5 units inside the title bar's right
		// end, vertically centred on the bar.
		closeButton.setPosition(titleBar.getX() + titleBar.getWidth() - 5, titleBar.getY() + titleBar.getHeight() / 2,
				Align.right);
		closeButton.addListener(new ClickListener2(new CallAction() {
			public void run() {
				handleBack();
			}
		}));

		nameLabel = GameUtils.PathSegment.createSmallLabel("NAME");
		this.addActor(nameLabel);
		nameLabel.setAlignment(Align.center);
		GameUtils.PathSegment.centerOnActor(nameLabel, titleBar);

		// An empty placeholder that only fixes the 156 by 156 slot; show replaces it with a loaded
		// image centred on the same spot.
		itemIcon = new Image();
		this.addActor(itemIcon);
		itemIcon.setSize(156, 156);
		itemIcon.setScaling(Scaling.fit);
		itemIcon.setPosition(bg.getX() + bg.getWidth() / 2, titleBar.getY() - 10, Align.top);

		descLabel = GameUtils.PathSegment.createSmallLabel("BLBALBLABLAB");
		this.addActor(descLabel);
		descLabel.setFontScale(0.8f);
		descLabel.setColor(0.5686275f, 0.39215687f, 0.39215687f, 1f);
		descLabel.setAlignment(Align.top);
		descLabel.setWrap(true);
		// Wrapping needs a fixed width. The panel width minus 40 gives 294 units, leaving 20 on
		// each side.
		descLabel.setSize(bg.getWidth() - 40, 300);
		descLabel.setPosition(bg.getX() + bg.getWidth() / 2, itemIcon.getY() - 10, Align.top);

	}

	public void show() {
		this.setVisible(true);
		if (itemType != null) {
			UpgradeLevel config = itemType.getConfig();
			nameLabel.setText(config.getName());
			if (config.getName().equals(nameLabel.getText()))
				return;
			// update icon and description
			if (itemIcon != null) {
				// The new icon takes the placeholder's centre before the old actor is removed. It
				// then becomes itemIcon, so the next show replaces it in turn.
				Image icon = ImageLoader.loadImage(ResourcePaths.getItemImage(itemType));
				this.addActor(icon);
				icon.setSize(156, 156);
				icon.setScaling(Scaling.fit);
				icon.setPosition(itemIcon.getX() + itemIcon.getWidth() / 2, itemIcon.getY() + itemIcon.getHeight() / 2,Align.center);
				itemIcon.remove();
				itemIcon = icon;
			}

			String desc = config.getDescription();
			// Config text holds a literal backslash followed by n, and these pairs become real
			// line breaks. For example, Jump\nHigher turns into two lines.
			while(desc.indexOf("\\n") >= 0) {
				desc = desc.replace("\\n", "\n");
			}
			descLabel.setText(desc);
		}
	}

	@Override
	public void dismiss() {
		this.setVisible(false);
	}

}
