/*
 * Reads a Tiled map into level data, then turns that data into Box2D-backed scene2d actors. The
 * constructor runs loadLayers. It takes the map size from the first tile layer and copies the
 * land, trap, mask and event object layers. It turns the elem tile layer into PlacedElements,
 * linking paired platform markers by their distance, and reads the param layer for properties such
 * as the time limit and for tiles that give boxes, signs and portals their contents. populate
 * later walks those elements and builds one actor per element type in a Group, adding to
 * GameState.maxCoins; the static createActor does the same for a single element at given
 * coordinates. An element's attachment holds a Float distance, a MapElement or a String, depending
 * on the element's type.
 */
package com.lanrario.bunnyrun.data;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.bunnyrun.actor.entity.Bomb;
import com.lanrario.g.bunnyrun.actor.entity.BrickBox;
import com.lanrario.g.bunnyrun.actor.entity.Checkpoint;
import com.lanrario.g.bunnyrun.actor.entity.Coin;
import com.lanrario.g.bunnyrun.actor.entity.CoinBox;
import com.lanrario.g.bunnyrun.actor.entity.Collectible;
import com.lanrario.g.bunnyrun.actor.entity.FallItem;
import com.lanrario.g.bunnyrun.actor.entity.FinishDoor;
import com.lanrario.g.bunnyrun.actor.entity.HintSign;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.g.bunnyrun.actor.entity.PhysicsActor;
import com.lanrario.g.bunnyrun.actor.entity.PlatformMoveLand;
import com.lanrario.g.bunnyrun.actor.entity.Player;
import com.lanrario.g.bunnyrun.actor.entity.Portal;
import com.lanrario.g.bunnyrun.actor.entity.RandomBox;
import com.lanrario.g.bunnyrun.actor.entity.RotatingPlatform;
import com.lanrario.g.bunnyrun.actor.entity.Seesaw;
import com.lanrario.g.bunnyrun.actor.entity.Trampoline;
import com.lanrario.g.bunnyrun.actor.entity.TrampolineActor;
import com.lanrario.bunnyrun.actor.hazard.BeeEnemy;
import com.lanrario.bunnyrun.actor.hazard.Chain;
import com.lanrario.bunnyrun.actor.hazard.ChainAlt;
import com.lanrario.bunnyrun.actor.hazard.FallingBlock;
import com.lanrario.bunnyrun.actor.hazard.Flipper;
import com.lanrario.bunnyrun.actor.hazard.Hoverer;
import com.lanrario.bunnyrun.actor.hazard.LetterEnemy;
import com.lanrario.bunnyrun.actor.hazard.Shooter;
import com.lanrario.bunnyrun.actor.hazard.TurtleEnemy;
import com.lanrario.bunnyrun.actor.hazard.WildBoar;
import com.lanrario.bunnyrun.actor.hazard.Shapeshifter;
import com.lanrario.bunnyrun.actor.hazard.Melon;
import com.lanrario.bunnyrun.actor.hazard.Saw;
import com.lanrario.bunnyrun.actor.hazard.Snail;
import com.lanrario.bunnyrun.actor.hazard.Spider;
import com.lanrario.bunnyrun.actor.hazard.Hedgehog;
import com.lanrario.bunnyrun.actor.hazard.Butterfly;
import com.lanrario.bunnyrun.actor.hazard.Mushroom;
import com.lanrario.g.bunnyrun.actor.entity.JumpShoesItem;
import com.lanrario.g.bunnyrun.actor.entity.LifeItem;
import com.lanrario.g.bunnyrun.actor.entity.MagnetItem;
import com.lanrario.g.bunnyrun.actor.entity.ShieldItem;
import com.lanrario.g.bunnyrun.actor.entity.SpeedItem;
import com.lanrario.g.bunnyrun.actor.entity.TimeItem;
import com.lanrario.g.bunnyrun.actor.entity.WoodBox;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.g.bunnyrun.data.table.MapElement;
import com.lanrario.g.bunnyrun.data.types.EnemyType;
import com.lanrario.g.bunnyrun.data.types.MapElementMapItemType;
import com.lanrario.g.bunnyrun.data.types.MapElementPlatformType;
import com.lanrario.g.bunnyrun.data.types.MapElementType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The constructor fills the instance state once; populate reads it and also rewrites startX and
 * startY, while the static factory methods use no instance state at all.
 */
public final class MapLoader {
    /**
     * These four arrays hold the objects of the object layers named land, trap, mask and event, in
     * layer order; a layer that is missing leaves its array empty.
     */
    private Array<MapObject> landObjects = new Array<MapObject>();
    private Array<MapObject> trapObjects = new Array<MapObject>();
    private Array<MapObject> maskObjects = new Array<MapObject>();
    private Array<MapObject> eventObjects = new Array<MapObject>();

    /**
     * Holds every recognised tile of the elem layer in row-major order, row 0 first and left to
     * right within a row; linkPlatforms and applyBoxContents write attachments into these entries,
     * and populate reads them.
     */
    private Array<PlacedElement> elements = new Array<PlacedElement>();
    /**
     * Holds every property of the param layer as a string; a HintSign gets its text from here
     * through the key named by a ParamSign tile's param.
     */
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Pixel size taken from the first tile layer as tile count times tile size; for example, 200
     * by 15 tiles of 54 gives 10800 by 810.
     */
    private float mapWidth, mapHeight;
    /**
     * These are set to the start cell's corner while loading; populate moves them to the cell's
     * bottom centre, so the getters' values depend on whether populate has run yet.
     */
    private float startX, startY;

    /**
     * 地图
     */
    private TiledMap map;

    /**
     * 时间限制
     */
    private int timeLimit;

    /**
     * 构造
     */
    public MapLoader(TiledMap map) {
        this.map = map;
        // loadLayers runs to the end inside the constructor, so a map without a usable tile layer
        // fails construction with a RuntimeException.
        this.loadLayers(map);
    }

    /**
     * 地图
     */
    public final TiledMap getMap() {
        return map;
    }

    /**
     * 获取陷阱对象
     */
    public final Array<MapObject> getTrapObjects() {
        // Returns the field itself rather than a copy, so changes a caller makes to the array show
        // up in this loader, and the same holds for the other object getters.
        return trapObjects;
    }

    /**
     * 地表对象
     */
    public final Array<MapObject> getLandObjects() {
        return landObjects;
    }

    /**
     * 遮罩对象
     */
    public final Array<MapObject> getMaskObjects() {
        return maskObjects;
    }

    /**
     * Event对象
     */
    public final Array<MapObject> getEventObjects() {
        return eventObjects;
    }

    /**
     * 主角X坐标
     */
    public final float getStartX() {
        return startX;
    }

    /**
     * 主角Y坐标
     */
    public final float getStartY() {
        return startY;
    }

    /**
     * 地图高度
     */
    public final float getMapHeight() {
        return mapHeight;
    }

    /**
     * 地图宽度
     */
    public final float getMapWidth() {
        return mapWidth;
    }

    /**
     * 时间限制
     */
    public final int getTimeLimit() {
        // This is never 0 after construction: it is 5 when the param layer, its time key or a
        // nonzero value is missing.
        return this.timeLimit;
    }

    /**
     * 加载所有图层
     */
    private void loadLayers(TiledMap map) {
        //加载Tile Layer
        {
            // Only the first tile layer in map order sets the size, because the break skips every
            // later layer, so layers of other sizes have no effect.
            for (MapLayer layer : map.getLayers()) {
                //图层转tile layer
                if (!(layer instanceof TiledMapTileLayer))
                    continue;
                TiledMapTileLayer tiledLayer = (TiledMapTileLayer) layer;
                int w = tiledLayer.getWidth();
                int h = tiledLayer.getHeight();
                float tw = tiledLayer.getTileWidth();
                float th = tiledLayer.getTileHeight();
                mapWidth = w * tw;
                mapHeight = h * th;

                break;
            }
            // This also throws when the first tile layer has zero width or zero tile width,
            // because mapWidth then stays 0.
            if (mapWidth == 0) {
                throw new RuntimeException("地图配置错误！！ 没有TiledLayer!无法获取地图宽度！");
            }
        }

        //加载地表层
        {
            // Looking a layer up by name gives null when no layer has that name, so each of these
            // blocks simply skips an absent layer.
            MapLayer layer = map.getLayers().get("land");
            if (layer != null) {
                for (MapObject o : layer.getObjects()) {
                    landObjects.add(o);
                }
            }
        }

        //加载陷阱层
        {
            MapLayer layer = map.getLayers().get("trap");
            if (layer != null) {
                for (MapObject o : layer.getObjects()) {
                    trapObjects.add(o);
                }
            }
        }

        //加载遮罩层
        {
            MapLayer layer = map.getLayers().get("mask");
            if (layer != null) {
                for (MapObject o : layer.getObjects()) {
                    maskObjects.add(o);
                }
            }
        }

        //加载Event层
        {
            MapLayer layer = map.getLayers().get("event");
            if (layer != null) {
                for (MapObject o : layer.getObjects()) {
                    eventObjects.add(o);
                }
            }
        }

        //加载元素层
        {
            // The cast requires a layer named elem to be a tile layer; an object layer with that
            // name throws ClassCastException. The layer is hidden after parsing so its marker
            // tiles are not drawn.
            TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("elem");
            if (layer != null) {
                linkPlatforms(layer);
                layer.setVisible(false);
            }
        }

        //加载参数层
        {
            // This block must run after the elem block, because applyBoxContents searches
            // elements, which linkPlatforms fills. The same tile-layer cast rule applies.
            TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("param");
            if (layer != null) {
                Iterator<String> it = layer.getProperties().getKeys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Each value is read as a String; keys other than time are kept only for
                    // HintSign lookups.
                    params.put(key, layer.getProperties().get(key, String.class));

                    if ("time".equals(key)) {
                        // A value that cannot be parsed falls back to 5; for example, "120" gives
                        // 120 and "abc" gives 5.
                        timeLimit = GameUtils.PathSegment.parseIntOrDefault(params.get(key), 5);
                    }
                }
                // This runs only after every property is stored, since ParamSign tiles read their
                // text from params.
                applyBoxContents(layer);

                //设置参数层不可见
                layer.setVisible(false);
            }
        }

        // Covers a missing param layer, a missing time key and a time value of 0, which all leave
        // timeLimit at 0 until this point.
        if (timeLimit == 0) {
            timeLimit = 5;
        }
    }

    /**
     * 链结所有平台关系
     */
    private void linkPlatforms(TiledMapTileLayer layer) {
        // The row-major scan means that, when a right or up marker is reached, every cell to its
        // left in the same row and every cell with a lower row index in the same column is already
        // in elements.
        for (int y = 0; y < layer.getHeight(); y++) {
            for (int x = 0; x < layer.getWidth(); x++) {
                PlacedElement placed = getElementAt(layer, x, y);
                if (placed != null) {
                    elements.add(placed);

                    MapElement item = placed.element;
                    if (item.getType() == MapElementType.StartPosition) {
                        // This stores the bare cell corner; populate later replaces it with the
                        // cell's bottom centre.
                        startX = placed.x;
                        startY = placed.y;
                    } else if (item.getType() == MapElementType.Platform) {
                        // The param is a 1-based index into MapElementPlatformType; 0 or an
                        // unparsable value means a plain platform with no linking, and an index
                        // past the enum throws.
                        int nType = GameUtils.PathSegment.parseIntOrDefault(item.getParam(), 0);
                        if (nType > 0) {
                            MapElementPlatformType type = MapElementPlatformType.values()[nType - 1];
                            switch (type) {
                                case HorizonRight: {
                                    // Walks left from the next column to column 0, skipping empty
                                    // and non-matching cells, and stops at the nearest HorizonLeft
                                    // marker. The param is compared as text, so the left marker's
                                    // param must be exactly its 1-based ordinal written as digits.
                                    search:
                                    for (int i = placed.column - 1; i >= 0; i--) {
                                        PlacedElement neighbor = getElementAt(layer, i, placed.row);
                                        if (neighbor == null)
                                            continue;
                                        if (neighbor.element.getType() == MapElementType.Platform &&
                                                String.valueOf(MapElementPlatformType.HorizonLeft.ordinal() + 1).equals(neighbor.element.getParam())) {
                                            // getElementAt builds a new PlacedElement on each
                                            // call, so the stored entry is found by element,
                                            // column and row; the attachment must land on that
                                            // stored object, which is the one populate reads.
                                            for (PlacedElement e : elements) {
                                                if (e.element == neighbor.element && e.column == neighbor.column &&
                                                        e.row == neighbor.row) {
                                                    // This is the horizontal gap from the left marker to
                                                    // the right one: left at column 2 and right at
                                                    // column 6 give 324 minus 108, which is 216. If two
                                                    // right markers find the same left marker, the later
                                                    // one overwrites the earlier value.
                                                    e.attachment = placed.x - e.x;
                                                    break search;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                                // The same leftward search looks for a BalanceLeft marker;
                                // createPlatform later adds one cell to the stored gap to get the
                                // platform's width.
                                case BalanceRight: {
                                    search:
                                    for (int i = placed.column - 1; i >= 0; i--) {
                                        PlacedElement neighbor = getElementAt(layer, i, placed.row);
                                        if (neighbor == null)
                                            continue;
                                        if (neighbor.element.getType() == MapElementType.Platform &&
                                                String.valueOf(MapElementPlatformType.BalanceLeft.ordinal() + 1).equals(neighbor.element.getParam())) {
                                            for (PlacedElement e : elements) {
                                                if (e.element == neighbor.element && e.column == neighbor.column &&
                                                        e.row == neighbor.row) {
                                                    e.attachment = placed.x - e.x;
                                                    break search;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                                // Searches the same column toward row 0 for a VerticalDown marker
                                // and stores the vertical gap on it; for example, rows 1 and 4
                                // give 216 minus 54, which is 162.
                                case VerticalUp: {
                                    search:
                                    for (int i = placed.row - 1; i >= 0; i--) {
                                        PlacedElement neighbor = getElementAt(layer, placed.column, i);
                                        if (neighbor == null)
                                            continue;
                                        if (neighbor.element.getType() == MapElementType.Platform &&
                                                String.valueOf(MapElementPlatformType.VerticalDown.ordinal() + 1).equals(neighbor.element.getParam())) {
                                            for (PlacedElement e : elements) {
                                                if (e.element == neighbor.element && e.column == neighbor.column &&
                                                        e.row == neighbor.row) {
                                                    e.attachment = placed.y - e.y;
                                                    break search;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 应用Box内容
     */
    private void applyBoxContents(TiledMapTileLayer layer) {
        // Overlays the param layer on the elem grid, so a tile in a cell gives contents to the
        // box, sign or portal in the same column and row. Cells with no such element are ignored.
        // Each filled cell scans all elements, so the cost grows with cells times elements.
        for (int y = 0; y < layer.getHeight(); y++) {
            for (int x = 0; x < layer.getWidth(); x++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                if (cell == null)
                    continue;
                TiledMapTile tile = cell.getTile();
                if (tile == null)
                    continue;

                PlacedElement target = null;

                for (PlacedElement e : elements) {
                    if (e.column == x && e.row == y &&
                            (
                                    e.element.getType() == MapElementType.BlockBox ||
                                            e.element.getType() == MapElementType.ItemBox ||
                                            e.element.getType() == MapElementType.HintSign ||
                                            e.element.getType() == MapElementType.Portal
                            )
                            ) {
                        // Each grid cell holds at most one element, so the first match is the only
                        // possible target.
                        target = e;
                        break;
                    }
                }

                if (target == null)
                    continue;

                int id = tile.getId();

                // The param tile's id picks its MapElement through the same table the elem layer
                // uses; an id not in the table adds nothing.
                MapElement mapItem = MapElement.elementsByTiledMapId.get(id);

                if (mapItem != null) {
                    // Portals accept a Monster or MapItem tile. The other targets accept only a
                    // MapItem, or a ParamSign when the target is a HintSign; every other tile type
                    // is ignored.
                    if (target.element.getType() == MapElementType.Portal) {
                        switch (mapItem.getType()) {
                            case Monster:
                            case MapItem:
                                target.attachment = mapItem;
                                break;
                        }
                    } else {
                        switch (mapItem.getType()) {
                            case MapItem:
                                target.attachment = mapItem;
                                break;
                            case ParamSign:
                                if (target.element.getType() == MapElementType.HintSign) {
                                    // The ParamSign's param names a property key of the param
                                    // layer, and that property's value becomes the sign's text;
                                    // the value is null when no property has that key.
                                    target.attachment = params.get(mapItem.getParam());
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取当前位置的元素
     */
    private static PlacedElement getElementAt(TiledMapTileLayer layer, int x, int y) {
        // Positions use a fixed 54-unit cell that does not depend on the tile size read for
        // mapWidth; for example, column 3, row 2 gives (162, 108). The method returns null for an
        // empty cell, a cell without a tile, or a tile id not in MapElement.elementsByTiledMapId.
        PlacedElement ret = null;

        TiledMapTileLayer.Cell cell = layer.getCell(x, y);
        TiledMapTile tile = cell != null ? cell.getTile() : null;

        if (tile != null) {
            float baseX = x * 54f;
            float baseY = y * 54f;

            int id = tile.getId();
            MapElement item = MapElement.elementsByTiledMapId.get(id);

            if (item != null) {
                ret = new PlacedElement(baseX, baseY, item);
                ret.column = x;
                ret.row = y;
            }
        }

        return ret;
    }

    /**
     * Works like getElementAt, but at coordinates the caller gives; column and row are left unset
     * here, and an unknown id gives null.
     */
    public static PlacedElement createElement(float x, float y, int tiledMapId) {
        PlacedElement ret = null;
        MapElement item = MapElement.elementsByTiledMapId.get(tiledMapId);
        if (item != null) {
            ret = new PlacedElement(x, y, item);
        }
        return ret;
    }

    /**
     * Maps each item type to its collectible, which gets only the world here, while callers set
     * its position, body and player. A type with no case returns null, and the callers in this
     * class skip it.
     */
    public static Collectible createItemActor(MapElementMapItemType type, World world) {
        Collectible ret = null;

        switch (type) {
            case Coin: {
                ret = new Coin(world);
            }
            break;
            case CoinBox: {
                ret = new CoinBox(world);
            }
            break;
            case BonusGravity: {
                ret = new FallItem(world);
            }
            break;
            case Life: {
                ret = new LifeItem(world);
            }
            break;
            case TimeAppend: {
                ret = new TimeItem(world);
            }
            break;
            case Shield: {
                ret = new ShieldItem(world);
            }
            break;
            case SpeedShoes: {
                ret = new SpeedItem(world);
            }
            break;
            case JumpShoes: {
                ret = new JumpShoesItem(world);
            }
            break;
            case Magnet: {
                ret = new MagnetItem(world);
            }
            break;
            case Bullet: {
                ret = new Bomb(world);
            }
            break;
        }

        return ret;
    }

    /**
     * Maps each enemy type to an actor class, and some classes serve two types through a setting:
     * SpiderHidder is a chasing Spider, CannonRight is a Shooter with setFacing(false), and Crab
     * and CrabOut are Hoverers with false or true. Callers use the result without a null check, so
     * any enemy type placed on a map needs a case here.
     */
    public static Monster createEnemyActor(EnemyType enemyType, World world) {
        Monster ret = null;

        switch (enemyType) {
            case Spider: {
                ret = new Spider(world);
            }
            break;
            case Duck: {
                ret = new Butterfly(world);
            }
            break;
            case Cannon: {
                ret = new Shooter(world);
            }
            break;
            case BombBird: {
                ret = new LetterEnemy(world);
            }
            break;
            case Bee: {
                ret = new BeeEnemy(world);
            }
            break;
            case FireBall: {
                ret = new Flipper(world);
            }
            break;
            case FallStone: {
                ret = new FallingBlock(world);
            }
            break;
            case Snail: {
                ret = new Snail(world);
            }
            break;
            case SpiderHidder: {
                ret = new Spider(world);
                ((Spider) ret).setChasing(true);
            }
            break;
            case RedTortoise: {
                ret = new Hedgehog(world);
            }
            break;
            case GreenTortoise: {
                ret = new TurtleEnemy(world);
            }
            break;
            case Scropion: {
                ret = new WildBoar(world);
            }
            break;
            case Crab: {
                ret = new Hoverer(world, false);
            }
            break;
            case CrabOut: {
                ret = new Hoverer(world, true);
            }
            break;
            case Frog: {
                ret = new Melon(world);
            }
            break;
            case Walker: {
                ret = new Mushroom(world);
            }
            break;
            case FlyFish: {
                ret = new Shapeshifter(world);
            }
            break;
            case Saw: {
                ret = new Saw(world);
            }
            break;
            case FireRope1: {
                ret = new Chain(world);
            }
            break;
            case FireRope2: {
                ret = new ChainAlt(world);
            }
            break;
            case CannonRight: {
                ret = new Shooter(world);
                ((Shooter) ret).setFacing(false);
            }
            break;
        }

        return ret;
    }

    /**
     * Builds one actor for element at offsetX and offsetY, using the same per-type rules as
     * populate unless noted. It returns the actor, or null for monsters, platforms and item types
     * without a collectible. Monsters and platforms are still added to stage inside their cases.
     */
    public static PhysicsActor createActor(World world, Group stage, float offsetX, float offsetY, Player player, PlacedElement element) {
        PhysicsActor ret = null;

        MapElement item = element.element;

        switch (item.getType()) {
            case MapItem: {
                // Item params are 1-based indexes into MapElementMapItemType with a default of 1;
                // a value of 0 or one past the enum throws.
                int id = GameUtils.PathSegment.parseIntOrDefault(item.getParam(), 1);
                MapElementMapItemType type = MapElementMapItemType.values()[id - 1];

                if (type == MapElementMapItemType.Coin) {
                    // maxCoins only grows in this class: 1 per coin, 15 per CoinBox and 30 per
                    // coin RandomBox, box contents included. For example, 3 loose coins and a
                    // block holding a CoinBox add 18. It accumulates across calls.
                    GameState.maxCoins++;
                } else if (type == MapElementMapItemType.CoinBox) {
                    GameState.maxCoins += 15;
                }

                Collectible e = MapLoader.createItemActor(type, world);

                if (e != null) {
                    e.setPosition(offsetX, offsetY);
                    e.initBody();
                    e.setPlayer(player);
                    ret = e;
                }

            }
            break;
            case FinishFlag: {
                //创建终点门
                FinishDoor e = new FinishDoor(world);
                // This shifts the door one cell right and anchors it at its bottom centre.
                // populate places it at the bare cell corner.
                e.setPosition(offsetX + 54f, offsetY, Align.bottom);
                e.initBody();
                ret = e;
            }
            break;
            case Monster: {
                // Enemy params are 1-based indexes into EnemyType, following the same default and
                // range rules as items.
                int id = GameUtils.PathSegment.parseIntOrDefault(item.getParam(), 1);
                EnemyType type = EnemyType.values()[id - 1];

                Monster e = MapLoader.createEnemyActor(type, world);

                // The position is the cell point plus the enemy's own spawn offset. The monster
                // joins the stage before initBody and is not returned, so the final addActor below
                // cannot add it a second time.
                e.setPlayer(player);
                e.setPosition(e.getSpawnOffset().x + offsetX, e.getSpawnOffset().y + offsetY);
                stage.addActor(e);
                e.initBody();

                if (type == EnemyType.Saw || type == EnemyType.Crab || type == EnemyType.CrabOut) {
                    // setZIndex(0) moves these actors to the front of the group's child list, so
                    // they draw behind actors added later; this works only because the actor is
                    // already in the group.
                    e.setZIndex(0);
                }

                ret = null;
            }
            break;
            case Jumper: {
                // Param 1 gives a TrampolineActor at the cell corner, built with createPhysics.
                // Any other value gives a Trampoline centred in the 54 cell, with true passed only
                // for 3.
                int id = GameUtils.PathSegment.parseIntOrDefault(item.getParam(), 1);

                switch (id) {
                    case 1: {
                        TrampolineActor e = new TrampolineActor(world);
                        //进行初始化
                        e.setPosition(offsetX, offsetY);
                        e.createPhysics();
                        ret = e;
                    }
                    break;
                    default: {
                        Trampoline e = new Trampoline(world, id == 3);
                        //进行初始化
                        e.setPosition(27f + offsetX, 27f + offsetY, Align.center);
                        e.initBody();
                        ret = e;
                    }
                    break;
                }
            }
            break;
            case HintSign: {
                HintSign e = new HintSign(world);
                // The fixed literal is the text in place while setupBody runs; the sign's final
                // text is the string attached by applyBoxContents, which replaces it afterwards.
                e.hintType = HintSign.HintSignType.Text;
                e.hintText = "(*#^$@*#!";
                e.setPosition(offsetX, offsetY);
                e.setupBody();

                e.hintText = (String) element.attachment;

                ret = e;
            }
            break;
            case BlockBox: {
                BrickBox e = new BrickBox(world, player);
                // x + 27 with Align.bottom puts the box's bottom centre at the middle of the cell's
                // lower edge.
                e.setPosition(offsetX + 27f, offsetY, Align.bottom);
                // The element's param, defaulting to 1, goes to setup as the box's second setting;
                // BlockBox uses the Normal box type.
                e.setup(BrickBox.BlockBoxType.Normal, GameUtils.PathSegment.parseIntOrDefault(item.getParam(), 1));

                // This is the MapItem attached from the param layer. Its 1-based item index
                // becomes the box contents, and it is counted toward maxCoins when it is a coin or
                // a coin box.
                MapElement boxItem = (MapElement) element.attachment;

                if (boxItem != null) {
                    int id = GameUtils.PathSegment.parseIntOrDefault(boxItem.getParam(), 1);
                    e.setElementIndex(id);

                    if (id == MapElementMapItemType.Coin.ordinal() + 1) {
                        GameState.maxCoins++;
                    } else if (id == MapElementMapItemType.CoinBox.ordinal() + 1) {
                        GameState.maxCoins += 15;
                    }
                }

                ret = e;
            }
            break;
            case ItemBox: {
                BrickBox e = new BrickBox(world, player);
                e.setPosition(offsetX + 27f, offsetY, Align.bottom);
                // ItemBox is handled like BlockBox, with the Bonus box type in place of Normal.
                e.setup(BrickBox.BlockBoxType.Bonus, GameUtils.PathSegment.parseIntOrDefault(item.getParam(), 1));
                ret = e;

                MapElement boxItem = (MapElement) element.attachment;

                if (boxItem != null) {
                    int id = GameUtils.PathSegment.parseIntOrDefault(boxItem.getParam(), 1);
                    e.setElementIndex(id);

                    if (id == MapElementMapItemType.Coin.ordinal() + 1) {
                        GameState.maxCoins++;
                    } else if (id == MapElementMapItemType.CoinBox.ordinal() + 1) {
                        GameState.maxCoins += 15;
                    }
                }
            }
            break;
            case WoodBox: {
                WoodBox e = new WoodBox(world);
                // The wood box is anchored at its bottom centre on the cell, the same way as the
                // brick boxes.
                e.setPosition(offsetX + 27f, offsetY, Align.bottom);
                e.initBody();
                ret = e;
            }
            break;
            case RotateBoxAccess: {
                Seesaw e = new Seesaw(world);
                e.setPosition(offsetX, offsetY);
                e.initBody();

                // Only the exact param "2" tilts the seesaw by 90; any other value, including
                // none, leaves it untilted.
                if ("2".equals(item.getParam())) {
                    e.tilt(90);
                }

                ret = e;
            }
            break;
            case RotateBoxBlock: {
                RotatingPlatform e = new RotatingPlatform(world);
                e.setPosition(offsetX, offsetY);
                e.initBody();
                ret = e;
            }
            break;
            case SavePoint: {
                Checkpoint e = new Checkpoint(world);
                // The checkpoint gets the Text hint type but no hint text here.
                e.hintType = HintSign.HintSignType.Text;
                e.setPosition(offsetX, offsetY);
                e.setupBody();
                ret = e;
            }
            break;
            case Portal: {
                Portal e = new Portal(world);
                e.setPlayer(player);
                e.setPosition(offsetX, offsetY);
                e.initBody();

                // With no attachment, the portal keeps its own default type. A Monster attachment
                // makes it an enemy portal and a MapItem attachment an item portal, each selected
                // by a 1-based index.
                MapElement boxItem = (MapElement) element.attachment;
                if (boxItem != null) {
                    if (boxItem.getType() == MapElementType.Monster) {
                        e.setPortalType(Portal.PortalType.Enemy);
                        int id = GameUtils.PathSegment.parseIntOrDefault(boxItem.getParam(), 1);
                        e.setEnemyType(EnemyType.values()[id - 1]);
                    } else if (boxItem.getType() == MapElementType.MapItem) {
                        e.setPortalType(Portal.PortalType.Item);
                        int id = GameUtils.PathSegment.parseIntOrDefault(boxItem.getParam(), 1);
                        e.setMapItemType(MapElementMapItemType.values()[id - 1]);
                    }
                }
                ret = e;
            }
            break;
            case RandomBox: {
                RandomBox e = new RandomBox(world);
                e.setPlayer(player);
                e.setPosition(offsetX, offsetY);

                // Only "1" and "2" set a box type, and only a coin box adds to maxCoins. Other
                // params leave the RandomBox's own default.
                if ("1".equals(item.getParam())) {
                    e.setBoxType(RandomBox.RandomBoxType.Coin);
                    GameState.maxCoins += 30;
                } else if ("2".equals(item.getParam())) {
                    e.setBoxType(RandomBox.RandomBoxType.Item);
                }

                e.initBody();
                ret = e;
            }
            break;
            case Platform: {
                // createPlatform adds its own actor to stage, so ret stays null and nothing is
                // returned for a platform.
                MapLoader.createPlatform(element,
                        player,
                        world,
                        stage,
                        offsetX,
                        offsetY);
            }
            break;
        }

        // Monsters were added in their own case, so this check keeps every other non-null actor
        // added exactly once.
        if (ret != null && item.getType() != MapElementType.Monster) {
            stage.addActor(ret);
        }

        return ret;
    }

    /**
     * Builds actors for every loaded element in row-major order, starting from row 0. Each call
     * creates a fresh set of actors and adds to maxCoins again.
     */
    public final void populate(World world, Group stage, float offsetX, float offsetY, Player player) {
        // Reads each element's stored pixel position and attachment as linkPlatforms and
        // applyBoxContents left them, so any change to those passes changes what is built here.
        for (PlacedElement element : elements) {
            MapElement item = element.element;

            float baseX = element.x + 0.0f;
            float baseY = element.y + 0.0f;

            PhysicsActor ret = null;

            switch (item.getType()) {
                case StartPosition: {
                    // Moves the start to the bottom centre of its cell, 2 units up: column 3, row
                    // 2 gives (189, 110), replacing the corner stored while loading.
                    startX = baseX + 54f / 2.0f;
                    startY = baseY + 2f;
                }
                break;
                case MapItem: {
                    int id = GameUtils.PathSegment.parseIntOrDefault(item.getParam(), 1);
                    MapElementMapItemType type = MapElementMapItemType.values()[id - 1];

                    if (type == MapElementMapItemType.Coin) {
                        GameState.maxCoins++;
                    } else if (type == MapElementMapItemType.CoinBox) {
                        GameState.maxCoins += 15;
                    }

                    Collectible e = MapLoader.createItemActor(type, world);

                    if (e != null) {
                        e.setPosition(baseX, baseY);
                        e.initBody();
                        e.setPlayer(player);
                        ret = e;
                    }

                }
                break;
                case FinishFlag: {
                    //创建终点
                    FinishDoor e = new FinishDoor(world);
                    e.setPosition(baseX, baseY);
                    e.initBody();
                    ret = e;
                }
                break;
                case Monster: {
                    // Enemy params follow the same 1-based rule as in createActor; a type with no
                    // case in createEnemyActor reaches the setPlayer call as null.
                    int id = GameUtils.PathSegment.parseIntOrDefault(item.getParam(), 1);
                    EnemyType type = EnemyType.values()[id - 1];

                    Monster e = MapLoader.createEnemyActor(type, world);

                    e.setPlayer(player);
                    e.setPosition(e.getSpawnOffset().x + baseX, e.getSpawnOffset().y + baseY);
                    stage.addActor(e);
                    e.initBody();

                    // Same draw-order rule as in createActor: these enemies are pushed behind the
                    // other children of stage.
                    if (type == EnemyType.Saw || type == EnemyType.Crab || type == EnemyType.CrabOut) {
                        e.setZIndex(0);
                    }

                    ret = null;
                }
                break;
                case Jumper: {
                    int id = GameUtils.PathSegment.parseIntOrDefault(item.getParam(), 1);

                    switch (id) {
                        case 1: {
                            TrampolineActor e = new TrampolineActor(world);
                            //进行初始化
                            e.setPosition(baseX, baseY);
                            e.createPhysics();
                            ret = e;
                        }
                        break;
                        default: {
                            Trampoline e = new Trampoline(world, id == 3);
                            //进行初始化
                            e.setPosition(27f + baseX, 27f + baseY, Align.center);
                            e.initBody();
                            ret = e;
                        }
                        break;
                    }
                }
                break;
                case HintSign: {
                    HintSign e = new HintSign(world);
                    e.hintType = HintSign.HintSignType.Text;
                    e.hintText = "(*#^$@*#!";
                    e.setPosition(baseX, baseY);
                    e.setupBody();

                    // The text comes from the param-layer lookup and replaces the literal only
                    // after setupBody has run.
                    e.hintText = (String) element.attachment;

                    ret = e;
                }
                break;
                case BlockBox: {
                    BrickBox e = new BrickBox(world, player);
                    e.setPosition(baseX + 27f, baseY, Align.bottom);
                    e.setup(BrickBox.BlockBoxType.Normal, GameUtils.PathSegment.parseIntOrDefault(item.getParam(), 1));

                    // Box contents count toward maxCoins on every populate call, in the same way
                    // as loose coins.
                    MapElement boxItem = (MapElement) element.attachment;

                    if (boxItem != null) {
                        int id = GameUtils.PathSegment.parseIntOrDefault(boxItem.getParam(), 1);
                        e.setElementIndex(id);

                        if (id == MapElementMapItemType.Coin.ordinal() + 1) {
                            GameState.maxCoins++;
                        } else if (id == MapElementMapItemType.CoinBox.ordinal() + 1) {
                            GameState.maxCoins += 15;
                        }
                    }

                    ret = e;
                }
                break;
                case ItemBox: {
                    BrickBox e = new BrickBox(world, player);
                    e.setPosition(baseX + 27f, baseY, Align.bottom);
                    e.setup(BrickBox.BlockBoxType.Bonus, GameUtils.PathSegment.parseIntOrDefault(item.getParam(), 1));
                    ret = e;

                    MapElement boxItem = (MapElement) element.attachment;

                    if (boxItem != null) {
                        int id = GameUtils.PathSegment.parseIntOrDefault(boxItem.getParam(), 1);
                        e.setElementIndex(id);

                        if (id == MapElementMapItemType.Coin.ordinal() + 1) {
                            GameState.maxCoins++;
                        } else if (id == MapElementMapItemType.CoinBox.ordinal() + 1) {
                            GameState.maxCoins += 15;
                        }
                    }
                }
                break;
                case WoodBox: {
                    WoodBox e = new WoodBox(world);
                    e.setPosition(baseX + 27f, baseY, Align.bottom);
                    e.initBody();
                    ret = e;
                }
                break;
                case RotateBoxAccess: {
                    Seesaw e = new Seesaw(world);
                    e.setPosition(baseX, baseY);
                    e.initBody();

                    if ("2".equals(item.getParam())) {
                        e.tilt(90);
                    }

                    ret = e;
                }
                break;
                case RotateBoxBlock: {
                    RotatingPlatform e = new RotatingPlatform(world);
                    e.setPosition(baseX, baseY);
                    e.initBody();
                    ret = e;
                }
                break;
                case SavePoint: {
                    Checkpoint e = new Checkpoint(world);
                    e.hintType = HintSign.HintSignType.Text;
                    e.setPosition(baseX, baseY);
                    e.setupBody();
                    ret = e;
                }
                break;
                case Portal: {
                    Portal e = new Portal(world);
                    e.setPlayer(player);
                    e.setPosition(baseX, baseY);
                    e.initBody();

                    MapElement boxItem = (MapElement) element.attachment;
                    if (boxItem != null) {
                        if (boxItem.getType() == MapElementType.Monster) {
                            e.setPortalType(Portal.PortalType.Enemy);
                            int id = GameUtils.PathSegment.parseIntOrDefault(boxItem.getParam(), 1);
                            e.setEnemyType(EnemyType.values()[id - 1]);
                        } else if (boxItem.getType() == MapElementType.MapItem) {
                            e.setPortalType(Portal.PortalType.Item);
                            int id = GameUtils.PathSegment.parseIntOrDefault(boxItem.getParam(), 1);
                            e.setMapItemType(MapElementMapItemType.values()[id - 1]);
                        }
                    }
                    ret = e;
                }
                break;
                case RandomBox: {
                    RandomBox e = new RandomBox(world);
                    e.setPlayer(player);
                    e.setPosition(baseX, baseY);

                    if ("1".equals(item.getParam())) {
                        e.setBoxType(RandomBox.RandomBoxType.Coin);
                        GameState.maxCoins += 30;
                    } else if ("2".equals(item.getParam())) {
                        e.setBoxType(RandomBox.RandomBoxType.Item);
                    }

                    e.initBody();
                    ret = e;
                }
                break;
                case Platform: {
                    MapLoader.createPlatform(element,
                            player,
                            world,
                            stage,
                            baseX,
                            baseY);
                }
                break;
            }

            // Every non-monster actor that exists is added here, once, after its case has finished
            // setting it up.
            if (ret != null && item.getType() != MapElementType.Monster) {
                stage.addActor(ret);
            }
        }
    }

    /**
     * Builds a PlatformMoveLand for a platform marker and adds it to stage itself, but only when
     * the actor has a body. A param of 0 or an unparsable value creates nothing.
     */
    private static void createPlatform(PlacedElement element, Player player, World world, Group stage, float baseX, float baseY) {
        MapElement item = element.element;
        if (item.getType() == MapElementType.Platform) {
            int id = GameUtils.PathSegment.parseIntOrDefault(item.getParam(), 0);

            if (id > 0) {
                MapElementPlatformType type = MapElementPlatformType.values()[id - 1];

                PlatformMoveLand e = new PlatformMoveLand(world);
                // Align.center with +27 centres the platform in its
                // 54-unit cell. For example, column 2, row 1 gives (135, 81).
                e.setPosition(baseX + 27f, baseY + 27f, Align.center);
                // The player is given as the platform's target before the move type is applied.
                e.setTarget(player);

                switch (type) {
                    case Gravity: {
                        e.applyMoveType(PlatformMoveLand.PlatformMoveType.Gravity);
                    }
                    break;
                    case Balance: {
                        e.applyMoveType(PlatformMoveLand.PlatformMoveType.Balance);
                    }
                    break;
                    case BalanceLeft: {
                        // The width spans both balance markers inclusively: an attachment of 216
                        // plus one 54 cell gives 270. The centre is then set again at baseX + 135,
                        // so the left edge stays on the left marker's cell.
                        e.setPlatformWidth((Float) element.attachment + 54f);

                        e.setWidth(e.getPlatformWidth());

                        e.setPosition(e.getPlatformWidth() / 2.0f + baseX, baseY + 27f, Align.center);
                        e.applyMoveType(PlatformMoveLand.PlatformMoveType.Balance);
                    }
                    break;
                    case HorizonLeft: {
                        // The travel distance is the gap to the HorizonRight partner found by
                        // linkPlatforms; the attachment is unboxed, so a partner must have set it.
                        e.setMoveDistance((Float) element.attachment);
                        e.applyMoveType(PlatformMoveLand.PlatformMoveType.Horizontal);
                    }
                    break;
                    case VerticalDown: {
                        // The vertical travel is the gap up to the VerticalUp partner, and it too
                        // needs linkPlatforms to have set the attachment.
                        e.setMoveDistance((Float) element.attachment);
                        e.applyMoveType(PlatformMoveLand.PlatformMoveType.Vertical);
                    }
                    break;
                }

                // Types with no case above, among them the right and up partner markers, get no
                // move type, and only an actor whose body exists is added.
                if (e.getBody() != null) {
                    stage.addActor(e);
                }
            }
        }
    }
}
