package p.sunmes.les.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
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
		return new Image(getRegion(path));
	}

	public static Image createImage(final String path) {
		return loadImage(path);
	}

	public static Image load(final String path) {
		return loadImage(path);
	}

	// ---------------- white images ----------------

	/** A plain white image (the white texture), sized by the caller and tinted with setColor. */
	public static Image createImage() {
		return new Image(ResourceManager.getInstance().getWhiteTexture());
	}

	/** A white image sized to the stage. */
	public static Image createBlankImage() {
		final Image image = createImage();
		fillStage(image);
		return image;
	}

	public static Image createPixelImage() {
		return createBlankImage();
	}

	public static Image createFullScreenImage() {
		return createBlankImage();
	}

	public static Image createScreenImage() {
		return createBlankImage();
	}

	// ---------------- sizing and touch ----------------

	/** Sizes the actor to the stage. */
	public static void fillStage(final Actor actor) {
		actor.setSize(GameStage.stage.getWidth(), GameStage.stage.getHeight());
	}

	public static void fitScreen(final Actor actor) {
		fillStage(actor);
	}

	public static void fitToStage(final Actor actor) {
		fillStage(actor);
	}

	/** The actor itself takes no taps; a group's children still do. */
	public static void fitToScreen(final Actor actor) {
		actor.setTouchable(Touchable.childrenOnly);
	}

	public static void disableTouch(final Actor actor) {
		actor.setTouchable(Touchable.disabled);
	}

	/** An image laid over a button: taps fall through to the button. */
	public static void setupImage(final Image image) {
		disableTouch(image);
	}

	public static void prepareActor(final Actor actor) {
		disableTouch(actor);
	}

	public static void applyFont(final Label label) {
		disableTouch(label);
	}

	public static void styleLabel(final Label label) {
		disableTouch(label);
	}

	/** Scales and rotates about the actor's middle; call after sizing. */
	public static void centerOrigin(final Actor actor) {
		actor.setOrigin(Align.center);
	}

	// ---------------- regions ----------------

	public static TextureRegion getRegion(final String name) {
		return ResourceManager.getInstance().getRegion(name);
	}

	public static TextureRegion loadRegion(final String name) {
		return getRegion(name);
	}

	public static TextureRegion loadTexture(final String name) {
		return getRegion(name);
	}

	/**
	 * Cell (col, row) of a sheet cut into cols x rows equal cells; row 0 is the top row.
	 */
	public static TextureRegion getFrame(final TextureRegion sheet, final int cols, final int rows,
			final int col, final int row) {
		final int w = sheet.getRegionWidth() / cols;
		final int h = sheet.getRegionHeight() / rows;
		return new TextureRegion(sheet, col * w, row * h, w, h);
	}

	public static TextureRegion frame(final TextureRegion sheet, final int cols, final int rows,
			final int col, final int row) {
		return getFrame(sheet, cols, rows, col, row);
	}

	public static TextureRegion getTile(final TextureRegion sheet, final int cols, final int rows,
			final int col, final int row) {
		return getFrame(sheet, cols, rows, col, row);
	}

	public static TextureRegion cropFrame(final TextureRegion sheet, final int cols, final int rows,
			final int col, final int row) {
		return getFrame(sheet, cols, rows, col, row);
	}

	// ---------------- input and log ----------------

	/** Touches and the left mouse button are claimed; other mouse buttons are not. */
	public static boolean accepts(final int pointer, final int button) {
		return button == Input.Buttons.LEFT;
	}

	public static void warn(final String message) {
		if (Gdx.app != null) {
			Gdx.app.error("ImageLoader", message);
		} else {
			System.err.println(message);
		}
	}
}
