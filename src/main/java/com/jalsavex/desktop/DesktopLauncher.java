/*
 * Starts SoundOfSpace full-screen on the LWJGL desktop backend at the monitor's current
 * resolution, then captures the mouse cursor.
 */
package com.jalsavex.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.jalsavex.mechanics.SoundOfSpace;

public class DesktopLauncher {
	public static void main(String[] arg) {
		Graphics.DisplayMode pickedMode = LwjglApplicationConfiguration.getDesktopDisplayMode();
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = pickedMode.width;
		config.height = pickedMode.height;
		config.fullscreen = true;
		config.title = "Sound of Space";

		new LwjglApplication(new SoundOfSpace(), config);
		// This runs after the application constructor has set up Gdx.input. Catching the cursor
		// hides it and keeps it inside the window.
		Gdx.input.setCursorCatched(true);
	}
}
