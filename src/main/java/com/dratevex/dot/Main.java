/*
 * Opens the desktop game window, 960 by 540 since 540 * 16 / 9 multiplies first, and runs MainGame
 * in it.
 */
package com.dratevex.dot;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class Main {
	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "Dot.";
		cfg.width = 540 * 16/9;
		cfg.height = 540;
		
		new LwjglApplication(new MainGame(), cfg);
	}
}
