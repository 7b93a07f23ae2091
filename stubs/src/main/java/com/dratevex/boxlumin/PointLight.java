/*
 * Stand-in for the boxlumin lighting library, which no package registry serves. It hands all the
 * work on to box2dlights' PointLight and keeps only the constructor the game calls.
 */
package com.dratevex.boxlumin;

public class PointLight extends box2dLight.PointLight {

	public PointLight(RayHandler rayHandler, int rays) {
		super(rayHandler, rays);
	}
}
