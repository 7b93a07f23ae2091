/*
 * Turns scene2d input into player actions. On non-desktop devices, touching the left half of the
 * screen jumps, and touching the right half stops time until that same finger lifts. Keys work on
 * any platform: UP or SPACE jumps, holding S stops time, F1 skips a level, and F11 and F12 toggle
 * Level's light and debug drawing.
 */
package com.dratevex.dot.listeners;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.dratevex.dot.entities.Player;
import com.dratevex.dot.level.Level;

public class GameInputListener extends InputListener
{
	private Player player;
	private int timeFinger;
	
	/**
	 * Read once when the class loads, so Gdx.app must already be set by then.
	 */
	private static boolean isDesktop = Gdx.app.getType() == Application.ApplicationType.Desktop;
	
	public GameInputListener(Player player)
	{
		this.player = player;
		this.timeFinger = -1;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		boolean success = false;
		
		// Turns touch x into a fraction of the screen width: 800 on a 1280-wide screen is 0.625,
		// which falls in the freeze half.
		x /= Gdx.graphics.getWidth();
		
		if(!isDesktop)
		{
			if(x < .5) 
			{
				//Skipping
				player.jump();
				success = true;
			}
			
			if(x >= .5)
			{
				//Freezing
				player.stopTime();
				timeFinger = pointer;
				success = true;
			}
		}
		
		return (success)?success:super.touchDown(event, x, y, pointer, button);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(pointer == timeFinger) player.startTime();
		super.touchUp(event, x, y, pointer, button);
	}

	@Override
	public boolean keyDown(InputEvent event, int keycode) {
		switch(keycode)
		{
		case Keys.UP:
			player.jump();
			break;
			
		case Keys.S:
			player.stopTime();
			break;
			
		case Keys.F1:
			player.nextLevel();
			break;
		case Keys.SPACE:
			player.jump();
			break;
			
		case Keys.F11:
			Level.renderLights = !Level.renderLights;
			break;
		case Keys.F12:
			Level.renderDebug = !Level.renderDebug;
			break;
		}
		return super.keyDown(event, keycode);
	}

	@Override
	public boolean keyUp(InputEvent event, int keycode) {
		switch(keycode)
		{
		case Keys.S:
			player.startTime();
			break;
		}
		return super.keyUp(event, keycode);
	}

	
}
