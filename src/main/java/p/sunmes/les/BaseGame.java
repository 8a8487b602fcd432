/*
 * Base libGDX application that builds shared game state and runs the frame loop. create runs
 * initCore, makes three singletons, runs onGameCreate, builds a fit-scaled stage unless a subclass
 * already set one, publishes the stage, viewport and FPS label in GameStage statics, and then runs
 * initUi. render acts the stage, acts and prunes GameStage.actors, draws everything, and times the
 * act and draw phases.
 */
package p.sunmes.les;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import p.sunmes.les.asset.ConfigLoader;
import p.sunmes.les.asset.GameStage;
import p.sunmes.les.asset.ResourceManager;
import p.sunmes.les.asset.SoundPlayer;
import p.sunmes.les.debug.DebugKeyHandler;

public abstract class BaseGame extends ApplicationAdapter {

  protected Stage stage;
  /**
   * Used only when create builds the stage itself, so a subclass must change them in initCore or
   * onGameCreate to take effect.
   */
  protected float worldWidth = 800;
  protected float worldHeight = 480;
  private Label fpsLabel;
  private float deltaTime;
  private long startTimeMillis = 0;
  private long actTimeMillis = 0;
  protected long renderTimeMillis;
  protected long drawTimeMillis;

  protected abstract void initUi();

  protected abstract void initCore();

  public abstract void onGameCreate();

  public abstract void onGameDispose();

  @Override
  public void create() {
    initCore();

    // Creates the singletons before onGameCreate so subclass setup can use them.
    ResourceManager.getInstance();
    ConfigLoader.getInstance();
    SoundPlayer.getInstance();
    onGameCreate();

    Gdx.gl.glClearColor(0, 0, 0, 1);

    // A subclass may make its own stage in initCore or onGameCreate; its viewport is then the one
    // kept.
    if (stage == null) {
      ScalingViewport viewport = new ScalingViewport(Scaling.fit, worldWidth, worldHeight);
      stage = new Stage(viewport);
      GameStage.viewport = viewport;
    } else {
      GameStage.viewport = stage.getViewport();
    }

    Gdx.input.setInputProcessor(stage);

    // The label is never added to the stage; render draws it by hand.
    fpsLabel = GameUtils.PathSegment.createLabel("FPS:0123456789");
    GameStage.fpsLabel = fpsLabel;
    GameStage.stage = stage;
    fpsLabel.setPosition(10, 10);
    fpsLabel.setAlignment(Align.bottomLeft);

    initUi();

    // The F12 debug key is wired only on desktop, and keyDown returns false so other listeners
    // still get the key.
    if(Gdx.app.getType() == Application.ApplicationType.Desktop){
      GameStage.stage.addListener(new InputListener(){
        @Override
        public boolean keyDown(InputEvent event, int keycode) {
          switch (keycode){
            case Input.Keys.F12:
              DebugKeyHandler.handle();
              break;
          }
          return false;
        }
      });
    }

  }

  @Override
  public void resize(int width, int height) {
    stage.getViewport().update(width, height, true);
  }

  @Override
  public void render() {
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    deltaTime = Gdx.graphics.getDeltaTime();

    startTimeMillis = System.currentTimeMillis();
    stage.act(deltaTime);
    actTimeMillis = System.currentTimeMillis();
    // Despite its name, renderTimeMillis holds the time spent in stage.act only.
    renderTimeMillis = actTimeMillis - startTimeMillis;

    // GameStage.actors are not part of the stage; they are acted here and dropped once they have
    // no actions left.
    if (GameStage.actors.size > 0) {
      for (int i = 0; i < GameStage.actors.size; i++) {
        GameStage.actors.get(i).act(deltaTime);
      }
      for (int i = 0; i < GameStage.actors.size; i++) {
        if (!GameStage.actors.get(i).hasActions()) {
          GameStage.actors.removeIndex(i);
          // Stepping back checks the actor that shifted into slot i; with [a, b] and a removed, b
          // moves to index 0 and is tested next.
          i--;
        }
      }
    }

    stage.draw();

    // Drawn after stage.draw in its own begin/end, so it sits on top of the stage at full alpha.
    if (fpsLabel.isVisible()) {
      fpsLabel.act(deltaTime);
      stage.getBatch().begin();
      fpsLabel.draw(stage.getBatch(), 1);
      stage.getBatch().end();
    }
    startTimeMillis = System.currentTimeMillis();
    // Covers the extra actors' loop, stage.draw and the FPS label.
    drawTimeMillis = startTimeMillis - actTimeMillis;
  }

  @Override
  public void dispose() {
    // Subclass cleanup runs first, while GameStage and ResourceManager are still alive.
    onGameDispose();
    GameStage.dispose();
    ResourceManager.disposeAll();
  }

}
