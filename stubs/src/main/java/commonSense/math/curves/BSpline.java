/*
 * Stand-in for the commonSense library's BSpline (commonSense.math.curves), which no registry
 * serves. Written from this project's callers: the clamped (open uniform) B-spline through its
 * first and last control points, the curve that FitSplines fits.
 */
package commonSense.math.curves;

/**
 * A clamped B-spline curve with knots 0,..,0, 1, 2, .., m-1, m,..,m (each end repeated
 * degree+1 times), where m = n - degree spans for n control points. The curve parameter t runs
 * from 0 (first control point) to 1 (last control point) and is spread evenly over the spans:
 * knot value u = t*m. For degree 2, span i-1 with local parameter s in [0,1] is FitSplines'
 * segment i (the triple around control point i, end points mirrored), so t = (i-1+s)/(n-2).
 * With n <= degree the degree is lowered to n-1: 2 points give a line, 1 point a constant.
 */
public class BSpline {

	private final double[][] cp;
	private final int p;

	/** Keeps a copy of the n x 2 control points; nothing else is computed here. */
	public BSpline(int degree, double[][] controlPoints) {
		if (degree < 0)
			throw new IllegalArgumentException("negative degree " + degree);
		cp = new double[controlPoints.length][];
		for (int i = 0; i < cp.length; i++)
			cp[i] = new double[] { controlPoints[i][0], controlPoints[i][1] };
		p = Math.max(0, Math.min(degree, cp.length - 1));
	}

	/** n+1 curve points, evenly spaced in t from t = 0 to t = 1, as an (n+1) x 2 array. */
	public double[][] getCurveCoordinates(int n) {
		double[][] c = new double[n + 1][];
		for (int i = 0; i <= n; i++)
			c[i] = point(n == 0 ? 0 : (double) i / n);
		return c;
	}

	/** The number of spans, m. */
	int spans() {
		return Math.max(1, cp.length - p);
	}

	private double knot(int j) {
		return Math.max(0, Math.min(j - p, spans()));
	}

	/** The curve point {x, y} at t, clamped to [0,1] (de Boor's algorithm); NaN without points. */
	double[] point(double t) {
		if (cp.length == 0)
			return new double[] { Double.NaN, Double.NaN };
		int m = spans();
		double u = Math.max(0, Math.min(1, t)) * m;
		int k = Math.min((int) u, m - 1) + p;
		double[] x = new double[p + 1], y = new double[p + 1];
		for (int j = 0; j <= p; j++) {
			x[j] = cp[j + k - p][0];
			y[j] = cp[j + k - p][1];
		}
		for (int r = 1; r <= p; r++)
			for (int j = p; j >= r; j--) {
				int i = j + k - p;
				double a = (u - knot(i)) / (knot(i + p + 1 - r) - knot(i));
				x[j] = (1 - a) * x[j - 1] + a * x[j];
				y[j] = (1 - a) * y[j - 1] + a * y[j];
			}
		return new double[] { x[p], y[p] };
	}
}
