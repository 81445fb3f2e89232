package com.jalsavex.mechanics;

import com.badlogic.gdx.utils.Pool;
import com.jalsavex.instrument.Note;

/**
 * Represents an event that can happen while the user plays a level. An event
 * holds what the user played and when it was played, and what he should have
 * played and when.
 */
public final class NoteEvent implements Cloneable, Pool.Poolable {

    private Note playedNote, correctNote;
    private float correctNoteTime, playedNoteTime;
    private int noteId;

    /**
     * This is package-private, so only this package fills events in.
     */
    void init(final int noteId, final Note correctNote, final float correctTime, final Note playedNote,
            final float playedTime) {
        this.noteId = noteId;
        this.correctNote = correctNote;
        this.correctNoteTime = correctTime;
        this.playedNote = playedNote;
        this.playedNoteTime = playedTime;
    }

    void setPlayedNoteAndTime(final Note playedNote, final float playedTime) {
        this.playedNote = playedNote;
        this.playedNoteTime = playedTime;
    }

    public NoteAccuracy getAccuracy() {
        return NoteAccuracy.getNoteAccuracyForDivergence(getDivergence());
    }

    public float getDivergence() {
        // Returns -1 when nothing was played or the note was wrong. Otherwise it is the absolute
        // gap in seconds: correct 10.0 and played 9.85 give 0.15.
        return (playedNoteTime != -1 && !wasWrongNote()) ? Math.abs(playedNoteTime - correctNoteTime) : -1f;
    }

    /**
     * Creates a shallow copy of this NoteEvent. Be aware that the copy shares
     * all references with its creator.
     * 
     * @see Object#clone()
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The actual note that was played by the user for this event.
     * 
     * @return the Note the user played, or <code>null</code> if nothing has
     *         been played yet
     */
    public Note getPlayedNote() {
        return playedNote;
    }

    /**
     * Returns the correct note to be played for this event. Use
     * {@link #wasWrongNote()} to find out whether the played note was correct.
     *
     * @return a Note representing the correct note to be played for this event,
     * or <code>null</code> if the played note did not belong to an approaching note
     */
    public Note getCorrectNote() {
        return correctNote;
    }

    /**
     * Determines whether the user played the wrong note or not.
     * @return <code>true</code> if {@link #getPlayedNote()} and
     * {@link #getCorrectNote()} resolve to different notes or either of them
     * is missing, otherwise <code>false</code>
     */
    public boolean wasWrongNote() {
        // Notes are compared by mask only, so a different length does not make a note wrong.
        return playedNote == null || correctNote == null || playedNote.getMask() != correctNote.getMask();
    }

    /**
     * Returns the time when the event is planned to occur.
     * 
     * @return the correctNoteTime
     */
    public float getCorrectNoteTime() {
        return correctNoteTime;
    }

    public float getPlayedNoteTime() {
        return playedNoteTime;
    }

    /**
     * Resets this note event, thus clearing the references to the notes and times.
     */
    @Override
    public void reset() {
        playedNote = null;
        correctNote = null;
        // These -1 sentinels match the ones getDivergence and NoteAccuracy treat as "no
        // measurement".
        correctNoteTime = -1f;
        playedNoteTime = -1f;
        noteId = -1;
    }

    /**
     * Returns a string representation of this note event object.
     * <p>
     * The string will be in the following format:
     * 
     * <literal>NoteEvent [accuracy=<i>accuracy</i>, divergence=<i>divergence</i>, playedNote=<i>playedNote</i>,
     * correctNote=<i>correctNote</i>, correctNoteTime=<i>correctNoteTime</i>, playedNoteTime=<i>playedNoteTime</i>,
     * noteId=<i>noteId</i>]</literal>
     */
    @Override
    public String toString() {
        return "NoteEvent [accuracy=" + getAccuracy() + ", divergence=" + getDivergence() + ", playedNote=" + playedNote +
                ", correctNote=" + correctNote + ", correctNoteTime=" + correctNoteTime + ", playedNoteTime=" +
                playedNoteTime + ", noteId=" + noteId + "]";
    }

    /**
     * Provides the unique level-wide identifier for the note-event.
     *
     * @return the unique identifier of the note
     */
    public int getNoteId() {
        return noteId;
    }

    public boolean isSuccessful() {
        // Success needs the same mask and an accuracy other than FAILED; timing alone is not
        // enough.
        return correctNote != null && playedNote != null && getAccuracy() != NoteAccuracy.FAILED && correctNote.getMask() == playedNote.getMask();
    }

    public float getRelativeDivergence() {
        // This maps divergence 0 to 1.0, 0.5 to 0.0, and anything larger to a negative value. For
        // example, 0.1 gives 0.8. A divergence of -1 (nothing played or a wrong note) rates below
        // every hit.
        float divergence = getDivergence();
        return divergence == -1f ? Float.NEGATIVE_INFINITY : (0.5f - divergence) / 0.5f;
    }
}
