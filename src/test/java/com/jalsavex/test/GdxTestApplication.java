package com.jalsavex.test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.concurrent.CountDownLatch;

/** Starts one headless application for all tests and runs code on its thread, as the game does. */
public final class GdxTestApplication {

	private GdxTestApplication() {
	}

	public static synchronized void start() {
		if (Gdx.app == null) {
			GdxNativesLoader.disableNativesLoading = true;
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.renderInterval = 0.001f;
			new HeadlessApplication(new ApplicationAdapter() {
			}, config);
		}
	}

	/** Runs the code on the application's thread, where the timer's tasks run too, and waits for it. */
	public static void runOnGdxThread(final Runnable code) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				code.run();
			} finally {
				done.countDown();
			}
		});
		done.await();
	}
}
