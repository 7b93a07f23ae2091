/*
 * Stand-in for the boxlumin lighting library, which no package registry serves. It hands all the
 * work on to box2dlights' RayHandler and keeps only the constructor the game calls.
 */
package com.dratevex.boxlumin;

import com.badlogic.gdx.physics.box2d.World;

public class RayHandler extends box2dLight.RayHandler {

	public RayHandler(World world) {
		super(world);
	}
}
