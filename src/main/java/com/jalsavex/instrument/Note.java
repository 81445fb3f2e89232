package com.jalsavex.instrument;

import com.badlogic.gdx.Input.Keys;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A single note or a chord, held as a bit mask with one bit per note key. Bits 7..4 are the left
 * hand's keys A S D F, bits 3..0 the right hand's keys H J K L.
 */
public class Note implements Iterable<Note> {

	public static final Note A = new Note((byte) 0x80);
	public static final Note S = new Note((byte) 0x40);
	public static final Note D = new Note((byte) 0x20);
	public static final Note F = new Note((byte) 0x10);
	public static final Note H = new Note((byte) 0x08);
	public static final Note J = new Note((byte) 0x04);
	public static final Note K = new Note((byte) 0x02);
	public static final Note L = new Note((byte) 0x01);

	/** The one-bit notes in ordinal order, and the keys that play them. */
	private static final Note[] PLAIN_NOTES = { A, S, D, F, H, J, K, L };
	private static final int[] KEY_CODES = { Keys.A, Keys.S, Keys.D, Keys.F, Keys.H, Keys.J, Keys.K, Keys.L };

	private final byte mask;
	/** Seconds the note is to be held; 0 for a plain note. */
	private final float length;

	public Note(byte mask) {
		this(mask, 0f);
	}

	public Note(byte mask, float length) {
		this.mask = mask;
		this.length = length;
	}

	/**
	 * Returns the one-bit note that the key plays, or null for any other key.
	 */
	public static Note forKeyCode(int keycode) {
		for (int i = 0; i < KEY_CODES.length; i++) {
			if (KEY_CODES[i] == keycode) {
				return PLAIN_NOTES[i];
			}
		}
		return null;
	}

	public byte getMask() {
		return mask;
	}

	public float getLength() {
		return length;
	}

	public boolean isLongNote() {
		return length > 0f;
	}

	public boolean isChord() {
		return getPlainNoteCount() > 1;
	}

	public int getPlainNoteCount() {
		return Integer.bitCount(mask & 0xFF);
	}

	/**
	 * The index 0..7 of a one-bit note, from A to L.
	 */
	public int ordinal() {
		return 7 - Integer.numberOfTrailingZeros(mask & 0xFF);
	}

	/**
	 * Iterates over the one-bit notes this note is made of.
	 */
	@Override
	public Iterator<Note> iterator() {
		List<Note> plainNotes = new ArrayList<Note>(PLAIN_NOTES.length);
		for (Note plainNote : PLAIN_NOTES) {
			if ((mask & plainNote.mask) != 0) {
				plainNotes.add(plainNote);
			}
		}
		return plainNotes.iterator();
	}
}
