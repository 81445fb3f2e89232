package com.jalsavex.util;

import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector3;

/**
 * Linear path using vector linear interpolation.
 * 
 */
public class LinearPath implements Path<Vector3> {

	private Vector3[] points;
	/**
	 * Must ascend, match points in length, start at or below 0 and end at 1 or above, or valueAt
	 * indexes outside the arrays.
	 */
	private float[] tValues;
	private Vector3 tmp = new Vector3();

	/**
	 * Creates a new linear path through the given points with correspoding
	 * values for t, which is a parameter describing the position of the point
	 * on the actual path in a set of all possible connection paths between
	 * points given in the respective array. 3D points required by default.
	 * 
	 * @param points
	 *            an array of 3D points to be connected.
	 * @param tValues
	 *            an array containing n t values linearly distributed in [0, 1]
	 */
	public LinearPath(Vector3[] points, float[] tValues) {
		this.points = points;
		this.tValues = tValues;
	}

	/**
	 * Returns the index of the point the given t position is immediately
	 * following.
	 * 
	 * @param t
	 *            the time for which to return the index of the previous point
	 * @return the index of the point immediately before the position t on the
	 *         line.
	 */
	private int getPreviousPointIndex(float t) {
		// Scanning from the end finds the last t value strictly below t; -1 when t is at or below
		// the first.
		for (int i = (tValues.length - 1); i >= 0; i--) {
			if (t > tValues[i]) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Vector3 valueAt(Vector3 out, float t) {
		if (t >= 1) {
			return out.set(points[points.length - 1]);
		}
		if (t <= 0) {
			return out.set(points[0]);
		}

		int previousPointIndex = getPreviousPointIndex(t);

		// With tValues {0, 0.5, 1} and t = 0.75: index 1, alpha = (0.75 - 0.5) / 0.5 = 0.5,
		// halfway between points[1] and points[2].
		float alpha = (t - tValues[previousPointIndex])
				/ (tValues[previousPointIndex + 1] - tValues[previousPointIndex]);

		// actual linear interpolation
		Vector3 previousPoint = points[previousPointIndex];
		Vector3 nextPoint = points[previousPointIndex + 1];

		return out.set(previousPoint).lerp(nextPoint, alpha);
	}

	@Override
	public float locate(Vector3 v) {
		throw new UnsupportedOperationException();
	}

	@Override
	/**
	 * This is not a real approximation, but very simple.
	 */
	public float approximate(Vector3 v) {
		// Walks while each point is nearer to v than the last and stops at the first that isn't,
		// while the length sums up the whole path. Points 0, 1, 3, 6 on a line with v at 1.1 give
		// 1 / 6. A single point gives 0 / 0, NaN.
		int closestPointI = 0;
		float closestDistance = tmp.set(v).sub(points[0]).len();
		float distanceToNearestPoint = 0;
		float length = 0;
		boolean walking = true;
		for (int i = 1; i < points.length; i++) {
			length += tmp.set(points[i]).sub(points[i-1]).len();
			float distanceToV = tmp.set(v).sub(points[i]).len();
			if (walking && distanceToV < closestDistance) {
				closestPointI = i;
				closestDistance = distanceToV;
				distanceToNearestPoint += tmp.set(points[i]).sub(points[i-1]).len();
			} else {
				walking = false;
			}
		}
		return distanceToNearestPoint / length;
	}

	@Override
	public float approxLength(int samples) {
		// TODO implement
		return 0;
	}

	@Override
	public Vector3 derivativeAt(Vector3 out, float t) {
		// TODO implement
		return null;
	}
}
