/*
 * Tests Background sprite counts and culling, and MapBodyManager's body building from a real map
 * and from a map built in code. Solidity is judged by testing a point against every fixture in the
 * Box2D world, which needs no simulation step. Harness.game() runs first in each test, giving the
 * libGDX backend, the mocked GL and the loaded assets that these classes need.
 */
package com.dratevex.dot.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.dratevex.dot.screens.Harness;
import org.junit.Test;

public class BackgroundAndBodiesTest {

    /**
     * True when any fixture in the world contains the point, given in metres.
     */
    private static boolean solid(World world, float x, float y) {
        Array<Fixture> fixtures = new Array<Fixture>();
        world.getFixtures(fixtures);
        for (Fixture f : fixtures) {
            if (f.testPoint(x, y)) return true;
        }
        return false;
    }

    @Test
    public void backgroundCountsSpritesFromWidthsAndCullsToTheView() {
        Harness.game();
        OrthographicCamera camera = new OrthographicCamera(1920, 1080);
        camera.position.set(960, 600, 0);
        // Level width 6400 px with the afternoon set; camera and background are built without a
        // running level.
        Background background = new Background(1, camera, 6400, Background.BGType.afternoon);
        // A rectangle far larger than the level, so no sprite is culled.
        Rectangle everything = new Rectangle(-1e5f, -1e5f, 2e5f, 2e5f);
        SpriteBatch batch = new SpriteBatch();
        batch.begin();
        // 6400 px: three 1920 px skies, six 1024 px layers behind and six in front.
        assertEquals(15, background.render(batch, everything));
        // The level's view rectangle at x 0: two skies and four of each parallax layer.
        assertEquals(10, background.render(batch, new Rectangle(0, 60, 2880, 1620)));
        batch.end();
    }

    @Test
    public void mapGroundBecomesBodiesInMetresUntilDestroyed() {
        Harness.game();
        World world = new World(new Vector2(0, -50), true);
        TiledMap map = new TmxMapLoader().load("levels/2.tmx");
        MapBodyManager bodies = new MapBodyManager(world, Level.WORLD_TO_BOX, null, 10);
        bodies.createPhysics(map);

        // Level 2's physics layer yields two bodies.
        assertEquals(2, world.getBodyCount());
        // The ground's top lies between 1.9 and 1.95 m at x 1, and the ground has a gap around x
        // 26.5 m.
        assertTrue(solid(world, 1f, 1.9f));
        assertTrue(solid(world, 30f, 0.1f));
        assertFalse(solid(world, 26.5f, 1f));
        assertFalse(solid(world, 1f, 1.95f));

        // Destroying removes every body createPhysics built, leaving the world empty.
        bodies.destroyPhysics();
        assertEquals(0, world.getBodyCount());
        world.dispose();
    }

    @Test
    public void polygonsBecomeBodiesOtherShapesAndMapsWithoutThePhysicsLayerBuildNone() {
        Harness.game();
        World world = new World(new Vector2(0, -50), true);
        MapBodyManager bodies = new MapBodyManager(world, Level.WORLD_TO_BOX, null, 10);
        TiledMap map = new TiledMap();
        // A map with no physics layer builds no body; the error is only logged.
        bodies.createPhysics(map);
        assertEquals(0, world.getBodyCount());

        MapLayer physics = new MapLayer();
        physics.setName("physics");
        // The triangle's vertices are relative to the polygon's position, so in pixels it spans
        // (300, 100), (500, 100) and (500, 200); at 100 px a metre that is (3, 1), (5, 1) and (5,
        // 2).
        PolygonMapObject ramp = new PolygonMapObject(new float[]{0, 0, 200, 0, 200, 100});
        ramp.getPolygon().setPosition(300, 100);
        physics.getObjects().add(ramp);
        // The ellipse is skipped, so the layer's two objects give one body.
        physics.getObjects().add(new EllipseMapObject(0, 0, 50, 50));
        map.getLayers().add(physics);
        bodies.createPhysics(map);

        Array<Body> built = new Array<Body>();
        world.getBodies(built);
        assertEquals(1, built.size);
        // (4.9, 1.1) lies inside near the right angle, and (3.1, 1.9) lies above the slope.
        assertTrue(solid(world, 4.9f, 1.1f));
        assertFalse(solid(world, 3.1f, 1.9f));
        world.dispose();
    }
}
