/*
 * Base for every physics-backed sprite in a level. The constructor records the colour and
 * black-and-white textures and the two body types, converts the given bottom-left position to the
 * body's center, then calls the subclass's generateBody followed by setSprite. Each tick copies
 * the body's position and angle into cached sprite fields, which render then draws, converting
 * between box and world units with Level's factors. stopTime freezes the body and shows the
 * black-and-white texture; startTime restores velocities, type, mass and colour.
 */
package com.dratevex.dot.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.World;
import box2dLight.RayHandler;
import com.dratevex.dot.assets.Assets;
import com.dratevex.dot.level.Level;

public abstract class Entity {

    //States for entity movement.
    protected static enum MovementState {
        running, jumping, idle
    };

    protected static float JUMP_WAIT_TIME = 0.1f;
    protected static float FOOT_HEIGHT = 0.04f;

    /**
     * Read by startTime as the resumed mass; a subclass field with the same name does not change
     * what Entity's own methods read.
     */
    protected float DENSITY =  4f;
    protected float FRICTION = 0.01f;
    protected float RESTITUTION = 0.01f;

    protected Body body;

    protected float spriteX, spriteY, spriteAngle;
    /**
     * In world units, set from entDimensions before generateBody runs.
     */
    protected float ENT_WIDTH, ENT_HEIGHT;
    protected float timeSinceJumped;
    /**
     * Saved by stopTime and reapplied by startTime, so startTime expects a stopTime before it.
     */
    protected Vector2 oldLinVelocity;
    protected float oldAngVelocity;
    protected boolean timeStopped;

    protected Sprite sprite;

    protected String colTexString;
    protected String bwTexString;
    protected BodyDef.BodyType normalType;
    protected BodyDef.BodyType stoppedType;

    protected MovementState currentState;

    public Entity(World world, RayHandler rayHandler, Vector2 position, Vector2 entDimensions, String colTexString,
                  String bwTexString, BodyDef.BodyType normalType, BodyDef.BodyType stoppedType) {
        //Set the texture and sprite of the entity
        this.colTexString = colTexString;
        this.bwTexString = bwTexString;
        this.normalType = normalType;
        this.stoppedType = stoppedType;

        sprite = new Sprite(Assets.getTexture(colTexString));

        timeStopped = false;
        timeSinceJumped = JUMP_WAIT_TIME;

        ENT_WIDTH = entDimensions.x;
        ENT_HEIGHT = entDimensions.y;

        currentState = MovementState.running;

        /*
         * Since the origin of the body is the center, the position is shifted by half the entity's size
         * so the initial position parameter can be used as the location of the bottom left pixel of the sprite
         */
        position.x += entDimensions.x / 2 * Level.WORLD_TO_BOX;
        // This changes the caller's vector in place. Example: a 64-wide entity has its x moved
        // right by 32 * WORLD_TO_BOX.
        position.y += entDimensions.y / 2 * Level.WORLD_TO_BOX;


        //Initialize body and collision
        generateBody(world, position);
        setSprite();
    }

    public abstract void generateBody(World world, Vector2 position);

    //Should be implemented if needed.
    public void tick() {
        setSprite();
    }

    public void render(SpriteBatch batch, float t) {
        // Uses the values cached by the last setSprite, so the drawing follows the body only as
        // far as tick has run.
        sprite.setPosition(spriteX,spriteY);
        sprite.setRotation((float)Math.toDegrees(spriteAngle));
        sprite.draw(batch);
    }

    //Should be implemented to set entity-specific sprite.
    protected void setSprite() {
        Vector2 pos = body.getPosition();
        spriteX = pos.x * Level.BOX_TO_WORLD - ENT_WIDTH / 2;
        // Turns the body's center back into the sprite's bottom-left corner in world units; the
        // extra -3 lowers the sprite by three units.
        spriteY = pos.y * Level.BOX_TO_WORLD - ENT_HEIGHT / 2 - 3;
        spriteAngle = body.getAngle();
    }

    public void stopTime() {
        timeStopped = true;
        oldLinVelocity = body.getLinearVelocity();
        oldAngVelocity = body.getAngularVelocity();
        // The velocities are read before the type change and the zeroing below, so startTime can
        // restore the motion the body had.
        body.setType(stoppedType);

        MassData data = new MassData();
        data.mass = 100000000000f;
        body.setMassData(data);
        body.setLinearVelocity(0, 0);
        body.setAngularVelocity(0);
        body.setGravityScale(0);

        sprite.setTexture(Assets.getTexture(bwTexString));

    }

    public void startTime() {
        timeStopped = false;
        body.setGravityScale(1.0f);
        MassData data = new MassData();
        // Mass is set straight to DENSITY, 4, not recomputed from area.
        data.mass = DENSITY;
        body.setMassData(data);
        body.setGravityScale(1.0f);
        body.setType(normalType);

        body.setLinearVelocity(oldLinVelocity);
        body.setAngularVelocity(oldAngVelocity);
        sprite.setTexture(Assets.getTexture(colTexString));
    }

    public float getWorldX() {
        // Returns the body's center, not the bottom-left corner that the constructor took.
        return body.getPosition().x * Level.BOX_TO_WORLD;
    }

    public float getWorldY() {
        return body.getPosition().y * Level.BOX_TO_WORLD;
    }

    public float getWorldWidth() {
        return ENT_WIDTH;
    }

    public float getWorldHeight() {
        return ENT_HEIGHT;
    }

    public void dispose(World world) {
        // setSprite reads the body, so the entity should not be ticked after this.
        world.destroyBody(body);
    }
}
