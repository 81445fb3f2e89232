/*
 * Receives the current score whenever ScoreCalculator resets or raises it.
 */
package com.jalsavex.mechanics;

public interface ScoreListener {

    void scoreChanged(float score);
}
