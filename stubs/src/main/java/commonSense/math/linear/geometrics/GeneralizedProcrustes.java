/*
 * Stand-in for the commonSense library's GeneralizedProcrustes
 * (commonSense.math.linear.geometrics), which no registry serves. Written from this project's
 * callers: only the members they use.
 */
package commonSense.math.linear.geometrics;

import commonSense.math.linear.Matrix;

/**
 * Generalised Procrustes analysis of two-dimensional configurations (rows = points, columns = x
 * and y). Each configuration is centred, scaled to unit centroid size and rotated (no reflection)
 * onto the mean shape, which is re-estimated until it no longer changes.
 */
public class GeneralizedProcrustes {

	private static final int MAX_ITERATIONS = 100;
	private static final double TOLERANCE = 1e-20; // on the summed squared change of the mean

	private final double[][][] shapes;

	public GeneralizedProcrustes(Matrix[] shapes) {
		this(shapes, true);
	}

	/**
	 * The meaning of flag is unknown from the callers (always true); it is ignored, so both
	 * constructors run the same full analysis.
	 */
	public GeneralizedProcrustes(Matrix[] shapes, boolean flag) {
		this.shapes = new double[shapes.length][][];
		for (int i = 0; i < shapes.length; i++) {
			if (shapes[i].getColumnDimension() != 2 || shapes[i].getRowDimension() != shapes[0].getRowDimension())
				throw new IllegalArgumentException("Every configuration must be " + shapes[0].getRowDimension()
						+ "x2; number " + i + " is " + shapes[i].getRowDimension() + "x" + shapes[i].getColumnDimension());
			this.shapes[i] = normalised(shapes[i].getData());
		}
		align();
	}

	/** The aligned configurations, in input order. */
	public Matrix[] getShapeMatrices() {
		Matrix[] m = new Matrix[shapes.length];
		for (int i = 0; i < shapes.length; i++)
			m[i] = new Matrix(shapes[i]);
		return m;
	}

	private void align() {
		if (shapes.length == 0)
			return;
		double[][] mean = copy(shapes[0]);
		for (int it = 0; it < MAX_ITERATIONS; it++) {
			double[][] next = new double[mean.length][2];
			for (double[][] s : shapes) {
				rotateOnto(s, mean);
				for (int i = 0; i < s.length; i++) {
					next[i][0] += s[i][0] / shapes.length;
					next[i][1] += s[i][1] / shapes.length;
				}
			}
			next = normalised(next);
			double change = 0;
			for (int i = 0; i < mean.length; i++)
				change += sq(next[i][0] - mean[i][0]) + sq(next[i][1] - mean[i][1]);
			mean = next;
			if (change < TOLERANCE)
				break;
		}
	}

	/** Centres s at the origin and scales it to unit centroid size (unless its size is 0), in place. */
	static double[][] normalised(double[][] s) {
		Geometrics.centred(s);
		double size = 0;
		for (double[] p : s)
			size += sq(p[0]) + sq(p[1]);
		size = Math.sqrt(size);
		if (size > 0)
			for (double[] p : s) {
				p[0] /= size;
				p[1] /= size;
			}
		return s;
	}

	/** Rotates the centred s, in place, by the angle that best fits it to the centred target. */
	static void rotateOnto(double[][] s, double[][] target) {
		double cross = 0, dot = 0;
		for (int i = 0; i < s.length; i++) {
			cross += s[i][0] * target[i][1] - s[i][1] * target[i][0];
			dot += s[i][0] * target[i][0] + s[i][1] * target[i][1];
		}
		double a = Math.atan2(cross, dot), c = Math.cos(a), sn = Math.sin(a);
		for (double[] p : s) {
			double x = p[0];
			p[0] = x * c - p[1] * sn;
			p[1] = x * sn + p[1] * c;
		}
	}

	private static double[][] copy(double[][] d) {
		double[][] c = new double[d.length][];
		for (int i = 0; i < d.length; i++)
			c[i] = d[i].clone();
		return c;
	}

	private static double sq(double v) {
		return v * v;
	}
}
