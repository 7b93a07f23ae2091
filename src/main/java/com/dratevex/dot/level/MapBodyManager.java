/*
 * Turns the rectangles and polygons on a tiled map's "physics" layer into static Box2D bodies,
 * scaling each pixel coordinate by the units-per-pixel factor. createPhysics builds one body with
 * one fixture for each supported object and records it. destroyPhysics removes every recorded body
 * from the same world. Objects of other kinds are logged and skipped.
 */
package com.dratevex.dot.level;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Logger;

/**
 * Builds the static ground bodies from the shapes on a map's "physics" object layer, in metres.
 * Without a materials file every fixture takes the default values.
 */
public class MapBodyManager {
	
	private static final String PHYSICS_LAYER = "physics";
	
	private World world;
	private float units;
	/**
	 * Bodies built and not yet destroyed; calling createPhysics again without destroyPhysics adds
	 * a second set to these.
	 */
	private Array<Body> bodies = new Array<Body>();
	private Logger logger;
	
	public MapBodyManager(World world, float unitsPerPixel, FileHandle materialsFile, int loggingLevel) {
		this.world = world;
		this.units = unitsPerPixel;
		logger = new Logger(MapBodyManager.class.getSimpleName(), loggingLevel);
	}
	
	public void createPhysics(TiledMap map) {
		MapLayer layer = map.getLayers().get(PHYSICS_LAYER);
		
		// A map without the layer builds nothing and leaves the list as it was.
		if(layer == null) {
			logger.error("map has no '" + PHYSICS_LAYER + "' layer");
			return;
		}
		
		for(MapObject object : layer.getObjects()) {
			PolygonShape shape = new PolygonShape();
			BodyDef bodyDef = new BodyDef();
			bodyDef.type = BodyDef.BodyType.StaticBody;
			
			if(object instanceof RectangleMapObject) {
				Rectangle r = ((RectangleMapObject)object).getRectangle();
				shape.setAsBox(r.width / 2 * units, r.height / 2 * units);
				// setAsBox takes half-extents around the body's origin, so the body is placed at
				// the rectangle's centre: a 200 by 100 px rectangle at (0, 0) with 0.01 units per
				// pixel gives half-extents 1 and 0.5 m at (1, 0.5).
				bodyDef.position.set((r.x + r.width / 2) * units, (r.y + r.height / 2) * units);
			} else if(object instanceof PolygonMapObject) {
				// Transformed vertices already include the polygon's position, so the body stays
				// at the origin; the clone keeps the scaling out of the array the polygon hands
				// back.
				float[] vertices = ((PolygonMapObject)object).getPolygon().getTransformedVertices().clone();
				for(int i = 0; i < vertices.length; i++) vertices[i] *= units;
				shape.set(vertices);
			} else {
				logger.info("skipped " + object.getClass().getSimpleName() + " '" + object.getName() + "'");
				shape.dispose();
				continue;
			}
			
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.shape = shape;
			Body body = world.createBody(bodyDef);
			body.createFixture(fixtureDef);
			// createFixture copies the shape, so its native memory can be freed here.
			shape.dispose();
			
			bodies.add(body);
			logger.info("built body at " + body.getPosition());
		}
	}
	
	public void destroyPhysics() {
		for(Body body : bodies) {
			world.destroyBody(body);
		}
		
		// Emptying the list keeps a later call from destroying these bodies twice.
		bodies.clear();
	}
}
