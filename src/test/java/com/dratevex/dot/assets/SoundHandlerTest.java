/*
 * Checks the game's sounds against Mockito mocks: footsteps by counting play calls on the three
 * footstep sounds, and music by reading the last volume each track was set to. One test drives a
 * running level, and two drive a SoundHandler directly. In those two, the first argument to update
 * is true while the player is off the ground and the second is its progress.
 */
package com.dratevex.dot.assets;

import static com.dratevex.dot.screens.Harness.get;
import static com.dratevex.dot.screens.Harness.play;
import static com.dratevex.dot.screens.Harness.run;
import static com.dratevex.dot.screens.Harness.volume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mockingDetails;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.physics.box2d.Body;
import com.dratevex.dot.level.Level;
import com.dratevex.dot.screens.Harness;
import org.junit.Before;
import org.junit.Test;
import org.mockito.invocation.Invocation;

public class SoundHandlerTest {

    private Music wind, traffic, loop1, loop11;

    @Before
    public void loaded() {
        // Starts the game once with mocked audio, so every Assets music and sound is a mock that
        // records its calls.
        Harness.game();
        wind = Assets.getMusic(Assets.windSnd);
        traffic = Assets.getMusic(Assets.trafficSnd);
        loop1 = Assets.getMusic(Assets.loop1);
        loop11 = Assets.getMusic(Assets.loop11);
    }

    /**
     * Counts calls to any play overload on the three footstep sounds, since which one plays is not
     * fixed.
     */
    private static int footsteps() {
        int plays = 0;
        for (String step : new String[]{Assets.footstep1, Assets.footstep2, Assets.footstep3}) {
            for (Invocation i : mockingDetails(Assets.getSound(step)).getInvocations()) {
                if (i.getMethod().getName().equals("play")) plays++;
            }
        }
        return plays;
    }

    /**
     * Wipes the sounds' recorded calls so the count starts from zero at this point.
     */
    private static void clearSteps() {
        clearInvocations(Assets.getSound(Assets.footstep1), Assets.getSound(Assets.footstep2),
                Assets.getSound(Assets.footstep3));
    }

    @Test
    public void aRunningPlayerStepsAndTheMusicGrowsTowardTheExit() {
        Level level = Harness.level(play(1));
        run(0.5f);
        clearSteps();
        // One second is sixty ticks, and at one step every twenty ticks that is three steps; the
        // delta of 1 allows for where the count falls.
        run(1);
        assertEquals(3, footsteps(), 1);
        // Past the fade-in, the volumes follow the player's place in the level alone.
        run(0.5f);
        float windNearStart = volume(wind), trafficNearStart = volume(traffic);
        Body player = get(get(level, "player"), "body");
        // Moves the player to x 45 m, keeping its height; two frames later the volumes reflect the
        // new place.
        player.setTransform(45, player.getPosition().y, 0);
        run(2 * Harness.FRAME);
        assertTrue(volume(traffic) > trafficNearStart);
        assertTrue(volume(wind) < windNearStart);
        assertTrue(volume(loop1) > volume(loop11));
    }

    @Test
    public void aFootstepEveryTwentyTicksOnTheGroundAndNoneInTheAir() {
        SoundHandler sound = new SoundHandler();
        clearSteps();
        // Forty ground ticks at one step every twenty make two steps.
        for (int i = 0; i < 40; i++) sound.update(false, 0);
        assertEquals(2, footsteps());
        for (int i = 0; i < 40; i++) sound.update(true, 0);
        assertEquals(2, footsteps());
        // The first ground tick after forty airborne ones plays a step straight away.
        sound.update(false, 0);
        assertEquals(3, footsteps());
    }

    @Test
    public void volumesFollowProgress() {
        SoundHandler sound = new SoundHandler();
        // Volumes are read after 100 updates, all at progress 0.5.
        for (int i = 0; i < 100; i++) sound.update(true, 0.5f);
        assertEquals(0.18f, volume(wind), 1e-4);
        assertEquals(0.1f, volume(traffic), 1e-4);
        assertEquals(0.2f, volume(loop1), 1e-4);
        assertEquals(0.12f, volume(Assets.getMusic(Assets.loop6)), 1e-4);
        assertEquals(0.08f, volume(Assets.getMusic(Assets.loop8)), 1e-4);
        assertEquals(0.02f, volume(loop11), 1e-4);
    }
}
