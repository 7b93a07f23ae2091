/*
 * Wraps a single static libGDX AssetManager so the game can queue files by path, load them in
 * steps and later fetch each loaded asset by the same path. init must run before any other method,
 * since all of them go through the shared manager field. The add methods only queue a file, and an
 * asset can be fetched once update has returned true.
 */
package com.dratevex.dot.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Helper class with all data importing
 */

public class AssetLoader {
	private static AssetManager manager;
	
	/**
	 * Calling it again replaces the manager, so anything queued or loaded before can no longer be
	 * reached through this class.
	 */
	public static void init() {
		manager = new AssetManager();
	}
	
	public static float getProgress() {
		return manager.getProgress();
	}
	
	public static boolean update() {
		return manager.update();
	}
	
	// IMPORTING:
	
	public static void addTexture(String fileName) {
		manager.load(fileName, Texture.class);
	}
	
	public static void addMusic(String fileName) {
		manager.load(fileName, Music.class);
	}
	
	public static void addSound(String fileName) {
		manager.load(fileName, Sound.class);
	}
	
	public static void addFont(String filename) {
		manager.load(filename, BitmapFont.class);
	}
	
	// OBTAINING:
	
	public static NinePatchDrawable getNinePatchDrawable(String filename) {
		if (manager.isLoaded(filename)) {
			Texture texture = manager.get(filename);
			TextureRegion region = new TextureRegion(texture);
			// The 8-pixel borders on all four sides keep their size while the centre stretches
			// when the drawable is resized.
			NinePatch output = new NinePatch(region, 8, 8, 8, 8);
			
			return new NinePatchDrawable(output);
		} else {
			return null;
		}
	}
	
	public static TextureRegion getTextureRegion(String filename) {
		if (manager.isLoaded(filename)) {
			Texture texture = manager.get(filename);
			return new TextureRegion(texture);
		} else {
			return null;
		}
	}
	
	public static TextureRegionDrawable getTextureRegionDrawable(String filename) {
		return new TextureRegionDrawable(getTextureRegion(filename));
	}
	
	public static BitmapFont getBitmapFont(String filename) {
		return manager.get(filename);
	}

	public static Texture getSprite(String filename) {
		return manager.get(filename);
	}
	
	public static Music getMusic(String filename) {
		return manager.get(filename);
	}
	
	public static Sound getSound(String filename) {
		return manager.get(filename);
	}
	
	
}
