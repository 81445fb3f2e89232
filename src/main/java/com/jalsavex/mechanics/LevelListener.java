package com.jalsavex.mechanics;

/**
 * An interface that an object needs to implement to be notified when a level starts and when it
 * ends.
 * 
 * @see Mechanics#addLevelListener(LevelListener)
 */
public interface LevelListener {

    /**
     * Invoked when a level is about to start, before its clock runs.
     * @param level the level that starts
     */
    void levelStarting(Level level);

    /**
     * Invoked when a level has ended, at its end or when it was stopped.
     * @param level the level that ended
     */
    void levelEnded(Level level);
}
