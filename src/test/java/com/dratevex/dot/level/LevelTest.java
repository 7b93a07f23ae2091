/*
 * Runs whole levels through the headless game with Harness: it starts a GameScreen, steps frames,
 * presses keys on the shared stage and reads private state by reflection. The tests cover loading,
 * running and jumping, stopped time (physics, rendering and music), spawners and pistons, death
 * and rebuilding, exits and the end screen, debug keys and the removal of fallen boxes. Some tests
 * spy on the tile renderer by swapping it into the level, so rendering calls can be checked.
 */
package com.dratevex.dot.level;

import static com.dratevex.dot.screens.Harness.entities;
import static com.dratevex.dot.screens.Harness.get;
import static com.dratevex.dot.screens.Harness.play;
import static com.dratevex.dot.screens.Harness.run;
import static com.dratevex.dot.screens.Harness.set;
import static com.dratevex.dot.screens.Harness.stage;
import static com.dratevex.dot.screens.Harness.volume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.dratevex.dot.assets.Assets;
import com.dratevex.dot.entities.Box;
import com.dratevex.dot.entities.Entity;
import com.dratevex.dot.entities.Exit;
import com.dratevex.dot.entities.Piston;
import com.dratevex.dot.entities.Player;
import com.dratevex.dot.entities.Spawner;
import com.dratevex.dot.screens.EndScreen;
import com.dratevex.dot.screens.GameScreen;
import com.dratevex.dot.screens.Harness;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.mockito.InOrder;

public class LevelTest {

    /**
     * renderLights and renderDebug are static, so a test that flips them would otherwise change
     * the ones after it.
     */
    @After
    public void lightsOnDebugOff() {
        Level.renderLights = true;
        Level.renderDebug = false;
    }

    private static Body body(Object entity) {
        return get(entity, "body");
    }

    @Test
    public void levelOneLoadsAndThePlayerRunsOnItsGround() {
        Level level = Harness.level(play(1));
        Player player = get(level, "player");
        assertSame(Background.BGType.morning, get(get(level, "background"), "type"));
        assertEquals(1, entities(level, Box.class).size());
        assertEquals(1, entities(level, Exit.class).size());
        // A box weighs its density over its 0.64 m square, and can spin.
        Body box = body(entities(level, Box.class).get(0));
        // With a density of 1, the box's mass is 0.64 squared, 0.4096.
        assertEquals(0.64f * 0.64f, box.getMass(), 1e-4);
        assertTrue(box.getInertia() > 0);

        float start = player.getX();
        run(1);
        // Over one second the player covers about 5 m, so it runs at about 5 m/s.
        assertEquals(5f, player.getX() - start, 0.3f);
        assertFalse(player.isOffGround());
        OrthographicCamera camera = get(level, "camera");
        // The camera leads the player, so it sits to the player's right.
        assertTrue(camera.position.x > player.getWorldX());
    }

    @Test
    public void jumpNeedsTheGroundAndRunningResumesOnLanding() {
        Level level = Harness.level(play(1));
        run(0.5f);
        Player player = get(level, "player");

        // UP jumps from the ground at 15 m/s.
        stage().keyDown(Keys.UP);
        assertEquals(15f, body(player).getLinearVelocity().y, 0.01f);
        assertEquals("jumping", get(player, "currentState").toString());

        run(0.2f);
        assertTrue(player.isOffGround());
        // Vertical velocity is zeroed in the air, so SPACE is shown to have no effect there too.
        body(player).setLinearVelocity(5, 0);
        stage().keyDown(Keys.SPACE);
        assertEquals(0f, body(player).getLinearVelocity().y, 0.01f);

        // After 0.6 s more the player has landed and is running again.
        run(0.6f);
        assertFalse(player.isOffGround());
        assertEquals("running", get(player, "currentState").toString());
    }

    /** The background's sprites that a batch draws over the whole level. */
    private static int drawn(Background background) {
        SpriteBatch batch = new SpriteBatch();
        batch.begin();
        // Counts the sprites drawn within a rectangle that covers the whole level, so only what
        // render chooses to skip is left out.
        int count = background.render(batch, new Rectangle(-1e5f, -1e5f, 2e5f, 2e5f));
        batch.end();
        return count;
    }

    @Test
    public void holdingSStopsTimeUntilReleased() {
        Level level = Harness.level(play(1));
        run(0.2f);
        Box box = entities(level, Box.class).get(0);
        // Lifted clear of the ground, where only stopped time holds it.
        body(box).setTransform(body(box).getPosition().add(0, 1), 0);
        // Box velocities are set before the stop, so the release can be checked to restore them.
        body(box).setLinearVelocity(1, 2);
        body(box).setAngularVelocity(0.5f);
        // The spy replaces the level's renderer, so the tile layers it draws can be verified.
        OrthogonalTiledMapRenderer tiles = spy((OrthogonalTiledMapRenderer) get(level, "mapRenderer"));
        set(level, "mapRenderer", tiles);
        TiledMap map = get(level, "map");
        Background background = get(level, "background");

        stage().keyDown(Keys.S);
        assertTrue(level.isTimeStopped());
        assertSame(Assets.getTexture(Assets.bwBox), ((Sprite) get(box, "sprite")).getTexture());
        Vector2 frozen = body(box).getPosition().cpy();
        run(0.1f);
        // The box neither falls nor moves while time is stopped, even clear of the ground.
        assertEquals(frozen, body(box).getPosition());
        // While stopped, the map's "blackwhite" tile layer is drawn.
        verify(tiles, atLeastOnce()).renderTileLayer(same((TiledMapTileLayer) map.getLayers().get("blackwhite")));
        Sprite[] skies = get(background, "skyBackgroundPx");
        assertSame(Assets.getTexture(Assets.bWSky), skies[0].getTexture());
        // While stopped, only the sky sprites are drawn, with no parallax layer.
        assertEquals(skies.length, drawn(background));
        String[] others = {Assets.windSnd, Assets.trafficSnd, Assets.loop1, Assets.loop11};
        // While stopped, the ambient and other music go silent and only loop2 and loop3 play, at
        // 0.4 and 0.2.
        for (String music : others) assertEquals(0f, volume(Assets.getMusic(music)), 0);
        assertEquals(0.4f, volume(Assets.getMusic(Assets.loop2)), 0);
        assertEquals(0.2f, volume(Assets.getMusic(Assets.loop3)), 0);

        stage().keyUp(Keys.S);
        assertFalse(level.isTimeStopped());
        // Releasing S gives the box back the velocities it had, and its gravity scale reads 0.3.
        assertEquals(2f, body(box).getLinearVelocity().y, 0.001f);
        assertEquals(0.5f, body(box).getAngularVelocity(), 1e-6);
        assertEquals(0.3f, body(box).getGravityScale(), 1e-6);
        assertSame(Assets.getTexture(Assets.colBox), ((Sprite) get(box, "sprite")).getTexture());
        // Sky and music come back one frame after the release, not at the key event itself.
        run(Harness.FRAME);
        skies = get(background, "skyBackgroundPx");
        assertSame(Assets.getTexture(Assets.mornSky), skies[0].getTexture());
        assertTrue(drawn(background) > skies.length);
        for (String music : others) assertTrue(volume(Assets.getMusic(music)) > 0);
    }

    @Test
    public void spawnerDropsABoxBelowItselfWhileTimeRuns() {
        Level level = Harness.level(play(3));
        assertSame(Background.BGType.night, get(get(level, "background"), "type"));
        Spawner spawner = entities(level, Spawner.class).get(0);
        // At 2.1 s no box has appeared, but one has by 2.3 s.
        run(2.1f);
        assertEquals(0, entities(level, Box.class).size());

        run(0.2f);
        Box box = entities(level, Box.class).get(0);
        // The box appears below the spawner's bottom edge, about 32 px to the right of its centre.
        assertTrue(box.getWorldY() < spawner.getWorldY() - Spawner.SPAWNER_HEIGHT / 2);
        assertEquals(spawner.getWorldX() + 32, box.getWorldX(), 1f);
    }

    @Test
    public void pistonPlatformMovesDownTwoMetresAndBackAndHoldsWhileTimeIsStopped() {
        Level level = Harness.level(play(2));
        Body platform = body(entities(level, Piston.class).get(0));
        float top = platform.getPosition().y;
        float lowest = top;
        // Sixty frames is one second; the lowest point seen is tracked, since the platform moves
        // both ways.
        for (int i = 0; i < 60; i++) {
            run(Harness.FRAME);
            lowest = Math.min(lowest, platform.getPosition().y);
        }
        assertEquals(top - 2f, lowest, 0.1f);
        // By then the platform is on its way up at 3 m/s, and 0.45 s later it is back at the top.
        assertEquals(3f, platform.getLinearVelocity().y, 0.001f);
        run(0.45f);
        assertEquals(top, platform.getPosition().y, 0.1f);

        stage().keyDown(Keys.S);
        float held = platform.getPosition().y;
        // Held S freezes the platform in place; S is released at the end so time runs again.
        run(0.3f);
        assertEquals(held, platform.getPosition().y, 0.001f);
        stage().keyUp(Keys.S);
    }

    @Test
    public void fallingBelowTheScreenRebuildsTheSameLevel() {
        Level level = Harness.level(play(1));
        World world = get(level, "world");
        int bodies = world.getBodyCount();
        Player player = get(level, "player");
        run(0.1f);

        // At 0.5 m the player is below the screen, so the level dies and is rebuilt.
        body(player).setTransform(player.getX(), 0.5f, 0);
        run(2 * Harness.FRAME);
        // A new player on the same level number, with the same body count: the old bodies are gone
        // and the map's are built again, box included.
        assertNotSame(player, get(level, "player"));
        assertEquals(1, (int) get(level, "level"));
        assertEquals(bodies, world.getBodyCount());
        assertEquals(1, entities(level, Box.class).size());
    }

    @Test
    public void touchingTheExitLoadsTheNextLevelOnce() {
        Level level = Harness.level(play(1));
        // The copy's position converts the exit's centre in pixels to its lower-left corner in
        // metres, at 100 px a metre.
        Exit exit = entities(level, Exit.class).get(0);
        // A second exit in the same place: the player touches both in one step.
        Harness.<List<Entity>>get(level, "entities").add(new Exit(get(level, "world"), null,
                new Vector2((exit.getWorldX() - Exit.EXIT_WIDTH / 2f) / 100, (exit.getWorldY() - Exit.EXIT_HEIGHT / 2f) / 100)));
        Player player = get(level, "player");
        // The player starts 1 m left of the exits and runs into them.
        body(player).setTransform(exit.getWorldX() / 100 - 1, body(player).getPosition().y, 0);
        run(0.5f);
        // Touching two exits in one step still advances just one level, from 1 to 2.
        assertEquals(2, (int) get(level, "level"));
        assertSame(Background.BGType.afternoon, get(get(level, "background"), "type"));
        assertEquals(1, entities(level, Piston.class).size());
    }

    @Test
    public void f1PastTheLastLevelShowsTheEndScreenAndStopsTheSound() {
        GameScreen screen = play(3);
        Level level = Harness.level(screen);
        OrthogonalTiledMapRenderer tiles = spy((OrthogonalTiledMapRenderer) get(level, "mapRenderer"));
        set(level, "mapRenderer", tiles);
        Music wind = Assets.getMusic(Assets.windSnd);
        // Only calls made on the wind music from F1 onward are counted.
        clearInvocations(wind);
        stage().keyDown(Keys.F1);
        run(2 * Harness.FRAME);
        assertTrue(Harness.game().getScreen() instanceof EndScreen);
        // F1 advances past level 3, the last level, to 4, and the game switches to the EndScreen.
        assertEquals(4, (int) get(level, "level"));
        // Once the sound stops, the level that is gone is neither ticked, drawn nor driven by keys.
        stage().keyDown(Keys.S);
        InOrder order = inOrder(tiles, wind);
        // The tiles are disposed and the wind is stopped, in that order; after the stop there is
        // no volume change and no tile render, even with S pressed.
        order.verify(tiles).dispose();
        order.verify(wind).stop();
        order.verify(wind, never()).setVolume(anyFloat());
        order.verify(tiles, never()).renderTileLayer(any());
    }

    @Test
    public void debugKeysToggleLightsAndPhysicsDrawingAfterADeathToo() {
        Level level = Harness.level(play(1));
        // The keys are pressed after a death, so they are handled while the level is rebuilt.
        level.die();
        stage().keyDown(Keys.F11);
        assertFalse(Level.renderLights);
        stage().keyDown(Keys.F12);
        assertTrue(Level.renderDebug);
        run(2 * Harness.FRAME);
        // With debug drawing on, the window title shows the frame rate and rendering figures.
        verify(Gdx.graphics, atLeastOnce()).setTitle(argThat(t -> t.startsWith("Dot. ") && t.contains("fps | rendering")));
        stage().keyDown(Keys.F11);
        assertTrue(Level.renderLights);
    }

    @Test
    public void boxesFarBelowTheCameraAreRemoved() {
        Level level = Harness.level(play(1));
        Box box = entities(level, Box.class).get(0);
        // A box moved to 5 m below zero is removed within two frames.
        body(box).setTransform(body(box).getPosition().x, -5f, 0);
        run(2 * Harness.FRAME);
        assertEquals(0, entities(level, Box.class).size());
    }
}
