package com.jalsavex.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Represents a point in time which keeps up to date with the current time when
 * its getter methods are invoked.
 * 
 */
public class RelativeTime {

  /**
   * On resume, shifts every live instance's reference forward by the pause length, so time spent
   * paused never counts towards deltas.
   */
  private static class RelativeTimePauseCorrector implements LifecycleListener {

    /**
     * Weak references keep registration from holding instances alive; cleared ones are dropped on
     * the next resume. Unordered, since order never matters here.
     */
    private static Array<WeakReference<RelativeTime>> instances;
    private long                                      pauseTime;

    static {
      instances = new Array<WeakReference<RelativeTime>>(false, 4);
    }

    @Override
    public void pause() {
      pauseTime = TimeUtils.millis();
    }

    @Override
    public void resume() {
      long delta = TimeUtils.millis() - pauseTime;
      for (Iterator<WeakReference<RelativeTime>> referencesIter = instances
          .iterator(); referencesIter.hasNext();) {
        RelativeTime time = referencesIter.next().get();
        if (time == null) {
          referencesIter.remove();
        } else {
          time.reference += delta;
        }
      }
    }

    @Override
    public void dispose() {
    }
  }

  // TODO check out threads and synchronization

  /* milliseconds when this object was reset for the last time */
  private long reference;

  static {
    // Runs on first use of the class, so Gdx.app must already exist; one listener serves all
    // instances.
    Gdx.app.addLifecycleListener(new RelativeTimePauseCorrector());
  }

  public RelativeTime() {
    reference = TimeUtils.millis();
    RelativeTimePauseCorrector.instances.add(new WeakReference<RelativeTime>(
        this));
  }

  /**
   * Returns the delta time between this RelativeTime instance and the current
   * time in seconds (floating point, fraction-sensitive, be precise).
   * 
   * @return difference in seconds
   */
  public float getDeltaSecs() {
    return getDeltaMillis() / 1000f;
  }

  /**
   * Returns the delta time between this {@code RelativeTime} instance and the
   * current time in milliseconds (integer, no fractions).
   * 
   * @return difference in milliseconds
   */
  public int getDeltaMillis() {
    // The int cast wraps after 2^31 ms, about 24.8 days since the last reset.
    return (int) (TimeUtils.millis() - reference);
  }

  /**
   * Resets this {@code RelativeTime} instance to the current time, i.e. zero
   * subsequent change.
   */
  public void reset() {
    reference = TimeUtils.millis();
  }
}
