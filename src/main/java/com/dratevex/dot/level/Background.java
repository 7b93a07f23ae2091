/*
 * Draws a three-layer parallax backdrop (sky, background and foreground) as rows of tiles laid out
 * around the camera. The constructor loads the textures for the chosen time of day, works out how
 * many tiles span the level width, and places them. Callers then call update each frame to move
 * the tiles with the camera, and render to draw only the tiles the camera can see. stopTime swaps
 * the sky to a black-and-white texture and hides the other two layers, and startTime brings back
 * the coloured sky.
 */
package com.dratevex.dot.level;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.dratevex.dot.assets.Assets;

public class Background {
	
	// parallax divisors applied to the camera position
	private static float skySpeed = 1.1f;
	private static float bgspeed = 1.4f;
	private static float fgspeed = 2f;
	
	/**
	 * These counts are replaced in generateBackground by the level width divided by the texture
	 * width.
	 */
	private static int skyCount = 3;
	private static int bgCount = 6;
	private static int fgCount = 10;
	
	
	public enum BGType {
		morning, afternoon, night
	}
	
	private BGType type;
	
	private Sprite[] skyBackgroundPx;
	private Sprite[] backgroundPx;
	private Sprite[] foregroundPx;
	
	private boolean timeStopped;
	
	
	public Background(int levelNum, OrthographicCamera camera, float levelWidth, BGType type) {

		this.type = type;
		timeStopped = false;
		
		generateBackground(camera, levelWidth);

	}
	
	/**
	 * Layers are drawn sky first and foreground last, so the foreground is on top. The return
	 * value is the number of tiles whose bounds overlap the camera view and were drawn.
	 */
	public int render(SpriteBatch batch, Rectangle cameraView) {

		int renderCount = 0;
		for(Sprite s : skyBackgroundPx) {
			Rectangle sr = new Rectangle(s.getX(), s.getY(), s.getWidth(), s.getHeight());

			if(cameraView.overlaps(sr)) {
				s.draw(batch);
				renderCount++;
			}
		}
		
		// While time is stopped only the sky is drawn.
		if(timeStopped) {
			return renderCount;
		}
		
		for(Sprite s : backgroundPx) {
			
			Rectangle sr = new Rectangle(s.getX(), s.getY(), s.getWidth(), s.getHeight());
			
			if(cameraView.overlaps(sr)) {
				s.draw(batch);
				renderCount++;
			}
		}
		for(Sprite s : foregroundPx) {
			
			Rectangle sr = new Rectangle(s.getX(), s.getY(), s.getWidth(), s.getHeight());
			
			if(cameraView.overlaps(sr)) {
				s.draw(batch);
				renderCount++;
			}
		}

		
		
		return renderCount;
	}

	public void update(OrthographicCamera camera) {
		setBackgroundPos(camera);
	}

	public void dispose() {

	}

	/**
	 * An unknown type falls back to the morning textures.
	 */
	private void generateBackground(OrthographicCamera camera, float lWidth) {
		

		// Get all strings/textures for the bgs

		String skyString;
		String back1String, back2String, back3String;
		String front1String, front2String, front3String;
		switch (type) {
		case morning:
			skyString = Assets.mornSky;
			back1String = Assets.mornParB1;
			back2String = Assets.mornParB2;
			back3String = Assets.mornParB3;
			front1String = Assets.mornParF1;
			front2String = Assets.mornParF2;
			front3String = Assets.mornParF3;
			break;
		case afternoon:
			skyString = Assets.anoonSky;
			back1String = Assets.anoonParB1;
			back2String = Assets.anoonParB2;
			back3String = Assets.anoonParB3;
			front1String = Assets.anoonParF1;
			front2String = Assets.anoonParF2;
			front3String = Assets.anoonParF3;
			break;
		case night:
			skyString = Assets.nightSky;
			back1String = Assets.nightParB1;
			back2String = Assets.nightParB2;
			back3String = Assets.nightParB3;
			front1String = Assets.nightParF1;
			front2String = Assets.nightParF2;
			front3String = Assets.nightParF3;
			break;
		default:
			skyString = Assets.mornSky;
			back1String = Assets.mornParB1;
			back2String = Assets.mornParB2;
			back3String = Assets.mornParB3;
			front1String = Assets.mornParF1;
			front2String = Assets.mornParF2;
			front3String = Assets.mornParF3;
			break;
		}
		
		
		Texture skyTex = Assets.getTexture(skyString);
		Texture back1Tex = Assets.getTexture(back1String);
		Texture back2Tex = Assets.getTexture(back2String);
		Texture back3Tex = Assets.getTexture(back3String);
		Texture front1Tex = Assets.getTexture(front1String);
		Texture front2Tex = Assets.getTexture(front2String);
		Texture front3Tex = Assets.getTexture(front3String);
				
		
		// The count is rounded down: a level 4000 pixels wide with 1024-pixel tiles gets 3 tiles,
		// and a level narrower than one tile gets none.
		skyCount = (int) (lWidth/skyTex.getWidth());
		bgCount = (int)(lWidth/back1Tex.getWidth());
		fgCount = (int)(lWidth/front1Tex.getWidth());
		
		skyBackgroundPx = new Sprite[skyCount];
		for(int i = 0; i < skyCount; i++) {			
			skyBackgroundPx[i] = new Sprite(skyTex);
		}
		
		backgroundPx = new Sprite[bgCount];
		for(int i = 0; i < bgCount; i++) {			
			// The textures repeat as 3,1,2,3,2,1,3,1,2,3 for i = 0 to 9, because a multiple of 3
			// is checked before evenness.
			if(i%3 == 0) {
				backgroundPx[i] = new Sprite(back3Tex);
			} else if(i%2 == 0) {
				backgroundPx[i] = new Sprite(back2Tex);
			} else {
				backgroundPx[i] = new Sprite(back1Tex);
			}
		}
		
		foregroundPx = new Sprite[fgCount];
		for(int i = 0; i < fgCount; i++) {			
			if(i%3 == 0) {
				foregroundPx[i] = new Sprite(front3Tex);
			} else if(i%2 == 0) {
				foregroundPx[i] = new Sprite(front2Tex);
			} else {
				foregroundPx[i] = new Sprite(front1Tex);
			}
		}
		
		setBackgroundPos(camera);
		
	}

	/**
	 * Each layer is centred on the camera x divided by its divisor, so with a sky divisor of 1.1
	 * the sky moves 100 pixels when the camera moves 110. Vertically every tile is centred on the
	 * camera y.
	 */
	private void setBackgroundPos(OrthographicCamera camera) {
		Vector3 pos = camera.position;

		float x, y;
		Sprite s;
		for(int i = 0; i < skyCount; i++) {
			x = pos.x/skySpeed;
			y = pos.y;
			s = skyBackgroundPx[i];
			x -= (s.getWidth()/2);
			y -= (s.getHeight()/2);
			
			// Tiles are spaced one tile width apart around the centre. With 3 tiles the integer
			// half is 1, so the offsets are -1, 0 and 1 widths.
			x += s.getWidth() * (i - skyCount/2);
			
			s.setPosition(x, y);
		}
		
		for(int i = 0; i < bgCount; i++) {
			x = pos.x/bgspeed;
			y = pos.y;
			s = backgroundPx[i];
			x -= (s.getWidth()/2);
			y -= (s.getHeight()/2);
			
			// Each tile uses its own texture's width, and the layer is shifted 50 pixels to the
			// right.
			x += s.getWidth() * (i - bgCount/2)+50;
			
			s.setPosition(x, y);
		}
		
		for(int i = 0; i < fgCount; i++) {
			x = pos.x/fgspeed;
			y = pos.y;
			s = foregroundPx[i];
			x -= (s.getWidth()/2);
			y -= (s.getHeight()/2);
			
			x += s.getWidth() * (i - fgCount/2)+100;
			
			s.setPosition(x, y);
		}
		
	}

	/**
	 * The new sprites do not keep the old sprites' positions, so update has to run before they are
	 * drawn in place.
	 */
	public void startTime() {
		timeStopped = false;
		
		String skyStr;
		switch (type) {
		case morning:
			skyStr = Assets.mornSky;
			break;
		case afternoon:
			skyStr = Assets.anoonSky;
			break;
		case night:
			skyStr = Assets.nightSky;
			break;
		default:
			skyStr = Assets.mornSky;
			break;
		}
		
		Texture skyTex = Assets.getTexture(skyStr);
		
		for(int i = 0; i < skyCount; i++) {			
			skyBackgroundPx[i] = new Sprite(skyTex);
		}
	}

	/**
	 * The sky sprites are rebuilt with the black-and-white texture and, as in startTime, get their
	 * positions only on the next update.
	 */
	public void stopTime() {
		timeStopped = true;
		
		Texture skyTex = Assets.getTexture(Assets.bWSky);
		
		for(int i = 0; i < skyCount; i++) {			
			skyBackgroundPx[i] = new Sprite(skyTex);
		}
	}
	

	
	
}
