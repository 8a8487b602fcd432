/*
 * Serves the game's assets through a lazily created singleton. It wraps a libGDX AssetManager for
 * the packed atlas, music, sounds and loose textures, and resolves paths either from a desktop
 * resource directory or from internal files. The constructor builds the normal and bordered fonts
 * and a white fallback texture. getRegion is the main lookup path: it tries atlas regions, then
 * loaded textures, then a blocking load, and hands out the white texture for missing files. Extra
 * Disposables can be tracked, optionally by name, and disposeAll releases everything and clears
 * the singleton.
 */
package p.sunmes.les.asset;

import android.support.graphics.drawable.GameUtils;

import static com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import p.sunmes.les.util.ImageLoader;
import p.sunmes.les.util.Logger;

/**
 * 总体资源管理器
 */
public final class ResourceManager {

	/** 总体资源包的路径 */
	public static String atlasPath = "PAK/pack.png.atlas";
	/** 字体路径 */
	public static String fontPath = "font/DroidSansFallback.ttf";
	/** 资源所在目录 IDE */
	public static String resourceDir = "resources";
	/**
	 * 通过getFileHandle解析资源路径
	 * 
	 * @see #getFileHandle(String)
	 * @see {@link AssetManager#AssetManager(FileHandleResolver)}
	 */
	public static FileHandleResolver resolver = new FileHandleResolver() {
		@Override
		public FileHandle resolve(final String fileName) {
			return getFileHandle(fileName);
		}
	};
	/** 资源使用统一资源包 */
	public static boolean allInMode = true;
	/** 使用指定目录下的资源 IDE模式 */
	public static boolean useResourceDir = false;
	/** 显示资源路径日志 */
	public static boolean logPaths = true;
	/** 使用FREETYPE字体 */
	public static boolean useFreeType = true;
	private static boolean useFallbackFont = true;
	private static boolean logMissing = true;

	public static int fontSize = 24;
	public static int borderFontSize = 24;

	private static ResourceManager instance;
	private AssetManager assets = new AssetManager();
	private TextureAtlas atlas;
	private Map<String, AtlasRegion> regions;
	private Batch batch = new PolygonSpriteBatch();

	private BitmapFont font, borderFont;
	private FreeTypeFontGenerator fontGenerator;
	private Set<String> missingNames = new HashSet<String>();
	private List<Disposable> disposables = new ArrayList<Disposable>();
	private Map<String, Disposable> namedDisposables = new HashMap<String, Disposable>();
	/** 默认纯色纹理 */
	private Texture whiteTexture;

	public final void track(final Disposable o) {
		// The list check makes repeated tracking of the same object a no-op, so it is disposed
		// once per entry.
		if (!disposables.contains(o)) {
			disposables.add(o);
		}
	}

	public final boolean trackNamed(final String name, final Disposable o) {
		// The first object registered under a name wins; a duplicate name returns false and the
		// new object is not tracked.
		if (namedDisposables.containsKey(name)) {
			return false;
		}
		namedDisposables.put(name, o);
		track(o);
		return true;
	}

	public final Disposable getNamed(final String name) {
		return namedDisposables.get(name);
	}

	public static FileHandle getFileHandle(String name) {
		FileHandle handle;
		// Only desktop with useResourceDir builds a path from resourceDir and name; every other
		// case, including desktop without it, falls through to an internal file.
		switch (Gdx.app.getType()) {
		case Desktop:
			if (useResourceDir) {
				handle = new FileHandle(GameUtils.PathSegment.format("%s/%s",
						new Object[] { resourceDir, name }));
				if (logPaths) {
					Logger.log(handle.file().getAbsolutePath());
				}
				break;
			}
			// 未使用资源目录时按内部文件处理
		default:
			handle = Gdx.files.internal(name);
			break;
		}
		return handle;
	}

	/**
	 * Replaces the batch this manager holds (disposing the old one); disposeAll disposes it.
	 */
	public final void setBatch(final Batch batch) {
		if (this.batch != null && this.batch != batch) {
			this.batch.dispose();
		}
		this.batch = batch;
	}

	public final Texture getWhiteTexture() {
		return whiteTexture;
	}

	private void initFontGenerator() {
		if (fontGenerator == null) {
			fontGenerator = new FreeTypeFontGenerator(getFileHandle(fontPath));
		}
	}

	public final void loadAtlas() {
		if (!allInMode) {
			Logger.log("Not AllIn mode.Pass load textureAtlas...");
			return;
		}
		// This only queues the atlas; it is usable after the AssetManager finishes loading, and
		// getRegion checks for that.
		if (!assets.isLoaded(atlasPath, TextureAtlas.class)) {
			assets.load(atlasPath, TextureAtlas.class);
		} else {
			Logger.log("Atlas already loaded!");
		}
	}

	public final void loadMusic(final List<String> names) {
		for (final String name : names) {
			if (!assets.isLoaded(name, Music.class)) {
				assets.load(name, Music.class);
			}
		}
	}

	public final void loadSounds(final List<String> names) {
		for (final String name : names) {
			if (!assets.isLoaded(name, Sound.class)) {
				assets.load(name, Sound.class);
			}
		}
	}

	public final AssetManager getAssetManager() {
		return assets;
	}

	public final TextureRegion getRegion(String name) {
		if (allInMode) {
			// The region map is built once, on the first getRegion call after the atlas has
			// finished loading; before then lookups fall through to loose textures.
			if (atlas == null && allInMode && assets.isLoaded(atlasPath)) {
				atlas = assets.get(atlasPath, TextureAtlas.class);
				regions = new HashMap<String, AtlasRegion>();
				for (final AtlasRegion region : atlas.getRegions()) {
					regions.put(region.name, region);
				}
			}
			if (atlas != null) {
				// 图集中的区域名不带扩展名
				final int i = name.lastIndexOf('.');
				// Atlas keys drop the extension, e.g. "ui/btn.png" looks up "ui/btn"; a name whose
				// only dot is at index 0 is used whole.
				final String key = i > 0 ? name.substring(0, i) : name;
				final AtlasRegion result = regions.get(key);
				if (result != null) {
					return new TextureRegion(result);
				}
			}
		}

		if (assets.isLoaded(name)) {
			return new TextureRegion(assets.get(name, Texture.class));
		}

		// Missing names are remembered, so the file system is checked and a warning logged only
		// once per name.
		if (missingNames.contains(name)) {
			return new TextureRegion(whiteTexture);
		}

		if (!getFileHandle(name).exists()) {
			if (logMissing) {
				ImageLoader.warn("Resource[" + name + "] not found!");
			}
			missingNames.add(name);
			return new TextureRegion(whiteTexture);
		}

		// Loose textures not yet loaded are loaded synchronously here, which blocks the caller
		// until the file is read.
		assets.load(name, Texture.class);
		assets.finishLoadingAsset(name);
		return new TextureRegion(assets.get(name, Texture.class));
	}

	public final BitmapFont getBorderFont() {
		return borderFont;
	}

	public final BitmapFont getFont() {
		return font;
	}

	public ResourceManager() {
		// On desktop the default AssetManager is swapped for one using the resolver, so queued
		// loads honour useResourceDir like getFileHandle does.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			assets.dispose();
			assets = new AssetManager(ResourceManager.resolver);
		}

		if (useFreeType) {
			// -------------- 描边字体 -----------------------------------
			initFontGenerator();
			if (borderFont == null) {
				final FreeTypeFontParameter params = new FreeTypeFontParameter();
				params.color = Color.WHITE;
				params.borderWidth = 1;
				params.size = borderFontSize;
				params.borderColor = Color.BLACK;
				params.minFilter = Linear;
				params.magFilter = Linear;
				// Incremental fonts generate glyphs when first drawn, so text in any character the
				// font file has can appear without pre-building every glyph.
				params.incremental = true;
				borderFont = fontGenerator.generateFont(params);
			}

			// -------------- 普通字号字体 -----------------------------------
			initFontGenerator();
			if (font == null) {
				final FreeTypeFontParameter params = new FreeTypeFontParameter();
				params.color = Color.WHITE;
				params.size = fontSize;
				params.minFilter = Linear;
				params.magFilter = Linear;
				params.incremental = true;
				font = fontGenerator.generateFont(params);
			}
		} else if (useFallbackFont) {
			// Without FreeType one default BitmapFont serves as both fonts and is also tracked.
			final BitmapFont bitmapFont = new BitmapFont();
			bitmapFont.getRegion().getTexture().setFilter(ImageLoader.defaultFilter, ImageLoader.defaultFilter);
			borderFont = bitmapFont;
			font = bitmapFont;
			track(bitmapFont);
		}

		// A 32x32 solid white texture is what getRegion returns for missing images; the pixmap is
		// freed once the texture is built.
		Pixmap pixmap = new Pixmap(32, 32, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		whiteTexture = new Texture(pixmap);
		pixmap.dispose();
	}

	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * Nulling the instance at the end makes the next getInstance build a fresh manager, fonts and
	 * AssetManager.
	 */
	public static void disposeAll() {
		if (instance == null) {
			return;
		}

		final ResourceManager resourceManager = instance;

		resourceManager.whiteTexture.dispose();

		resourceManager.assets.dispose();
		resourceManager.batch.dispose();

		if (resourceManager.fontGenerator != null) {
			resourceManager.fontGenerator.dispose();
		}
		if (resourceManager.borderFont != null) {
			resourceManager.borderFont.dispose();
		}
		if (resourceManager.font != null) {
			resourceManager.font.dispose();
		}

		for (final Disposable disposable : resourceManager.disposables) {
			disposable.dispose();
		}
		resourceManager.disposables.clear();
		resourceManager.namedDisposables.clear();
		resourceManager.missingNames.clear();

		instance = null;
	}

}
