/*
 * Stand-in for the commonSense library's BSplineMath (commonSense.math.curves), which no registry
 * serves. Written from this project's callers: arc length, points and nearest points on a BSpline.
 */
package commonSense.math.curves;

import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.univariate.BrentOptimizer;
import org.apache.commons.math3.optim.univariate.SearchInterval;
import org.apache.commons.math3.optim.univariate.UnivariateObjectiveFunction;
import org.apache.commons.math3.optim.univariate.UnivariatePointValuePair;

import commonSense.math.linear.PointXD;

/**
 * Queries on one BSpline, in its parameter t from 0 to 1. Arc lengths come from a polyline of
 * SAMPLES points per span, built on first use so that the constructor stays cheap.
 */
public class BSplineMath {

	private static final int SAMPLES = 64;

	private final BSpline spline;
	/** Rows t, x, y and the arc length from the start; null until first needed. */
	private volatile double[][] table;

	public BSplineMath(BSpline s) {
		spline = s;
	}

	private double[][] table() {
		double[][] tb = table;
		if (tb == null) {
			int n = spline.spans() * SAMPLES;
			tb = new double[4][n + 1];
			for (int k = 0; k <= n; k++) {
				double[] c = spline.point((double) k / n);
				tb[0][k] = (double) k / n;
				tb[1][k] = c[0];
				tb[2][k] = c[1];
				if (k > 0)
					tb[3][k] = tb[3][k - 1] + Math.hypot(c[0] - tb[1][k - 1], c[1] - tb[2][k - 1]);
			}
			table = tb;
		}
		return tb;
	}

	/**
	 * n+1 parameters from t = 0 to t = 1 whose curve points are (about) equally spaced by arc
	 * length. A curve of length 0 gets parameters equally spaced in t.
	 */
	public double[] estimateTValues(int n) {
		double[][] tb = table();
		double[] len = tb[3];
		double total = len[len.length - 1];
		double[] t = new double[n + 1];
		int k = 0;
		for (int i = 1; i <= n; i++) {
			if (i == n || !(total > 0)) {
				t[i] = (double) i / n;
				continue;
			}
			double target = total * i / n;
			while (len[k + 1] < target)
				k++;
			double f = (target - len[k]) / (len[k + 1] - len[k]);
			t[i] = tb[0][k] + f * (tb[0][k + 1] - tb[0][k]);
		}
		return t;
	}

	/** The curve points at the given parameters, as a t.length x 2 array. */
	public double[][] extractPoints(double[] t) {
		double[][] c = new double[t.length][];
		for (int i = 0; i < t.length; i++)
			c[i] = spline.point(t[i]);
		return c;
	}

	/**
	 * The point on the curve nearest to (x,y). Every local minimum of the distance to the sampled
	 * points that could still beat the nearest sample is refined by Brent's method.
	 */
	public PointXD findClosestPoint(double x, double y) {
		double[][] tb = table();
		int last = tb[0].length - 1;
		double[] d = new double[last + 1];
		double dMin = Double.POSITIVE_INFINITY;
		for (int k = 0; k <= last; k++)
			dMin = Math.min(dMin, d[k] = Math.hypot(tb[1][k] - x, tb[2][k] - y));
		if (Double.isInfinite(dMin)) // no control points, or a NaN query
			return new PointXD(Double.NaN, Double.NaN);
		UnivariateObjectiveFunction f = new UnivariateObjectiveFunction(s -> {
			double[] c = spline.point(s);
			return sq(c[0] - x) + sq(c[1] - y);
		});
		double bestT = 0, best = Double.POSITIVE_INFINITY;
		for (int k = 0; k <= last; k++) {
			int lo = Math.max(0, k - 1), hi = Math.min(last, k + 1);
			// a local minimum whose neighbourhood (of arc length len[hi]-len[lo]) may come closest
			if ((k > 0 && d[k] >= d[k - 1]) || d[k] > d[hi] || d[k] - (tb[3][hi] - tb[3][lo]) > dMin)
				continue;
			UnivariatePointValuePair r = new BrentOptimizer(1e-10, 1e-14).optimize(new MaxEval(500),
					GoalType.MINIMIZE, f, new SearchInterval(tb[0][lo], tb[0][hi], tb[0][k]));
			if (r.getValue() < best) {
				best = r.getValue();
				bestT = r.getPoint();
			}
		}
		double[] c = spline.point(bestT);
		return new PointXD(c[0], c[1]);
	}

	/** The same for p = {x, y}. */
	public PointXD findClosestPoint(double[] p) {
		return findClosestPoint(p[0], p[1]);
	}

	/** The total arc length (of the sampled polyline). */
	public double curveLength() {
		double[] len = table()[3];
		return len[len.length - 1];
	}

	private static double sq(double v) {
		return v * v;
	}
}
