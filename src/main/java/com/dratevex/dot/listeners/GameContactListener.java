/*
 * Box2D contact callbacks that count the player's ground contacts through a fixture tagged "foot"
 * and send the player to the next level when its fixture touches an Exit. Each contact is checked
 * in both fixture orders, so a match does not depend on which fixture Box2D reports as A.
 */
package com.dratevex.dot.listeners;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.dratevex.dot.entities.Exit;
import com.dratevex.dot.entities.Player;

public class GameContactListener implements ContactListener{

	@Override
	public void beginContact(Contact contact) 
	{
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();
		
		beginContact(fa, fb);
		beginContact(fb, fa);
	}
	
	/**
	 * Tests fa as the player's side of the contact; it returns true on a match, though the public
	 * callback ignores the result.
	 */
	private boolean beginContact(Fixture fa, Fixture fb)
	{	
		Object fad = fa.getUserData();
		Object fbd = fb.getUserData();
		
		if(fad instanceof String)
		{
			String str = (String)fad;
			if(str == "foot")
			{
				// A foot fixture's body carries the Player as its user data, or this cast throws.
				Player p = (Player)fa.getBody().getUserData();
				p.addFootContact();
				return true;
			}
		}
		
		if(fad instanceof Player)
		{
			Player p = (Player)fad;
			
			if(fbd instanceof Exit)
			{
				p.nextLevel();
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void endContact(Contact contact) 
	{
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();
		
		endContact(fa, fb);
		endContact(fb, fa);
	}
	
	private void endContact(Fixture fa, Fixture fb)
	{		
		Object fad = fa.getUserData();
		
		if(fad instanceof String)
		{
			String str = (String)fad;
			if(str == "foot") 
			{
				Player p = (Player)fa.getBody().getUserData();
				p.removeFootContact();
			}
		}
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) 
	{}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) 
	{}
}
