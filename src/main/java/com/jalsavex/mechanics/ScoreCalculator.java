package com.jalsavex.mechanics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.jalsavex.instrument.Note;

/**
 * Calculates the score of one run through the level.
 * 
 * Collects <code>NoteEvent</code>s and calculates the score.
 *
 * The score of the current run (with all previous notes) is calculated by giving each played note
 * a value depending on its accuracy.
 */
public class ScoreCalculator implements NoteEventListener, LevelListener {

    private static ScoreCalculator instance = new ScoreCalculator();

    public static ScoreCalculator getInstance() {
        return instance;
    }

    // Each note in this song will increment the score by noteMaxIncrement when perfectly played
    private float score, noteMaxIncrement;
    /**
     * Indexed by NoteAccuracy ordinal, with one slot per constant. The FAILED slot stays 0.
     */
    private float[] scoreIncrements;
    private Array<ScoreListener> scoreListeners = new Array<ScoreListener>(4);

    public ScoreCalculator() {
        scoreIncrements = new float[NoteAccuracy.values().length];
        scoreIncrements[NoteAccuracy.AWESOME.ordinal()] = 1.0f;
        scoreIncrements[NoteAccuracy.GREAT.ordinal()] = 0.9f;
        scoreIncrements[NoteAccuracy.GOOD.ordinal()] = 0.7f;
        scoreIncrements[NoteAccuracy.OKAY.ordinal()] = 0.5f;
        scoreIncrements[NoteAccuracy.BAD.ordinal()] = 0.3f;
        
        // -1 marks that no level is running.
        noteMaxIncrement = -1;
    }
    
    public float getScore() {
        return score;
    }

    @Override
    public void levelStarting(Level level) {
        score = 0;
        // Each note is worth 1/n, so a perfect run totals 1.0. With 20 elements, each note is
        // worth 0.05 and a GOOD adds 0.035. With no elements, the float division yields Infinity.
        noteMaxIncrement = 1.0f / level.getLevelElements().length;
        
        // notify all ScoreListeners that a new level just started
        fireScoreChanged();
    }

    @Override
    public void levelEnded(Level level) {
        // The best score is kept per level name and written only when beaten; flush persists it.
        Preferences prefs = Gdx.app.getPreferences("sos_prefs");
        String key = level.getName() + "_best_score";
        if (score > prefs.getFloat(key, 0.0f)) {
            prefs.putFloat(key, score);
            prefs.flush();
        }
        noteMaxIncrement = -1f;
    }

    @Override
    public void notePlayed(NoteEvent e) {
        if (e.isSuccessful()) {
            // Non-null here, since isSuccessful already ruled out a missing note or divergence.
            NoteAccuracy accuracy = e.getAccuracy();
            // Award points for note
            score += scoreIncrements[accuracy.ordinal()] * noteMaxIncrement;

            // notify all ScoreListeners that the score just changed
            fireScoreChanged();
        }
    }

    @Override
    public void noteStarted(NoteEvent e, Note startedNote) {
        // We're not interested in this event type
    }

    @Override
    public void noteStopped(NoteEvent e, Note stoppedNote) {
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

    private void fireScoreChanged() {
        for (ScoreListener listener : scoreListeners) {
            listener.scoreChanged(score);
        }
    }

    /** Adds a ScoreListener */
    public void addScoreListener(ScoreListener l) {
        this.scoreListeners.add(l);
    }

    /** Removes a ScoreListener */
    public boolean removeScoreListener(ScoreListener l) {
        return this.scoreListeners.removeValue(l, true);
    }

}
