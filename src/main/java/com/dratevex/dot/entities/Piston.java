/*
 * A kinematic platform that moves down from its start height and back up, over and over, while
 * time runs. Its collision box covers only the 30-unit-tall platform, while the 1000-unit sprite
 * is placed to hang below it. tick first syncs the sprite through Entity, then either holds the
 * body still when time is stopped or sets the vertical velocity and flips direction at the two
 * limits.
 */
package com.dratevex.dot.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import box2dLight.RayHandler;
import com.dratevex.dot.assets.Assets;
import com.dratevex.dot.level.Level;

public class Piston extends Entity {

    private static float PISTON_WIDTH = 253;
    private static float PISTON_HEIGHT = 1000;
    private static float PLATFORM_HEIGHT = 30;
    /**
     * Vertical speed in box units per second, given to Box2D as linear velocity.
     */
    private static float SPEED = 3f;
    /**
     * How far below startY, in box units, the platform travels before turning back.
     */
    private static float MOVE_DISTANCE = 2f;
    private float startY;

    private int direction;

    //NOTE PISTON_HEIGHT is the full sprite height, ENT_HEIGHT is the height of the platform's collision box.
    public Piston(World world, RayHandler rayHandler, Vector2 position) {
        super(world, rayHandler, position, new Vector2(PISTON_WIDTH,PLATFORM_HEIGHT), Assets.colPiston, Assets.bwPiston,
                BodyDef.BodyType.KinematicBody, BodyDef.BodyType.KinematicBody);
        // Entity's constructor has already moved position to the body center, so startY matches
        // the body.getPosition().y compared in tick. Because this assignment comes after super,
        // startY is not yet set while generateBody runs.
        startY = position.y;
        timeStopped = false;
        // Start moving downward.
        direction = -1;
    }

    @Override
    protected void setSprite() {
        Vector2 pos = body.getPosition();
        spriteX = pos.x * Level.BOX_TO_WORLD - ENT_WIDTH / 2;
        // Example: a platform center at world height 500 puts spriteY at 500 - 1000 + 15 = -485,
        // so a 1000-tall sprite's top meets the platform's top edge at 515.
        spriteY = pos.y * Level.BOX_TO_WORLD - PISTON_HEIGHT + ENT_HEIGHT / 2;
    }

    @Override
    public void tick() {
        super.tick();
        if (timeStopped) {
            // A kinematic body ignores gravity and forces, so zero velocity keeps it fixed until
            // startTime.
            body.setLinearVelocity(0,0);
            return;
        }
        //Move in the current direction and reverse once the travel limit or the start position is reached
        body.setLinearVelocity(0, direction * SPEED);
        Vector2 pos = body.getPosition();
        // The limits are checked against the position the body has already reached, so it can pass
        // a limit by one step's travel before turning.
        if (direction < 0 && pos.y <= startY - MOVE_DISTANCE) direction = 1;
        if (direction > 0 && pos.y >= startY) direction = -1;
    }

    @Override
    public void generateBody(World world, Vector2 position) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(def);
        //Create shape
        PolygonShape bodyPoly = new PolygonShape();
        bodyPoly.setAsBox(ENT_WIDTH * Level.WORLD_TO_BOX / 2, ENT_HEIGHT * Level.WORLD_TO_BOX / 2);

        Fixture fixture = body.createFixture(bodyPoly, DENSITY);
        fixture.setFriction(FRICTION);
        fixture.setRestitution(RESTITUTION);
        body.setUserData(this);
        body.resetMassData();
        bodyPoly.dispose();

        //Keep the body from rotating
        body.setFixedRotation(true);

        body.setTransform(position, 0);
        body.setBullet(false);
    }
}
