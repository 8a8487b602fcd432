/*
 * Sets up the game at startup. It fixes a 1280x720 world, sets the static ResourceManager options,
 * and builds a shared CpuSpriteBatch used by both the stage and the resource manager. It then
 * preloads ads. The UI setup pushes a loading screen and hides the overlay. At game creation the
 * table config files are registered and loaded, and on dispose every layer is cleared.
 */
package com.lanrario.g.bunnyrun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.evvebex.ads.AdManager;
import com.lanrario.bunnyrun.game.LoadingScreen;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.data.table.MapElement;
import com.lanrario.g.bunnyrun.data.table.StarThresholdRow;
import com.lanrario.g.bunnyrun.data.table.UpgradeLevel;

import p.sunmes.les.BaseGame;
import p.sunmes.les.asset.ConfigLoader;
import p.sunmes.les.asset.GameStage;
import p.sunmes.les.asset.ResourceManager;
import p.sunmes.les.util.ImageLoader;

public final class MainGame extends BaseGame
{
    @Override
    protected void initCore()
    {
    	this.worldWidth = 1280;
    	this.worldHeight = 720;
    	// These static options are set before ResourceManager.getInstance() is first called below.
    	ResourceManager.allInMode = true;
    	ResourceManager.atlasPath = "PAK/pack.png.atlas";
    	ResourceManager.useResourceDir = true;
    	ResourceManager.logPaths = false;
    	ResourceManager.resourceDir = "resource";
    	ResourceManager.useFreeType = true;
    	ResourceManager.fontSize = 48;
    	ResourceManager.borderFontSize = 36;
    	ResourceManager.fontPath = "fnt/font.otf";

        Texture.TextureFilter defaultFilter = Texture.TextureFilter.Linear;
        ConfigLoader.compressed = true;

        ImageLoader.defaultFilter = defaultFilter;

        // Catching the back key stops Android from closing the app on back, so the game must
        // handle it.
        Gdx.input.setCatchBackKey(true);

        CpuSpriteBatch batch = new CpuSpriteBatch();

        // ExtendViewport keeps at least 1280x720 world units and extends one axis to match the
        // screen's aspect ratio.
        stage = new Stage(new ExtendViewport(worldWidth, worldHeight), batch);

        ResourceManager.getInstance().setBatch(batch);
        AdManager.preloadAds();
    }

    @Override
    protected void initUi()
    {
        LayerManager.init();

        
        LayerManager.addLayer(new LoadingScreen());

        GameStage.overlay.setVisible(false);
    }

    @Override
    public void onGameCreate()
    {
        ConfigLoader configLoader = ConfigLoader.getInstance();
        configLoader.register("config/mapElem.txt", MapElement.class);
        configLoader.register("config/shopItem.txt", UpgradeLevel.class);
        configLoader.register("config/level.txt", StarThresholdRow.class);

        // loadAll runs only after all three files are registered with their row classes.
        configLoader.loadAll();


    }



    @Override
    public void onGameDispose()
    {
        LayerManager.clearLayers();
    }
}
