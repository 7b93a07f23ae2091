/*
 * Holds the file paths for images, music and sounds, built from shared folder prefixes, and drives
 * loading through AssetLoader. init blocks until the loading-screen image is ready. loadAll then
 * only queues everything else, and the caller must keep calling update, with getProgress for
 * feedback, until it returns true before any getter is used. Player frames come from parallel
 * color and black-white arrays, and the timeStopped flag picks between them.
 */
package com.dratevex.dot.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;

/**
 * Helper class with all data importing
 */

public class Assets {
	
	/**
	 * This is read once when the class is first initialized, so Gdx.app must already exist;
	 * touching Assets before the libGDX application has started fails with a NullPointerException.
	 */
	private static boolean isIos = Gdx.app.getType() == Application.ApplicationType.iOS ? true : false;
	
	// Prefixes :
	private static String artPf = "art/";
	/**
	 * Static fields are initialized top to bottom, so each prefix must stay above the fields built
	 * from it; Java rejects a forward reference here.
	 */
	private static String bgPf = "Backgrounds/";
	/**
	 * For example, bWSky below resolves to art/Backgrounds/Black-White/sky.png.
	 */
	private static String bWLvlPf = artPf + bgPf + "Black-White/";
	private static String colPf = artPf + bgPf + "Color/";
	
	private static String mornPf = colPf + "Morning/";
	
	private static String anoonPf = colPf + "Afternoon/";
	
	private static String nightPf = colPf + "Night/";
	
	private static String bwEntitiesPf = artPf + "Entities/" + "Black-White/";
	private static String colEntitiesPf = artPf + "Entities/" + "Color/";
	private static String playerPf = artPf + "Player/";
	
	/**
	 * Frame paths append the frame number, so the first color run frame is
	 * art/Player/Color/Run/player_run_1.png.
	 */
	private static String pColRunningPf = playerPf + "Color/Run/player_run_";
	private static String pColJumpingPf = playerPf + "Color/Jump/player_jump_";
	
	private static String pBwRunningPf = playerPf + "Black-White/Run/player_run_";
	private static String pBwJumpingPf = playerPf + "Black-White/Jump/player_jump_";
	
	private static String tilePf = artPf + "Tiles/";
	private static String screenPf = artPf + "screens/";
	private static String bWTilePf = tilePf + "Black-White/";
	private static String colTilePf = tilePf + "Color/";
	
	// Sound prefixes:
	private static String soundPf = "sound/";
	/**
	 * iOS gets .caf files and every other platform gets .ogg. Only the wind, traffic and loop
	 * tracks use this suffix; the footsteps stay .wav everywhere.
	 */
	private static String sType = (isIos ? ".caf" : ".ogg");
	
	// Levels
	// Black and white level
	public static String bWSky = bWLvlPf + "sky.png"; 
	
	// Morning
	public static String mornSky = mornPf + "sky.png"; 
	/**
	 * Each time of day uses the same seven file names in its own folder: one sky plus three back
	 * and three front parallax layers.
	 */
	public static String mornParB1 = mornPf + "parallax_back_1.png"; 
	public static String mornParB2 = mornPf + "parallax_back_2.png"; 
	public static String mornParB3 = mornPf + "parallax_back_3.png"; 
	public static String mornParF1 = mornPf + "parallax_front_1.png"; 
	public static String mornParF2 = mornPf + "parallax_front_2.png"; 
	public static String mornParF3 = mornPf + "parallax_front_3.png"; 
	
	// Afternoon
	public static String anoonSky = anoonPf + "sky.png"; 
	public static String anoonParB1 = anoonPf + "parallax_back_1.png"; 
	public static String anoonParB2 = anoonPf + "parallax_back_2.png"; 
	public static String anoonParB3 = anoonPf + "parallax_back_3.png"; 
	public static String anoonParF1 = anoonPf + "parallax_front_1.png"; 
	public static String anoonParF2 = anoonPf + "parallax_front_2.png"; 
	public static String anoonParF3 = anoonPf + "parallax_front_3.png"; 
	
	// Night
	public static String nightSky = nightPf + "sky.png"; 
	public static String nightParB1 = nightPf + "parallax_back_1.png"; 
	public static String nightParB2 = nightPf + "parallax_back_2.png"; 
	public static String nightParB3 = nightPf + "parallax_back_3.png"; 
	public static String nightParF1 = nightPf + "parallax_front_1.png"; 
	public static String nightParF2 = nightPf + "parallax_front_2.png"; 
	public static String nightParF3 = nightPf + "parallax_front_3.png"; 
	
	// Entities
	public static String bwBox = bwEntitiesPf + "box.png";
	/**
	 * Entity images come in black-white and color pairs under art/Entities/; for example, colBox
	 * is art/Entities/Color/box.png.
	 */
	public static String colBox = colEntitiesPf + "box.png";
	public static String bwPiston = bwEntitiesPf + "piston.png";
	public static String colPiston = colEntitiesPf + "piston.png";
	public static String bwSpawner = bwEntitiesPf + "spawner.png";
	public static String colSpawner = colEntitiesPf + "spawner.png";
	public static String bwExit = bwEntitiesPf + "exit.png";
	public static String colExit = colEntitiesPf + "exit.png";
	public static String bwCollectible = bwEntitiesPf + "collectible_black_white.png";
	public static String colCollectible = colEntitiesPf + "collectible_color.png";
	
	
	// Player
	// Color
	public static String[] playerColRunning ={ 	pColRunningPf + "1.png" ,
											pColRunningPf + "2.png" ,
											pColRunningPf + "3.png" ,
											pColRunningPf + "4.png" ,
											pColRunningPf + "5.png" ,
											pColRunningPf + "6.png" ,
											pColRunningPf + "7.png" , 
											pColRunningPf + "8.png" 
		 									};
	
	/**
	 * Jumping has 7 frames against 8 for running, so valid jump indices are 0 to 6 and run indices
	 * 0 to 7.
	 */
	public static String[] playerColJumping ={ 	pColJumpingPf + "1.png" ,
											pColJumpingPf + "2.png" ,
											pColJumpingPf + "3.png" ,
											pColJumpingPf + "4.png" ,
											pColJumpingPf + "5.png" ,
											pColJumpingPf + "6.png" ,
											pColJumpingPf + "7.png" 
		 									};
	
	// Black-White
	public static String[] playerBwRunning ={pBwRunningPf + "1.png" ,
											pBwRunningPf + "2.png" ,
											pBwRunningPf + "3.png" ,
											pBwRunningPf + "4.png" ,
											pBwRunningPf + "5.png" ,
											pBwRunningPf + "6.png" ,
											pBwRunningPf + "7.png" , 
											pBwRunningPf + "8.png" 
		 									};
	
	/**
	 * The black-white arrays keep the same frame counts as the color ones, so one frame index
	 * works whichever set getPlayerRunning or getPlayerJumping picks.
	 */
	public static String[] playerBwJumping ={ 	pBwJumpingPf + "1.png" ,
											pBwJumpingPf + "2.png" ,
											pBwJumpingPf + "3.png" ,
											pBwJumpingPf + "4.png" ,
											pBwJumpingPf + "5.png" ,
											pBwJumpingPf + "6.png" ,
											pBwJumpingPf + "7.png" 
		 									};
	// Tiles
	// B&W
	public static String bwFlatGround1 = bWTilePf + "ground_flat_1.png";
	public static String bwFlatGround2 = bWTilePf + "ground_flat_2.png";
	public static String bwGroundSlope = bWTilePf + "ground_slope_1.png";
	public static String bwBuildingWall = bWTilePf + "building_wall.png";
	public static String bwBuildingRoof = bWTilePf + "building_roof.png";
	public static String bwHook = bWTilePf + "hook.png";
	public static String bwRopes = bWTilePf + "hook_ropes.png";
	
	// Color
	public static String colFlatGround1 = colTilePf + "ground_flat_1.png";
	public static String colFlatGround2 = colTilePf + "ground_flat_2.png";
	public static String colGroundSlope = colTilePf + "ground_slope_1.png";
	public static String colBuildingWall = colTilePf + "building_wall.png";
	public static String colBuildingRoof = colTilePf + "building_roof.png";
	public static String colHook = colTilePf + "hook.png";
	public static String colRopes = colTilePf + "hook_ropes.png";
	
	// Menu Screens
	public static String instDeskBw = screenPf + "instructions_desktop_bw.png";
	/**
	 * Instruction screens come in desktop and phone variants, each in a black-white and a color
	 * version.
	 */
	public static String instDeskCol = screenPf + "instructions_desktop_color.png";
	public static String instPhoneBw = screenPf + "instructions_phone_bw.png";
	public static String instPhoneCol = screenPf + "instructions_phone_color.png";
	public static String titleBw = screenPf + "titleBw.png";
	public static String titleCol = screenPf + "titleCol.png";
	public static String loadingCol = screenPf + "loadingCol.png";
	public static String endCol = screenPf + "completed.png";
	
	// Sound 
	public static String windSnd = soundPf + "Wind" + sType;
	/**
	 * On desktop this is sound/Traffic.ogg, and on iOS it is sound/Traffic.caf.
	 */
	public static String trafficSnd = soundPf + "Traffic" + sType;
	public static String loop1 = soundPf + "loop1_GetNixon" + sType;
	public static String loop2 = soundPf + "loop2_MovingPad" + sType;
	public static String loop3 = soundPf + "loop3_MinimalKit" + sType;
	public static String loop4 = soundPf + "loop4_SuitcaseKeys" + sType;
	public static String loop5 = soundPf + "loop5_PianoStrings" + sType;
	public static String loop6 = soundPf + "loop6_Trumpet" + sType;
	public static String loop7 = soundPf + "loop7_Bass" + sType;
	public static String loop8 = soundPf + "loop8_Sax" + sType;
	public static String loop9 = soundPf + "loop9_Drums" + sType;
	public static String loop10 = soundPf + "loop10_Strings" + sType;
	public static String loop11 = soundPf + "loop11_VibesErhu" + sType;
	
	
	public static String footstep1 = soundPf + "footstep1.wav";
	public static String footstep2 = soundPf + "footstep2.wav";
	public static String footstep3 = soundPf + "footstep3.wav";
	
	/**
	 * Advances loading by one step; call it repeatedly, for example once per frame, until it
	 * returns true.
	 */
	public static boolean update() {
		return AssetLoader.update();
	}
	
	public static float getProgress() {
		return AssetLoader.getProgress();
	}
	
	// IMPORTING:
	
	public static void init() {
		// Creating a fresh loader means init must come before loadAll, update or any getter. The
		// busy loop that follows blocks until the loading-screen image is fully loaded, so it can
		// be drawn while the rest loads step by step.
		AssetLoader.init();
		
		
		// Load core assets
		AssetLoader.addTexture(loadingCol);
		
		while (!AssetLoader.update());
	}
	
	/**
	 * Only queues files, and nothing queued here is usable until update has returned true. Besides
	 * the listed textures, this queues 30 player frames, 13 music tracks and 3 footstep sounds.
	 */
	public static void loadAll() {
		// Load all textures
		String[] toLoadTextures = new String[]{
				bWSky, mornSky, mornParB1, mornParB2, mornParB3, mornParF1, mornParF2, mornParF3,
				anoonSky, anoonParB1, anoonParB2, anoonParB3, anoonParF1, anoonParF2, anoonParF3,
				nightSky, nightParB1, nightParB2, nightParB3, nightParF1, nightParF2, nightParF3,
				bwBox, colBox, colCollectible, bwCollectible, bwPiston, colPiston, bwSpawner, colSpawner,
				colCollectible, bwCollectible, bwExit, colExit, 
				titleBw, titleCol, endCol, instDeskBw, instDeskCol, instPhoneBw, instPhoneCol
		};
		
		for ( String s : toLoadTextures ) {
			AssetLoader.addTexture(s);
		}
		
		// Load player textures
		
		for ( String s : playerColRunning ) {
			// Player frames add 8 + 7 + 8 + 7 = 30 textures, queued color before black-white.
			AssetLoader.addTexture(s);
		}
		
		for ( String s : playerColJumping ) {
			AssetLoader.addTexture(s);
		}
		
		for ( String s : playerBwRunning ) {
			AssetLoader.addTexture(s);
		}
		
		for ( String s : playerBwJumping ) {
			AssetLoader.addTexture(s);
		}
		
		// Load audio
		String[] toLoadMusic = new String[]{
				windSnd, trafficSnd,
				loop1, loop2, loop3, loop4, loop5,
				loop6, loop7, loop8, loop9,
				loop10, loop11
		};
		
		// The ambient and loop tracks are queued as Music, which libGDX streams from the file,
		// while the short footsteps below are queued as Sound and held in memory.
		for ( String s : toLoadMusic ) {
			AssetLoader.addMusic(s);
		}
		
		// Load sound
		String[] toLoadSound = new String[]{
				footstep1, footstep2, footstep3
		};
		
		for ( String s : toLoadSound ) {
			AssetLoader.addSound(s);
		}
	}
	
	// OBTAINING:
	
	public static Texture getTexture(String name) {
		// AssetManager.get throws if the path was never loaded, so call this only after loading
		// has finished.
		return AssetLoader.getSprite(name);
	}
	
	public static Texture getPlayerRunning ( int currentFrame, boolean timeStopped ) {
		// timeStopped selects the black-white frames, otherwise color. For example, frame 3 with
		// time stopped returns art/Player/Black-White/Run/player_run_4.png, since arrays are
		// zero-based.
		if ( timeStopped ) {
			return AssetLoader.getSprite(playerBwRunning[currentFrame]);
		} else {
			return AssetLoader.getSprite(playerColRunning[currentFrame]);
		}
	}
	
	public static Texture getPlayerJumping ( int currentFrame, boolean timeStopped ) {
		// Jumping makes the same choice. An index of 7 or more throws
		// ArrayIndexOutOfBoundsException because each jump array has only 7 entries.
		if ( timeStopped ) {
			return AssetLoader.getSprite(playerBwJumping[currentFrame]);
		} else {
			return AssetLoader.getSprite(playerColJumping[currentFrame]);
		}
	}
	
	public static Music getMusic(String name) {
		return AssetLoader.getMusic(name);
	}
	
	public static Sound getSound(String filename) {
		return AssetLoader.getSound(filename);
	}
}
