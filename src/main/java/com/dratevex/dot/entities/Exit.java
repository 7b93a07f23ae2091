/*
 * A static 114 by 417 box that marks a level's exit, drawn with small pixel offsets. Unlike the
 * other entities here, it stores itself in the fixture's user data as well as the body's, so code
 * holding only a contact's fixture can recognise it.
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

public class Exit extends Entity {
    public static int EXIT_WIDTH = 114;
    public static int EXIT_HEIGHT = 417;

    public Exit(World world, RayHandler rayHandler, Vector2 position) {
        // Both types are kinematic, while generateBody creates a static body, so the first
        // stopTime or startTime turns the exit kinematic.
        super(world, rayHandler, position, new Vector2(EXIT_WIDTH,EXIT_HEIGHT), Assets.colExit, Assets.bwExit,
                BodyDef.BodyType.KinematicBody, BodyDef.BodyType.KinematicBody);
    }

    @Override
    public void generateBody(World world, Vector2 position) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(def);
        //Create shape
        PolygonShape bodyPoly = new PolygonShape();
        // Half extents of 57 by 208.5 world units, scaled into box units.
        bodyPoly.setAsBox(ENT_WIDTH * Level.WORLD_TO_BOX / 2, ENT_HEIGHT * Level.WORLD_TO_BOX / 2);

        Fixture fixture = body.createFixture(bodyPoly, DENSITY);
        fixture.setFriction(FRICTION);
        fixture.setUserData(this);
        fixture.setRestitution(RESTITUTION);
        body.setUserData(this);
        body.resetMassData();
        bodyPoly.dispose();

        //Keep the body from rotating
        body.setFixedRotation(true);

        body.setTransform(position, 0);
        body.setBullet(false);
    }

    @Override
    protected void setSprite() {
        Vector2 pos = body.getPosition();
        // Shifts the sprite 8 units right and 1 down from the box's corner; spriteAngle is never
        // set here, so render keeps it at its initial 0.
        spriteX = pos.x * Level.BOX_TO_WORLD - ENT_WIDTH / 2 + 8;
        spriteY = pos.y * Level.BOX_TO_WORLD - ENT_HEIGHT / 2 - 1;
    }
}
