package com.jalsavex.graphics.menu;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavex.graphics.TextRenderer;

/**
 * One page of the main menu. selectedOptionIndex ranges over 0..getOptionCount()-1.
 */
public abstract class SubMenu {

	protected int selectedOptionIndex = 0;
	
	/**
	 * Selection wraps: up from the first row goes to the last, and down from the last row goes to
	 * the first.
	 */
	public void pressedUp() {
		selectedOptionIndex--;
		if(selectedOptionIndex < 0) {
			selectedOptionIndex = getOptionCount()-1;
		}
	}
	
	public void pressedDown() {
		selectedOptionIndex++;
		if(selectedOptionIndex >= getOptionCount()) {
			selectedOptionIndex = 0;
		}
	}
	
	/**
	 * Does nothing by default; menus using horizontal input override this.
	 */
	public void pressedLeft() {
		
	}
	
	/**
	 * Does nothing by default; menus using horizontal input override this.
	 */
	public void pressedRight() {
		
	}
	
	/**
	 * Returns the submenu to push, or null to stay.
	 */
	abstract SubMenu pressedSelect();
	abstract int getOptionCount();
	abstract void render(SpriteBatch batch, TextRenderer textRenderer);
}
