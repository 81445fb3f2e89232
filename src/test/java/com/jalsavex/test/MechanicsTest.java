/*
 * Plays the test level through the shared Mechanics instance, with the listeners registered once
 * for the whole class. Each test loads a fresh easy Level, clears the recorder and waits on the
 * level's clock before sending key presses on the Gdx thread. After each test the best score entry
 * is removed from preferences.
 */
package com.jalsavex.test;

import static com.jalsavex.test.GdxTestApplication.runOnGdxThread;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.jalsavex.instrument.Note;
import com.jalsavex.mechanics.Level;
import com.jalsavex.mechanics.LevelListener;
import com.jalsavex.mechanics.Mechanics;
import com.jalsavex.mechanics.NoteAccuracy;
import com.jalsavex.mechanics.NoteEvent;
import com.jalsavex.mechanics.NoteEventListener;
import com.jalsavex.mechanics.ScoreCalculator;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Plays the test level through Mechanics, with the score calculator registered as the game does. */
public class MechanicsTest {

	/**
	 * The preference key under which the test expects the best score of the level named Test Level
	 * to be saved.
	 */
	private static final String BEST_SCORE_KEY = "Test Level_best_score";

	/** Records copies of the note events, as they are when they are sent. */
	private static class Recorder implements NoteEventListener, LevelListener {
		/**
		 * Copy-on-write lists, because events are added on the Gdx thread while the test thread
		 * reads them.
		 */
		final List<NoteEvent> started = new CopyOnWriteArrayList<NoteEvent>();
		final List<NoteEvent> played = new CopyOnWriteArrayList<NoteEvent>();
		final List<NoteEvent> missed = new CopyOnWriteArrayList<NoteEvent>();
		final List<NoteEvent> stopped = new CopyOnWriteArrayList<NoteEvent>();
		/**
		 * Not final: a latch stays at zero once it is counted down, so each test puts in a new
		 * one.
		 */
		CountDownLatch ended = new CountDownLatch(1);

		public void noteStarted(NoteEvent e, Note started) { this.started.add((NoteEvent) e.clone()); }
		public void notePlayed(NoteEvent e) { played.add((NoteEvent) e.clone()); }
		public void noteMissed(NoteEvent e) { missed.add((NoteEvent) e.clone()); }
		public void noteStopped(NoteEvent e, Note stopped) { this.stopped.add((NoteEvent) e.clone()); }
		public void noteApproaching(NoteEvent e) { }
		public void levelStarting(Level level) { }
		public void levelEnded(Level level) { ended.countDown(); }
	}

	/**
	 * Registered once on the single Mechanics instance, so the same calculator and recorder hear
	 * every test's level.
	 */
	private static ScoreCalculator scoreCalculator;
	private static Recorder recorder;
	private Level level;
	private Preferences prefs;

	@BeforeClass
	public static void registerListeners() {
		GdxTestApplication.start();
		Mechanics mechanics = Mechanics.getInstance();
		scoreCalculator = new ScoreCalculator();
		mechanics.addNoteEventListener(scoreCalculator);
		mechanics.addLevelListener(scoreCalculator);
		recorder = new Recorder();
		mechanics.addNoteEventListener(recorder);
		mechanics.addLevelListener(recorder);
	}

	@Before
	public void recordAfresh() {
		recorder.started.clear();
		recorder.played.clear();
		recorder.missed.clear();
		recorder.stopped.clear();
		recorder.ended = new CountDownLatch(1);
		prefs = Gdx.app.getPreferences("sos_prefs");
		// Difficulty 0 reads the test level's easy notes.
		level = new Level(Gdx.files.internal("levels/test_level.yaml"), 0);
	}

	@After
	public void removeBestScore() {
		prefs.remove(BEST_SCORE_KEY);
		prefs.flush();
	}

	/** Waits for the level's time, then presses the keys one after the other. */
	private void press(float time, int... keycodes) throws InterruptedException {
		// Busy-waits in one-millisecond steps, so the press lands at or just after the given level
		// time.
		while (level.getTimeSinceStart() < time) {
			Thread.sleep(1);
		}
		// All the keys go into one posted runnable, so a chord's keys reach Mechanics one after
		// the other with no frame between them.
		runOnGdxThread(() -> {
			for (int keycode : keycodes) {
				Mechanics.getInstance().keyDown(keycode);
			}
		});
	}

	private void release(int... keycodes) throws InterruptedException {
		runOnGdxThread(() -> {
			for (int keycode : keycodes) {
				Mechanics.getInstance().keyUp(keycode);
			}
		});
	}

	@Test
	public void playsTheLevelToItsEndAndSavesTheBestScore() throws InterruptedException {
		// Clearing the entry first means the saved value can only come from this run.
		prefs.remove(BEST_SCORE_KEY);
		prefs.flush();
		runOnGdxThread(() -> Mechanics.getInstance().loadLevel(level));

		press(0.6f, Keys.F); // on time
		release(Keys.F);
		press(0.9f, Keys.J); // 0.5 s early: too early for the note
		release(Keys.J);
		press(1.25f, Keys.J); // 0.15 s early
		release(Keys.J);
		press(2.5f, Keys.D); // 0.3 s late
		release(Keys.D);
		press(3.0f, Keys.A, Keys.S); // the chord
		release(Keys.A, Keys.S);
		press(3.8f, Keys.L); // the wrong key for K
		release(Keys.L);
		// H is missed
		Assert.assertTrue(recorder.ended.await(5, TimeUnit.SECONDS));

		// Start index 1 is the J at 0.9 s. It is too early, so it matches no note: id -1, counted
		// as a wrong note.
		NoteEvent tooEarly = recorder.started.get(1);
		Assert.assertEquals(-1, tooEarly.getNoteId());
		Assert.assertTrue(tooEarly.wasWrongNote());

		List<NoteEvent> played = recorder.played;
		// The five played events are F, the J at 1.25 s, D, the chord and the wrong L. The early J
		// and the missed H produce no played event.
		Assert.assertEquals(5, played.size());
		Assert.assertEquals(NoteAccuracy.AWESOME, played.get(0).getAccuracy());
		Assert.assertEquals(NoteAccuracy.GOOD, played.get(1).getAccuracy());
		Assert.assertEquals(NoteAccuracy.OKAY, played.get(2).getAccuracy());
		Assert.assertEquals(3, played.get(3).getNoteId());
		Assert.assertTrue(played.get(3).getPlayedNote().isChord());
		Assert.assertEquals(NoteAccuracy.AWESOME, played.get(3).getAccuracy());
		Assert.assertTrue(played.get(4).wasWrongNote());
		Assert.assertFalse(played.get(4).isSuccessful());
		// The wrong L still carries a divergence, expected to be smaller than that of the D
		// pressed 0.3 s late.
		Assert.assertTrue(played.get(4).getRelativeDivergence() < played.get(2).getRelativeDivergence());

		// Releasing the chord's keys one after the other leaves the chord's hold length.
		NoteEvent chordStopped = recorder.stopped.get(5);
		// Stops at indexes 0 to 4 are F, J, J, D and A, so index 5 is the chord's S.
		Assert.assertEquals(3, chordStopped.getNoteId());
		Assert.assertEquals(0f, chordStopped.getPlayedNoteTime(), 0.5f);

		// Only H is missed. The wrong L counts as played, and the early J matched no note.
		Assert.assertEquals(1, recorder.missed.size());
		Assert.assertEquals(Note.H.getMask(), recorder.missed.get(0).getCorrectNote().getMask());

		// The successful accuracies are 1.0 + 0.7 + 0.5 + 1.0 = 3.2, divided over all six notes,
		// which gives about 0.5333. The wrong L and the missed H add nothing.
		float score = (1.0f + 0.7f + 0.5f + 1.0f) / 6;
		Assert.assertEquals(score, scoreCalculator.getScore(), 0.0001f);
		Assert.assertEquals(score, prefs.getFloat(BEST_SCORE_KEY, 0f), 0.0001f);
	}

	@Test
	public void keepsTheBestScoreWhenBackspaceEndsTheLevelBelowIt() throws InterruptedException {
		// 0.9 is above anything this short run can score.
		prefs.putFloat(BEST_SCORE_KEY, 0.9f);
		prefs.flush();
		runOnGdxThread(() -> Mechanics.getInstance().loadLevel(level));

		press(0.6f, Keys.F);
		release(Keys.F);
		// Backspace ends the level at 0.7 s, with only the first note played.
		press(0.7f, Keys.BACKSPACE);
		// A note key that follows backspace finds no level and is ignored.
		Assert.assertFalse(Mechanics.getInstance().keyDown(Keys.F));

		// Zero means levelEnded was already called when press returned, since runOnGdxThread waits
		// for its runnable.
		Assert.assertEquals(0, recorder.ended.getCount());
		Assert.assertNull(Mechanics.getInstance().getLevel());
		// Only F's 1.0 counts, divided over all six notes, which gives about 0.1667. Notes never
		// reached add nothing.
		Assert.assertEquals(1.0f / 6, scoreCalculator.getScore(), 0.0001f);
		// 0.1667 is below the stored 0.9, so the best score stays unchanged.
		Assert.assertEquals(0.9f, prefs.getFloat(BEST_SCORE_KEY, 0f), 0.0001f);
	}
}
