/*
 * Stand-in for the commonSense library's LineXD (commonSense.math.linear), which no registry
 * serves. Written from this project's callers: the line p0 + t*(p1 - p0), with p0 at t = 0 and
 * p1 at t = 1. Nothing is clamped to [0,1].
 */
package commonSense.math.linear;

public class LineXD {

	private final double x0, y0, dx, dy;

	public LineXD(PointXD p0, PointXD p1) {
		x0 = p0.getX();
		y0 = p0.getY();
		dx = p1.getX() - x0;
		dy = p1.getY() - y0;
	}

	/** The parameter t of the orthogonal projection of (x,y) on the line. */
	public double getFraction(double x, double y) {
		return ((x - x0) * dx + (y - y0) * dy) / (dx * dx + dy * dy);
	}

	public PointXD getPointOnLine(double t) {
		return new PointXD(x0 + t * dx, y0 + t * dy);
	}
}
