/*
 * Base for galaxy sprites: shared color, opacity, and an update hook.
 */
package com.jalsavex.graphics.galaxy;

public abstract class GalacticSprite {
	protected float[] color = new float[] {1, 1, 1, 1};
	protected float opacity;
	
	public abstract void update();
}
