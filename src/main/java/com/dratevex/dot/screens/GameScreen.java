/*
 * Runs one numbered level by building a Level from the stage, this screen and FPS_TICK, then
 * passing each render and tick straight to it.
 */
package com.dratevex.dot.screens;

import com.dratevex.dot.MainGame;
import com.dratevex.dot.level.Level;

public class GameScreen extends ScreenBase {

    private Level level;

    public GameScreen(MainGame game, int levelNum) {
        super(game);
        level = new Level(levelNum, stage, this, FPS_TICK);
    }

    @Override
    protected void mainRender(float delta) {
        level.render(delta);
    }

    @Override
    protected void tick() {
        level.tick();
    }
}
