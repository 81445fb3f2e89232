package com.jalsavex.mechanics;

import com.jalsavex.instrument.Note;

/**
 * An interface that an object needs to implement to be notified when notes are
 * (to be) played and when they do (not) get issued or scored.
 * <p>
 * To start receiving note events, instances of this interface need to be
 * registered on a {@link Mechanics} object, which then provides note events
 * upon the user's input. To stop receiving the user's note selections and
 * events, get the listener removed from the list of listeners.
 * 
 * @see Mechanics#addNoteEventListener(NoteEventListener)
 */
public interface NoteEventListener {

    /**
     * Invoked when a note is played.
     * @param e the note event
     */
    void notePlayed(NoteEvent e);

    /**
     * Invoked when a note has been started to be played.
     * @param e the note event
     */
    void noteStarted(NoteEvent e, Note started);
    
    /**
     * Invoked when a note has been stopped to be played.
     * @param e the note event
     */
    void noteStopped(NoteEvent e, Note stopped);

    /**
     * Invoked when a note was missed.
     * @param e the note event
     */
    void noteMissed(NoteEvent e);

    /**
     * Invoked when a note is approaching that should be shortly 
     * be played (approx. 4 seconds).
     * @param e the note event
     */
    void noteApproaching(NoteEvent e);
}
