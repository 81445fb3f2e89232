/*
 * Shows the score as a percentage and a short stack of fading text messages, fed by listener
 * callbacks. scoreChanged formats the score string, while notePlayed and noteMissed push messages
 * onto a list with the newest at the head. render draws both through one sprite batch each frame
 * and drops messages older than two seconds. levelStarting clears the messages.
 */
package com.jalsavex.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.StringBuilder;
import com.jalsavex.instrument.Note;
import com.jalsavex.mechanics.Level;
import com.jalsavex.mechanics.LevelListener;
import com.jalsavex.mechanics.NoteAccuracy;
import com.jalsavex.mechanics.NoteEvent;
import com.jalsavex.mechanics.NoteEventListener;
import com.jalsavex.mechanics.ScoreListener;
import com.jalsavex.util.RelativeTime;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Displays the current score as well as any useful {@link Message}s the player can get, for example regarding the
 * accuracy of his notes.
 */
public class ScoreScreen implements DisplayLayer, ScoreListener, NoteEventListener, LevelListener {

  /**
   * Font size at scale 1; the large and small sizes below work out to 74.7 and 38.7.
   */
  private static final int FONT_PIXELS = 90; // at scale 1

  private static final float LARGE_FONT_SCALE = 0.83f;

  private static final float LARGE_FONT_SIZE = FONT_PIXELS * LARGE_FONT_SCALE;

  private static final float SMALL_FONT_SCALE = 0.43f;

  private static final float SMALL_FONT_SIZE = FONT_PIXELS * SMALL_FONT_SCALE;

  /** The maximum amount of messages to be shown at the same time. */
  private static final int MAX_MESSAGES = 5;

  /** Duration for which a message shall be displayed in secs. */
  private static final float MESSAGE_DURATION = 2f;

  private static final float MESSAGES_GAP = 12;

  private static final float OFFSET_TOP = 30;

  private static final float OFFSET_RIGHT = 500;

  private static final float OFFSET_LEFT = 40;

  /**
   * Keeps its creation time so renderMessages can expire it after MESSAGE_DURATION.
   */
  private static final class Message {
    public RelativeTime creationTime;

    public CharSequence text;

    public Color color;

    public Message(CharSequence text, Color color) {
      this.creationTime = new RelativeTime();
      this.text = text;
      this.color = color;
    }
  }

  private static final Color FAILED_COLOR = new Color(0.9f, 0.2f, 0.2f, 1f);

  private static final Color MISSED_COLOR = new Color(0.7f, 0.5f, 0.5f, 1f);

  private SpriteBatch spriteBatch;

  private TextRenderer textRenderer;

  private LinkedList<Message> messages;

  private String scoreString;

  /**
   * One message per NoteAccuracy, indexed by ordinal, so notePlayed looks it up instead of
   * building strings.
   */
  private String[] accuracyMessages;

  private Color tmpColor;

  /**
   * Constructs a new ScoreScreen.
   */
  public ScoreScreen() {
    messages = new LinkedList<Message>();
    tmpColor = new Color();
    this.spriteBatch = new SpriteBatch();
    this.textRenderer = new TextRenderer();

    // create accuracy messages:
    NoteAccuracy[] accuracies = NoteAccuracy.values();
    accuracyMessages = new String[accuracies.length];

    StringBuilder accuracyMessage = new StringBuilder();
    for (int i = 0; i < accuracies.length; i++) {
      // Create message as follows: first letter uppercase, rest lowercase
      // e.g. the accuracy "EXCELLENT" becomes "Excellent!" for the message
      String capsString = accuracies[i].toString();
      // setLength makes room for every letter plus the exclamation mark, which are then written
      // straight into the builder's chars array. The builder is reused for each accuracy and its
      // content is copied out by toString.
      accuracyMessage.setLength(capsString.length() + 1);
      accuracyMessage.chars[0] = capsString.charAt(0);
      for (int j = 1; j < capsString.length(); ++j) {
        accuracyMessage.chars[j] = Character.toLowerCase(capsString.charAt(j));
      }
      accuracyMessage.chars[capsString.length()] = '!';
      accuracyMessages[i] = accuracyMessage.toString();
    }
  }

  @Override
  public void show() {}

  @Override
  public void loadAssets(AssetManager assetManager) {
    textRenderer.loadAssets(assetManager);
  }

  @Override
  public void unloadAssets(AssetManager assetManager) {
    textRenderer.unloadAssets(assetManager);
  }

  public void displayMessage(CharSequence message) {
    displayMessage(message, Color.WHITE);
  }

  /**
   * 
   * @param message The String containing the message to be shown.
   * @param color The color in which the message is shown.
   */
  public void displayMessage(CharSequence message, Color color) {
    // New messages go to the head; once there are more than five, the oldest at the tail is
    // dropped.
    messages.offerFirst(new Message(message, color));

    if (messages.size() > MAX_MESSAGES) {
      messages.pollLast();
    }
  }

  @Override
  public void scoreChanged(float newScore) {
    // newScore is a fraction, e.g. 0.876 becomes "88%".
    scoreString = Math.round(newScore * 100) + "%";
  }

  @Override
  public void notePlayed(NoteEvent event) {
    NoteAccuracy accuracy = event.getAccuracy();
    // A null accuracy is shown as a failed note in FAILED_COLOR.
    if (accuracy != null) {
      String msg = accuracyMessages[accuracy.ordinal()];
      displayMessage(msg);
    }
    else {
      displayMessage("Failed!", FAILED_COLOR);
    }
  }

  @Override
  public void noteMissed(NoteEvent event) {
    displayMessage("Missed!", MISSED_COLOR);
  }

  @Override
  public void levelStarting(Level level) {
    // Clears messages left over from the previous level.
    this.messages.clear();
  }

  @Override
  public void render() {
    spriteBatch.begin();
    // The text renderer is given the batch, so it is opened after the batch and closed before it.
    textRenderer.begin(spriteBatch);

    renderScore();
    renderMessages();

    textRenderer.end();
    spriteBatch.end();
  }

  @SuppressWarnings("unused")
  private void renderFps() {
    float x = OFFSET_LEFT;
    float y = Gdx.graphics.getHeight() - OFFSET_TOP + SMALL_FONT_SIZE;

    textRenderer.setScale(SMALL_FONT_SCALE);
    textRenderer.render("FPS: " + Gdx.graphics.getFramesPerSecond(), x, y);
  }

  private void renderScore() {
    textRenderer.setScale(LARGE_FONT_SCALE);

    BitmapFont font = textRenderer.getFont();
    TextBounds scoreBounds = font.getBounds(scoreString);

    // Centred on 64% of the screen width and drawn at 70% of its height.
    float x = 0.64f * Gdx.graphics.getWidth() - scoreBounds.width / 2f;
    textRenderer.render(scoreString, x, Gdx.graphics.getHeight() * 0.7f);
  }

  private void renderMessages() {
    BitmapFont font = textRenderer.getFont();
    float centerX = 0.64f * Gdx.graphics.getWidth();
    // Starts one large font height above 68% of the screen height, e.g. 489.6 + 74.7 = 564.3 on a
    // 720 px screen. Each further message is drawn higher by the small font height plus the gap,
    // 50.7.
    float y = Gdx.graphics.getHeight() * 0.68f + LARGE_FONT_SIZE;

    int lineNr = 0;
    Iterator<Message> it = messages.iterator();

    while (it.hasNext()) {
      Message message = it.next();

      float secsSinceMessage = message.creationTime.getDeltaSecs();
      // Expired messages are removed through the iterator during the walk and take no line, so
      // lineNr counts only the messages shown.
      if (secsSinceMessage > MESSAGE_DURATION) {
        it.remove();
        continue;
      }

      // Fades and shrinks older lines: the newest gets factor 1.0 and the fifth 0.6 + 0.4 * 1/5 =
      // 0.68. The factor is applied to both alpha and text scale.
      float alphaFactor = 0.6f + 0.4F * (MAX_MESSAGES - lineNr) / MAX_MESSAGES;

      tmpColor.set(message.color);
      tmpColor.a *= alphaFactor;

      textRenderer.setScale(SMALL_FONT_SCALE * alphaFactor);
      TextBounds bounds = font.getBounds(message.text);
      float x = centerX - bounds.width / 2f;
      textRenderer.render(message.text, x, y, tmpColor);
      y += SMALL_FONT_SIZE + MESSAGES_GAP;
      lineNr++;
    }
  }

  @Override
  public void resize(int width, int height) {
    // Changes the batch's projection in place so text coordinates match window pixels after a
    // resize.
    spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
  }

  @Override
  public void hide() {}

  @Override
  public void pause() {}

  @Override
  public void resume() {}

  @Override
  public void noteApproaching(NoteEvent event) {}

  @Override
  public void noteStarted(NoteEvent event, Note started) {}

  @Override
  public void noteStopped(NoteEvent event, Note stopped) {}

  @Override
  public void levelEnded(Level level) {}

}
