/*
 * Shows a coin shop over the current layer: a dimmed backdrop, a dialog with title and close
 * button, a horizontal scroll of four packs, a strip shown until a full-screen ad appears, and a
 * coin display without its buy button. Tapping a pack's button requests the product id at that
 * index with purchaseListener, which maps the returned id back to a pack, shows its reward and
 * reports it. Ads are paused in build and resumed on back only if they were ready then.
 */
package com.lanrario.bunnyrun.game;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.evvebex.ads.AdManager;
import com.evvebex.oldad.AdHub;
import com.lanrario.bunnyrun.actor.ui.CoinDisplay;
import com.lanrario.g.bunnyrun.assets.ResourcePaths;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.data.types.ItemType;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.touch.ClickListener2;
import p.sunmes.les.touch.PressTintListener;
import p.sunmes.les.util.ImageLoader;

public final class ShopScreen extends Screen {
	/**
	 * The arrays run in parallel by pack index: prices gives the amount shown and granted,
	 * dollarPrices the button label, and discountImages has one fewer entry because pack 0 has no
	 * badge, so pack i uses entry i-1.
	 */
	private static final int[] prices = {1100, 3500, 6500, 15000};
	private static final float[] dollarPrices = {0.99f, 1.99f, 4.99f, 9.99f};
	private static final String[] discountImages = {"dialogX/zhekou15.png", "dialogX/zhekou30.png", "dialogX/zhekou50.png"};

	private ScrollPane scroll;
	private Group content;
	private Group[] packs;
	private boolean adsReady;

	@Override
	public final void build() {
		Image dimmer = ImageLoader.createBlankImage();
		dimmer.setColor(Color.BLACK);
		dimmer.getColor().a = 0.4f;
		addActor(dimmer);

		final Image dialogBg = GameUtils.PathSegment.createWhiteDialogBackground();
		addActor(dialogBg);
		dialogBg.setSize(827, 446);

		final Image header = GameUtils.PathSegment.createBlueDialogBackground();
		addActor(header);
		header.setSize(856, 92);

		GameUtils.PathSegment.centerInGroup(dialogBg, this);
		header.setPosition(this.getWidth() / 2, dialogBg.getY()+dialogBg.getHeight(), Align.bottom);
		dialogBg.moveBy(0, -40);
		header.moveBy(0, -75);

		Label title = GameUtils.PathSegment.createSmallLabel("COINS");
		addActor(title);
		GameUtils.PathSegment.centerOnActor(title, header);

		Image closeBtn = ImageLoader.loadImage("dialogX/guanbi-anniu.png");
		closeBtn.setPosition(header.getX() + header.getWidth() - 20, header.getY() + header.getHeight() / 2, Align.right);
		closeBtn.addListener(new PressTintListener(new Callback() {
			@Override
			public void call(Object r) {
				handleBack();
			}
		}));

		content = new Group();
		scroll = new ScrollPane(content);
		scroll.setSize(765, 340);
		addActor(scroll);
		scroll.setPosition(this.getWidth() / 2, dialogBg.getY() + 44, Align.bottom);
		scroll.setOverscroll(false, false);

		Group admob = new Group();
		addActor(admob);
		Image admobBg = GameUtils.PathSegment.createBlueDialogBackground();
		admobBg.setSize(dialogBg.getWidth(), 35);
		admob.addActor(admobBg);
		admob.setSize(admobBg.getWidth(), admobBg.getHeight());
		// The strip's top-left corner sits at the dialog's bottom-left, so it hangs directly under
		// the dialog across its full width.
		admob.setPosition(dialogBg.getX(), dialogBg.getY(), Align.topLeft);
		Label admobLabel = GameUtils.PathSegment.createSmallLabel("No Ads after recharge!");
		admobLabel.setAlignment(Align.center);
		admobLabel.setFontScale(0.5f);
		admob.addActor(admobLabel);
		GameUtils.PathSegment.centerInGroup(admobLabel, admob);
		admob.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				// Checked every frame; once a full ad shows, the strip is removed and returning
				// true ends the action.
				if (AdManager.isFullAdShowing()) {
					target.remove();
					return true;
				}
				return false;
			}
		});

		// Added after the scroll and strip so it draws above them; its tap runs handleBack, which
		// gives open popups the back press first and otherwise ends in onBack.
		addActor(closeBtn);

		packs = new Group[4];
		for (int i = 0; i < 4; i++) {
			Group pack = new Group();

			Image bg = ImageLoader.loadImage("dialogX/jibigoumai-di.png");
			pack.addActor(bg);
			pack.setSize(bg.getWidth(), bg.getHeight());

			Image gem = ImageLoader.loadImage(ResourcePaths.GEM_IMAGES[i]);
			pack.addActor(gem);
			gem.setPosition(pack.getWidth() / 2, bg.getY() + bg.getHeight() - 90, Align.center);

			if (i > 0) {
				Image dis = ImageLoader.loadImage(discountImages[i-1]);
				pack.addActor(dis);
				dis.setPosition(bg.getX(), bg.getY() + bg.getHeight(), Align.topLeft);
			}

			Label text = GameUtils.PathSegment.createSmallLabel(GameUtils.PathSegment.format("%d", new Object[]{prices[i]}));
			text.getStyle().fontColor = new Color(0x49 / 255.0f, 0x0f / 255.0f, 0x0b / 255.0f, 1f);
			text.setAlignment(Align.center);
			pack.addActor(text);
			text.setPosition(pack.getWidth() / 2, bg.getY() + 105, Align.center);

			Image buyBtn = ImageLoader.loadImage("dialogX/daojugoumai-anniu.png");
			pack.addActor(buyBtn);
			buyBtn.setPosition(pack.getWidth() / 2, 0, Align.bottom);

			Label buy = GameUtils.PathSegment.createSmallLabel(GameUtils.PathSegment.format("$%.2f", new Object[]{dollarPrices[i]}));
			pack.addActor(buy);
			// The label lies over the button, so it ignores touch to let taps reach the button
			// underneath.
			ImageLoader.disableTouch(buy);
			buy.setAlignment(Align.center);
			GameUtils.PathSegment.centerOnActor(buy, buyBtn);

			final int index = i;
			// The pack index travels as the action data and is read back in run; the report uses
			// it 1-based, so pack 0 reports 1.
			buyBtn.addListener(new ClickListener2(new CallAction(index) {
				@Override
				public void run() {
					int i = (Integer) target;
					purchase(i);
					AdManager.reportChargeClick("Shop", i + 1);
				}
			}));

			content.addActor(pack);
			// Packs sit 25 px apart and the content width ends at the last pack's right edge; if a
			// pack were 170 wide, pack 3 would start at 585 and the content would be 755 wide.
			pack.setPosition(i * (pack.getWidth() + 25), 0);

			content.setWidth(pack.getX() + pack.getWidth());

			packs[i] = pack;
		}
		content.setHeight(scroll.getHeight());
		// Lets the pane take in the content's final size.
		scroll.layout();

		CoinDisplay disp = new CoinDisplay();
		addActor(disp);
		disp.reposition();
		disp.getBuyButton().setVisible(false);

		// Ad readiness is captured before ads are paused. onBack resumes ads only if they were ready
		// at build time.
		adsReady = AdHub.isAdReady();
		AdManager.pauseAds();
	}

	protected final void purchase(int index) {
		// The product id at index must line up with prices, since purchaseListener maps the
		// returned id back to the same index.
		AdManager.fetchAdData(AdManager.getBackend().getProductIds()[index], purchaseListener);
	}

	private Callback<String> purchaseListener = new Callback<String>() {
		@Override
		public void call(String itemId) {
			for (int i = 0; i < AdManager.getBackend().getProductIds().length; i++) {
				String item = AdManager.getBackend().getProductIds()[i];
				// An id matching the third product shows a Diamond reward of 6500 at the screen
				// centre and reports pack 3; an id with no match does nothing.
				if (item.equals(itemId)) {
					GameUtils.PathSegment.showRewardPopup(ItemType.Diamond, prices[i], ShopScreen.this, ShopScreen.this.getWidth()/2, ShopScreen.this.getHeight()/2);
					AdManager.reportChargeDone("Shop", i + 1);
				}
			}
		}
	};

	@Override
	protected final boolean onBack() {
		LayerManager.removeLayer(this);
		if (adsReady) {
			AdManager.resumeAds();
		}
		return false;
	}

	@Override
	public final void dispose() {

	}

	public static void open() {
		// Keeps repeated calls from stacking a second shop on top of one already showing.
		if (!(LayerManager.getTopLayer() instanceof ShopScreen)) {
			LayerManager.addLayer(new ShopScreen());
		}
	}
}
