package com.jalsavex.instrument;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;
import com.jalsavex.mechanics.NoteEvent;
import com.jalsavex.mechanics.NoteEventListener;

import java.util.List;

/**
 * Plays one sound per note key while the key is held. The sounds are read from
 * sounds/instruments/&lt;name&gt;/&lt;note name&gt;.wav, one note name per one-bit note from A to L.
 */
public class Instrument implements NoteEventListener, Disposable {

	private static final String INSTRUMENTS_PATH = "sounds/instruments/";

	/** Indexed by the ordinal of the one-bit note that plays the sound. */
	private Sound[] sounds;

	public Instrument(String name, List<String> noteNames) {
		sounds = new Sound[noteNames.size()];
		for (int i = 0; i < sounds.length; i++) {
			sounds[i] = Gdx.audio.newSound(Gdx.files.internal(INSTRUMENTS_PATH + name + "/" + noteNames.get(i) + ".wav"));
		}
	}

	@Override
	public void noteStarted(NoteEvent e, Note started) {
		sounds[started.ordinal()].play();
	}

	@Override
	public void noteStopped(NoteEvent e, Note stopped) {
		sounds[stopped.ordinal()].stop();
	}

	@Override
	public void notePlayed(NoteEvent e) {
		// We're not interested in this event type
	}

	@Override
	public void noteMissed(NoteEvent e) {
		// We're not interested in this event type
	}

	@Override
	public void noteApproaching(NoteEvent e) {
		// We're not interested in this event type
	}

	@Override
	public void dispose() {
		for (Sound sound : sounds) {
			sound.dispose();
		}
	}
}
