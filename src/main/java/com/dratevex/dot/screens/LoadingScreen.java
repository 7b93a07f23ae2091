/*
 * Shows the loadingCol image while Assets loads everything else, then moves to the title screen.
 * The constructor calls Assets.init, fetches the loading texture and then starts loadAll. Each
 * mainRender draws the image and calls Assets.update, printing progress until update reports
 * completion.
 */
package com.dratevex.dot.screens;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratevex.dot.MainGame;
import com.dratevex.dot.assets.Assets;
import com.dratevex.dot.level.Level;

public class LoadingScreen extends ScreenBase {

    private Texture backgroundTex;
    private OrthographicCamera camera;
    private SpriteBatch batch;
    
    public LoadingScreen(MainGame game) {
        super(game);

        Assets.init();
        batch = new SpriteBatch();
        backgroundTex = Assets.getTexture(Assets.loadingCol);
        
        // Shift the camera so world origin is the bottom-left corner
        camera = new OrthographicCamera(Level.GAME_WIDTH, Level.GAME_HEIGHT);
        camera.position.x += camera.viewportWidth / 2;
        camera.position.y += camera.viewportHeight / 2;

        Assets.loadAll();
    }

    @Override
    protected void mainRender(float delta) {

        camera.update();
        batch.setProjectionMatrix(camera.combined);

        batch.begin();
        
        batch.draw(backgroundTex, 0.f, 0.f);
        
        batch.end();
        
        // Each call moves loading forward; on the frame it returns true a TitleScreen replaces
        // this one, otherwise a progress of 0.25, for example, prints "25.0% loaded".
        if (Assets.update()) {
            setScreen(new TitleScreen(game));
        }
        else {
            System.out.println(Assets.getProgress() * 100 + "% loaded");
        }
    }

    /**
     * Nothing to poll, since mainRender alone drives loading.
     */
    @Override
    protected void tick() {
        
    }

    @Override
    public void dispose() {
        batch.dispose();
    }
}
