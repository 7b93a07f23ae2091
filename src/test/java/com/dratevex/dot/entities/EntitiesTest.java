/*
 * Covers spawner and player behaviour on a running level, calling entity methods directly and
 * looking at fields through Harness reflection. Spawner timing is read from the level's spawn
 * queue, and the player's animation from the identity of its sprite texture.
 */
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
    public void spawnerTimerStandsStillWhileTimeIsStopped() {
        Level level = Harness.level(play(3));
        Spawner spawner = entities(level, Spawner.class).get(0);
        // The level's spawn queue: a spawner adds its box here rather than to the entities at
        // once.
        List<Entity> queued = get(level, "entsToSpawn");
        SpriteBatch batch = new SpriteBatch();
        batch.begin();
        // 2 s of running time and then 5 s while stopped queue nothing; 0.3 s more after the
        // restart is enough, so only the 2.3 s of running time counted.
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
        // Half a second in, the player has landed and shows a colour running frame.
        run(0.5f);
        Player player = get(level, "player");
        assertTrue(isFrame(player, Assets.playerColRunning));

        player.jump();
        assertEquals(15f, player.body.getLinearVelocity().y, 1e-4);
        // Still on the ground, but inside the wait after the first jump, so this jump leaves the
        // vertical velocity at 0.
        player.body.setLinearVelocity(5, 0);
        player.jump();
        assertEquals(0f, player.body.getLinearVelocity().y, 1e-4);

        SpriteBatch batch = new SpriteBatch();
        batch.begin();
        // 0.07 s into the jump, the jumping frame is shown; the boolean picks its stopped-time
        // variant.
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
            // Compares by identity, since Assets hands back one shared texture for each name.
            if (Assets.getTexture(frame) == texture(entity)) return true;
        }
        return false;
    }
}
