package com.jalsavex.mechanics;

/**
 * Represents a measurable accuracy of a note event issued by the user. The maximum divergence counts will be
 * converted to a score when calculating a player's score for the current level.
 */
public enum NoteAccuracy {

    /**
     * The maximum time window that is still awesome.
     */
    AWESOME(0.06f),

    /**
     * The maximum time window that is still great
     */
    GREAT(0.1f),

    /**
     * The maximum time window that is still good.
     */
    GOOD(0.2f),

    /**
     * The maximum time window that is still okay.
     */
    OKAY(0.4f),

    /**
     * The maximum time window that is still bad.
     */
    BAD(1.2f),
    
    /**
     * Completely missed the note.
     */
    FAILED(Float.MAX_VALUE);

    private float maxDivergence;

    /**
     * Constants are checked in declaration order and the first window containing the divergence
     * wins, so the windows must stay ascending. For example, 0.15 gives GOOD. A value of -1 means
     * nothing measurable, and NaN also falls through to null.
     */
    public static NoteAccuracy getNoteAccuracyForDivergence(float divergence) {
        if (divergence == -1f) {
            return null;
        }
        for (NoteAccuracy accuracy : NoteAccuracy.values()) {
            if (divergence <= accuracy.maxDivergence) {
                return accuracy;
            }
        }
        return null;
    }

    private NoteAccuracy(float maxDivergence) {
        this.maxDivergence = maxDivergence;
    }

}
