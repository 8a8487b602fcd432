/*
 * Pages through a content group inside a ScrollPane one viewport at a time, with a "current/total"
 * label at the bottom. Callers add actors to getContent, choose a page with setPageIndex, then
 * call updatePage, which clamps the index, scrolls to it and refreshes the label. The page count
 * is the content size divided by the group's own size along the scrolling axis. sizeChanged keeps
 * the pane and label in step whenever the group is resized.
 */
package com.lanrario.bunnyrun.actor.ui;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;

public final class ScrollPicGroup extends Group {
	
	public enum ScrollPicType {
		Horizonal,
		Vertical
	}
	
	private Group content = new Group();
	private ScrollPicType type;
	private ScrollPane scrollPane;
	private Label pageLabel;
	private int pageIndex;
	
	private ScrollPicGroup(ScrollPicType type) {
		this.type = type;
		
		// This setSize runs before scrollPane exists, which is why sizeChanged checks it for null.
		this.setSize(100, 100);
		scrollPane = new ScrollPane(content);
		this.addActor(scrollPane);
		boolean isHorizonal = this.type == ScrollPicType.Horizonal;
		if (isHorizonal) {
			scrollPane.setScrollingDisabled(false, true);
		} else {
			scrollPane.setScrollingDisabled(true, false);
		}
		// With its listeners removed, the pane no longer reacts to drags or wheel input, so the
		// visible page changes only through updatePage.
		scrollPane.clearListeners();
		
		this.pageLabel = GameUtils.PathSegment.createLabel("11/11");
		this.addActor(pageLabel);
		pageLabel.setAlignment(Align.bottom);
		pageLabel.setPosition(this.getWidth() / 2, 0, Align.bottom);
	}
	
	public ScrollPicGroup() {
		this(ScrollPicType.Horizonal);
	}
	
	public Group getContent() {
		return content;
	}
    /**
     * Current page index
     */
	public void setPageIndex(int index) {
		pageIndex = index;
	}

	public int getPageIndex() {
		return pageIndex;
	}
	
	private int getPageCount() {
		int pageCount = 0;
		if (type == ScrollPicType.Horizonal) {
			// Truncating division: content 250 wide in a 100-wide group gives 2 pages, so a
			// partial last page is not counted.
			pageCount = (int)(content.getWidth() / this.getWidth());
		} else {
			pageCount = (int)(content.getHeight() / this.getHeight());
		}
		return pageCount;
	}

	public void updatePage() {
		int pageCount = this.getPageCount();
		// Clamping keeps pageIndex in 0..pageCount-1. When the content is smaller than one page,
		// the count is 0, the index ends at -1 and the label shows "0/0".
		if (this.pageIndex < 0)this.pageIndex = 0;
		if (this.pageIndex > pageCount - 1) {
			this.pageIndex = pageCount - 1;
		}
		boolean isHorizonal = this.type == ScrollPicType.Horizonal;
		if (isHorizonal) {
			// Brings the viewport-sized rectangle at pageIndex times the page width into view;
			// with 100-wide pages, page index 2 starts at x 200.
			this.scrollPane.scrollTo(pageIndex * this.getWidth(), 0, this.getWidth(), this.getHeight());
		} else {
			this.scrollPane.scrollTo(0, pageIndex * this.getHeight(), this.getWidth(), this.getHeight());
		}
		this.pageLabel.setText(GameUtils.PathSegment.format("%d/%d", new Object[] { pageIndex + 1, pageCount }));
	}
	
	protected void sizeChanged() {
		if (scrollPane != null) {
			scrollPane.setSize(this.getWidth(), this.getHeight());
			
			// The pane is laid out at its new size right away rather than waiting for a later
			// layout pass.
			scrollPane.layout();
			
			this.pageLabel.setPosition(this.getWidth() / 2, 0, Align.bottom);
			this.pageLabel.setText(GameUtils.PathSegment.format("%d/%d", new Object[] { pageIndex + 1, getPageCount() }));
		}
	}
}
