/*
 * Stand-in for the commonSense library's DoubleProcrustes (commonSense.math.linear.geometrics),
 * which no registry serves. Written from this project's callers: only the members they use.
 */
package commonSense.math.linear.geometrics;

import commonSense.math.linear.Matrix;

/**
 * Superimposes a check configuration on a master one by way of two user marks. Index 0 of both
 * arrays is the master, index 1 the check. The similarity transform (translation, rotation,
 * scale, no reflection) that takes the check's two user marks exactly onto the master's is applied
 * to the check landmarks. Both landmark sets are then expressed in one frame: the master
 * landmarks' centroid at the origin and their centroid size 1. Equal user marks give NaN.
 */
public class DoubleProcrustes {

	private final Matrix[] result;

	/**
	 * @param userMarks {master, check}, each with (at least) two points as rows
	 * @param landMarks {master, check}, each p x 2
	 */
	public DoubleProcrustes(Matrix[] userMarks, Matrix[] landMarks) {
		if (userMarks.length != 2 || landMarks.length != 2)
			throw new IllegalArgumentException("Need exactly a master and a check configuration");
		if (userMarks[0].getRowDimension() < 2 || userMarks[1].getRowDimension() < 2)
			throw new IllegalArgumentException("Each user-mark configuration needs two points");
		double[][] mu = userMarks[0].getData(), cu = userMarks[1].getData();
		double[][] master = landMarks[0].getData(), check = landMarks[1].getData();

		// As complex numbers z -> a*z + b, with a = (m1 - m0) / (c1 - c0) and b = m0 - a*c0.
		double mx = mu[1][0] - mu[0][0], my = mu[1][1] - mu[0][1];
		double cx = cu[1][0] - cu[0][0], cy = cu[1][1] - cu[0][1];
		double n = cx * cx + cy * cy;
		double ar = n > 0 ? (mx * cx + my * cy) / n : Double.NaN;
		double ai = n > 0 ? (my * cx - mx * cy) / n : Double.NaN;
		double br = mu[0][0] - (ar * cu[0][0] - ai * cu[0][1]);
		double bi = mu[0][1] - (ar * cu[0][1] + ai * cu[0][0]);
		for (double[] p : check) {
			double x = p[0];
			p[0] = ar * x - ai * p[1] + br;
			p[1] = ar * p[1] + ai * x + bi;
		}

		// Common frame from the master landmarks.
		double gx = 0, gy = 0, size = 0;
		for (double[] p : master) {
			gx += p[0] / master.length;
			gy += p[1] / master.length;
		}
		for (double[] p : master)
			size += (p[0] - gx) * (p[0] - gx) + (p[1] - gy) * (p[1] - gy);
		size = Math.sqrt(size);
		for (double[][] s : new double[][][] { master, check })
			for (double[] p : s) {
				p[0] = (p[0] - gx) / size;
				p[1] = (p[1] - gy) / size;
			}
		result = new Matrix[] { new Matrix(master), new Matrix(check) };
	}

	/** The superimposed landmark configurations, {master, check}. */
	public Matrix[] getShapeMatrices() {
		return new Matrix[] { result[0].copy(), result[1].copy() };
	}
}
