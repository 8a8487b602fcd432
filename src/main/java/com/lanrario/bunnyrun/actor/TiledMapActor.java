/*
 * Renders a Tiled map as a scene2d actor and builds static Box2D bodies from the map's objects.
 * The constructor wires the map, a renderer that shares the given batch, and the camera from
 * GameState. createPhysics turns land, trap and mask objects into fixtures whose user data is a
 * Collider, and spawnObjects adds saws, hint signs and event zones to a group. draw renders every
 * visible layer except registered mask layers, while the separate layer actor renders only those
 * mask layers, drawing hidden ones at zero opacity. Mask layers are registered only by
 * createPhysics, so before that call draw renders them with the rest.
 */
package com.lanrario.bunnyrun.actor;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapImageLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.bunnyrun.actor.entity.HintSign;
import com.lanrario.g.bunnyrun.actor.entity.HintSign.HintSignType;
import com.lanrario.g.bunnyrun.actor.entity.Player;
import com.lanrario.bunnyrun.actor.hazard.Saw;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import com.lanrario.g.bunnyrun.core.GameState;
import com.lanrario.bunnyrun.data.BoundsCollider;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.MapLoader;
import com.lanrario.g.bunnyrun.data.event.MapEvent;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import com.lanrario.g.bunnyrun.data.types.MapEventFunc;
import com.lanrario.g.bunnyrun.data.types.MapEventType;

import java.util.HashMap;
import java.util.Map;

public final class TiledMapActor extends Actor {

    // visual
    private TiledMap tiledMap;
    /**
     * Built with unit scale 1, so map pixel coordinates are drawn directly in the camera's units.
     */
    OrthogonalTiledMapRenderer mapRenderer;
    OrthographicCamera camera;
    /**
     * Compared by identity; hideLayer allows duplicates and showLayer removes one entry, so a
     * layer hidden twice needs two showLayer calls.
     */
    Array<MapLayer> hiddenLayers;
    /**
     * Keyed by each mask object's "layer" property and filled only in createPhysics; it decides
     * which layers draw skips and which layerActor draws.
     */
    Map<String, MapLayer> maskLayers;

    // logic
    private MapLoader mapData;
    /**
     * Collects every body made by the fixture helpers, whichever caller asked for it.
     */
    private Array<Body> bodies;
    private World world;

    /**
     * A second actor so the mask layers can sit at their own place in the stage order, apart from
     * the main map drawing.
     */
    private Actor layerActor = new Actor(){
        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The stage batch is ended before the renderer's batch begins, because a SpriteBatch
            // that is already drawing throws on begin, and setView must set the projection before
            // drawing starts.
            batch.end();
            mapRenderer.setView(camera);
            mapRenderer.getBatch().begin();

            for (MapLayer maskLayer : maskLayers.values()) {
                if (!maskLayer.isVisible()) {
                    continue;
                }
                // Opacity is rewritten every frame on the shared MapLayer, so a hidden layer still
                // goes through the renderer but draws fully transparent.
                if (hiddenLayers.contains(maskLayer, true)) {
                    maskLayer.setOpacity(0f);
                } else {
                    maskLayer.setOpacity(1f);
                }
                if (maskLayer instanceof TiledMapTileLayer) {
                    mapRenderer.renderTileLayer((TiledMapTileLayer) maskLayer);
                } else if (maskLayer instanceof TiledMapImageLayer) {
                    mapRenderer.renderImageLayer((TiledMapImageLayer) maskLayer);
                } else {
                    mapRenderer.renderObjects(maskLayer);
                }
            }

            mapRenderer.getBatch().end();
            batch.begin();
        }
    };

    /**
     * Size comes from the loader's map dimensions; the camera is read from GameState once here, so
     * a later replacement there is not seen.
     */
    public TiledMapActor(MapLoader mapData, Batch batch, World world) {
        bodies = new Array<Body>();
        hiddenLayers = new Array<MapLayer>();
        maskLayers = new HashMap<String, MapLayer>();
        this.mapData = mapData;
        this.tiledMap = mapData.getMap();
        this. world = world;
        setSize(mapData.getMapWidth(), mapData.getMapHeight());

        this.mapRenderer = new OrthogonalTiledMapRenderer(tiledMap, 1f, batch);
        this.camera = GameState.camera;
    }

    public final void hideLayer(MapLayer layer) {
        hiddenLayers.add(layer);
    }

    public final void showLayer(MapLayer layer) {
        hiddenLayers.removeValue(layer, true);
    }

    /**
     * Bodies are offset by the actor's current position, so set the position first; each call
     * creates a new set of bodies.
     */
    public final void createPhysics() {
        // create physics objects
        for (MapObject object : mapData.getLandObjects()) {
            // Open polylines get their own contact type; polygons and rectangles are solid stage
            // physics.
            if (object instanceof PolylineMapObject) {
                createFixture(object, ContactType.StageAirLandPhysic, false);
            } else {
                createFixture(object, ContactType.StagePhysic, false);
            }
        }
        for (MapObject object : mapData.getTrapObjects()) {
            createFixture(object, ContactType.Trap, false);
        }
        for (MapObject object : mapData.getMaskObjects()) {
            // Mask objects must be polylines, polygons or rectangles, because the returned fixture
            // is used right away.
            Fixture fixture = createFixture(object, ContactType.MaskZone, true);
            String maskLayerName = object.getProperties().get("layer", String.class);
            MapLayer maskLayer = tiledMap.getLayers().get(maskLayerName);
            maskLayers.put(maskLayerName, maskLayer);
            // Opacity is reset to 1 so a layer left transparent by an earlier hidden state starts
            // visible.
            maskLayer.setOpacity(1f);
            // mask zones only react to the player
            MaskZone maskZone = new MaskZone(ContactType.MaskZone, ((Collider) fixture.getUserData()).getBounds()) {
                @Override
                public boolean canCollideWith(Collider target) {
                    if (target.getContactType() == ContactType.Player) {
                        return true;
                    }
                    return false;
                }
            };
            maskZone.layer = maskLayer;
            // Every fixture on the body, box and edge alike, is given the MaskZone, replacing the
            // plain collider set by the helper.
            for (Fixture bodyFixture : fixture.getBody().getFixtureList()) {
                bodyFixture.setUserData(maskZone);
            }
        }
    }

    /**
     * Objects are chosen by name: "saw", "msg", or a name starting with "event_"; any other name,
     * or none, is skipped.
     */
    public final void spawnObjects(Group stage, Player player) {
        MapEvent mapEvent;

        for (int i = 0; i < mapData.getEventObjects().size; i++) {
            MapObject object = mapData.getEventObjects().get(i);
            if ("saw".equals(object.getName())) {
                // A saw object must be a polyline, or the cast fails.
                PolylineMapObject sawObj = (PolylineMapObject) object;
                Saw saw = new Saw(world);
                saw.setPosition(sawObj.getPolyline().getX(), sawObj.getPolyline().getY(), Align.center);
                // The vertices are copied so the saw's path has its own array instead of the map
                // object's.
                float[] vertices = new float[sawObj.getPolyline().getVertices().length];
                System.arraycopy(sawObj.getPolyline().getVertices(), 0, vertices, 0, vertices.length);
                saw.setPath(new Polyline(vertices));
                String motionStr = sawObj.getProperties().get("move", String.class);
                String speedStr = sawObj.getProperties().get("speed", String.class);

                // Without a "move" property the saw keeps its own default; "loop" turns ping-pong
                // off and any other value turns it on.
                if (motionStr != null) {
                    if ("loop".equals(motionStr)) {
                        saw.setPingPong(false);
                    } else {
                        saw.setPingPong(true);
                    }
                }
                if (speedStr != null) {
                    // 100 is passed as the fallback for the "speed" text.
                    float speed = GameUtils.PathSegment.parseFloatOrDefault(speedStr, 100f);
                    saw.setSpeed(speed);
                }
                // The saw joins the stage before initBody is called on it.
                stage.addActor(saw);
                saw.initBody();
            } else if ("msg".equals(object.getName())) {
                RectangleMapObject msgObj = (RectangleMapObject) object;
                HintSign hintSign = new HintSign(world);
                Rectangle rectangle = msgObj.getRectangle();
                String msg = msgObj.getProperties().get("txt", String.class);
                String url = msgObj.getProperties().get("img", String.class);
                String hidden = msgObj.getProperties().get("hiddenSign", String.class);
                // Only the exact text "true" hides the sign image.
                boolean hiddenSign = "true".equals(hidden);

                // Size the sign before placing the sign image, because the image is centred
                // using the sign's width.
                hintSign.setSize(rectangle.getWidth(), rectangle.getHeight());
                hintSign.getSignImage().setPosition(hintSign.getWidth() / 2f, 0, Align.bottom);
                hintSign.setPosition(rectangle.getX(), rectangle.getY());

                // check if pic or txt or hidden
                if (msg != null) {
                    hintSign.hintType = HintSignType.Text;
                    hintSign.hintText = msg;
                } else if (url != null) {
                    hintSign.hintType = HintSignType.Pic;
                    hintSign.hintText = url;
                }

                if (hiddenSign) {
                    // A hidden sign loses its image, but still gets its body and type if it is
                    // added below.
                    hintSign.getSignImage().remove();
                }

                // Signs with no type are never added to the stage and get no body.
                if (hintSign.hintType != null) {
                    stage.addActor(hintSign);
                    hintSign.setupBody();
                }
            } else if (object.getName() != null) {
                // Event objects must be rectangles, or the cast fails.
                if (object.getName().startsWith("event_")) {
                    Fixture fixture = createRectangleFixture((RectangleMapObject) object, ContactType.EventZone, true);
                    EventZone eventZone = new EventZone(ContactType.EventZone, ((Collider) fixture.getUserData()).getBounds());
                    mapEvent = new MapEvent();
                    String eventType = object.getProperties().get("type", String.class);
                    String eventFunc = object.getProperties().get("func", String.class);
                    String targets = object.getProperties().get("targets", String.class);
                    // Only "once" sets a type; any other value leaves MapEvent's default.
                    if ("once".equals(eventType)) {
                        mapEvent.setType(MapEventType.Once);
                    }

                    if ("createMapElem".equals(eventFunc)) {
                        mapEvent.setFunc(MapEventFunc.CreateMapElement);
                    }
                    if (targets != null) {
                        // Targets are split on commas without trimming, so "a, b" yields " b" as
                        // the second name.
                        mapEvent.collectTargets(targets.split(","), stage, player, mapData);
                    }
                    eventZone.eventAction = mapEvent;

                    // Both the box and edge fixtures carry the EventZone so a contact with either
                    // finds the event.
                    for (Fixture bodyFixture : fixture.getBody().getFixtureList()) {
                        bodyFixture.setUserData(eventZone);
                    }
                }
            }
        }
    }

    /**
     * Create fixture and added into world. So you don't have to add again
     * @param object object to create from
     * @param contactType the collider type
     * @param isSensor if the creating fixture should be a sensor
     * @return created fixture, or null for unsupported object types
     */
    private Fixture createFixture(MapObject object, ContactType contactType, boolean isSensor) {
        Fixture fixture = null;

        if (object instanceof PolylineMapObject) {
            PolylineMapObject polyObject = (PolylineMapObject) object;
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyType.StaticBody;
            // The "x" and "y" properties must be present, since toString is called on them
            // directly.
            float objectX = GameUtils.PathSegment.parseFloatOrDefault(polyObject.getProperties().get("x").toString(), 0f);
            float objectY = GameUtils.PathSegment.parseFloatOrDefault(polyObject.getProperties().get("y").toString(), 0f);
            Polyline polyline = new Polyline(polyObject.getPolyline().getVertices());
            // Adding the actor's position keeps the body aligned with where the map is drawn.
            polyline.setPosition(objectX + getX(), objectY + getY());
            bodyDef.position.set(PixelUnits.toWorld(polyline.getX()),
                    PixelUnits.toWorld(polyline.getY()));

            Body polyBody = world.createBody(bodyDef);
            bodies.add(polyBody);

            // Vertices stay relative to the body and are converted to world units; w and h keep
            // the largest local x and y, starting from 0, not a min-to-max span, e.g.
            // (0,0),(64,-16),(128,32) gives w 128 and h 32.
            float[] vertices = new float[polyline.getVertices().length];
            float w = 0;
            float h = 0;
            for (int i = 0; i < vertices.length; i+=2) {
                vertices[i] = PixelUnits.toWorld(polyline.getVertices()[i]);
                vertices[i+1] = PixelUnits.toWorld(polyline.getVertices()[i+1]);
                if (w < polyline.getVertices()[i]) {
                    w = polyline.getVertices()[i];
                }
                if (h < polyline.getVertices()[i+1]) {
                    h = polyline.getVertices()[1+i];
                }
            }
            FixtureDef fixtureDef = new FixtureDef();
            // Chains have full friction, while polygon bodies below use none.
            fixtureDef.friction = 1f;
            fixtureDef.isSensor = isSensor;
            ChainShape polyShape = new ChainShape();
            // createChain builds an open chain, so the first and last points are not joined.
            polyShape.createChain(vertices);
            fixtureDef.shape = polyShape;
            PolylineZone zone = new PolylineZone(contactType, new Rectangle(polyline.getX(), polyline.getY(), w, h));

            fixture = polyBody.createFixture(fixtureDef);
            fixture.setUserData(zone);
            // Box2D copies the shape into the fixture, so it can be disposed right after
            // createFixture.
            polyShape.dispose();
        } else if (object instanceof PolygonMapObject) {
            PolygonMapObject polygonObject = (PolygonMapObject) object;
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyType.StaticBody;
            Polygon polygon = polygonObject.getPolygon();
            // The bounds take the polygon's position and its bounding-box size, then are moved by
            // the actor's position below.
            Rectangle keepRect = new Rectangle(polygon.getX(), polygon.getY(), polygon.getBoundingRectangle().width,
                    polygon.getBoundingRectangle().height);
            float[] vertices = new float[polygon.getVertices().length];
            for (int i = 0; i < vertices.length; i+=2) {
                vertices[i] = PixelUnits.toWorld(polygon.getVertices()[i]);
                vertices[i+1] = PixelUnits.toWorld(polygon.getVertices()[i+1]);
            }
            keepRect.x += getX();
            keepRect.y += getY();
            bodyDef.position.set(PixelUnits.toWorld(keepRect.x),
                    PixelUnits.toWorld(keepRect.y));

            Body body = world.createBody(bodyDef);
            bodies.add(body);
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.friction = 0f;
            fixtureDef.isSensor = isSensor;
            PolygonShape polygonShape = new PolygonShape();
            // Box2D polygon shapes accept at most eight vertices and must be convex, so map
            // polygons have to meet those limits.
            polygonShape.set(vertices);
            fixtureDef.shape = polygonShape;
            PolygonZone zone = new PolygonZone(contactType, keepRect);

            fixture = body.createFixture(fixtureDef);
            fixture.setUserData(zone);
            polygonShape.dispose();
        } else if (object instanceof RectangleMapObject) {
            fixture = createRectangleFixture((RectangleMapObject) object, contactType, isSensor);
        }

        return fixture;
    }

    /**
     * Create rectangle fixture from rectangle map object
     * @param object rectangle map object
     * @param contactType contact type for this rect object
     * @param isSensor should this be a sensor?
     * @return resulted fixture
     */
    private Fixture createRectangleFixture(RectangleMapObject object, ContactType contactType, boolean isSensor) {
        Fixture fixture;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.StaticBody;
        Rectangle rect = object.getRectangle();
        // Bounds stay in pixels, offset by the actor position, and are kept as the collider's
        // rectangle.
        Rectangle keepRect = new Rectangle(rect.x + getX(), rect.y + getY(), rect.getWidth(), rect.getHeight());
        // setAsBox takes half extents and centres the box on the body, so the body is placed at
        // the rectangle's centre: x 32 with width 64 puts it at pixel 64, converted.
        float physicalWidth = PixelUnits.toWorld(keepRect.getWidth()) / 2f;
        float physicalHeight = PixelUnits.toWorld(keepRect.getHeight()) / 2f;
        bodyDef.position.set(PixelUnits.toWorld(keepRect.x) + physicalWidth,
                PixelUnits.toWorld(keepRect.y) + physicalHeight);

        Body body = world.createBody(bodyDef);
        bodies.add(body);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.isSensor = isSensor;
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(physicalWidth, physicalHeight);
        fixtureDef.shape = polygonShape;

        BoundsCollider bounds = new BoundsCollider(contactType, keepRect);
        fixture = body.createFixture(fixtureDef);
        fixture.setUserData(bounds);
        polygonShape.dispose();

        // create an edge shape just above the top of the box
        EdgeShape edgeShape = new EdgeShape();
        // Half the height plus one pixel puts the edge one pixel above the box top, e.g. height 32
        // gives 17 pixels above the centre.
        float y = PixelUnits.toWorld(keepRect.height / 2f + 1);
        edgeShape.set(-physicalWidth, y, physicalWidth, y);
        // Ghost vertices 46 pixels past each end let Box2D treat the edge as joined to its
        // neighbours, smoothing movement across adjacent boxes.
        edgeShape.setVertex0(-physicalWidth - PixelUnits.toWorld(46f), y);
        edgeShape.setVertex3(physicalWidth + PixelUnits.toWorld(46f), y);
        fixtureDef.shape = edgeShape;
        // The second fixture reuses fixtureDef, so it keeps the same sensor flag; this edge
        // fixture is what the method returns.
        fixture = body.createFixture(fixtureDef);
        fixture.setUserData(bounds);
        edgeShape.dispose();

        return fixture;
    }

    /**
     * Marks a rectangle zone that carries the MapEvent built in spawnObjects.
     */
    public final class EventZone extends BoundsCollider {

        public MapEvent eventAction;

        public EventZone(ContactType type, Rectangle bounds) {
            super(type, bounds);
        }
    }

    /**
     * Bounds come from createFixture's polyline branch, in pixels, with the largest-vertex size.
     */
    public final class PolylineZone extends BoundsCollider {

        public PolylineZone(ContactType type, Rectangle bounds) {
            super(type, bounds);
        }
    }

    /**
     * Bounds come from the polygon's position and bounding-box size, in pixels.
     */
    public final class PolygonZone extends BoundsCollider {

        public PolygonZone(ContactType type, Rectangle bounds) {
            super(type, bounds);
        }
    }

    /**
     * Not final so createPhysics can subclass it to accept only player contacts; layer holds the
     * map layer named by the mask object.
     */
    public class MaskZone extends BoundsCollider {

        public MapLayer layer;

        public MaskZone(ContactType type, Rectangle bounds) {
            super(type, bounds);
        }
    }

    public Actor getLayerActor() {
        return layerActor;
    }

    /**
     * Mask layers are skipped here because layerActor draws them; the check uses equals on the
     * map's values.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.end();
        mapRenderer.setView(camera);
        mapRenderer.getBatch().begin();

        for (MapLayer layer : mapRenderer.getMap().getLayers()) {
            if (!layer.isVisible() || maskLayers.values().contains(
                    layer)) {
                continue;
            }
            if (layer instanceof TiledMapTileLayer) {
                mapRenderer.renderTileLayer((TiledMapTileLayer) layer);
            } else if (layer instanceof TiledMapImageLayer) {
                mapRenderer.renderImageLayer((TiledMapImageLayer) layer);
            } else {
                mapRenderer.renderObjects(layer);
            }
        }

        mapRenderer.getBatch().end();
        batch.begin();
    }

    /**
     * Empties the hidden list, so the next layerActor draw sets every visible mask layer back to
     * full opacity.
     */
    public void clearHiddenLayers() {
        hiddenLayers.clear();
    }
}
