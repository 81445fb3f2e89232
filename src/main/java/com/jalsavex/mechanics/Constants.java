package com.jalsavex.mechanics;

import com.badlogic.gdx.math.Vector3;

/**
 * Values shared by the galaxy visualization: its camera and the colour gradient of its stars.
 */
public final class Constants {

    /** Far enough from the galaxy (radius 750) to keep all of it in the camera's view. */
    public static final float[] CAMERA_POSITION = { 0f, -2400f, 2400f };
    public static final Vector3 CAMERA_TARGET = new Vector3(0f, 0f, 0f);

    /** The distance from the centre that one colour gradient segment spans. */
    public static final float GALAXY_GRADIENT_RANGE = 250f;

    /** The colour at the start of each gradient segment, from the centre outwards. */
    public static final float[][] GALAXY_COLORS = {
            { 1.0f, 0.9f, 0.7f },
            { 0.6f, 0.7f, 1.0f },
            { 0.5f, 0.4f, 0.9f } };

    /** The colour change across each gradient segment: the next segment's colour minus this one's. */
    public static final float[][] GALAXY_GRADIENT_VECTORS = {
            { -0.4f, -0.2f, 0.3f },
            { -0.1f, -0.3f, -0.1f },
            { -0.2f, -0.2f, -0.3f } };
}
