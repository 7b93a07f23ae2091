package com.dratevex.dot.entities;

import static com.dratevex.dot.screens.Harness.entities;
import static com.dratevex.dot.screens.Harness.get;
import static com.dratevex.dot.screens.Harness.play;
import static com.dratevex.dot.screens.Harness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.dratevex.dot.assets.Assets;
import com.dratevex.dot.level.Level;
import com.dratevex.dot.screens.Harness;
import java.util.List;
import org.junit.Test;

public class EntitiesTest {

    private static Texture texture(Entity entity) {
        return entity.sprite.getTexture();
    }

    @Test
    public void stopTimeSavesAndZeroesTheMotionAndStartTimeRestoresIt() {
        Harness.game();
        World world = new World(new Vector2(0, -50), true);
        Box box = new Box(world, null, new Vector2(1, 5));
        box.body.setLinearVelocity(1, 2);
        box.body.setAngularVelocity(0.5f);

        box.stopTime();
        Vector2 frozen = box.body.getPosition().cpy();
        for (int i = 0; i < 30; i++) world.step(Harness.FRAME, 8, 3);
        assertEquals(frozen, box.body.getPosition());
        assertSame(Assets.getTexture(Assets.bwBox), texture(box));

        box.startTime();
        assertEquals(new Vector2(1, 2), box.body.getLinearVelocity());
        assertEquals(0.5f, box.body.getAngularVelocity(), 1e-6);
        assertEquals(0.3f, box.body.getGravityScale(), 1e-6);
        assertSame(Assets.getTexture(Assets.colBox), texture(box));
        world.dispose();
    }

    @Test
    public void spawnerTimerStandsStillWhileTimeIsStopped() {
        Level level = Harness.level(play(3));
        Spawner spawner = entities(level, Spawner.class).get(0);
        List<Entity> queued = get(level, "entsToSpawn");
        SpriteBatch batch = new SpriteBatch();
        batch.begin();
        spawner.render(batch, 2f);
        spawner.stopTime();
        spawner.render(batch, 5f);
        assertTrue(queued.isEmpty());
        spawner.startTime();
        spawner.render(batch, 0.3f);
        batch.end();
        assertEquals(1, queued.size());
    }

    @Test
    public void playerJumpsOnlyOnTheGroundAfterTheWaitAndShowsItsFrames() {
        Level level = Harness.level(play(1));
        run(0.5f);
        Player player = get(level, "player");
        assertTrue(isFrame(player, Assets.playerColRunning));

        player.jump();
        assertEquals(15f, player.body.getLinearVelocity().y, 1e-4);
        player.body.setLinearVelocity(5, 0);
        player.jump();
        assertEquals(0f, player.body.getLinearVelocity().y, 1e-4);

        SpriteBatch batch = new SpriteBatch();
        batch.begin();
        player.render(batch, 0.07f);
        assertSame(Assets.getPlayerJumping(player.currentFrame, false), texture(player));
        player.stopTime();
        assertSame(Assets.getPlayerJumping(player.currentFrame, true), texture(player));
        player.startTime();
        // Still on the ground once the wait is over, so the run frames come back.
        player.render(batch, 0.07f);
        player.render(batch, 0.07f);
        batch.end();
        assertTrue(isFrame(player, Assets.playerColRunning));
    }

    private static boolean isFrame(Entity entity, String[] frames) {
        for (String frame : frames) {
            if (Assets.getTexture(frame) == texture(entity)) return true;
        }
        return false;
    }
}
