/*
 * Builds a modal upgrade popup: a horizontally scrolling row of seven cards, one per upgradable
 * item. Each card shows stars for the saved level, the current and next effect values, the cost of
 * the next level, and an info mark that opens a shared ItemDialog. createItemCard builds one card
 * from the item's UpgradeLevel record and its saved level. buyUpgrade charges the currency, raises
 * the level, saves, and rebuilds every card so they show the new state. The constructor adds
 * children in an order that puts the close button above the row and the hidden info panel above
 * everything else.
 */
package com.lanrario.bunnyrun.actor.ui;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.graphics.Color;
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
import p.sunmes.les.action.CallAction;
import p.sunmes.les.asset.ConfigLoader;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.touch.ClickListener2;
import p.sunmes.les.touch.PressTintListener;
import p.sunmes.les.util.ImageLoader;

public final class UpgradeDialog extends Popup {

    private Group itemGroup;
    private ScrollPane itemScrollPane;


    /**
     * This sets the card order. The constructor and buyUpgrade both loop over exactly seven
     * entries, so the two must stay in step with this array.
     */
    private static ItemType[] upgradeItemTypes = {
        ItemType.LifeLevel, ItemType.BombLevel, ItemType.TimeLevel, ItemType.JumpShoesLevel,
        ItemType.SpeedShoesLevel, ItemType.MagnetLevel, ItemType.ShieldLevel
    };

    public UpgradeDialog() {
        Image bg = ImageLoader.createBlankImage();
        bg.setColor(Color.BLACK);
        bg.getColor().a = 0.4f;
        addActor(bg);

        final Image boardBg = GameUtils.PathSegment.createWhiteDialogBackground();
        addActor(boardBg);
        boardBg.setSize(827, 446);

        Image boardTitleBg = GameUtils.PathSegment.createBlueDialogBackground();
        addActor(boardTitleBg);
        boardTitleBg.setSize(856, 92);

        GameUtils.PathSegment.centerInGroup(boardBg, this);

        boardTitleBg.setPosition(getWidth() / 2, boardBg.getY() + boardBg.getHeight(), Align.bottom);

        // As in the props popup, the board moves down 40 and the title down 75, so the title
        // overlaps the board's top by 35 pixels.
        boardBg.moveBy(0, -40);
        boardTitleBg.moveBy(0, -75);

        Label title = GameUtils.PathSegment.createSmallLabel("UPGRADE");
        addActor(title);
        GameUtils.PathSegment.centerOnActor(title, boardTitleBg);

        // The close button is created here but added to the dialog only after the scroll pane and
        // coin display, so it is drawn over them and receives taps first.
        Image closeBtn = ImageLoader.loadImage("dialogX/guanbi-anniu.png");

        closeBtn.setPosition(
                boardTitleBg.getX() + boardTitleBg.getWidth() - 20,
                boardTitleBg.getY() + boardTitleBg.getHeight() / 2,
                Align.right);
        closeBtn.addListener(new PressTintListener(new Callback() {
            @Override
            public void call(Object target) {
                UpgradeDialog.this.handleBack();
            }
        }));

        itemGroup = new Group();
        itemScrollPane = new ScrollPane(itemGroup);
        itemScrollPane.setSize(765, 340);
        addActor(itemScrollPane);
        // The pane sits 44 above the board's bottom. Without a held-count bar, it fills more of
        // the board than the props popup's pane does.
        itemScrollPane.setPosition(getWidth() / 2, boardBg.getY() + 44, Align.bottom);
        itemScrollPane.setOverscroll(false, false);

        // Cards sit side by side with 10-pixel gaps, and the content width grows to the last
        // card's right edge so the pane can scroll across all seven.
        for (int i = 0; i < 7; i++) {
            Group itemCard = createItemCard(upgradeItemTypes[i]);
            itemGroup.addActor(itemCard);
            itemCard.setPosition(i * (itemCard.getWidth() + 10), 0);
            itemGroup.setWidth(itemCard.getX() + itemCard.getWidth());
        }
        itemGroup.setHeight(itemScrollPane.getHeight());
        itemScrollPane.layout();

        CoinDisplay coinDisplay = new CoinDisplay();
        addActor(coinDisplay);
        coinDisplay.reposition();

        addActor(closeBtn);

        // A single ItemDialog is shared by all cards. It is added last so it draws above
        // everything, and it is dismissed at once so it stays hidden until an info mark is tapped.
        infoPanel = new ItemDialog();
        addActor(infoPanel);
        infoPanel.dismiss();
    }

    /**
     * Assigned in the constructor before any card can be clicked. Each info tap sets its itemType
     * and then shows it.
     */
    ItemDialog infoPanel;

    private Group createItemCard(final ItemType itemType) {
        Group itemGroup = new Group();
        Image itemFrame = ImageLoader.loadImage("dialogX/daojushengji-di.png");

        itemGroup.addActor(itemFrame);
        itemGroup.setSize(itemFrame.getWidth(), itemFrame.getHeight());

        Image itemImg = ImageLoader.loadImage(ResourcePaths.getItemImage(itemType));
        itemImg.setSize(100, 100);
        itemImg.setScaling(Scaling.fit);
        itemGroup.addActor(itemImg);
        itemImg.setPosition(itemGroup.getWidth() / 2, itemFrame.getY() + itemFrame.getHeight() - 95 - 20, Align.center);

        // The info mark sits in the card's top-right corner, and tapping it opens the shared info
        // panel for this card's item type.
        Image exclamationMark = ImageLoader.loadImage("dialogX/gantanhao.png");
        itemGroup.addActor(exclamationMark);
        exclamationMark.setPosition(itemFrame.getX() + itemFrame.getWidth() - 20,
                itemFrame.getY() + itemFrame.getHeight() - 47, Align.topRight);
        exclamationMark.addListener(new ClickListener2(new CallAction(itemType) {
            @Override
            public void run() {
                infoPanel.itemType = (ItemType) target;
                infoPanel.show();
            }
        }));

        // Records are fetched at the item id minus one. When no record exists, the card keeps only
        // its frame, icon and info mark, with no name, stars, values or buy button.
        int index = itemType.getItemId() - 1;
        UpgradeLevel levelData = ConfigLoader.getInstance().getRecord(UpgradeLevel.class, index);
        if (levelData != null) {
            Label itemName = GameUtils.PathSegment.createLeftAlignedRedLabel();
            itemName.setText(levelData.getName());
            itemGroup.addActor(itemName);
            itemName.setAlignment(Align.center);
            itemName.setFontScale(0.7f);
            itemName.setPosition(itemGroup.getWidth() / 2, itemFrame.getY() + itemFrame.getHeight() - 3, Align.top);

            Label word = GameUtils.PathSegment.createSmallLabel(levelData.getWord());
            itemGroup.addActor(word);
            word.setAlignment(Align.center);
            word.setColor(0x48 / 255.0f, 0x48 / 255.0f, 0x48 / 255.0f, 1.0f);
            word.setFontScale(0.7f);
            word.setPosition(itemGroup.getWidth() / 2, itemFrame.getY() + 125, Align.center);

            // Effect values get an "s" suffix only when the record's word is exactly "TIME".
            boolean isTime = "TIME".equals(levelData.getWord());
            int itemLevel = SaveManager.getItemDataByType(itemType).getIntValue();

            Group star = new Group();
            star.setTransform(true);
            for (int j = 0; j < levelData.getLimit(); j++) {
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
            itemGroup.addActor(star);
            star.setPosition(itemGroup.getWidth() / 2, itemFrame.getY() + 155, Align.bottom);

            // Level 0 shows the base value, and level n shows values[n-1], so values[k] is the
            // effect after k+1 upgrades. For example, level 2 shows values[1].
            int power = itemLevel > 0 ? levelData.getValues()[itemLevel - 1] : levelData.getBase();

            Label powerLabel = GameUtils.PathSegment.createLeftAlignedRedLabel();
            powerLabel.setText(GameUtils.PathSegment.format("%d%s", new Object[]{power, isTime ? "s" : ""}));
            itemGroup.addActor(powerLabel);

            // At or above the limit, no next value or cost is read, and a MAX LEVEL label covers a
            // buy button that has no listener. Below the limit, the next value is
            // values[itemLevel] and the price is costs[itemLevel]. For example, at level 0 of 5,
            // the card shows base, then values[0], at a cost of costs[0].
            if (itemLevel >= levelData.getLimit()) {
                powerLabel.setFontScale(0.8f);
                powerLabel.setPosition(itemGroup.getWidth() / 2, 90, Align.center);

                Image buyBtn = ImageLoader.loadImage("dialogX/daojugoumai-anniu.png");
                itemGroup.addActor(buyBtn);
                buyBtn.setPosition(itemGroup.getWidth() / 2, 0, Align.bottom);

                Label maxLevel = GameUtils.PathSegment.createSmallLabel("MAX LEVEL");
                itemGroup.addActor(maxLevel);
                maxLevel.setAlignment(Align.center);
                maxLevel.setFontScale(0.8f);
                GameUtils.PathSegment.centerOnActor(maxLevel, buyBtn);
                ImageLoader.disableTouch(maxLevel);
            }else{
                powerLabel.setFontScale(0.8f);
                int nextPower = levelData.getValues()[itemLevel];

                Label powerNext = GameUtils.PathSegment.createLeftAlignedRedLabel();
                powerNext.setText(GameUtils.PathSegment.format("%d%s", new Object[]{nextPower, isTime ? "s" : ""}));
                powerNext.setFontScale(0.8f);
                itemGroup.addActor(powerNext);

                Image arrow = ImageLoader.loadImage("dialogX/shengji-jiantou.png");
                itemGroup.addActor(arrow);
                arrow.setPosition(itemGroup.getWidth() / 2, 90, Align.center);

                // The current value sits to the left of the arrow and the next value to its right,
                // each 25 pixels from the arrow's edges.
                powerLabel.setPosition(arrow.getX() - 25, arrow.getY() + arrow.getHeight() / 2, Align.center);
                powerNext.setPosition(arrow.getX() + arrow.getWidth() + 25, arrow.getY() + arrow.getHeight() / 2, Align.center);

                Image buyBtn = ImageLoader.loadImage("dialogX/daojugoumai-anniu.png");
                itemGroup.addActor(buyBtn);
                buyBtn.setPosition(itemGroup.getWidth() / 2, 0, Align.bottom);

                Image coinIcon = ImageLoader.loadImage("dialogX/zuanshi.png");
                coinIcon.setScaling(Scaling.fit);
                coinIcon.setSize(45, 45);
                itemGroup.addActor(coinIcon);

                int price = levelData.getCosts()[itemLevel];
                Label priceLabel = GameUtils.PathSegment.createSmallLabel("99999");
                itemGroup.addActor(priceLabel);
                coinIcon.setPosition(buyBtn.getX() + 25, buyBtn.getY() + buyBtn.getHeight() / 2, Align.left);
                priceLabel.setPosition(coinIcon.getX() + coinIcon.getWidth() + 65, coinIcon.getY() + coinIcon.getHeight() / 2, Align.center);
                priceLabel.setAlignment(Align.center);
                priceLabel.setText(GameUtils.PathSegment.format("%d", new Object[]{price}));
                ImageLoader.disableTouch(coinIcon);
                ImageLoader.disableTouch(priceLabel);

                // The level record is passed as the CallAction target and handed to buyUpgrade on
                // click.
                buyBtn.addListener(new ClickListener2(new CallAction(levelData) {
                    @Override
                    public void run() {
                        UpgradeDialog.this.buyUpgrade((UpgradeLevel) target);
                    }
                }));
            }
        }
        return itemGroup;
    }

    /**
     * Adds one to the record id to get the save slot, re-reads the level stored there and charges
     * costs[level]. If the price exceeds the balance, the shop opens and nothing changes. An equal
     * balance counts as enough.
     */
    protected final void buyUpgrade(final UpgradeLevel itemData) {
        int itemId = itemData.getId() + 1;
        int itemLevel = SaveManager.getItemData(itemId).getIntValue();
        int price = itemData.getCosts()[itemLevel];
        if (price > SaveManager.getDefaultData().getIntValue()) {
            ShopScreen.open();
        } else {
            SaveManager.getDefaultData().decreaseValue(price);
            SaveManager.getItemData(itemId).increaseValue(1.0f);
            // The save is written once the level has gone up by one. All cards are then rebuilt
            // from scratch, since each card reads the save only when it is built. The content
            // width set in the constructor is kept, which holds as long as cards keep the same
            // width.
            SaveManager.save();
            itemGroup.clearChildren();
            for (int i = 0; i < 7; i++) {
                Group itemCard = createItemCard(upgradeItemTypes[i]);
                itemGroup.addActor(itemCard);
                itemCard.setPosition(i * (itemCard.getWidth() + 10), 0);
            }
            // The analytics event name ends with the slot id and the level before purchase. For
            // example, buying slot 3 from level 0 yields buyItemLevelUp30.
            AdManager.sendEvent("ItemShop", GameUtils.PathSegment.format("buyItemLevelUp%d%d", new Object[]{itemId, itemLevel}));
        }
    }

    /**
     * Shows the dialog and fires the inherited open listener. Unlike the props popup, it leaves
     * ads untouched.
     */
    public final void show() {
        setVisible(true);
        if (openListener != null)
            openListener.call();
    }

    /**
     * Hides the dialog and fires the inherited close listener; no ad state is involved.
     */
    @Override
    public final void dismiss() {
        setVisible(false);
        if (closeListener != null)
            closeListener.call();
    }
}
