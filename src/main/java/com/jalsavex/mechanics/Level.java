package com.jalsavex.mechanics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.jalsavex.instrument.Note;
import com.jalsavex.util.RelativeTime;

import org.yaml.snakeyaml.Yaml;

import java.util.List;
import java.util.Map;

/**
 * The notes of one level at one difficulty, read from the level's file, and the level's clock.
 * <p>
 * A level file holds the level's "name" and, under "easy", "medium" and "hard", its notes in time
 * order, each as [seconds from the start, the keys played together].
 */
@SuppressWarnings("unchecked")
public class Level {

    /** One note of the level: its level-wide id, the note or chord and the time to play it. */
    public static class LevelElement {
        public int id;
        public Note note;
        public float time;
    }

    /** The metadata of all levels, in menu order. */
    private static final String LEVELS_FILE = "levels/levels.yaml";

    /** Indexed by difficulty: 0 EASY, 1 MEDIUM, 2 HARD. */
    private static final String[] DIFFICULTIES = { "easy", "medium", "hard" };

    /** A note is checked for being missed this long after its time, as Mechanics does. */
    private static final float MISSED_CHECK_DELAY = 0.5f;

    /** The level ends this long after the last note's missed check. */
    private static final float END_DELAY = 1.5f;

    private String name;
    private int difficulty;
    private LevelElement[] levelElements;
    private RelativeTime startTime;
    /** Index of the note a key press is matched against. */
    private int currentNoteIndex = 0;

    public Level(FileHandle file, int difficulty) {
        Map<String, Object> data = (Map<String, Object>) new Yaml().load(file.readString("UTF-8"));
        this.name = (String) data.get("name");
        this.difficulty = difficulty;

        List<List<Object>> notes = (List<List<Object>>) data.get(DIFFICULTIES[difficulty]);
        levelElements = new LevelElement[notes.size()];
        for (int i = 0; i < levelElements.length; i++) {
            List<Object> note = notes.get(i);
            LevelElement element = new LevelElement();
            element.id = i;
            element.time = ((Number) note.get(0)).floatValue();
            byte mask = 0;
            for (char key : String.valueOf(note.get(1)).toCharArray()) {
                mask |= Note.forKeyCode(Keys.valueOf(String.valueOf(key))).getMask();
            }
            element.note = new Note(mask);
            levelElements[i] = element;
        }
    }

    /**
     * Reads the metadata of every level, in menu order: "file", "name", "composer", "difficulty"
     * and "instrument" (its "name" and the "notes" it plays, from A to L).
     */
    public static Map<String, Object>[] getLevelMetaDatas() {
        List<Map<String, Object>> metaDatas = (List<Map<String, Object>>) new Yaml()
                .load(Gdx.files.internal(LEVELS_FILE).readString("UTF-8"));
        return metaDatas.toArray(new Map[metaDatas.size()]);
    }

    public LevelElement[] getLevelElements() {
        return levelElements;
    }

    /**
     * Returns the level's length in seconds, reached after the last note's missed check.
     */
    public float getDuration() {
        return levelElements[levelElements.length - 1].time + MISSED_CHECK_DELAY + END_DELAY;
    }

    /** Starts the level's clock. */
    public void start() {
        startTime = new RelativeTime();
    }

    public float getTimeSinceStart() {
        return startTime.getDeltaSecs();
    }

    /**
     * Passes the notes whose missed check is over, so the current note is the first one that can
     * still be played.
     */
    public void updateCurrentNote() {
        float now = getTimeSinceStart();
        while (currentNoteIndex < levelElements.length
                && levelElements[currentNoteIndex].time + MISSED_CHECK_DELAY < now) {
            currentNoteIndex++;
        }
    }

    /** Returns the current note's time, or -1 when no note is left. */
    public float getCurrentNoteTime() {
        return currentNoteIndex < levelElements.length ? levelElements[currentNoteIndex].time : -1f;
    }

    /** Returns the current note's id, or -1, which matches no note, when no note is left. */
    public int getCurrentNoteId() {
        return currentNoteIndex < levelElements.length ? levelElements[currentNoteIndex].id : -1;
    }

    /** Moves on to the next note once the current one has been played. */
    public void nextNote() {
        currentNoteIndex++;
    }

    public String getName() {
        return name;
    }

    public int getDifficulty() {
        return difficulty;
    }
}
