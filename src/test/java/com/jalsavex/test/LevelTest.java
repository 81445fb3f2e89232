/*
 * Loads every level listed in the metadata at each of the three difficulties and checks the notes
 * that Level builds from each file. It also checks the metadata fields that the level list and the
 * instrument loading read.
 */
package com.jalsavex.test;

import com.badlogic.gdx.Gdx;
import com.jalsavex.mechanics.Level;
import com.jalsavex.util.InstrumentLoaderParam;
import com.jalsavex.util.LevelParameter;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Reads the shipped levels and their metadata as the level list and the level load use them. */
public class LevelTest {

	@BeforeClass
	public static void startGdx() {
		GdxTestApplication.start();
	}

	@Test
	public void everyLevelHasItsNotesAtEachDifficulty() {
		for (Map<String, Object> metaData : Level.getLevelMetaDatas()) {
			// previousCount carries over between difficulties, so note counts must rise strictly
			// from easy to hard. hasChord is kept per level, so a single chord at any difficulty
			// is enough.
			int previousCount = 0;
			boolean hasChord = false;
			for (int difficulty = 0; difficulty < 3; difficulty++) {
				Level level = new Level(Gdx.files.internal((String) metaData.get("file")), difficulty);
				Assert.assertEquals(metaData.get("name"), level.getName());
				Assert.assertEquals(difficulty, level.getDifficulty());

				Level.LevelElement[] elements = level.getLevelElements();
				Assert.assertTrue(elements.length > previousCount);
				previousCount = elements.length;
				Set<Integer> ids = new HashSet<Integer>();
				// The comparison is strict and starts from 0, so the first note's time must also
				// be above zero.
				float previousTime = 0f;
				for (Level.LevelElement element : elements) {
					// add returns false for a repeated id, so this fails on duplicates as well as
					// on ids of 1 << 24 (16777216) or more.
					Assert.assertTrue(ids.add(element.id) && element.id < (1 << 24));
					Assert.assertTrue(element.time > previousTime);
					previousTime = element.time;
					Assert.assertNotEquals(0, element.note.getMask());
					hasChord |= element.note.isChord();
				}
				// getDuration adds 0.5 + 1.5 to the last note's time, so a last note at 10 s gives
				// 12 s, well past 10.5.
				Assert.assertTrue(level.getDuration() > previousTime + 0.5f);
			}
			Assert.assertTrue(hasChord);
		}
	}

	@Test
	public void metaDataServesTheLevelListAndTheLevelLoad() {
		Map<String, Object>[] metaDatas = Level.getLevelMetaDatas();
		Assert.assertTrue(metaDatas.length >= 2);
		for (Map<String, Object> metaData : metaDatas) {
			Assert.assertTrue(metaData.get("composer") instanceof String);
			// The level list shows MEDIUM first and writes the chosen difficulty back.
			Assert.assertEquals(1, metaData.get("difficulty"));
			// Writes the difficulty back as the level list does, and checks that LevelParameter
			// takes the new value.
			metaData.put("difficulty", 2);
			Assert.assertEquals(2, new LevelParameter((Integer) metaData.get("difficulty")).difficulty);

			InstrumentLoaderParam instrument = new InstrumentLoaderParam(metaData);
			// Eight names, one per one-bit note from A to L, because Instrument indexes its sounds
			// by note ordinal.
			Assert.assertEquals(8, instrument.noteNames.size());
			for (String noteName : instrument.noteNames) {
				Assert.assertTrue(Gdx.files.internal("sounds/instruments/" + instrument.name + "/" + noteName + ".wav").exists());
			}
		}
	}
}
