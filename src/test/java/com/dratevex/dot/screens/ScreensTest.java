/*
 * Tests the game's screen flow headlessly: startup loading into the title, a title key press
 * leading to level one, and an end-screen press returning to the title. Each test builds a game
 * through Harness, drives it by holding keys and advancing frame time with run, then reads screen
 * fields by name with get.
 */
package com.dratevex.dot.screens;

import static com.dratevex.dot.screens.Harness.get;
import static com.dratevex.dot.screens.Harness.hold;
import static com.dratevex.dot.screens.Harness.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratevex.dot.MainGame;
import com.dratevex.dot.assets.Assets;
import org.junit.After;
import org.junit.Test;

public class ScreensTest {

    @After
    public void release() {
        // Space is held in the title test, so it is released after every test so that a later test
        // does not start with it down.
        hold(Keys.SPACE, false);
    }

    @Test
    public void startLoadsEverythingThenShowsTheTitle() {
        Harness.game();
        MainGame game = new MainGame();
        game.create();
        LoadingScreen loading = (LoadingScreen) game.getScreen();
        assertSame(Assets.getTexture(Assets.loadingCol), get(loading, "backgroundTex"));

        MainGame started = Harness.start();
        assertTrue(started.getScreen() instanceof TitleScreen);
        verify(Gdx.input).setInputProcessor(Harness.stage());
        // No assertion wraps these fetches; they make the test fail if any asset is not available
        // after startup.
        Assets.getTexture(Assets.endCol);
        Assets.getPlayerJumping(6, true);
        Assets.getMusic(Assets.loop11);
        Assets.getSound(Assets.footstep3);
    }

    @Test
    public void titlePressAfterHalfASecondTurnsGreyThenStartsLevelOne() {
        MainGame game = Harness.game();
        TitleScreen title = new TitleScreen(game);
        game.setScreen(title);
        // The batch is swapped for a spy so its disposal can be verified when the title hands
        // over.
        SpriteBatch batch = spy((SpriteBatch) get(title, "batch"));
        Harness.set(title, "batch", batch);
        // The headless backend is not a desktop, so the phone instructions show.
        assertSame(Assets.getTexture(Assets.instPhoneCol), get(title, "infoTex"));

        hold(Keys.SPACE, true);
        // 0.4 seconds of holding is under half a second, so the colour art stays.
        run(0.4f);
        assertSame(Assets.getTexture(Assets.titleCol), get(title, "backgroundTex"));

        // 0.4 plus 0.2 is 0.6 seconds, past the threshold, so the art turns grey but the screen
        // has not changed yet.
        run(0.2f);
        assertSame(Assets.getTexture(Assets.titleBw), get(title, "backgroundTex"));
        assertSame(Assets.getTexture(Assets.instPhoneBw), get(title, "infoTex"));
        assertSame(title, game.getScreen());

        run(0.5f);
        GameScreen screen = (GameScreen) game.getScreen();
        assertEquals(1, (int) get(Harness.level(screen), "level"));
        verify(batch).dispose();
    }

    @Test
    public void endScreenPressAfterHalfASecondReturnsToTheTitle() {
        MainGame game = Harness.game();
        EndScreen end = new EndScreen(game);
        game.setScreen(end);
        assertSame(Assets.getTexture(Assets.endCol), get(end, "backgroundTex"));

        hold(Keys.UP, true);
        // 0.45 seconds is still short of half a second.
        run(0.45f);
        assertSame(end, game.getScreen());

        // 0.45 plus 0.1 is 0.55 seconds, which crosses the threshold during this run.
        run(0.1f);
        hold(Keys.UP, false);
        assertTrue(game.getScreen() instanceof TitleScreen);
    }
}
