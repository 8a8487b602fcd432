// Stand-in for the evvebex exit dialog (com.evvebex.ui.ExitAd, not in the tree): asks whether to
// quit; QUIT ends the app, CANCEL closes the dialog and calls its listener.
package com.evvebex.ui;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.util.ImageLoader;

public class ExitAd extends Group {
	private Callback listener;

	public ExitAd(String placement) {
		ImageLoader.fillStage(this);
		setTouchable(Touchable.enabled);

		Image dimmer = ImageLoader.createBlankImage();
		dimmer.setColor(new Color(0, 0, 0, 0.6f));
		addActor(dimmer);

		Image bg = GameUtils.PathSegment.createWhiteDialogBackground();
		bg.setSize(520, 260);
		addActor(bg);
		GameUtils.PathSegment.centerInGroup(bg, this);

		Label title = GameUtils.PathSegment.createSmallLabel("Quit the game?");
		title.setColor(Color.BLACK);
		addActor(title);
		title.setPosition(getWidth() / 2, bg.getY() + bg.getHeight() - 60, Align.center);

		Actor quit = addButton(GameUtils.PathSegment.createRedDialogBackground(), "QUIT", bg.getX() + bg.getWidth() / 4, bg.getY() + 70);
		quit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}
		});
		Actor cancel = addButton(GameUtils.PathSegment.createBlueDialogBackground(), "CANCEL", bg.getX() + bg.getWidth() * 3 / 4, bg.getY() + 70);
		cancel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove();
				if (listener != null) {
					listener.call(ExitAd.this);
				}
			}
		});
	}

	private Actor addButton(Image bg, String text, float x, float y) {
		Group button = new Group();
		bg.setSize(200, 70);
		button.setSize(bg.getWidth(), bg.getHeight());
		button.addActor(bg);
		Label label = GameUtils.PathSegment.createSmallLabel(text);
		button.addActor(label);
		GameUtils.PathSegment.centerInGroup(label, button);
		button.setPosition(x, y, Align.center);
		addActor(button);
		return button;
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}
}
