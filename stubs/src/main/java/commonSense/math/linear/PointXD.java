/*
 * Stand-in for the commonSense library's PointXD (commonSense.math.linear), which no registry
 * serves. Written from this project's callers: an immutable two-dimensional point.
 */
package commonSense.math.linear;

public class PointXD {

	private final double[] c;

	public PointXD(double x, double y) {
		c = new double[] { x, y };
	}

	public double getX() {
		return c[0];
	}

	public double getY() {
		return c[1];
	}

	public double[] getCoordinates() {
		return c.clone();
	}
}
