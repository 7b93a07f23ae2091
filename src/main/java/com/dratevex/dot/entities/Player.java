/*
 * Runs the player character: a dynamic Box2D body with a box fixture, a circle fixture and a foot
 * sensor, a point light that follows the body, and an animated sprite. Each render advances the
 * animation clock, goes back to the running animation once the body is grounded and the jump delay
 * has passed, and forces the horizontal velocity to the current speed. Whether the body is
 * grounded comes from a counter that callers raise and lower through addFootContact and
 * removeFootContact, and jump reads it. Time stop and start go to the Level, and the sprite
 * texture is then picked again to match the level's colour or black-and-white state.
 */
package com.dratevex.dot.entities;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import box2dLight.PointLight;
import box2dLight.RayHandler;
import com.dratevex.dot.assets.Assets;
import com.dratevex.dot.level.Level;

public class Player extends Entity {

	public static int PLAYER_WIDTH = 64, PLAYER_HEIGHT = 120;
	
	private static int RUNNING_FRAMES = 7;
	private static int JUMPING_FRAMES = 6;
	
	/**
	 * Seconds per animation frame, about 15 frames per second.
	 */
	private static float FRAME_SPEED = 0.066666666f;
	
	private static float ACCELERATION = 0f;
	private static float JUMP_HEIGHT = 15f, START_SPEED = 5f;
	
	private static boolean isDesktop = Gdx.app.getType() == Application.ApplicationType.Desktop;
	/**
	 * More light rays on desktop than on other platforms.
	 */
	private static int RAYS_NUM = isDesktop?256:64;
	
	private float speed;
	private int maxFrames;
	protected int currentFrame = 0;
	protected float frameTimer;
	
	protected Texture frameTextures;
	
	private Level level;
	
	private PointLight light;
	
	protected Fixture footFixture;
	/**
	 * A counter rather than a flag, so that with two ground contacts, ending one leaves 1 and the
	 * player still counts as grounded.
	 */
	private int footContacts;
	
	//------------------------------------------------------------------------------
	//Constructor
	//------------------------------------------------------------------------------
	public Player(World world, RayHandler rayHandler, Vector2 pos, Stage stage, Level level) {
		// The body already exists after this call, because the fixture loop below reads it.
		super(world, rayHandler, pos, new Vector2(PLAYER_WIDTH, PLAYER_HEIGHT), Assets.playerColRunning[0], Assets.playerBwRunning[0], 
				BodyDef.BodyType.DynamicBody, BodyDef.BodyType.DynamicBody);
		
		maxFrames = RUNNING_FRAMES;
		speed = START_SPEED; 
		this.level = level;
		
		footContacts = 0;
		
		Filter playerFilter = new Filter();
		// A negative group index stops fixtures in this group from colliding with each other, and
		// every fixture on the body, the foot sensor included, gets it.
		playerFilter.groupIndex = -1;
		
		for(Fixture f : body.getFixtureList()) {
			f.setFilterData(playerFilter);
		}
		
		Color lc = new Color(Color.BLACK);
		lc.a = 0.8f;
		
		light = new PointLight(rayHandler, RAYS_NUM);
		light.setColor(lc);
		light.setSoftnessLength(8f);
		light.setDistance(80f);
		// The light gets the player's filter so that its rays are not blocked by the player's own
		// fixtures.
		light.setContactFilter(playerFilter);
		// The light sits a quarter of the player height above the body centre (30 pixels for a
		// height of 120), converted to Box2D units.
		light.attachToBody(body, 0.0f, (PLAYER_HEIGHT/4.f)*Level.WORLD_TO_BOX, 0f);
		
		setSpriteTexture();
	}
	
	
	//------------------------------------------------------------------------------
	//Updating
	//------------------------------------------------------------------------------
	@Override
	protected void setSprite() {
		Vector2 pos = body.getPosition();

		spriteX = pos.x * Level.BOX_TO_WORLD - ENT_WIDTH;
		// The sprite's bottom sits 0.75 of the entity height below the body centre, which is where
		// the lowest point of the circle fixture built in generateBody lies.
		spriteY = pos.y * Level.BOX_TO_WORLD - ENT_HEIGHT*0.75f;
	}
	
	@Override
	public void render(SpriteBatch batch, float delta) {
		
		super.render(batch, delta);

		frameTimer += delta;
		timeSinceJumped += delta;
		
		// Once the body has landed and the jump delay has passed, the animation switches back to
		// running, and a frame index beyond the running range is reset.
		if(!isOffGround() && timeSinceJumped >= JUMP_WAIT_TIME && !(currentState == MovementState.running)) {
			currentState = MovementState.running;
			maxFrames = RUNNING_FRAMES;
			if(currentFrame > maxFrames) {
				currentFrame = 0;
			}
		}
		
		if(frameTimer >= FRAME_SPEED) {
			// Frame indices run from 0 to maxFrames inclusive, so running cycles through 8 indices
			// and jumping through 7.
			if(++currentFrame > maxFrames) {
				currentFrame = 0;
			}
			// The timer is set to zero instead of having FRAME_SPEED subtracted, so any time past
			// the threshold is dropped.
			frameTimer = 0;
			setSpriteTexture();
		}

		// The horizontal velocity is set on every render, so collisions cannot slow the run, while
		// the vertical velocity from gravity and jumps is kept.
		body.setLinearVelocity(speed, body.getLinearVelocity().y);
	}
	
	@Override
	public void tick() {
		super.tick();
		// With ACCELERATION at 0 the speed stays at START_SPEED.
		speed += ACCELERATION;
	}
	
	
	/**
	 * Only the running and jumping states change the texture, and any other state keeps the
	 * current one.
	 */
	protected void setSpriteTexture() {
		boolean timeStopped = level.isTimeStopped();
		switch (currentState) {
		case running:
			
			sprite.setTexture(Assets.getPlayerRunning(currentFrame, timeStopped));
			break;
		case jumping:
			sprite.setTexture(Assets.getPlayerJumping(currentFrame, timeStopped));
			break;
		default:
			break;
		}
		
	}
	
	
	//------------------------------------------------------------------------------
	//Getters
	//------------------------------------------------------------------------------
	public float getX() {
		// The value is in Box2D units, not pixels.
		return body.getPosition().x;
	}

	
	//------------------------------------------------------------------------------
	//Logic
	//------------------------------------------------------------------------------
	public void jump() {

		Vector2 lv = body.getLinearVelocity();
		// A jump needs at least one foot contact and JUMP_WAIT_TIME since the last jump. Otherwise
		// the contact count is printed to standard output.
		if(!isOffGround() && timeSinceJumped >= JUMP_WAIT_TIME) {
			currentState = MovementState.jumping;
			maxFrames = JUMPING_FRAMES;
			if(currentFrame > maxFrames) {
				currentFrame = 0;
			}
			
			timeSinceJumped = 0f;
			// The vertical velocity is replaced outright with JUMP_HEIGHT, whatever it was before.
			body.setLinearVelocity(lv.x, JUMP_HEIGHT);
		} else {
			System.out.println(footContacts);
		}
	}
	
	public boolean isOffGround() {
		if(footContacts == 0) {
			return true;
		}
		return false;
	}
	public void addFootContact() {
		footContacts ++;
	}
	public void removeFootContact() {
		footContacts --;
	}
	@Override 
	public void stopTime() {
		// The guard keeps repeated calls from toggling the level again or reloading the texture.
		if(!level.isTimeStopped()){
			level.stopTime();
			setSpriteTexture();
		}
	}	
	@Override
	public void startTime() {
		if(level.isTimeStopped()) {
			level.startTime();
			setSpriteTexture();
		}
	}

	//------------------------------------------------------------------------------
	//Body Generation
	//------------------------------------------------------------------------------
	@Override
	public void generateBody(World world, Vector2 pos) {
		
		// Create our body definition
		BodyDef bodyDef = new BodyDef();
		// The body is always dynamic here, whatever body types were passed to the superclass
		// constructor.
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		// Create our body in the world using our body definition
		body = world.createBody(bodyDef);

		//Generating the rectangular body
		PolygonShape bodyPoly = new PolygonShape();
		// The box has a half-height of ENT_HEIGHT/3.2 and is centred ENT_HEIGHT/4 below the body
		// origin, so for a height of 120 it spans from 67.5 pixels below the origin to 7.5 pixels
		// above it.
		bodyPoly.setAsBox((ENT_WIDTH/2.0f)* Level.WORLD_TO_BOX, (ENT_HEIGHT/3.2f)*Level.WORLD_TO_BOX, 
				new Vector2(0.0f, - (ENT_HEIGHT/4.f)*Level.WORLD_TO_BOX), 0.0f);
		//Generating the head circle, for better edge collisions
		CircleShape cs = new CircleShape();
		// The circle has a radius of a quarter of the height and is centred half the height below
		// the origin, so for a height of 120 its lowest point is 90 pixels below the origin.
		cs.setRadius((ENT_HEIGHT/4.0f)*Level.WORLD_TO_BOX);
		//Offset of the Circle
		cs.setPosition(new Vector2(0, -(ENT_HEIGHT/2.0f)*Level.WORLD_TO_BOX));

		//Creating the fixtures on the body

		Fixture fixture = body.createFixture(bodyPoly, DENSITY);

		Fixture fixture2 = body.createFixture(cs, DENSITY);
		//Setting Micro-Values on the fixtures
		fixture.setFriction(FRICTION);
		fixture.setRestitution(RESTITUTION);
		fixture.setUserData(this);

		fixture2.setFriction(FRICTION);
		fixture2.setUserData(this);
		fixture2.setRestitution(RESTITUTION);
		//Foot sensor generation

		PolygonShape footShape = new PolygonShape();

		// The top edge of the sensor sits ENT_HEIGHT/1.3 below the origin (about 92 pixels for a
		// height of 120), just under the circle. FOOT_HEIGHT is already in Box2D units and is not
		// scaled.
		Vector2 fsPos = new Vector2(0.0f, - (ENT_HEIGHT/1.3f)*Level.WORLD_TO_BOX - FOOT_HEIGHT);
		footShape.setAsBox(((ENT_WIDTH/1.5f)*Level.WORLD_TO_BOX)/2.f, FOOT_HEIGHT, fsPos, 0.f);

		FixtureDef footDef = new FixtureDef();
		footDef.shape = footShape;
		footDef.isSensor = true;
		
		footFixture = body.createFixture(footDef);
		// The "foot" tag lets contact handling tell the sensor apart from the body fixtures, whose
		// user data is the Player.
		footFixture.setUserData("foot");

		
		//Set user data to object
		body.setUserData(this);
		// The mass is recomputed once all the fixtures are attached.
		body.resetMassData();

		//Disposing No need for shapes at this point
		//Already handled by fixture
		bodyPoly.dispose();
		cs.dispose();
		footShape.dispose();
		
		// Fixed rotation keeps the character upright when the circle rolls over edges.
		body.setFixedRotation(true);
		
		// The body is treated as a bullet for continuous collision, which keeps a fast body from
		// passing through thin geometry.
		body.setBullet(true);

		//Setting position in the scene
		body.setTransform(pos, 0f);
	}

	public void nextLevel() {
		level.nextLevel();
	}


	
}
