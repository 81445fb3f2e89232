package com.jalsavex.graphics;

import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Vector3;
import com.jalsavex.instrument.Note;
import com.jalsavex.mechanics.Mechanics;
import com.jalsavex.mechanics.NoteEvent;
import com.jalsavex.util.RelativeTime;

/**
 * Displays a note moving along a {@link NotePath} as a decal.
 */
public class NoteSprite {

  /** The path (!) to the texture file for the note flash animation. */
  public static final String FLASH_TEXTURE = "assets/shineon1.png";

  /**
   * The value in [0,1] defining the progress of the NoteSprite from one NoteLine to the next along the NotePaths that
   * represents the point at which the player should try to hit the approaching Note.
   */
  public static final float OPTIMAL_HIT_PATH_PROGRESS = 0.76f;

  private Decal noteDecal;

  /** The opacity of the decal. */
  private float opacity;

  private float red;

  private float green;

  private float blue;

  /** The {@link Note} to be represented. */
  private Note note;

  /** The time at which this note should be hit. */
  private float correctNoteTime;

  /** The nr of the note line. */
  private int lineNr;

  /** The approximate time at which the note was hit. */
  private RelativeTime flashTime;

  /** The relative accuracy */
  private float relativeAccuracy;

  /**
   * Constructs a new NoteSprite.
   * 
   * @param lineNr The nr of the note line.
   * @param correctNoteTime The time at which this note should be hit.
   * @param decalPool The DecalPool to obtain a Decal from.
   */
  public NoteSprite(int lineNr, float correctNoteTime, DecalPool decalPool) {
    this.noteDecal = decalPool.obtain(Assets.TEXTURE_NOTE.fileName, 64, 64);
    this.opacity = 1f;
    this.red = 1f;
    this.green = 1f;
    this.blue = 1f;

    this.noteDecal.setColor(red, green, blue, opacity);

    this.correctNoteTime = correctNoteTime;
    this.lineNr = lineNr;
    // Line 0 is note A (mask 0x80), line 7 is note L (mask 0x01).
    this.note = new Note((byte) (0x80 >> lineNr));
  }

  public void freeDecal(DecalPool decalPool) {
    // The flash changes the scale, so it is reset before the decal goes back to the pool.
    noteDecal.setScale(1f);
    decalPool.free(noteDecal);
  }

  public void noteHit(NoteEvent event, DecalPool decalPool) {
    relativeAccuracy = event.getRelativeDivergence();

    // The note decal goes back to the pool. The flash decal starts invisible at scale 0;
    // updateFlash grows it.
    decalPool.free(noteDecal);
    noteDecal = decalPool.obtain(FLASH_TEXTURE, 128, 128);
    noteDecal.setScale(0f);
    flashTime = new RelativeTime();
  }

  public void setRotationY(float angle) {
    this.noteDecal.setRotationY(angle);
  }

  /**
   * Returns the {@link Note} represented by this NoteSprite.
   */
  public Note getNote() {
    return note;
  }

  /**
   * Sets the opacity of this NoteSprite.
   * 
   * @param opacity The new opacity value.
   */
  public void setOpacity(float opacity) {
    // The colour is reset to white with only the alpha taken from the argument.
    this.noteDecal.setColor(1f, 1f, 1f, opacity);
  }

  public Decal getDecal() {
    return this.noteDecal;
  }

  /**
   * Gets the progress of this NoteSprite along a NotePath from the previous NoteLine to the next, based on the current
   * game time.
   */
  public float getPathProg() {
    // The sprite starts its path 4 s before its hit time. For correctNoteTime 10 and now 8:
    // (8-6)/4 = 0.5, times 0.76 gives 0.38. At now 10 the result is exactly 0.76. The result is
    // not clamped, so it is negative before the start and above 0.76 after the hit time.
    float tentacleOpenTime = this.correctNoteTime - 4;

    float now = Mechanics.getInstance().getLevel().getTimeSinceStart();
    float tentaclePathProg = (now - tentacleOpenTime) / (this.correctNoteTime - tentacleOpenTime);

    return tentaclePathProg * OPTIMAL_HIT_PATH_PROGRESS;
  }

  public int getLineNr() {
    return this.lineNr;
  }

  /**
   * performs the scaling
   */
  public void updateFlash() {
    if(this.flashTime != null){
      float deltaTime = flashTime.getDeltaSecs();
      // Scale grows linearly for 0.1 s up to 14 * relativeAccuracy, then drops to 0. At 0.05 s
      // with accuracy 0.5 the scale is 3.5.
      float value = deltaTime > 0.1f ? 0f : (deltaTime / 0.1f * 14 * relativeAccuracy);
      this.noteDecal.setScale(value);
    }
  }

  public void lookAt(Vector3 lookatVector, Vector3 upDirection) {
    noteDecal.lookAt(lookatVector, upDirection);
  }

}
