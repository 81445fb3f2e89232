/*
 * Checks LinearPath.approximate on a four-point path along the x axis with a weight per point,
 * expecting one sixth for a point just past the second point.
 */
package com.jalsavex.test;

import com.badlogic.gdx.math.Vector3;
import com.jalsavex.util.LinearPath;

import org.junit.Assert;
import org.junit.Test;

public class LinearPathTest {

	@Test
	public void approximatesAsAShareOfTheWholePath() {
		LinearPath path = new LinearPath(
				new Vector3[] { new Vector3(0, 0, 0), new Vector3(1, 0, 0), new Vector3(3, 0, 0), new Vector3(6, 0, 0) },
				new float[] { 0f, 0.2f, 0.5f, 1f });
		Assert.assertEquals(1f / 6f, path.approximate(new Vector3(1.1f, 0, 0)), 0.0001f);
	}
}
