package com.jalsavex.graphics;

/**
 * A rendering object with no other dependencies than its own implementation.
 */
public interface Renderable {

  /**
   * Renders the current state of this object, without changing it.
   */
  void render();

}
