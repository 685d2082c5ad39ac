/*
 * Stand-in for the commonSense library's PCA (commonSense.stats.multivariate), which no registry
 * serves. Written from this project's callers: only the members they use.
 */
package commonSense.stats.multivariate;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.correlation.Covariance;

import commonSense.math.linear.Matrix;

/**
 * Principal components of an N x m table (rows = cases, columns = variables) from its covariance
 * matrix (divisor N-1). Scores are the centred data times the eigenvectors, one row per case in
 * input order, components by descending eigenvalue.
 */
public class PCA {

	/** Eigenvalues at or below this fraction of the largest count as zero. */
	private static final double TOLERANCE = 1e-10;

	private final double[] eigenvalues;
	private final double[][] scores;

	/**
	 * @param option only 0 is known (covariance-matrix PCA, all components kept); other values are
	 *               rejected
	 */
	public PCA(Matrix data, int option) {
		if (option != 0)
			throw new IllegalArgumentException("Unknown PCA option " + option + "; only 0 is supported");
		double[][] x = data.getData();
		int n = data.getRowDimension(), m = data.getColumnDimension();
		scores = new double[n][m];
		eigenvalues = new double[m];
		if (n < 2 || m < 1)
			return;
		RealMatrix cov = new Covariance(x).getCovarianceMatrix();
		EigenDecomposition eig = new EigenDecomposition(cov);
		double[] values = eig.getRealEigenvalues();
		Integer[] order = new Integer[m];
		for (int j = 0; j < m; j++)
			order[j] = j;
		Arrays.sort(order, Comparator.comparingDouble(j -> -values[j]));

		double[] mean = new double[m];
		for (double[] row : x)
			for (int j = 0; j < m; j++)
				mean[j] += row[j] / n;
		for (int c = 0; c < m; c++) {
			eigenvalues[c] = values[order[c]];
			double[] v = eig.getEigenvector(order[c]).toArray();
			for (int i = 0; i < n; i++) {
				double s = 0;
				for (int j = 0; j < m; j++)
					s += (x[i][j] - mean[j]) * v[j];
				scores[i][c] = s;
			}
		}
	}

	/** N x m component scores, rows in input order, columns by descending eigenvalue. */
	public Matrix getFactorScores() {
		return new Matrix(scores);
	}

	/** The number of eigenvalues greater than the largest one times 1e-10. */
	public int noPositiveEigenvalues() {
		int k = 0;
		for (double l : eigenvalues)
			if (l > 0 && l > eigenvalues[0] * TOLERANCE)
				k++;
		return k;
	}
}
