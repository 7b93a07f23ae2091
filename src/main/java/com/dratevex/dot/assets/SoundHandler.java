/*
 * Drives the game's audio: random footsteps while the player is not jumping, and a crossfade
 * across thirteen looping music tracks. The constructor loads every track from Assets and calls
 * reset, which starts all of them looping at volume zero, so from then on the mix changes only
 * through volume. update is meant to be called once per tick. stopTime freezes the mix at a fixed
 * setting, and startTime hands control back to update with the fade ramp at 0.5.
 */
package com.dratevex.dot.assets;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.Random;

public class SoundHandler {

    private static int STEP_FREQ = 20;		//How many ticks before the next step triggers
    private static float MAX_MUSIC_VOL = 0.2f;

    private Music wind, traffic, loop1, loop2, loop3, loop4, loop5,
        loop6, loop7, loop8, loop9, loop10, loop11;

    private Sound step1, step2, step3;

    /**
     * Counts update calls, including those made while jumping, so after a long jump a step plays
     * on the first grounded update.
     */
    private int timeSinceLastStep = 0;
    private Random rand;
    private boolean timeStopped;
    /**
     * Fade-in ramp that rises by 0.01 on each update while time runs; it limits alpha until it
     * passes levelProgress, which takes 100 updates from zero to reach 1.
     */
    private float lastVolume;

    public SoundHandler() {
        rand = new Random(); //Create random so that 'footsteps' aren't repeated
        wind = Assets.getMusic(Assets.windSnd);
        traffic = Assets.getMusic(Assets.trafficSnd);
        loop1 = Assets.getMusic(Assets.loop1);
        loop2 = Assets.getMusic(Assets.loop2);
        loop3 = Assets.getMusic(Assets.loop3);
        loop4 = Assets.getMusic(Assets.loop4);
        loop5 = Assets.getMusic(Assets.loop5);
        loop6 = Assets.getMusic(Assets.loop6);
        loop7 = Assets.getMusic(Assets.loop7);
        loop8 = Assets.getMusic(Assets.loop8);
        loop9 = Assets.getMusic(Assets.loop9);
        loop10 = Assets.getMusic(Assets.loop10);
        loop11 = Assets.getMusic(Assets.loop11);

        step1 = Assets.getSound(Assets.footstep1);
        step2 = Assets.getSound(Assets.footstep2);
        step3 = Assets.getSound(Assets.footstep3);
        timeStopped = false;
        lastVolume = 0;
        reset();
    }

    //Reset all music
    private void reset() {
        for (Music m : new Music[]{wind, traffic, loop1, loop2, loop3, loop4,
                loop5, loop6, loop7, loop8, loop9, loop10, loop11}) {
            resetMusic(m);
        }
    }

    private void resetMusic(Music music) {
        music.setVolume(0);
        // Tracks that are already playing keep their playback position and are only muted.
        if (music.isPlaying()) return;

        music.setLooping(true);
        music.play();
    }

    public void update(boolean isPlayerJumping, float levelProgress) {
        timeSinceLastStep++;
        // With STEP_FREQ at 20, a step fires on the 20th update after the previous one.
        if (!isPlayerJumping && timeSinceLastStep >= STEP_FREQ) {
            int choice = rand.nextInt(3); //Pick one of the 3 footstep sounds
            switch (choice) {
            case 0: step1.play(); break;
            case 1: step2.play(); break;
            case 2: step3.play(); break;
            }
            timeSinceLastStep = 0;
        }

        // While time is stopped, footsteps still play, but the volumes set by stopTime are left
        // alone.
        if (timeStopped) return;

        lastVolume += 0.01f;
        // Example: lastVolume 1 and levelProgress 0.5 give alpha 0.1, so wind plays at 0.18,
        // traffic at 0.1 and loop1 at min(1, 1.1) * 0.2 = 0.2.
        float alpha = Math.min(lastVolume, levelProgress) * MAX_MUSIC_VOL;
        wind.setVolume((1 - alpha) * MAX_MUSIC_VOL);

        traffic.setVolume(alpha);
        // Each loop's multiplier drops by one, so the loops fade in one after another: loop1 is
        // full from alpha 1/11 and loop7 from 0.2, while at alpha 0.2 loop11 plays at only 0.04.
        loop1.setVolume(Math.min(1, alpha * 11) * MAX_MUSIC_VOL);
        loop2.setVolume(Math.min(1, alpha * 10) * MAX_MUSIC_VOL);
        loop3.setVolume(Math.min(1, alpha * 9) * MAX_MUSIC_VOL);
        loop4.setVolume(Math.min(1, alpha * 8) * MAX_MUSIC_VOL);
        loop5.setVolume(Math.min(1, alpha * 7) * MAX_MUSIC_VOL);
        loop6.setVolume(Math.min(1, alpha * 6) * MAX_MUSIC_VOL);
        loop7.setVolume(Math.min(1, alpha * 5) * MAX_MUSIC_VOL);
        loop8.setVolume(Math.min(1, alpha * 4) * MAX_MUSIC_VOL);
        loop9.setVolume(Math.min(1, alpha * 3) * MAX_MUSIC_VOL);
        loop10.setVolume(Math.min(1, alpha * 2) * MAX_MUSIC_VOL);
        loop11.setVolume(Math.min(1, alpha * 1) * MAX_MUSIC_VOL);
    }

    //EVERYONE STOP THAT RIGHT NOW!!!
    public void stopTime() {
        timeStopped = true;
        reset();
        // After reset mutes everything, only these two loops are heard while time is stopped, both
        // above the 0.2 ceiling that update uses.
        loop2.setVolume(0.4f);
        loop3.setVolume(0.2f);

    }

    //Everyone can start again.
    public void startTime() {
        timeStopped = false;
        // On the next update music returns at min(0.51, levelProgress) * 0.2 as alpha, instead of
        // fading in from silence.
        lastVolume = 0.5f;
    }

    public void dispose() {
        wind.dispose();
        traffic.dispose();
        loop1.dispose();
        loop2.dispose();
        loop3.dispose();
        loop4.dispose();
        loop5.dispose();
        loop6.dispose();
        loop7.dispose();
        loop8.dispose();
        loop9.dispose();
        loop10.dispose();
        loop11.dispose();
        step1.dispose();
        step2.dispose();
        step3.dispose();
    }

    /**
     * Halts playback without releasing anything; dispose is what frees the tracks and sounds.
     */
    public void stopAll() {
        wind.stop();
        traffic.stop();
        loop1.stop();
        loop2.stop();
        loop3.stop();
        loop4.stop();
        loop5.stop();
        loop6.stop();
        loop7.stop();
        loop8.stop();
        loop9.stop();
        loop10.stop();
        loop11.stop();
        step1.stop();
        step2.stop();
        step3.stop();
    }

}
