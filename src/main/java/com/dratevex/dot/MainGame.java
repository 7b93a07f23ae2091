package com.dratevex.dot;

import com.badlogic.gdx.Game;
import com.dratevex.dot.screens.LoadingScreen;

/**
 * Main game class, starts on the loading screen
 */

public class MainGame extends Game {
	
	@Override
	public void create() {
		// Every run starts on the loading screen, which is handed this game instance.
		setScreen(new LoadingScreen(this));
	}

}
