/*
 * Places a fixed square block that, while time runs, asks the Level to spawn a cube just below
 * itself every SPAWN_FREQ seconds. The spawn timer only advances in render, so pausing the time
 * flag inherited from Entity freezes spawning, and the count picks up again where it stopped.
 */
package com.dratevex.dot.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import box2dLight.RayHandler;
import com.dratevex.dot.assets.Assets;
import com.dratevex.dot.level.Level;

public class Spawner extends Entity {

	
	//------------------------------------------------------------------------------
	//Members
	//------------------------------------------------------------------------------
	public static float SPAWNER_WIDTH = 128.f, SPAWNER_HEIGHT = 128.f;
	
	/**
	 * Seconds between spawns.
	 */
	private static float SPAWN_FREQ = 2.2f;
	
	private float spawnTimer;
	
	private Level level;
	
	
	//------------------------------------------------------------------------------
	//Constructor
	//------------------------------------------------------------------------------
	public Spawner(World world, RayHandler rayHandler, Vector2 pos, Level level) {
		// A kinematic type is passed here, but generateBody below always creates a static body.
		super(world, rayHandler, pos, new Vector2(SPAWNER_WIDTH, SPAWNER_HEIGHT),
				Assets.colSpawner, Assets.bwSpawner, BodyDef.BodyType.KinematicBody, BodyDef.BodyType.KinematicBody);
		
		this.level = level;
		
		timeStopped = false;
		
		spawnTimer = 0;
	}
	
	@Override
	public void render(SpriteBatch batch, float delta) {
		super.render(batch, delta);
		
		// While time is stopped the timer does not advance, so the time already counted is kept
		// for later.
		if(timeStopped) {
			return;
		}
		
		spawnTimer += delta;
		// The timer goes back to zero after a spawn, so any time past 2.2 seconds is dropped.
		if(spawnTimer >= SPAWN_FREQ) {
			Vector2 spawnPos = body.getPosition();
			// The spawn point is one full spawner height below the centre, which is 128 pixels in
			// Box2D units, clear of the block's lower edge at half that distance.
			spawnPos.y -= SPAWNER_HEIGHT*Level.WORLD_TO_BOX;
			level.spawnCube(spawnPos);
			
			spawnTimer = 0;
		}
	}
	
	//------------------------------------------------------------------------------
	//Body Generation
	//------------------------------------------------------------------------------
	@Override
	protected void setSprite() {
		Vector2 pos = body.getPosition();

		// The sprite is centred on the body by subtracting half its size in pixels.
		spriteX = pos.x * Level.BOX_TO_WORLD - ENT_WIDTH/2;
		spriteY = pos.y * Level.BOX_TO_WORLD - ENT_HEIGHT/2;
	}
	
	@Override
	public void generateBody(World world, Vector2 pos) {

		// Create our body definition
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;

		// Create our body in the world using our body definition
		body = world.createBody(bodyDef);

		PolygonShape bodyPoly = new PolygonShape();
		// The half-extents are half the entity size in Box2D units, so the box matches the sprite
		// drawn by setSprite.
		bodyPoly.setAsBox((ENT_WIDTH * Level.WORLD_TO_BOX)/2, (ENT_HEIGHT * Level.WORLD_TO_BOX)/2);

		Fixture fixture = body.createFixture(bodyPoly, DENSITY);
		fixture.setFriction(FRICTION);
		fixture.setRestitution(RESTITUTION);

		body.setUserData(this);

		body.resetMassData();

		bodyPoly.dispose();

		body.setFixedRotation(true);
		
		body.setTransform(pos, 0f);
		
		body.setBullet(false);
	}

	
}
