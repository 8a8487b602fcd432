/*
 * A box that, once collected, loses its physics body, rises and then spawns a stream of coins
 * before removing itself. collectNow queues destroyBody and dropCoins as an action, so they run on
 * a later act step. dropCoins sets spawned, so a second collect starts no second stream.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.bunnyrun.data.SoundPaths;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.util.ImageLoader;

public final class CoinBox extends Collectible {

	private boolean	spawned;
	/**
	 * With the 0.1 s delay after each coin, the default of 15 coins takes 1.5 s after the 0.2 s
	 * rise; with 0 the box is removed right after rising.
	 */
	private int		coinCount	= 15;

	public CoinBox(World world) {
		super(world);

		Image box = ImageLoader.loadImage("dialogX/item_coin_box.png");
		addActor(box);

		box.setOrigin(Align.center);
		box.setScaling(Scaling.fit);
		box.setSize(getWidth(), getHeight());

		collectable = false;
		spawned = false;
	}

	public final void setCoinCount(int coinCount) {
		this.coinCount = coinCount;
	}

	@Override
	public final void collectNow() {
		addAction(new CallAction() {
			@Override
			public final void run() {
				destroyBody();
				dropCoins();
			}
		});
	}

	protected final void dropCoins() {
		if (!spawned) {
			spawned = true;

			// The box rises 25 px in 0.2 s. It then spawns one coin and waits 0.1 s, coinCount
			// times. removeActor runs only after the last delay.
			addAction(Actions.sequence(Actions.moveBy(0, 25, 0.2f), Actions.repeat(coinCount, Actions.sequence(new CallAction() {
				@Override
				public final void run() {
					spawnCoin();
				}
			}, Actions.delay(0.1f))), Actions.removeActor()));
		}
	}

	protected final void spawnCoin() {
		Coin coin = new Coin(world);
		getParent().addActor(coin);
		// The coin is centered on the box's current center, which is already 25 px above where the
		// box started.
		coin.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2, Align.center);
		coin.setPlayer(player);
		// The coin cannot be collected while it rises 50 px over 0.2 s; startCollect is called on
		// it only when the rise ends.
		coin.setCollectable(false);

		coin.addAction(Actions.sequence(Actions.moveBy(0, 50, 0.2f), new CallAction(coin){
				@Override
				public final void run() {
					((Coin) target).startCollect();
				}
		}));
	}

	@Override
	protected final void onCollected() {
		SoundPlayer.getInstance().playSound(SoundPaths.diamondSound);
	}
}
