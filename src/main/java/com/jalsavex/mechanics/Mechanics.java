package com.jalsavex.mechanics;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Timer;
import com.jalsavex.instrument.Note;

/**
 * This class is central to the game. It is a Singleton that handles the
 * following tasks:
 * 
 * <li>Loading, starting and stopping levels,
 * <li>(De)registering {@link LevelListener}s and {@link NoteEventListener}s and
 * sending events to them,
 * <li>Reading keyboard input from the user once a level has been started,
 *     interpreting the notes played,
 * <li>Scheduling note approaching and note missed events.
 */
public class Mechanics implements InputProcessor {
    /**
     * Created lazily on the first call to getInstance; every caller after that shares this one
     * instance.
     */
    private static Mechanics instance;

    public static Mechanics getInstance() {
        if (instance == null) {
            instance = new Mechanics();
        }
        return instance;
    }

    private Level level; // current level

    // registered listeners
    private Array<NoteEventListener> noteEventListeners = new Array<NoteEventListener>(4);
    private Array<LevelListener> levelListeners = new Array<LevelListener>(4);

    /**
     * Keyed by level-wide note id. An entry is added when a note's approaching task fires, and
     * removed when the note is played or reported missed.
     */
    private IntMap<NoteEvent> approachingNotes = new IntMap<NoteEvent>(4);
    /**
     * Keyed by keycode. Holds the event bound to each note key that is currently held down, so
     * keyUp can find it again.
     */
    private IntMap<NoteEvent> keyEvents = new IntMap<NoteEvent>(4);

    private Timer timer = new Timer(); // event scheduler
    private Timer.Task levelStoppedTimerTask;

    /**
     * Bitwise OR of the masks of all note keys currently held. It is cleared together with
     * keyEvents, because releases of keys that are no longer bound are ignored.
     */
    private byte currentMask = 0x0;

    /** Instantiates this Mechanics instance and its level stop task. */
    private Mechanics() {
        // initialize objects
        levelStoppedTimerTask = new Timer.Task() {
            @Override
            public void run() {
                stopLevel();
            }
        };
    }

    /**
     * If a level is currently running, this method stops the level before
     * loading the new one.
     * 
     * @param level
     *            the level to load, specified by a {@link Level} object
     */
    public void loadLevel(Level level) {
        // Stopping first discards the old level's scheduled tasks and held-key state, so none of
        // it leaks into the new level.
        stopLevel();
        this.level = level;
        startLevel();
    }

    /**
     * Starts the currently loaded level.
     * <p>
     * The method creates event tasks from the currently loaded level and
     * schedules them on a {@link Timer}, then notifies all registered
     * {@link LevelListener}s, and finally starts the central {@link Timer}.
     */
    public void startLevel() {
        // Each element gets two tasks, with delays in seconds: an approaching event 4 s before its
        // time and a missed check 0.5 s after it. For example, an element at 10.0 fires
        // approaching at 6.0 and is checked at 10.5.
        for (final Level.LevelElement levelElement : level.getLevelElements()) {
            float correctTime = levelElement.time;
            timer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    fireNoteApproaching(levelElement.id, levelElement.note, levelElement.time);
                }
            }, correctTime - 4.0f); // TODO replace with local constant variable
            timer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    checkNoteMissed(levelElement.id);
                }
            }, correctTime + 0.5f); // TODO replace with local constant variable
        }

        // set level stopped task:
        timer.scheduleTask(levelStoppedTimerTask, level.getDuration());

        for (LevelListener listener : levelListeners) {
            listener.levelStarting(level);
        }

        // The level's clock is started just before the timer, so the level time and the task
        // delays begin together.
        level.start();
        // start timer
        timer.start();
    }

    /**
     * Stops the currently running level. In addition to clearing the event
     * {@link Timer}, this method also clears the event queues and notifies all
     * registered {@link LevelListener}s.
     * <p>
     * If there is currently no level running, this method ignores the call
     * silently.
     */
    public void stopLevel() {
        // With no level loaded this is a no-op. That makes repeated calls harmless from loadLevel,
        // the stop task and the backspace key.
        if (level != null) {
            timer.stop();
            // Stopping and then clearing drops every pending approaching, missed and stop task,
            // including the shared levelStoppedTimerTask.
            timer.clear();

            approachingNotes.clear();
            keyEvents.clear();

            currentMask = 0x0;

            // Listeners are notified before the level is nulled, so they still receive the ended
            // level.
            for (LevelListener listener : levelListeners) {
                listener.levelEnded(level);
            }

            level = null;
        }
    }

    /**
     * Adds a {@link LevelListener} that is notified when a level starts and
     * when it ends.
     * 
     * @param levelListener
     *            the LevelListener to add to the list of listeners
     * @throws NullPointerException
     *             if the argument is null
     * @see #removeLevelListener(com.jalsavex.mechanics.LevelListener)
     */
    public void addLevelListener(LevelListener levelListener) {
        if (levelListener == null) {
            throw new NullPointerException("Cannot add a null LevelListener");
        }
        levelListeners.add(levelListener);
    }

    /**
     * Removes a {@link LevelListener}.
     * 
     * @param levelListener
     *            the listener that should be removed
     */
    public void removeLevelListener(LevelListener levelListener) {
        levelListeners.removeValue(levelListener, true);
    }

    /**
     * Checks whether a note has been missed. It is invoked at a specified time
     * after a correct note should have been played.
     * <p>
     * If the note in question is not in the waiting-for-event queue any more,
     * it must either have been played, or this method has been invoked
     * erroneously.
     * 
     * @param noteId
     *            the unique level-wide identifier of the note
     */
    private void checkNoteMissed(int noteId) {
        // Removing the entry means a note is reported missed at most once, and not at all if
        // keyDown already removed it after a successful play.
        NoteEvent foundEvent = approachingNotes.remove(noteId);
        if (foundEvent != null) {
            for (NoteEventListener listener : noteEventListeners) {
                listener.noteMissed(foundEvent);
            }
        }
    }

    /**
     * Creates a NoteEvent from the data specified and offers it to the
     * {@link NoteEventListener}s.
     * 
     * @param id
     *            the unique level-wide identifier of the note
     * @param correctNote
     *            the note that needs to be played
     * @param correctTime
     *            the time when correctNote needs to start being played
     */
    private void fireNoteApproaching(int id, Note correctNote, float correctTime) {
        NoteEvent event = new NoteEvent();
        // The played note stays null and the played time stays -1 until a key press fills them in.
        event.init(id, correctNote, correctTime, null, -1.0f);
        approachingNotes.put(id, event);
        for (NoteEventListener noteEventListener : noteEventListeners) {
            noteEventListener.noteApproaching(event);
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        Note pressedNote = Note.forKeyCode(keycode);
        // A note key that reaches this processor after the level stopped (e.g. in the same
        // frame as backspace) has no level to play against and is ignored.
        boolean wasNote = pressedNote != null && level != null;
        if (wasNote) {
            // The current note is updated before its time and id are read below.
            level.updateCurrentNote();

            // Keys held together build up a chord, so playedNote is the whole chord held so far,
            // not just this key.
            currentMask |= pressedNote.getMask();
            Note playedNote = new Note(currentMask);
            NoteEvent event = null;
            float playedTime = level.getTimeSinceStart(), correctTime = level.getCurrentNoteTime();
            int noteId = level.getCurrentNoteId();
            final float timeDiff = correctTime - playedTime;
            boolean noteOver = false;

            event = approachingNotes.get(noteId);

            // The press counts toward the note only if it is less than 0.3 s early. Late presses
            // pass as long as the note is still in approachingNotes, which holds until the missed
            // check. Example: at a correct time of 10.0, a press at 9.8 (diff 0.2) is accepted and
            // one at 9.6 (diff 0.4) is not.
            if (timeDiff < 0.3f && event != null) {
                Note correctNote = event.getCorrectNote();
                byte correctMask = correctNote.getMask();
                // A short note ends when the held chord equals the correct mask, or when it holds
                // a bit outside it. For a correct mask 011: 001 keeps waiting, 011 ends the note,
                // and 101 ends it because 101|011 != 011. Long notes never end here; they end on
                // keyUp.
                noteOver = !correctNote.isLongNote()
                        && (currentMask == correctMask || (currentMask | correctMask) != correctMask);
                event.setPlayedNoteAndTime(playedNote, playedTime);
            } else { // no approaching event found -> empty event
                event = new NoteEvent();
                // A press with no matching note gets id -1 and no correct note, so wasWrongNote is
                // true for it.
                event.init(-1, null, -1, pressedNote, playedTime);
            }
            // A second keyDown for a key that has not been released throws instead of overwriting
            // its bound event.
            if (keyEvents.containsKey(keycode)) {
                throw new RuntimeException("Trying to bind event to key but key is already bound");
            }
            keyEvents.put(keycode, event);
            for (NoteEventListener noteEventListener : noteEventListeners) {
                noteEventListener.noteStarted(event, pressedNote);
            }
            // This runs after noteStarted has been sent. Removing the id turns the later missed
            // check into a no-op.
            if (noteOver) {
                level.nextNote();
                approachingNotes.remove(noteId);
                for (NoteEventListener noteEventListener : noteEventListeners) {
                    noteEventListener.notePlayed(event);
                }
            }
        } else if (keycode == Keys.BACKSPACE) { // stop level
            stopLevel();
        }
        // True only for note keys while a level is loaded; backspace and all other keys report the
        // event as unhandled.
        return wasNote;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Only keys bound in keyDown are handled, so releases after stopLevel cleared the map are
        // ignored.
        boolean wasNote = keyEvents.containsKey(keycode);
        if (wasNote) {
            NoteEvent event = keyEvents.remove(keycode);
            Note releasedNote = Note.forKeyCode(keycode);
            currentMask &= ~releasedNote.getMask();
            // The played note becomes the chord still held, keeping the original played note's
            // length.
            Note playedNote = new Note(currentMask, event.getPlayedNote().getLength());
            Note correctNote = event.getCorrectNote();
            // Once the last key bound to the event is released, its played time holds the hold
            // duration in seconds, not the press time. Until then the press time stays, so each
            // key of a chord is measured from it.
            float length = level.getTimeSinceStart() - event.getPlayedNoteTime();
            event.setPlayedNoteAndTime(playedNote, keyEvents.containsValue(event, true) ? event.getPlayedNoteTime() : length);
            if (correctNote != null && correctNote.isLongNote()) {
                // A long note counts as played only once every key has been released.
                if (currentMask == 0) {
                    for (NoteEventListener noteEventListener : noteEventListeners) {
                        noteEventListener.notePlayed(event);
                    }
                }
            }
            for (NoteEventListener noteEventListener : noteEventListeners) {
                noteEventListener.noteStopped(event, releasedNote);
            }
            keyEvents.remove(keycode);
        }
        return wasNote;
    }

    /**
     * Returns the currently running level.
     * 
     * @return a reference to the current level
     */
    public Level getLevel() {
        return level;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Adds a {@link NoteEventListener}
     * <p>
     * The listener will be notified of the note events generated by this class
     * from the keyboard input and the running level.
     * 
     * @param listener
     *            the NoteEventListener to add to the list of listeners
     * @throws NullPointerException
     *             if the argument is null
     * @see #removeNoteEventListener(com.jalsavex.mechanics.NoteEventListener)
     */
    public void addNoteEventListener(NoteEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("Cannot add a null NoteEventListener");
        }
        noteEventListeners.add(listener);
    }

    /**
     * Removes a {@link NoteEventListener}
     * <p>
     * Listeners that have been removed will no longer be notified of note
     * events.
     * 
     * @param listener
     *            the NoteEventListener that should be removed
     * @return <code>true</code> if the listener was successfully removed,
     *         otherwise <code>false</code>
     * @see #addNoteEventListener(com.jalsavex.mechanics.NoteEventListener)
     */
    public boolean removeNoteEventListener(NoteEventListener listener) {
        return noteEventListeners.removeValue(listener, true);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // not interested
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // not interested
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // not interested
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        // not interested
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        // not interested
        return false;
    }

}
