/*
 * Builds a level-select popup whose scrollable grid shows one page of up to 25 levels, with a
 * custom thumb beside the list acting as its scrollbar. The constructor lays out the frame, close
 * button, scroll pane and bar. populateLevels must then be called to fill the grid for
 * GameState.world and make the dialog visible. Thumb and list stay in step two ways: dragging the
 * thumb sets the scroll percent, and a never-ending action moves the thumb whenever the list is
 * scrolled directly. Tapping an unlocked cell calls startLevel, which records the level and fades
 * to a new GameLayer.
 */
package com.lanrario.bunnyrun.actor.ui;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.core.SaveManager;
import com.lanrario.g.bunnyrun.data.table.StarThresholdRow;
import com.lanrario.bunnyrun.game.GameLayer;
import com.lanrario.bunnyrun.game.Popup;
import p.sunmes.les.asset.ConfigLoader;
import p.sunmes.les.asset.ResourceManager;
import p.sunmes.les.callback.Callback;
import p.sunmes.les.touch.ClickListener2;
import p.sunmes.les.touch.PressTintListener;
import p.sunmes.les.util.ImageLoader;

public final class LevelSelectDialog extends Popup {
    Image scrollThumb;
    ScrollPane scrollPane;
    private InputListener dragListener;
    /**
     * Distance the thumb's Y can travel. Scroll percent is (sliderTop - thumbY) / sliderRange, so
     * 0 is the list top and 1 its bottom.
     */
    float sliderRange;
    /**
     * Highest Y the thumb may take, matching the top of the bar.
     */
    float sliderTop;
    private Group levelGroup;

    public LevelSelectDialog() {
        final LevelSelectDialog dialog = this;
        // These starting values are replaced once the thumb is placed further down. The listeners
        // read the fields only when they fire, so they see the final values.
        this.sliderTop = 405.0f;
        this.sliderRange = 325.0f;
        // Dragging the thumb moves it along the bar and scrolls the level list to match
        this.dragListener = new InputListener() {
            @Override
            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so libGDX delivers the following touchDragged
                // events to this listener.
                return true;
            }

            @Override
            public final void touchDragged(InputEvent event, float x, float y, int pointer) {
                // y is the touch point in the thumb's own coordinates, so moving by it brings the
                // thumb's bottom edge to the finger. The clamps below keep Y between sliderTop -
                // sliderRange and sliderTop.
                LevelSelectDialog.this.scrollThumb.moveBy(0.0f, y);
                if (y < 0.0f) {
                    if (dialog.scrollThumb.getY() < dialog.sliderTop - dialog.sliderRange) {
                        dialog.scrollThumb.setY(dialog.sliderTop - dialog.sliderRange);
                    }
                } else if (!(y > 0.0f)) {
                    // A zero move leaves the thumb where it is, so the scroll update is skipped.
                    return;
                } else {
                    if (dialog.scrollThumb.getY() > dialog.sliderTop) {
                        dialog.scrollThumb.setY(dialog.sliderTop);
                    }
                }
                // With sliderRange 345, a thumb 172.5 below sliderTop gives 0.5, the middle of the
                // list.
                dialog.scrollPane.setScrollPercentY((dialog.sliderTop - dialog.scrollThumb.getY()) / dialog.sliderRange);
                dialog.scrollPane.updateVisualScroll();
            }
        };
        Image background = GameUtils.PathSegment.createWhiteDialogBackground();
        addActor(background);
        background.setSize(827.0f, 446.0f);
        Image titleBar = GameUtils.PathSegment.createBlueDialogBackground();
        addActor(titleBar);
        titleBar.setSize(856.0f, 92.0f);
        GameUtils.PathSegment.centerInGroup(background, this);
        titleBar.setPosition(getWidth() / 2.0f, background.getY() + background.getHeight(), Align.bottom);
        // After these moves the title bar's bottom lies 35 below the frame's top (75 - 40),
        // overlapping it.
        background.moveBy(0.0f, -40.0f);
        titleBar.moveBy(0.0f, -75.0f);
        Label title = GameUtils.PathSegment.createSmallLabel("LEVEL SELECT");
        addActor(title);
        GameUtils.PathSegment.centerOnActor(title, titleBar);
        Image closeButton = ImageLoader.loadImage("dialogX/guanbi-anniu.png");
        addActor(closeButton);
        closeButton.setPosition(titleBar.getX() + titleBar.getWidth() - 20.0f, titleBar.getHeight() / 2.0f + titleBar.getY(), Align.right);
        closeButton.addListener(new PressTintListener(new Callback() {
            @Override
            public final void call(Object value) {
                dialog.handleBack();
            }
        }));
        this.levelGroup = new Group();
        this.levelGroup.setTransform(false);
        // The 800 height is only a starting value; populateLevels resets it to fit the rows it
        // builds.
        this.levelGroup.setSize(745.0f, 800.0f);
        this.scrollPane = new ScrollPane(this.levelGroup);
        addActor(this.scrollPane);
        this.scrollPane.setSize(745.0f, 380.0f);
        // Overscroll off stops the list from bouncing past its ends, matching the thumb, which is
        // clamped to the bar.
        this.scrollPane.setOverscroll(false, false);
        GameUtils.PathSegment.centerOnActor(this.scrollPane, background);
        this.scrollPane.moveBy(0.0f, -15.0f);
        this.scrollPane.layout();
        this.scrollPane.debug();
        final Image scrollBar = ImageLoader.loadImage("dialogX/fanyetiao.png");
        addActor(scrollBar);
        scrollBar.setSize(scrollBar.getWidth(), 380.0f);
        // The bar is as tall as the list (380), 20 to its right and vertically centred on it.
        scrollBar.setPosition(this.scrollPane.getX() + this.scrollPane.getWidth() + 20.0f, this.scrollPane.getY() + (this.scrollPane.getHeight() / 2.0f), Align.left);
        Actor syncActor = new Actor();
        addActor(syncActor);
        // Keeps the thumb in step when the list is scrolled directly
        syncActor.addAction(new Action() {
            @Override
            public final boolean act(float delta) {
                // This reads scrollThumb, which is assigned further down; that works because
                // actions only run when the stage acts, after construction. A scroll percent of 1
                // puts the thumb at sliderTop - sliderRange, the bar's bottom.
                if (dialog.scrollPane.getScrollPercentY() != (dialog.sliderTop - dialog.scrollThumb.getY()) / dialog.sliderRange) {
                    dialog.scrollThumb.setY(dialog.sliderTop - (dialog.scrollPane.getScrollPercentY() * dialog.sliderRange));
                }
                // Returning false keeps this action running every frame.
                return false;
            }
        });
        this.scrollThumb = GameUtils.PathSegment.createBlueDialogBackground();
        addActor(this.scrollThumb);
        this.scrollThumb.setSize(20.0f, 35.0f);
        GameUtils.PathSegment.centerOnActor(this.scrollThumb, scrollBar);
        // After centring on the bar, the thumb is lifted so its top meets the bar's top; that Y
        // becomes sliderTop.
        this.scrollThumb.setY((scrollBar.getY() + scrollBar.getHeight()) - this.scrollThumb.getHeight());
        this.sliderTop = this.scrollThumb.getY();
        this.scrollThumb.addListener(this.dragListener);
        // The 380 bar minus the 35 thumb leaves 345 of travel.
        this.sliderRange = scrollBar.getHeight() - this.scrollThumb.getHeight();
        // All placement above used this group's size, so it has to run before the size is zeroed
        // here.
        setSize(0.0f, 0.0f);
    }

    /**
     * Rebuilds the grid from scratch for the current world and shows the dialog. Calling it again
     * replaces every cell rather than adding more.
     */
    public final void populateLevels() {
        this.levelGroup.clear();
        // Page chosen by GameState.world. A value of 2 covers indices 25..49, which are levels
        // 26..50.
        int firstIndex = (GameState.world - 1) * 25;
        // count is capped by the star-table rows left after firstIndex. A 60-row table on world 3
        // gives firstIndex 50 and count 10; a count of zero or less adds no cells.
        int count = Math.min(25, ConfigLoader.getInstance().getTable(StarThresholdRow.class).size() - firstIndex);
        // Zero-based index of the bottom row at four cells per row: 25 levels give 6 (seven rows),
        // 24 give 5 and 10 give 2.
        final int lastRow = (count / 4) - (count % 4 == 0 ? 1 : 0);
        float cellWidth = this.scrollPane.getWidth() / 4.0f;
        int endIndex = firstIndex + count;
        for (int index = firstIndex; index < endIndex; index++) {
            int level = index + 1;
            // Numbers restart on each page. Level 26 shows 1, and level 50 shows 25 because a
            // remainder of 0 is mapped to 25.
            int displayNumber = level % 25;
            if (displayNumber == 0) {
                displayNumber = 25;
            }
            Group cell = new Group();
            cell.setTransform(false);
            // Playable when the level exists and it is the first one, or it or the previous one has stars
            int unlocked = (Gdx.app.getType() == Application.ApplicationType.Desktop ? ResourceManager.getFileHandle(GameUtils.PathSegment.format("tmx/Level_%d.tmx", new Object[]{Integer.valueOf(level)})).exists() : ConfigLoader.getInstance().getRecord(StarThresholdRow.class, level) != null) && (level == 1 || SaveManager.getData().getInt(level - 1) > 0 || SaveManager.getData().getInt(level) > 0) ? 1 : 0;
            int stars = SaveManager.getData().getInt(level);
            // Locked cells get a different frame and, below, no stars, no number and no click
            // listener.
            Image frame = unlocked != 0 ? ImageLoader.loadImage("dialogX/guankaxuanze.png") : ImageLoader.loadImage("dialogX/weijiesuoguanka.png");
            cell.addActor(frame);
            cell.setSize(frame.getWidth(), frame.getHeight());
            if (unlocked != 0) {
                for (int starIndex = 0; starIndex < 3; starIndex++) {
                    Image star;
                    // The first `stars` slots take the first image and the rest take the second,
                    // so any count of 3 or more fills all three.
                    if (starIndex < stars) {
                        star = ImageLoader.loadImage("dialogX/xingxing1.png");
                    } else {
                        star = ImageLoader.loadImage("dialogX/xingxing2.png");
                    }
                    cell.addActor(star);
                    star.setSize(35.0f, 35.0f);
                    ImageLoader.centerOrigin(star);
                    // Star centres fall at x 30, 72 and 114 (a 35 size plus a 7 gap apart), 32 up
                    // from the cell bottom.
                    star.setPosition(30.0f + (star.getWidth() + 7.0f) * starIndex, 32.0f, Align.center);
                }
                Label numberLabel = GameUtils.PathSegment.createSmallLabel("999");
                numberLabel.setAlignment(Align.center);
                numberLabel.setPosition(cell.getWidth() / 2.0f, cell.getHeight() - 55.0f, Align.center);
                numberLabel.setText(String.valueOf(displayNumber));
                cell.addActor(numberLabel);
            }
            if (unlocked != 0) {
                frame.addListener(new ClickListener2(new LevelSelectHandler(this, Integer.valueOf(level))));
            }
            this.levelGroup.addActor(cell);
            // The column is position mod 4, with each cell bottom-centred in a quarter of the list
            // width. The row is position / 4 counted from the top, so row 0 gets the highest Y:
            // lastRow * (cell height + 20) + 20.
            cell.setPosition((index - firstIndex) % 4 * cellWidth + cellWidth / 2.0f, (lastRow - (index - firstIndex) / 4) * (cell.getHeight() + 20.0f) + 20.0f, Align.bottom);
            if (index == firstIndex) {
                // The first cell is the topmost, so its top plus 20 padding is a height that holds
                // every row. For 7 rows that is 7 * (h + 20) + 20.
                this.levelGroup.setHeight(cell.getY() + cell.getHeight() + 20.0f);
            }
        }
        // The pane is laid out again so it picks up the new group height as its scroll limit.
        this.scrollPane.layout();
        setVisible(true);
    }

    @Override
    public final void dismiss() {
        // Only hides the dialog; it stays attached, so populateLevels can show it again.
        setVisible(false);
    }

    public static void startLevel(int level) {
        // The level is stored before the new GameLayer is constructed.
        GameState.level = level;
        LayerManager.fadeToLayer(new GameLayer());
    }
}
