/*
 * Tests Note's bitmask behaviour: whether a mask is a chord, iterating a chord's single-bit notes,
 * counting them and mapping keys to notes.
 */
package com.jalsavex.test;

import com.badlogic.gdx.Input.Keys;
import com.jalsavex.instrument.Note;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class NoteTest {
	@Before
	public void setUp() throws Exception {

	}

	@Test
	public void testIsChord() {
		// Two set bits make a chord, while Note.A must not be one.
		Note chordNote = new Note((byte) 0b00000011);
		Assert.assertTrue(chordNote.isChord());

		Assert.assertFalse(Note.A.isChord());
	}

	@Test
	public void testIterator() {
		// Bits 7, 5 and 1 are set, so iterating should yield exactly three notes with masks 128,
		// 32 and 2.
		Note chord = new Note((byte) 0b10100010);

		boolean foundA = false, foundD = false, foundK = false;
		for (Note n : chord) {
			switch (n.getMask()) {
			// Bit 7 of a byte is its sign bit, so that note's mask reads as -128.
			case -128:
				foundA = true;
				break;
			case 32:
				foundD = true;
				break;
			case 2:
				foundK = true;
				break;
			default:
				throw new RuntimeException("Found wrong note");
			}
		}

		Assert.assertTrue(foundA);
		Assert.assertTrue(foundD);
		Assert.assertTrue(foundK);
	}

	@Test
	public void testPlainNoteCount() {
		Note chord = new Note((byte) 0b10100010);
		Assert.assertEquals(3, chord.getPlainNoteCount());
	}

	@Test
	public void testKeysAndOrdinals() {
		// A S D F are paths 0-3 and H J K L paths 4-7; other keys play no note.
		Assert.assertSame(Note.A, Note.forKeyCode(Keys.A));
		Assert.assertEquals(0, Note.forKeyCode(Keys.A).ordinal());
		Assert.assertEquals(3, Note.forKeyCode(Keys.F).ordinal());
		Assert.assertEquals(4, Note.forKeyCode(Keys.H).ordinal());
		Assert.assertEquals(7, Note.forKeyCode(Keys.L).ordinal());
		Assert.assertNull(Note.forKeyCode(Keys.G));
		Assert.assertFalse(Note.K.isLongNote());
	}

}
