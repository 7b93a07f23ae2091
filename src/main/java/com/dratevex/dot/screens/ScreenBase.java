package com.dratevex.dot.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dratevex.dot.MainGame;

/**
 * Base of every screen: game logic runs in fixed ticks, FPS_TICK per second, and drawing once a
 * frame after them.
 */
public abstract class ScreenBase implements Screen {

    protected static final float FPS_TICK = 60f;

    /**
     * One stage for the whole game, so input listeners added by any screen receive the keys and
     * touches.
     */
    protected static Stage stage;

    public MainGame game;

    private float tickTime;

    public ScreenBase(MainGame game) {
        this.game = game;
        if (stage == null) {
            stage = new Stage();
            Gdx.input.setInputProcessor(stage);
        }
    }

    protected abstract void mainRender(float delta);

    protected abstract void tick();

    public void setScreen(Screen screen) {
        game.setScreen(screen);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Whole ticks only, the remainder carries over; none run, and nothing is drawn, once this
        // screen has been left. A screen that has been left is not shown again, so it is disposed.
        tickTime += delta;
        while (tickTime >= 1 / FPS_TICK && game.getScreen() == this) {
            tickTime -= 1 / FPS_TICK;
            tick();
        }

        if (game.getScreen() == this) mainRender(delta);
        if (game.getScreen() != this) dispose();
    }

    @Override
    public void show() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
