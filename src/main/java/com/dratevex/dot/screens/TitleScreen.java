/*
 * Shows the title image with instructions picked for desktop or other platforms, and starts level
 * 1 once the player presses Space or Up or touches the screen. tick waits at least half a second
 * on screen, then swaps both textures to their Bw keys and sets changing. mainRender then adds
 * each frame's delta to changeTimer and builds a GameScreen for level 1 once the timer reaches
 * CHANGE_LENGTH.
 */
package com.dratevex.dot.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratevex.dot.MainGame;
import com.dratevex.dot.assets.Assets;
import com.dratevex.dot.level.Level;

public class TitleScreen extends ScreenBase {

    /**
     * With changeTimer starting at 0.01, the switch comes after about 0.49 seconds of summed
     * delta, for example around 30 frames at 60 frames per second.
     */
    private static float CHANGE_LENGTH = 0.5f;
    
    /**
     * Computed once when the class loads, so Gdx.app must already be set by then.
     */
    private static boolean isDesktop = Gdx.app.getType() == Application.ApplicationType.Desktop;
        
    private Texture backgroundTex;
    private Texture infoTex;
    private OrthographicCamera camera;
    private SpriteBatch batch;
    
    /**
     * These hold asset keys, not textures, and the Bw key is only looked up when the switch
     * starts.
     */
    private String instructionsColor;
    private String instructionsBw;
    
    private float changeTimer;
    private float timeOnScreen;
    private boolean changing;
    
    public TitleScreen(MainGame game) {
        super(game);
        
        batch = new SpriteBatch();
        // Clears any keyboard or scroll focus left on the stage by an earlier screen.
        stage.unfocusAll();
        changeTimer = 0.01f;
        timeOnScreen = 0.f;
        changing = false;
        backgroundTex = Assets.getTexture(Assets.titleCol);
        instructionsColor = isDesktop ? Assets.instDeskCol : Assets.instPhoneCol;
        instructionsBw = isDesktop ? Assets.instDeskBw : Assets.instPhoneBw;
        infoTex = Assets.getTexture(instructionsColor);

        // Shift the camera so world origin is the bottom-left corner
        camera = new OrthographicCamera(Level.GAME_WIDTH, Level.GAME_HEIGHT);
        camera.position.x += camera.viewportWidth / 2;
        camera.position.y += camera.viewportHeight / 2;
    }

    @Override
    protected void mainRender(float delta) {
        
        timeOnScreen += delta;
        if (changing) {
            changeTimer += delta;
            if (changeTimer >= CHANGE_LENGTH) setScreen(new GameScreen(game, 1));
        }
        
        camera.update();
        batch.setProjectionMatrix(camera.combined);

        batch.begin();
        
        batch.draw(backgroundTex, 0.f, 0.f);
        // Drawn after the background at the same origin, so the instructions sit on top of it.
        batch.draw(infoTex, 0.f, 0.f);
        
        batch.end();
        
    }

    @Override
    protected void tick() {
        
        boolean pressed = Gdx.input.isKeyPressed(Input.Keys.SPACE) ||
                          Gdx.input.isKeyPressed(Input.Keys.UP) ||
                          Gdx.input.isTouched();
        
        // Here the half second counts inclusively, so a press at exactly 0.5 seconds on screen is
        // accepted.
        if (pressed && !changing && timeOnScreen >= 0.5f) {            
            backgroundTex = Assets.getTexture(Assets.titleBw);
            infoTex = Assets.getTexture(instructionsBw);
            changing = true;
        }
        
    }
    
    @Override
    public void dispose() {
        // Only the batch is freed, since both textures come from Assets.
        batch.dispose();
    }
}
