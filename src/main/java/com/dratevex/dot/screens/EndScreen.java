/*
 * Shows the endCol image and, once the player presses Space or Up or touches the screen, goes back
 * to the title screen. tick polls input and, after more than half a second on screen, swaps in the
 * titleBw texture and sets changing. From then on, mainRender adds each frame's delta to
 * changeTimer and replaces this screen with a new TitleScreen once the timer reaches
 * CHANGE_LENGTH.
 */
package com.dratevex.dot.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratevex.dot.MainGame;
import com.dratevex.dot.assets.Assets;
import com.dratevex.dot.level.Level;

public class EndScreen extends ScreenBase {

    /**
     * Because this is zero and changeTimer starts at 0.01, the first render after changing is set
     * passes the >= test, so the switch happens on that frame.
     */
    private static float CHANGE_LENGTH = 0.f;
    
    private Texture backgroundTex;
    private OrthographicCamera camera;
    private SpriteBatch batch;
    
    private float changeTimer;
    private float timeOnScreen = 0.f;
    private boolean changing;

    public EndScreen(MainGame game) {
        super(game);
        batch = new SpriteBatch();
        changeTimer = 0.01f;
        changing = false;
        backgroundTex = Assets.getTexture(Assets.endCol);
        
        // Shift the camera so world origin is the bottom-left corner
        camera = new OrthographicCamera(Level.GAME_WIDTH, Level.GAME_HEIGHT);
        camera.position.x += camera.viewportWidth / 2;
        camera.position.y += camera.viewportHeight / 2;
    }

    @Override
    protected void mainRender(float delta) {

        // Counted from the first render so tick can ignore presses in the first half second, such
        // as a key still held from the previous screen.
        timeOnScreen += delta;
        if (changing) {
            changeTimer += delta;
            // Drawing still runs below after setScreen, so the swapped texture is drawn on this
            // frame too.
            if (changeTimer >= CHANGE_LENGTH) setScreen(new TitleScreen(game));
        }
        
        camera.update();
        batch.setProjectionMatrix(camera.combined);

        batch.begin();
        
        batch.draw(backgroundTex, 0.f, 0.f);
        
        batch.end();
        
    }

    @Override
    protected void tick() {

        // Polls the current key and touch state rather than events, so a held key counts on every
        // tick, and the changing flag stops it from firing again.
        boolean pressed = Gdx.input.isKeyPressed(Input.Keys.SPACE) ||
                          Gdx.input.isKeyPressed(Input.Keys.UP) ||
                          Gdx.input.isTouched();
        
        if (pressed && !changing && timeOnScreen > 0.5f) {            
            backgroundTex = Assets.getTexture(Assets.titleBw);
            changing = true;
        }
  
    }

    @Override
    public void dispose() {
        // Only the batch is freed here, since the textures come from Assets.
        batch.dispose();
    }
}
