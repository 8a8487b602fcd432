/*
 * Builds a modal props popup with two parts: a bottom bar showing how many of each of four
 * consumable items the player holds, and a horizontally scrolling row of cards for buying one unit
 * of each with the currency kept in the default save entry. Everything is laid out once in the
 * constructor. The held counts stay current through per-frame actions that poll the save data,
 * while each card's stars and price are fixed when it is built. show and dismiss toggle
 * visibility, fire the inherited listeners and pause ads while the dialog is open.
 */
package com.lanrario.bunnyrun.actor.ui;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.g.bunnyrun.assets.ResourcePaths;
import com.lanrario.g.bunnyrun.core.SaveManager;
import com.lanrario.g.bunnyrun.data.table.UpgradeLevel;
import com.lanrario.g.bunnyrun.data.types.ItemType;
import com.lanrario.bunnyrun.game.Popup;
import com.lanrario.bunnyrun.game.ShopScreen;
import com.evvebex.ads.AdManager;
import com.evvebex.oldad.AdHub;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.touch.ClickListener2;
import p.sunmes.les.touch.PressTintListener;
import p.sunmes.les.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public final class PropsDialog extends Popup {

    /**
     * Set in show to whether an ad was ready at that moment, then read by dismiss to decide
     * whether to resume ads.
     */
    private boolean adReady;
    private Group propsGroup;
    private ScrollPane propsScrollPane;
    private Image propsBackground;

    /**
     * This order fixes both the icon order in the held-count bar and the card order in the shop
     * row; both loops index entries 0 to 3.
     */
    private static ItemType[] propItemTypes = {
        ItemType.ShieldItemCount, ItemType.MagnetItemCount, ItemType.JumpShoesItemCount, ItemType.SpeedShoesItemCount
    };

    /**
     * Price of one unit of each prop. get results are unboxed to int, so every type in
     * propItemTypes needs an entry here, or building its card or clicking its buy button throws.
     */
    static final Map<ItemType, Integer> propPrices = new HashMap<ItemType, Integer>();


    static {
        propPrices.put(ItemType.ShieldItemCount, 300);
        propPrices.put(ItemType.MagnetItemCount, 200);
        propPrices.put(ItemType.JumpShoesItemCount, 400);
        propPrices.put(ItemType.SpeedShoesItemCount, 300);
    }

    public PropsDialog() {
        Image bg = ImageLoader.createBlankImage();
        bg.setColor(Color.BLACK);
        // A black backdrop at 40% opacity dims whatever is behind the dialog.
        bg.getColor().a = 0.4f;
        addActor(bg);

        final Image boardBg = GameUtils.PathSegment.createWhiteDialogBackground();
        addActor(boardBg);
        boardBg.setSize(827, 446);

        Image boardTitleBg = GameUtils.PathSegment.createBlueDialogBackground();
        addActor(boardTitleBg);
        boardTitleBg.setSize(856, 92);

        // The board is centered first so the title bar can be anchored to its top edge. The two
        // moveBy calls then shift the board down 40 and the title down 75, so the title ends up
        // overlapping the board's top by 35 pixels.
        GameUtils.PathSegment.centerInGroup(boardBg, this);

        boardTitleBg.setPosition(getWidth() / 2, boardBg.getY() + boardBg.getHeight(), Align.bottom);

        boardBg.moveBy(0, -40);
        boardTitleBg.moveBy(0, -75);

        Label title = GameUtils.PathSegment.createSmallLabel("PROPS");
        addActor(title);
        GameUtils.PathSegment.centerOnActor(title, boardTitleBg);

        propsGroup = new Group();
        propsScrollPane = new ScrollPane(propsGroup);
        propsScrollPane.setSize(765, 340);
        addActor(propsScrollPane);
        // The pane's bottom sits 105 above the board's bottom, which leaves room for the
        // held-count bar placed underneath.
        propsScrollPane.setPosition(getWidth() / 2, boardBg.getY() + 105, Align.bottom);
        propsScrollPane.setOverscroll(false, false);


        // props have
        propsBackground = new Image(new NinePatch(ImageLoader.getRegion("dialogX/have.png"), 175, 5, 5, 5));
        // The nine-patch keeps its left 175 pixels unstretched, and the bar is widened to the
        // board width with a 25-pixel margin on each side.
        addActor(propsBackground);
        propsBackground.setPosition(boardBg.getX() + 25, boardBg.getY() + 10);
        propsBackground.setSize(boardBg.getWidth() - 50, propsBackground.getHeight());

        // Icons are placed leftward from the bar's right edge in 75-pixel steps (a 55-pixel icon
        // plus a 20-pixel gap). For example, i=0 starts 300 pixels left of the edge and i=3 starts
        // 75 pixels left, so all four cluster at the right end, clear of the bar's fixed left
        // part.
        for (int i = 0; i < 4; i++) {
            final ItemType itemType = propItemTypes[i];

            Image propIcon = ImageLoader.loadImage(ResourcePaths.getItemImage(itemType));
            addActor(propIcon);
            propIcon.setSize(55, 55);
            propIcon.setScaling(Scaling.fit);
            propIcon.setPosition(propsBackground.getX() + propsBackground.getWidth() - (propIcon.getWidth() + 20) * (4 - i),
                    propsBackground.getY() + propsBackground.getHeight() / 2, Align.left);

            Image graySlash = ImageLoader.loadImage("dialogX/fanyetiao.png");
            graySlash.setSize(30, 20);
            addActor(graySlash);
            // The count plate is anchored by its bottom-right corner to the icon's bottom-right
            // corner, so it overlaps the icon's lower right.
            graySlash.setPosition(propIcon.getX() + propIcon.getWidth(), propIcon.getY(), Align.bottomRight);

            final Label itemLabel = GameUtils.PathSegment.createSmallLabel(String.valueOf(SaveManager.getItemDataByType(itemType).getIntValue()));
            addActor(itemLabel);
            itemLabel.setAlignment(Align.center);
            itemLabel.setFontScale(0.4f);
            GameUtils.PathSegment.centerOnActor(itemLabel, graySlash);
            // The action returns false, so it never finishes and runs every frame. It re-reads the
            // saved count and only resets the text when the count changes. lastValue starts at 0,
            // so a count of 0 just keeps the text set at creation.
            itemLabel.addAction(new Action() {
                private int lastValue;

                @Override
                public boolean act(float delta) {
                    if (lastValue != SaveManager.getItemDataByType(itemType).getIntValue()) {
                        lastValue = SaveManager.getItemDataByType(itemType).getIntValue();
                        itemLabel.setText(String.valueOf(lastValue));
                    }

                    return false;
                }
            });
        }

        // props shop
        for (int i = 0; i < 4; i++) {
            final ItemType itemType = propItemTypes[i];

            // Each card is a group sized to its background image, so every position set inside it
            // is relative to that image.
            Group propGroup = new Group();
            Image propBg = ImageLoader.loadImage("dialogX/daojugoumai-di.png");

            propGroup.addActor(propBg);
            propGroup.setSize(propBg.getWidth(), propBg.getHeight());

            Image propIcon = ImageLoader.loadImage(ResourcePaths.getItemImage(itemType));
            propIcon.setSize(100, 100);
            propIcon.setScaling(Scaling.fit);
            propGroup.addActor(propIcon);
            propIcon.setPosition(propGroup.getWidth() / 2, propBg.getY() + propBg.getHeight() - 95 - 20, Align.center);

            UpgradeLevel itemData = itemType.getConfig();

            Label itemName = GameUtils.PathSegment.createLeftAlignedRedLabel();
            itemName.setText(itemData.getName());
            propGroup.addActor(itemName);
            itemName.setAlignment(Align.center);
            itemName.setFontScale(0.7f);
            itemName.setPosition(propGroup.getWidth() / 2, propBg.getY() + propBg.getHeight() - 3, Align.top);

            // The ItemCount row id (its item id - 1) is the save slot of the matching upgrade, so the stars show its level.
            int itemLevel = SaveManager.getItemData(itemData.getId()).getIntValue();

            Group star = new Group();
            star.setTransform(true);
            // Draws one grey star per level up to the limit, each appended at the current row
            // width, so the row grows by 25 per star. A slightly smaller yellow star is centered
            // over each of the first itemLevel stars; for example, limit 5 at level 2 gives five
            // grey stars with two filled.
            for (int j = 0; j < itemData.getLimit(); j++) {
                Image greyStar = ImageLoader.loadImage("dialogX/xingxing2.png");
                greyStar.setSize(25, 25);
                greyStar.setScaling(Scaling.fit);
                star.addActor(greyStar);
                greyStar.setPosition(star.getWidth(), 0);
                star.setWidth(greyStar.getX() + greyStar.getWidth());

                if (itemLevel > j) {
                    Image yellowStar = ImageLoader.loadImage("dialogX/xingxing1.png");
                    star.addActor(yellowStar);
                    yellowStar.setSize(23, 23);
                    yellowStar.setScaling(Scaling.fit);
                    GameUtils.PathSegment.centerOnActor(yellowStar, greyStar);
                }
            }
            propGroup.addActor(star);
            star.setPosition(propGroup.getWidth() / 2, propBg.getY() + 155 - 65, Align.bottom);

            Image buyBtn = ImageLoader.loadImage("dialogX/daojugoumai-anniu.png");
            propGroup.addActor(buyBtn);
            buyBtn.setPosition(propGroup.getWidth() / 2, 0, Align.bottom);

            Image coinIcon = ImageLoader.loadImage("dialogX/zuanshi.png");
            coinIcon.setScaling(Scaling.fit);
            coinIcon.setSize(45, 45);
            propGroup.addActor(coinIcon);

            int price = propPrices.get(itemType);
            Label priceLabel = GameUtils.PathSegment.createSmallLabel("99999");
            propGroup.addActor(priceLabel);
            coinIcon.setPosition(buyBtn.getX() + 25, buyBtn.getY() + buyBtn.getHeight() / 2, Align.left);
            priceLabel.setPosition(coinIcon.getX() + coinIcon.getWidth() + 65, coinIcon.getY() + coinIcon.getHeight() / 2, Align.center);
            priceLabel.setAlignment(Align.center);
            priceLabel.setText(GameUtils.PathSegment.format("%d", new Object[]{price}));
            // The coin icon and price label sit above the buy button, and touch is turned off on
            // them so that taps over them reach the button.
            ImageLoader.disableTouch(coinIcon);
            ImageLoader.disableTouch(priceLabel);

            // The item type travels as the CallAction target and is cast back in run, where its
            // price is looked up again. If the price exceeds the balance, the shop opens.
            // Otherwise the price is deducted and a reward popup for one unit is shown, centered
            // on this dialog. An equal balance counts as enough: with a price of 300 and 300 held,
            // the purchase goes through.
            buyBtn.addListener(new ClickListener2(new CallAction(itemType) {
                @Override
                public void run() {
                    ItemType itemType = (ItemType) target;
                    int price = PropsDialog.propPrices.get(itemType);

                    if (price > SaveManager.getDefaultData().getIntValue()) {
                        ShopScreen.open();
                    } else {
                        SaveManager.getDefaultData().decreaseValue(price);
                        GameUtils.PathSegment.showRewardPopup(itemType, 1, PropsDialog.this,
                                PropsDialog.this.getWidth() / 2, PropsDialog.this.getHeight() / 2);
                    }
                }
            }));

            // add
            propsGroup.addActor(propGroup);
            // Cards sit side by side with 10-pixel gaps, and the content group's width is
            // stretched to the last card's right edge, which sets how far the pane can scroll.
            propGroup.setPosition(i * (propGroup.getWidth() + 10), 0);
            propsGroup.setWidth(propGroup.getX() + propGroup.getWidth());
        }
        // layout is called after the content is sized so the pane picks up its new dimensions.
        propsGroup.setHeight(propsScrollPane.getHeight());
        propsScrollPane.layout();

        Image closeBtn = ImageLoader.loadImage("dialogX/guanbi-anniu.png");

        addActor(closeBtn);
        closeBtn.setPosition(
                boardTitleBg.getX() + boardTitleBg.getWidth() - 20,
                boardTitleBg.getY() + boardTitleBg.getHeight() / 2,
                Align.right);
        // The close button goes through the inherited handleBack rather than calling dismiss
        // directly.
        closeBtn.addListener(new PressTintListener(new Callback() {
            @Override
            public void call(Object target) {
                PropsDialog.this.handleBack();
            }
        }));

        // The coin display is added after every other part, so it is drawn on top of them; it is
        // placed by its own reposition.
        CoinDisplay coinDisplay = new CoinDisplay();
        addActor(coinDisplay);
        coinDisplay.reposition();
    }

    /**
     * Ad readiness must be recorded before ads are paused, because dismiss relies on that recorded
     * value instead of checking again.
     */
    public final void show() {
        setVisible(true);
        if (openListener != null) openListener.call();
        adReady = AdHub.isAdReady();
        AdManager.pauseAds();
    }

    @Override
    public final void dismiss() {
        setVisible(false);
        if (closeListener != null) closeListener.call();
        // Resumes ads only if an ad was ready when the dialog was shown; readiness at dismiss time
        // is not checked.
        if (adReady) {
            AdManager.resumeAds();
        }
    }
}
