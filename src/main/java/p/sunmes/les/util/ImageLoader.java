/*
 * Static layer over ResourceManager and scene2d: loaders wrap regions in Image actors, setup
 * helpers change size, touch and origin, and getFrame slices sheets. Helpers reading
 * GameStage.stage or ResourceManager work only once those are set up.
 */
package p.sunmes.les.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import p.sunmes.les.asset.GameStage;
import p.sunmes.les.asset.ResourceManager;

/**
 * Static helpers for images, regions and actor setup. Images and regions come from
 * ResourceManager.getRegion; full-stage sizes come from GameStage.stage.
 */
public final class ImageLoader {

	/** Filter for textures the framework creates itself (ResourceManager's fallback font). */
	public static Texture.TextureFilter defaultFilter = Texture.TextureFilter.Linear;

	private ImageLoader() {
	}

	// ---------------- images from a path, at natural size ----------------

	public static Image loadImage(final String path) {
		// The Image starts at the region's own width and height.
		return new Image(getRegion(path));
	}

	// ---------------- white images ----------------

	/** A plain white image (the white texture), sized by the caller and tinted with setColor. */
	public static Image createImage() {
		// Tinting goes through the actor's color, leaving the texture unchanged.
		return new Image(ResourceManager.getInstance().getWhiteTexture());
	}

	/** A white image sized to the stage. */
	public static Image createBlankImage() {
		final Image image = createImage();
		// Sized once; the image does not follow later stage resizes.
		fillStage(image);
		return image;
	}

	// ---------------- sizing and touch ----------------

	/** Sizes the actor to the stage. */
	public static void fillStage(final Actor actor) {
		// World size of the stage's viewport, not screen pixels.
		actor.setSize(GameStage.stage.getWidth(), GameStage.stage.getHeight());
	}

	/** The actor itself takes no taps; a group's children still do. */
	public static void touchChildrenOnly(final Actor actor) {
		actor.setTouchable(Touchable.childrenOnly);
	}

	public static void disableTouch(final Actor actor) {
		// Unlike childrenOnly, disabled also blocks the actor's children.
		actor.setTouchable(Touchable.disabled);
	}

	/** Scales and rotates about the actor's middle; call after sizing. */
	public static void centerOrigin(final Actor actor) {
		// Origin comes from the current size, so resizing later leaves it at the old middle.
		actor.setOrigin(Align.center);
	}

	// ---------------- regions ----------------

	public static TextureRegion getRegion(final String name) {
		return ResourceManager.getInstance().getRegion(name);
	}

	/**
	 * Cell (col, row) of a sheet cut into cols x rows equal cells; row 0 is the top row.
	 */
	public static TextureRegion getFrame(final TextureRegion sheet, final int cols, final int rows,
			final int col, final int row) {
		// Integer division drops leftover pixels: a 100x50 sheet cut 3x2 gives 33x25 cells, and
		// cell (2,1) starts at x 66, y 25.
		final int w = sheet.getRegionWidth() / cols;
		final int h = sheet.getRegionHeight() / rows;
		return new TextureRegion(sheet, col * w, row * h, w, h);
	}

	// ---------------- input and log ----------------

	/** Touches and the left mouse button are claimed; other mouse buttons are not. */
	public static boolean accepts(final int pointer, final int button) {
		// pointer plays no part; touch input arrives as button LEFT, so it passes.
		return button == Input.Buttons.LEFT;
	}

	public static void warn(final String message) {
		// Falls back to stderr when no libGDX application runs, as in plain unit tests.
		if (Gdx.app != null) {
			Gdx.app.error("ImageLoader", message);
		} else {
			System.err.println(message);
		}
	}
}
