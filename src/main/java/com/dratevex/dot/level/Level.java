/*
 * Loads a numbered Tiled map, builds its Box2D bodies, background and entities, and then drives
 * the level. render draws each frame and steps physics, while tick moves the camera, updates
 * entities and sound, and handles death. Box2D works in metres and drawing works in pixels, and
 * WORLD_TO_BOX and BOX_TO_WORLD convert between them. world, rayHandler and the two entity lists
 * are shared by both paths. A level change is split in two: nextLevel only sets a flag, and the
 * following tick runs die, which disposes everything and calls generateWorld again.
 */
package com.dratevex.dot.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import box2dLight.RayHandler;
import com.dratevex.dot.assets.SoundHandler;
import com.dratevex.dot.entities.Box;
import com.dratevex.dot.entities.Entity;
import com.dratevex.dot.entities.Exit;
import com.dratevex.dot.entities.Piston;
import com.dratevex.dot.entities.Player;
import com.dratevex.dot.entities.Spawner;
import com.dratevex.dot.listeners.GameContactListener;
import com.dratevex.dot.listeners.GameInputListener;
import com.dratevex.dot.screens.EndScreen;
import com.dratevex.dot.screens.GameScreen;

import java.util.ArrayList;
import java.util.Iterator;

public class Level 
{
	/**
	 * Box2D uses metres and the screen uses pixels, at 100 pixels to 1 metre, so values going into
	 * physics are multiplied by WORLD_TO_BOX and values coming out by BOX_TO_WORLD.
	 */
	public static final float WORLD_TO_BOX = 0.01f;
	public static final float BOX_TO_WORLD = 100f;
	
	/**
	 * Pixel size of one map tile; the map's width property counts tiles, so width times this gives
	 * the level length in pixels.
	 */
	private static final int TILE_WIDTH = 64;
	
	private static final int BOX_VEL_ITER = 8;
	private static final int BOX_POS_ITER = 3;
	
	
	public static final int GAME_WIDTH = 1920;
	public static final int GAME_HEIGHT = 1080;
	private static final Vector2 GRAVITY = new Vector2(0.f,-50f);
	
	public static boolean renderDebug = false;
	public static boolean renderLights = true;
	
	/**
	 * FPS_TICK targets the ticks per second
	 */
	public float FPS_TICK;
	
	private SpriteBatch batch;
	private Stage stage;
	private OrthographicCamera camera;
	private OrthographicCamera boxCam;
	private Box2DDebugRenderer debugRenderer;
	private World world;
	private RayHandler rayHandler;
	
	private SoundHandler soundHandler;
	
	private Background background;
	
	private Pixmap levelPixmap;
	
	private ArrayList<Entity> entities;
	private ArrayList<Entity> entsToSpawn;
	private Player player;
	
	private GameScreen screen;
	
	private TiledMap map;
	private OrthogonalTiledMapRenderer mapRenderer;
	private MapBodyManager mapBodyManager;
	
	private int level;
	
	private int renderCount;
	
	
	private boolean timeStopped;
	
	private boolean toNextLevel;
	

	public Level(int level, Stage stage, GameScreen screen, float FPS_TICK)
	{
		this.FPS_TICK = FPS_TICK;
		this.level = level;
		this.toNextLevel = false;
		renderCount = 0;
		this.screen = screen;
		this.stage = stage;
		timeStopped = false;
		batch = new SpriteBatch();
		
		camera = new OrthographicCamera(GAME_WIDTH,GAME_HEIGHT);
		// The same view measured in metres, 19.2 by 10.8, used for lights and debug shapes; render
		// keeps its centre matched to camera.
		boxCam = new OrthographicCamera(GAME_WIDTH * WORLD_TO_BOX, GAME_HEIGHT * WORLD_TO_BOX);
		
		debugRenderer = new Box2DDebugRenderer();
		world = new World(GRAVITY, true);
		world.setContactListener(new GameContactListener());
		rayHandler = new RayHandler(world);
		
		soundHandler = new SoundHandler();
		
		entities = new ArrayList<Entity>();
		entsToSpawn = new ArrayList<Entity>();
		
		// The starting vertical centre in pixels. tick moves only x, so this height holds for
		// every level and sets both the death line and the box-removal line.
		camera.position.y = 600f;
		mapBodyManager = new MapBodyManager(world, WORLD_TO_BOX, null, 10);
		generateWorld();
		// Listeners of an earlier level or game go, so each key reaches one player once.
		this.stage.clear();
		this.stage.addListener(new GameInputListener(player));
	}
	
	
	/**
	 * Builds the level from levels/<level>.tmx: physics from the map, a background, and one entity
	 * per named object. If the file is missing, it shows the end screen instead. player, map and
	 * background are all set here.
	 */
	public void generateWorld()
	{		
		timeStopped = false;

		String levelPath = "levels/" + level + ".tmx";
		TmxMapLoader tmxml = new TmxMapLoader();
		
		if(!Gdx.files.internal(levelPath).exists())
		{
			//out of levels, end screen time
			soundHandler.stopAll();
			screen.setScreen(new EndScreen(screen.game));
			return;
		}
		
		map = tmxml.load(levelPath);
		mapRenderer = new OrthogonalTiledMapRenderer(map);
		
		mapBodyManager.createPhysics(map);
		
		int mapWidth = (Integer)mapRenderer.getMap().getProperties().get("width");
		
		String typeString = (String)map.getProperties().get("background");
		
		Background.BGType type = Background.BGType.morning;
		if(typeString.equals("morning")) type = Background.BGType.morning;
		else if(typeString.equals("afternoon")) type = Background.BGType.afternoon;
		else if(typeString.equals("night")) type = Background.BGType.night;
		
		background = new Background(level, camera, mapWidth * TILE_WIDTH, type);
		
		MapObjects objects = map.getLayers().get("objects").getObjects();
		
		Iterator<MapObject> objiter = objects.iterator();
		while(objiter.hasNext())
		{
			MapObject obj = objiter.next();
			MapProperties objProp = obj.getProperties();
			String name = obj.getName();

			// Object x and y are floats in pixels. They are converted to metres here.
			float px = (Float)objProp.get("x") * WORLD_TO_BOX;
			float py = (Float)objProp.get("y") * WORLD_TO_BOX;
			
			if(name.equals("box"))
			{
				entities.add(new Box(world, rayHandler, new Vector2(px,py)));
			}
			
			if(name.equals("exit"))
			{
				System.out.println("Spawn exit");
				px -= (Exit.EXIT_WIDTH / 2) * WORLD_TO_BOX;
				entities.add(new Exit(world, rayHandler, new Vector2(px,py)));
			}
			
			if(name.equals("spawner"))
			{
				entities.add(new Spawner(world, rayHandler, new Vector2(px,py), this));
			}
			
			if(name.equals("piston"))
			{
				entities.add(new Piston(world, rayHandler, new Vector2(px,py)));
			}
			
			if(name.equals("playerspawn"))
			{
				player = new Player(world, rayHandler, new Vector2(px,py), stage, this);
			}
		}

		camera.position.x = player.getWorldX();
		
		rayHandler.setAmbientLight(0.1f);
		rayHandler.update();
	}
	
	/**
	 * Draws in this order: background, visible entities and the player, one tile layer, then
	 * lights and debug shapes. Physics advances by the frame's delta, so the simulation rate
	 * follows the frame rate.
	 */
	public void render(float delta)
	{
		// change cameras
		camera.update();
		// Converts the pixel camera centre to metres, so x 1600 becomes 16 and the lights line up
		// with the sprites.
		boxCam.position.x = camera.position.x * WORLD_TO_BOX;
		boxCam.position.y = camera.position.y * WORLD_TO_BOX;
		boxCam.update();
		
		batch.setProjectionMatrix(camera.combined);
		
		renderCount = 0;
				
		// batch rendering
		batch.begin();
		
		// The culling rectangle starts at the view's bottom-left corner and is 1.5 times the view,
		// 2880 by 1620. It reaches 960 pixels past the right edge and 540 above the top, but adds
		// nothing to the left or below.
		Rectangle cameraView = new Rectangle();
		cameraView.x = camera.position.x - camera.viewportWidth / 2f;
		cameraView.y = camera.position.y - camera.viewportHeight / 2f;
		cameraView.height = camera.viewportHeight * 1.5f;
		cameraView.width = camera.viewportWidth * 1.5f;
		
		renderCount += background.render(batch,cameraView);
		
		for(Entity e: entities)
		{
			Rectangle er = new Rectangle(e.getWorldX(), e.getWorldY(), e.getWorldWidth(), e.getWorldHeight());
			
			if(cameraView.overlaps(er))
			{
				e.render(batch, delta);
				renderCount++;
			}
		}
		
		player.render(batch, delta);
		batch.end();
		
		TiledMapTileLayer thisLayer;
		if(timeStopped)
			thisLayer = (TiledMapTileLayer)map.getLayers().get("blackwhite");
		else
			thisLayer = (TiledMapTileLayer)map.getLayers().get("color");
		
		// tiledmap rendering
		mapRenderer.setView(camera);
		mapRenderer.getBatch().begin();
		mapRenderer.renderTileLayer(thisLayer);
		mapRenderer.getBatch().end();
		
		// Box2D rendering
		world.step(delta, BOX_VEL_ITER, BOX_POS_ITER);
		rayHandler.setCombinedMatrix(boxCam.combined);
		if(renderLights) rayHandler.render();
		
		if(renderDebug) debugRenderer.render(world, boxCam.combined);
	}
	
	public void tick()
	{	
		// nextLevel only sets a flag. The rebuild happens here, outside the physics step, because
		// Box2D bodies cannot be destroyed while the world is stepping. The rest of the tick waits
		// for the next one: past the last level the end screen shows and the player is gone.
		if(toNextLevel)
		{
			die();
			return;
		}
		
		// This target centre keeps the player two player widths from the left edge: a player at 10
		// m who is 64 px wide gives 1000 + 960 - 128 = 1832.
		float targetPos = player.getX() * Level.BOX_TO_WORLD + camera.viewportWidth / 2f - player.getWorldWidth() * 2f;
		float currentPos = camera.position.x;
		float difference = targetPos - currentPos;
		
		// Moves a tenth of the remaining gap each tick, so a 200-pixel gap closes by 20, then by
		// 18, easing instead of jumping.
		camera.position.x += difference * 0.1f;
		
		if(renderDebug)
		{
			float fps = Gdx.graphics.getFramesPerSecond();
			Gdx.graphics.setTitle("Dot. " + fps + "fps | rendering " + renderCount + " objects");
		}
		
		// Boxes queued by spawnCube join before the loop, so a box created during an entity's tick
		// never changes entities mid-iteration.
		for(Entity e: entsToSpawn)
		{
			entities.add(e);
		}
		
		entsToSpawn.clear();
		
		ArrayList<Entity> entsToRemove = new ArrayList<Entity>();
		
		for(Entity e: entities)
		{
			e.tick();
			
			// Only boxes are culled, once they are a full view height (1080 pixels) below the
			// camera centre, which is 540 below the bottom edge.
			if(e.getWorldY() < camera.position.y - camera.viewportHeight && e instanceof Box)
			{
				entsToRemove.add(e);
			}
		}
		
		for(Entity e: entsToRemove)
		{
			e.dispose(world);
			entities.remove(e);
		}
		
		entsToRemove.clear();
		
		player.tick();
		
		// Falling below the bottom edge of the view, 540 under the centre, restarts the same level
		// through die.
		if(player.getWorldY() < camera.position.y - camera.viewportHeight / 2f)
		{
			die();
			return;
		}
		
		background.update(camera);
		
		// The fraction of the level crossed: 3200 pixels into a 100-tile map gives 3200 / 6400 =
		// 0.5.
		float levelProgress = player.getWorldX() / ((Integer)map.getProperties().get("width") * TILE_WIDTH);
		soundHandler.update(player.isOffGround(), levelProgress);
		
		if(!timeStopped)
			rayHandler.update();
	}
	
	/**
	 * Queues the box instead of adding it, so this is callable while entities is being iterated;
	 * the box joins on the next tick.
	 */
	public void spawnCube(Vector2 spawnPos)
	{
		entsToSpawn.add(new Box(world, rayHandler, spawnPos));
	}
	
	/**
	 * Rebuilds the level from the current level number, which restarts it after a death or moves
	 * to the next map after nextLevel. The world is kept. The batch, debug renderer and ray
	 * handler are made again because dispose() releases them.
	 */
	public void die()
	{
		stage.unfocusAll();
		toNextLevel = false;
		//Deconstruct level
		mapRenderer.setMap(map);
		background.startTime();
		soundHandler.startTime();
		
		map.dispose();
		mapRenderer.dispose();
		mapBodyManager.destroyPhysics();
		dispose();

		// Recreate the resources released by dispose()
		batch = new SpriteBatch();
		debugRenderer = new Box2DDebugRenderer();
		rayHandler = new RayHandler(world);
		
		//Create level again
		generateWorld();
		stage.clear();
		// Past the last level the end screen shows, and no player is left for the keys to drive.
		if(screen.game.getScreen() == screen) stage.addListener(new GameInputListener(player));
	}
	
	public void stopTime()
	{
		timeStopped = true;
		for(Entity e: entities) e.stopTime();
		background.stopTime();
		soundHandler.stopTime();
	}
	
	public void startTime()
	{
		timeStopped = false;
		for(Entity e: entities) e.startTime();
		mapRenderer.setMap(map);
		background.startTime();
		soundHandler.startTime();
	}
	
	public boolean isTimeStopped(){return timeStopped;};

	/**
	 * Only marks the change. level rises once, and further calls before tick rebuilds, such as
	 * several exit contacts in one step, are ignored.
	 */
	public void nextLevel()
	{
		if(toNextLevel) return;
		
		stage.unfocusAll();
		level++;
		toNextLevel = true;
	}
	
	/**
	 * Releases the map, rendering resources and background, hands world to every entity and the
	 * player for their teardown, and empties both entity lists.
	 */
	public void dispose()
	{
		map.dispose();
		
		if(batch != null) batch.dispose();
		if(debugRenderer != null) debugRenderer.dispose();
		
		if(rayHandler != null) rayHandler.dispose();
		
		if(background != null) background.dispose();
		
		for(Entity e: entities) e.dispose(world);
		entities.clear();
		entsToSpawn.clear();
		
		player.dispose(world);
		
		if(levelPixmap != null) levelPixmap.dispose();
	}
}
