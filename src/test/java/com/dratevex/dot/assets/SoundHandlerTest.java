package com.dratevex.dot.assets;

import static com.dratevex.dot.screens.Harness.play;
import static com.dratevex.dot.screens.Harness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mockingDetails;

import com.badlogic.gdx.audio.Music;
import com.dratevex.dot.screens.Harness;
import org.junit.Before;
import org.junit.Test;
import org.mockito.invocation.Invocation;

public class SoundHandlerTest {

    private Music wind, traffic, loop1, loop2, loop3, loop11;

    @Before
    public void loaded() {
        Harness.game();
        wind = Assets.getMusic(Assets.windSnd);
        traffic = Assets.getMusic(Assets.trafficSnd);
        loop1 = Assets.getMusic(Assets.loop1);
        loop2 = Assets.getMusic(Assets.loop2);
        loop3 = Assets.getMusic(Assets.loop3);
        loop11 = Assets.getMusic(Assets.loop11);
    }

    private static int footsteps() {
        int plays = 0;
        for (String step : new String[]{Assets.footstep1, Assets.footstep2, Assets.footstep3}) {
            for (Invocation i : mockingDetails(Assets.getSound(step)).getInvocations()) {
                if (i.getMethod().getName().equals("play")) plays++;
            }
        }
        return plays;
    }

    private static void clearSteps() {
        clearInvocations(Assets.getSound(Assets.footstep1), Assets.getSound(Assets.footstep2),
                Assets.getSound(Assets.footstep3));
    }

    private static float volume(Music music) {
        float last = -1;
        for (Invocation i : mockingDetails(music).getInvocations()) {
            if (i.getMethod().getName().equals("setVolume")) last = i.getArgument(0);
        }
        return last;
    }

    @Test
    public void aRunningPlayerStepsAndTheMusicGrowsTowardTheExit() {
        play(1);
        run(0.5f);
        clearSteps();
        run(1);
        assertEquals(3, footsteps(), 1);
        float windNearStart = volume(wind);
        run(1.5f);
        assertTrue(volume(wind) < windNearStart);
        assertTrue(volume(traffic) > 0 && volume(loop1) > volume(loop11));
    }

    @Test
    public void aFootstepEveryTwentyTicksOnTheGroundAndNoneInTheAir() {
        SoundHandler sound = new SoundHandler();
        clearSteps();
        for (int i = 0; i < 40; i++) sound.update(false, 0);
        assertEquals(2, footsteps());
        for (int i = 0; i < 40; i++) sound.update(true, 0);
        assertEquals(2, footsteps());
        sound.update(false, 0);
        assertEquals(3, footsteps());
    }

    @Test
    public void volumesFollowProgress() {
        SoundHandler sound = new SoundHandler();
        for (int i = 0; i < 100; i++) sound.update(true, 0);
        assertEquals(0.2f, volume(wind), 1e-4);
        assertEquals(0f, volume(traffic), 1e-4);
        assertEquals(0f, volume(loop1), 1e-4);

        for (int i = 0; i < 100; i++) sound.update(true, 0.5f);
        assertEquals(0.18f, volume(wind), 1e-4);
        assertEquals(0.1f, volume(traffic), 1e-4);
        assertEquals(0.2f, volume(loop1), 1e-4);
        assertEquals(0.02f, volume(loop11), 1e-4);
    }

    @Test
    public void stoppingTimeLeavesTwoLoopsUntilTimeRunsAgain() {
        SoundHandler sound = new SoundHandler();
        for (int i = 0; i < 100; i++) sound.update(true, 1);
        sound.stopTime();
        sound.update(true, 1);
        assertEquals(0f, volume(wind), 1e-4);
        assertEquals(0f, volume(loop1), 1e-4);
        assertEquals(0.4f, volume(loop2), 1e-4);
        assertEquals(0.2f, volume(loop3), 1e-4);

        sound.startTime();
        sound.update(true, 1);
        assertEquals(0.2f * 0.51f, volume(traffic), 1e-4);
    }
}
