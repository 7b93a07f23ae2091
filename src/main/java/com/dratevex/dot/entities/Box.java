/*
 * A 64 by 64 dynamic physics box that falls at reduced gravity. Entity's constructor calls
 * generateBody here, which builds the body around the already centered position using this class's
 * density of 1. stopTime and startTime repeat Entity's freeze and resume steps, except that
 * startTime restores a 0.3 gravity scale and a mass of 1 instead of Entity's 1.0 and 4.
 */
package com.dratevex.dot.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import box2dLight.RayHandler;
import com.dratevex.dot.assets.Assets;
import com.dratevex.dot.level.Level;

public class Box extends Entity {

    private static int BOX_WIDTH = 64;
    private static int BOX_HEIGHT = 64;

    /**
     * This hides Entity.DENSITY, so code in this class reads 1 while code in Entity reads 4. It is
     * static, so generateBody, which runs inside the base constructor, already reads 1.
     */
    protected static float DENSITY =  1f;

    public Box(World world, RayHandler rayHandler, Vector2 position) {
        // Both body types are dynamic, so a frozen box stays dynamic and is held still only by the
        // huge mass, zeroed velocities and zero gravity set in stopTime.
        super(world, rayHandler, position, new Vector2(BOX_WIDTH, BOX_HEIGHT), Assets.colBox, Assets.bwBox,
                BodyDef.BodyType.DynamicBody, BodyDef.BodyType.DynamicBody);
    }

    @Override
    public void generateBody(World world, Vector2 position) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(def);
        //Create shape
        PolygonShape bodyPoly = new PolygonShape();
        // setAsBox takes half extents in box units; ENT_WIDTH and ENT_HEIGHT were set by Entity
        // before it called this method.
        bodyPoly.setAsBox(ENT_WIDTH * Level.WORLD_TO_BOX / 2, ENT_HEIGHT * Level.WORLD_TO_BOX / 2);

        Fixture fixture = body.createFixture(bodyPoly, DENSITY);
        fixture.setFriction(FRICTION);
        fixture.setRestitution(RESTITUTION);
        body.setUserData(this);
        body.resetMassData();
        bodyPoly.dispose();

        body.setTransform(position, 0);
        // Bullet mode gives the box continuous collision, so it does not pass through thin bodies
        // when moving fast.
        body.setBullet(true);

        body.setGravityScale(0.3f);
    }

    @Override
    public void stopTime() {
        timeStopped = true;
        oldLinVelocity = body.getLinearVelocity();
        oldAngVelocity = body.getAngularVelocity();
        body.setType(stoppedType);

        MassData data = new MassData();
        // With a mass this large, contacts with moving bodies barely shift the frozen box.
        data.mass = 100000000000f;
        body.setMassData(data);
        body.setLinearVelocity(0, 0);
        body.setAngularVelocity(0);
        body.setGravityScale(0);

        sprite.setTexture(Assets.getTexture(bwTexString));

    }

    @Override
    public void startTime() {
        timeStopped = false;
        body.setGravityScale(1.0f);
        MassData data = new MassData();
        // Mass is set directly to 1 rather than recomputed from density and area, as resetMassData
        // did at creation.
        data.mass = DENSITY;
        body.setMassData(data);
        // This final call wins over the 1.0 above, so the box resumes at the same 0.3 scale that
        // generateBody used.
        body.setGravityScale(0.3f);
        body.setType(normalType);

        body.setLinearVelocity(oldLinVelocity);
        body.setAngularVelocity(oldAngVelocity);
        sprite.setTexture(Assets.getTexture(colTexString));
    }
}
