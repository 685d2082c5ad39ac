/*
 * Stand-in for the commonSense library's Geometrics (commonSense.math.linear.geometrics), which no
 * registry serves. Written from this project's callers: only the two static helpers they use.
 */
package commonSense.math.linear.geometrics;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.QRDecomposition;

import commonSense.math.linear.Matrix;

public class Geometrics {

	private Geometrics() {
	}

	/**
	 * The distance between two configurations that are already superimposed: the square root of
	 * the summed squared differences of their entries.
	 */
	public static double calculateProcrustesDistance(Matrix a, Matrix b) {
		if (a.getRowDimension() != b.getRowDimension() || a.getColumnDimension() != b.getColumnDimension())
			throw new IllegalArgumentException("Configurations differ in size: " + a.getRowDimension() + "x"
					+ a.getColumnDimension() + " and " + b.getRowDimension() + "x" + b.getColumnDimension());
		double s = 0;
		for (int i = 0; i < a.getRowDimension(); i++)
			for (int j = 0; j < a.getColumnDimension(); j++) {
				double d = a.getEntry(i, j) - b.getEntry(i, j);
				s += d * d;
			}
		return Math.sqrt(s);
	}

	/**
	 * The linear part U (columns x columns, 2x2 for points) of the least-squares affine map from
	 * target to reference: with both point sets centred, target·U ≈ reference. Points are rows.
	 */
	public static Matrix uniformShapeChange(Matrix target, Matrix reference) {
		if (target.getRowDimension() != reference.getRowDimension()
				|| target.getColumnDimension() != reference.getColumnDimension())
			throw new IllegalArgumentException("Point sets differ in size");
		double[][] t = centred(target.getData()), r = centred(reference.getData());
		return new Matrix(new QRDecomposition(new Array2DRowRealMatrix(t, false)).getSolver()
				.solve(new Array2DRowRealMatrix(r, false)).getData());
	}

	/** Subtracts the column means, in place, and returns d. */
	static double[][] centred(double[][] d) {
		if (d.length == 0)
			return d;
		for (int j = 0; j < d[0].length; j++) {
			double m = 0;
			for (double[] row : d)
				m += row[j];
			m /= d.length;
			for (double[] row : d)
				row[j] -= m;
		}
		return d;
	}
}
