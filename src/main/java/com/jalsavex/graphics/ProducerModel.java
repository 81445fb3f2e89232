/*
 * Animates a figure of seven sprites (one filled, three inner, three outer layers) as a talking
 * effect driven by note events. loadTextures queues the three textures, and init must run once
 * they are loaded to build the sprites and record each one's resting scale. A note start calls
 * talk, which restarts a repeating timer task that stretches the sprites vertically. A note stop
 * sets stopTalking so the next tick restores the resting scales and cancels the task.
 */
package com.jalsavex.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Timer;
import com.jalsavex.instrument.Note;
import com.jalsavex.mechanics.Level;
import com.jalsavex.mechanics.LevelListener;
import com.jalsavex.mechanics.NoteEvent;
import com.jalsavex.mechanics.NoteEventListener;
import com.jalsavex.mechanics.SoundOfSpace;

import java.util.LinkedList;

public class ProducerModel implements NoteEventListener, LevelListener {

  private Texture innerTexture, outerTexture, blackTexture;

  /**
   * Resting scale of each sprite, indexed like sprites; the timer task restores indices 1 and up
   * from these.
   */
  float[] defaultScalesX, defaultScalesY;

  /**
   * Set by noteStopped and read by the timer task on its next tick.
   */
  boolean stopTalking;

  private int currentTime = 0;

  Sprite blackSprite;

  LinkedList<Sprite> sprites;

  public void loadTextures(AssetManager assetManager) {
    System.out.println("loading producer");
    assetManager.load("textures/producer/filled.png", Texture.class);
    assetManager.load("textures/producer/inner.png", Texture.class);
    assetManager.load("textures/producer/outer.png", Texture.class);
  }
  
  public void unloadTextures(AssetManager assetManager) {
    assetManager.unload("textures/producer/filled.png");
    System.out.println("unloading producer");
    assetManager.unload("textures/producer/inner.png");
    assetManager.unload("textures/producer/outer.png");
  }
  
  public void init() {
    AssetManager manager = SoundOfSpace.getAssetManager();
    
    System.out.println("getting producer");
    blackTexture = manager.get("textures/producer/filled.png");
    innerTexture = manager.get("textures/producer/inner.png");
    outerTexture = manager.get("textures/producer/outer.png");

    sprites = new LinkedList<Sprite>();

    sprites.add(new Sprite(blackTexture));
    sprites.add(new Sprite(innerTexture));
    sprites.add(new Sprite(innerTexture));
    sprites.add(new Sprite(innerTexture));
    sprites.add(new Sprite(outerTexture));
    sprites.add(new Sprite(outerTexture));
    sprites.add(new Sprite(outerTexture));

    defaultScalesX = new float[sprites.size()];
    defaultScalesY = new float[sprites.size()];

    // i is 1-based, so defaults are stored at i - 1. Sprite.scale adds to both axes starting from
    // 1: the filled sprite ends at 0.3 - 0.3/8 = 0.2625; inner sprites end at 0.3 - 0.3/(4i), e.g.
    // 0.275 for i = 3. Outer sprites end at 0.35 - 0.35/(4i), with X widened by a further 1/(2i),
    // so for i = 5 Y is 0.3325 and X is about 0.366.
    int i = 1;
    for (Sprite current : sprites) {

      if (i == 1) {
        current.scale(-0.7f);
        current.scale(-current.getScaleX() / 8);
      }
      else if (i > 1 && i <= 4) {
        current.scale(-0.7f);
        current.scale(-current.getScaleX() / (4 * i));
      }
      else {
        current.scale(-0.65f);
        current.scale(-current.getScaleX() / (4 * i));
        current.setScale(current.getScaleX() + current.getScaleX() / (2 * i), current.getScaleY());
      }

      current.setScale(current.getScaleX() * 1f, current.getScaleY() * 1f);

      defaultScalesX[i - 1] = current.getScaleX();
      defaultScalesY[i - 1] = current.getScaleY();

      i++;

    }
  }

  /**
   * angles needs at least one entry per sprite (seven after init); rotate adds to the current
   * rotation instead of replacing it.
   */
  public void setRotations(float[] angles) {
    int i = 0;

    for (Sprite current : sprites) {
      current.rotate(angles[i]);
      i++;
    }
  }

  private Timer.Task producerTimerTask = new Timer.Task() {

    @Override
    public void run() {
      currentTime++;

      // Ticks every 0.01 s for at most 250 ticks. Then sprites 1 and up go back to their resting
      // scale and the task cancels itself; sprite 0, the filled one, is not touched by any branch.
      if (currentTime > 250 || stopTalking) {

        for (int i = 1; i < sprites.size(); i++) {
          sprites.get(i).setScale(defaultScalesX[i], defaultScalesY[i]);
        }

        this.cancel();
      }
      else if (currentTime > 15 && !stopTalking) {
        // After tick 15, Y goes up 0.04 on even ticks and down on odd ones, so it wobbles around
        // the value the ramp reached.
        for (int i = 1; i < sprites.size(); i++) {
          if (currentTime % 2 == 0) sprites.get(i).setScale(sprites.get(i).getScaleX() , sprites.get(i).getScaleY() + 0.04f);
          else sprites.get(i).setScale(sprites.get(i).getScaleX(), sprites.get(i).getScaleY() - 0.04f);
        }
      }
      else if (currentTime <= 15 && !stopTalking) {

        // Ramp phase: Y is set from the current X plus t/(50i), so at tick 15 sprite 1 is 0.3
        // taller than wide and sprite 6 only 0.05.
        for (int i = 1; i < sprites.size(); i++) {
          sprites.get(i).setScale(sprites.get(i).getScaleX(), sprites.get(i).getScaleX() + currentTime / (50.0f * i));
        }
      }

    }
  };

  public void talk() {
    stopTalking = false;
    currentTime = 0;

    // Cancelling first lets a new note restart the animation from tick 0 rather than scheduling
    // the same task twice.
    producerTimerTask.cancel();
    Timer.schedule(producerTimerTask, 0, 0.01f);

  }

  @Override
  public void notePlayed(NoteEvent event) {

  }

  @Override
  public void noteStarted(NoteEvent event, Note played) {

    talk();

  }

  @Override
  public void noteStopped(NoteEvent event, Note stopped) {

    stopTalking = true;
  }

  @Override
  public void noteMissed(NoteEvent event) {

  }

  @Override
  public void noteApproaching(NoteEvent event) {

  }

  @Override
  public void levelStarting(Level level) {

  }

  @Override
  public void levelEnded(Level level) {

  }

}
