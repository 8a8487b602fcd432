/*
 * Loads every level that the StarThresholdRow table counts and checks the level's files. Its tmx
 * must exist, and every tile on the elem and param layers and every event target tid must map to a
 * MapElement row. The test then starts the level through LevelSelectDialog and checks its clock
 * and how many actors it builds. Type names and type-plus-param names go into one set, so after
 * the loop every enum kind must have been placed by some level.
 */
package com.lanrario.bunnyrun.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lanrario.bunnyrun.actor.ui.LevelSelectDialog;
import com.lanrario.bunnyrun.game.GameLayer;
import com.lanrario.g.bunnyrun.HeadlessGame;
import com.lanrario.g.bunnyrun.MainGame;
import com.lanrario.g.bunnyrun.MainGameTest;
import com.lanrario.g.bunnyrun.actor.entity.PhysicsActor;
import com.lanrario.g.bunnyrun.actor.entity.Player;
import com.lanrario.g.bunnyrun.assets.CustomTmxMapLoader;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.g.bunnyrun.data.table.MapElement;
import com.lanrario.g.bunnyrun.data.table.StarThresholdRow;
import com.lanrario.g.bunnyrun.data.types.EnemyType;
import com.lanrario.g.bunnyrun.data.types.MapElementMapItemType;
import com.lanrario.g.bunnyrun.data.types.MapElementPlatformType;
import com.lanrario.g.bunnyrun.data.types.MapElementType;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import p.sunmes.les.asset.ConfigLoader;
import p.sunmes.les.asset.ResourceManager;

/** Every shipped level, started as the level select starts it, loads and builds its elements from known mapElem rows. */
public class LevelFilesTest {
  @Test
  public void everyLevelLoadsThroughGameLayerAndTogetherTheyPlaceEveryKind() throws Exception {
    final HeadlessGame app = HeadlessGame.init();
    final MainGame game = MainGameTest.startToMenu(app);
    final Set<String> placed = new HashSet<String>();
    // The number of star threshold rows is taken as the level count, with levels numbered from 1.
    final int levels = ConfigLoader.getInstance().getTable(StarThresholdRow.class).size();
    for (int level = 1; level <= levels; level++) {
      assertTrue("level " + level + " has a map", ResourceManager.getFileHandle("tmx/Level_" + level + ".tmx").exists());
      final TiledMap map = new CustomTmxMapLoader().load("tmx/Level_" + level + ".tmx");
      int spawning = 0;
      for (final String name : new String[] {"elem", "param"}) {
        final TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get(name);
        for (int x = 0; x < layer.getWidth(); x++) {
          for (int y = 0; y < layer.getHeight(); y++) {
            if (layer.getCell(x, y) == null) {
              continue;
            }
            // Each cell is looked up by tile id in elementsByTiledMapId, and a null row means a
            // tile the table does not know.
            final MapElement row = MapElement.elementsByTiledMapId.get(layer.getCell(x, y).getTile().getId());
            assertNotNull("level " + level + " " + name + " (" + x + "," + y + ")", row);
            placed.add(row.getType().name());
            // Both the bare type and the type with its param are recorded; for example, Platform
            // with param 4 adds "Platform" and "Platform4".
            placed.add(row.getType().name() + row.getParam());
            // every elem marker builds one actor, except the start and the passive platform ends
            if (name.equals("elem") && row.getType() != MapElementType.StartPosition && !(row.getType() == MapElementType.Platform
                && row.getParam().matches("[468]"))) {
              spawning++;
            }
          }
        }
      }
      // Event objects name the element they create in a tid property, and that element must be a
      // known row too.
      for (final MapObject object : map.getLayers().get("event").getObjects()) {
        final String tid = object.getProperties().get("tid", String.class);
        if (tid != null) {
          assertNotNull("level " + level + " target " + object.getName(), MapElement.elementsByTiledMapId.get(Integer.parseInt(tid)));
        }
      }
      // The param layer's time property is the limit that GameState.timeLimit must hold once the
      // level runs.
      final int time = Integer.parseInt(((TiledMapTileLayer) map.getLayers().get("param")).getProperties().get("time", String.class));

      // Levels 1 to 25 are in world 1 and later ones in world 2, and the world is set before the
      // start call.
      GameState.world = level <= 25 ? 1 : 2;
      final Object before = LayerManager.getTopLayer();
      LevelSelectDialog.startLevel(level);
      // Steps single frames, up to 30, until the top layer changes to the level's GameLayer; the
      // cast after the loop fails if it never did.
      for (int i = 0; i < 30 && LayerManager.getTopLayer() == before; i++) {
        app.frames(game, 1);
      }
      final GameLayer layer = (GameLayer) LayerManager.getTopLayer();
      // Thirty more frames let the layer build its actors before they are counted.
      app.frames(game, 30);
      assertEquals("level " + level + " clock", time, GameState.timeLimit);
      // At least one actor per spawning marker is required; extra actors from other sources do not
      // fail the check.
      assertTrue("level " + level + " builds an actor per element", physicsActors(layer) >= spawning);
    }
    for (final MapElementType type : MapElementType.values()) {
      assertTrue(type.name(), placed.contains(type.name()));
    }
    for (final EnemyType type : EnemyType.values()) {
      // Enum kinds are matched as type name plus ordinal + 1; for example, the first EnemyType
      // needs "Monster1".
      assertTrue(type.name(), placed.contains("Monster" + (type.ordinal() + 1)));
    }
    for (final MapElementMapItemType type : MapElementMapItemType.values()) {
      assertTrue(type.name(), placed.contains("MapItem" + (type.ordinal() + 1)));
    }
    for (final MapElementPlatformType type : MapElementPlatformType.values()) {
      assertTrue(type.name(), placed.contains("Platform" + (type.ordinal() + 1)));
    }
    // These param kinds have no enum and are checked by name.
    for (final String kind : new String[] {"Jumper1", "Jumper2", "Jumper3", "RotateBoxAccess2", "RandomBox1", "RandomBox2"}) {
      assertTrue(kind, placed.contains(kind));
    }
    game.dispose();
  }

  private static int physicsActors(final Group group) {
    // Counts PhysicsActors through nested groups and leaves out the Player, so only built elements
    // are compared with the marker count.
    int count = 0;
    for (final Actor actor : group.getChildren()) {
      count += actor instanceof PhysicsActor && !(actor instanceof Player) ? 1 : 0;
      count += actor instanceof Group ? physicsActors((Group) actor) : 0;
    }
    return count;
  }
}
