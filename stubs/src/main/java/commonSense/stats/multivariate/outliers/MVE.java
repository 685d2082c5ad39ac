/*
 * Stand-in for the commonSense library's MVE (commonSense.stats.multivariate.outliers), which no
 * registry serves. Written from this project's callers: only the members they use.
 */
package commonSense.stats.multivariate.outliers;

import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.random.RandomGenerator;
import org.apache.commons.math3.random.Well19937c;
import org.apache.commons.math3.util.Combinations;
import org.apache.commons.math3.util.CombinatoricsUtils;

import commonSense.math.linear.Matrix;

/**
 * Minimum-volume-ellipsoid outlier test for an N x p table (rows = cases). The ellipsoid is
 * searched over (p+1)-subsets, all of them when there are at most 3000, otherwise 3000 drawn with
 * a fixed seed. For each subset with a regular covariance C the objective is
 * det(C)·(h-th smallest squared distance)^p, h = (N+p+1)/2. The best one is scaled by
 * (1+15/(N-p))² · d²(h) / χ²(p,0.5). One reweighting step follows: the mean and covariance of
 * the cases whose squared distance is at most χ²(p,0.975) give the final distances, and a case
 * beyond that cut is an outlier. With p = 0, N < p+2 or no regular subset, no case is an outlier
 * and all distances are 0.
 */
public class MVE {

	private static final int SUBSETS = 3000;
	private static final long SEED = 19937L;

	private final int[] outliers;
	private final double[] distances;

	/**
	 * @param data N x p table, rows = cases
	 * @param flag unknown from the callers (always false); it is ignored
	 */
	public MVE(Matrix data, boolean flag) {
		int n = data.getRowDimension(), p = data.getColumnDimension();
		outliers = new int[n];
		Arrays.fill(outliers, 1);
		distances = new double[n];
		double[][] x = standardised(data.getData(), p);
		if (p == 0 || n < p + 2 || x == null)
			return;

		int h = (n + p + 1) / 2;
		double best = Double.POSITIVE_INFINITY, bestScale = 0;
		double[] bestD2 = null;
		Iterator<int[]> subsets = subsets(n, p + 1);
		while (subsets.hasNext()) {
			int[] s = subsets.next();
			double[][] sub = new double[s.length][];
			for (int i = 0; i < s.length; i++)
				sub[i] = x[s[i]];
			double[] d2 = squaredDistances(x, sub);
			if (d2 == null)
				continue;
			double[] sorted = Arrays.copyOf(d2, n);
			Arrays.sort(sorted);
			double dh = sorted[h - 1];
			double objective = d2[n] + p * Math.log(dh); // d2[n] holds log det
			if (dh > 0 && objective < best) {
				best = objective;
				bestScale = dh;
				bestD2 = d2;
			}
		}
		if (bestD2 == null)
			return;

		ChiSquaredDistribution chi2 = new ChiSquaredDistribution(p);
		double cut = chi2.inverseCumulativeProbability(0.975);
		double factor = Math.pow(1 + 15.0 / (n - p), 2) * bestScale / chi2.inverseCumulativeProbability(0.5);
		double[] d2 = new double[n];
		int kept = 0;
		for (int i = 0; i < n; i++) {
			d2[i] = bestD2[i] / factor;
			if (d2[i] <= cut)
				kept++;
		}
		if (kept >= p + 2) {
			// One reweighting step: the classical estimate of the cases inside the ellipsoid.
			double[][] in = new double[kept][];
			for (int i = 0, k = 0; i < n; i++)
				if (d2[i] <= cut)
					in[k++] = x[i];
			double[] w = squaredDistances(x, in);
			if (w != null)
				d2 = w;
		}
		for (int i = 0; i < n; i++) {
			distances[i] = Math.sqrt(d2[i]);
			if (d2[i] > cut)
				outliers[i] = 0;
		}
	}

	/** One flag per case, in row order: 0 = outlier, 1 = not. */
	public int[] getOutliers() {
		return outliers.clone();
	}

	/**
	 * The robust distance of each case, in row order.
	 * 
	 * @param arg unknown from the callers (always 4); it is ignored
	 */
	public double[] getDistances(int arg) {
		return distances.clone();
	}

	/**
	 * Centres the columns and divides each by its standard deviation (the distances do not change,
	 * but the decompositions' absolute thresholds then fit). Null when a column is constant.
	 */
	private static double[][] standardised(double[][] x, int p) {
		int n = x.length;
		for (int j = 0; j < p; j++) {
			double m = 0, v = 0;
			for (double[] r : x)
				m += r[j] / n;
			for (double[] r : x)
				v += (r[j] - m) * (r[j] - m);
			double sd = Math.sqrt(v / (n - 1));
			if (!(sd > 0))
				return null;
			for (double[] r : x)
				r[j] = (r[j] - m) / sd;
		}
		return x;
	}

	/**
	 * Squared Mahalanobis distances of every row of x from the mean and covariance of sub, followed
	 * by the log determinant of that covariance; null when it is not positive definite.
	 */
	private static double[] squaredDistances(double[][] x, double[][] sub) {
		int n = x.length, p = sub[0].length;
		DecompositionSolver solver;
		double logDet;
		double[] mean = new double[p];
		for (double[] r : sub)
			for (int j = 0; j < p; j++)
				mean[j] += r[j] / sub.length;
		double[][] cov = new double[p][p];
		for (double[] r : sub)
			for (int j = 0; j < p; j++)
				for (int l = 0; l <= j; l++)
					cov[j][l] += (r[j] - mean[j]) * (r[l] - mean[l]) / (sub.length - 1);
		for (int j = 0; j < p; j++)
			for (int l = 0; l < j; l++)
				cov[l][j] = cov[j][l];
		try {
			CholeskyDecomposition chol = new CholeskyDecomposition(new Array2DRowRealMatrix(cov, false));
			RealMatrix l = chol.getL();
			logDet = 0; // from the factor's diagonal, which cannot underflow as the determinant can
			for (int j = 0; j < p; j++)
				logDet += 2 * Math.log(l.getEntry(j, j));
			solver = chol.getSolver();
		} catch (MathIllegalArgumentException e) {
			return null;
		}
		if (Double.isNaN(logDet) || Double.isInfinite(logDet))
			return null;
		double[][] dev = new double[p][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < p; j++)
				dev[j][i] = x[i][j] - mean[j];
		RealMatrix y = solver.solve(new Array2DRowRealMatrix(dev, false));
		double[] d2 = new double[n + 1];
		for (int j = 0; j < p; j++)
			for (int i = 0; i < n; i++)
				d2[i] += dev[j][i] * y.getEntry(j, i);
		d2[n] = logDet;
		return d2;
	}

	/** All k-subsets of 0..n-1 when there are at most SUBSETS of them, else SUBSETS random ones. */
	private static Iterator<int[]> subsets(int n, int k) {
		if (CombinatoricsUtils.binomialCoefficientDouble(n, k) <= SUBSETS)
			return new Combinations(n, k).iterator();
		RandomGenerator rng = new Well19937c(SEED);
		int[] idx = new int[n];
		for (int i = 0; i < n; i++)
			idx[i] = i;
		return new Iterator<int[]>() {
			private int drawn = 0;

			public boolean hasNext() {
				return drawn < SUBSETS;
			}

			public int[] next() {
				drawn++;
				for (int i = 0; i < k; i++) {
					int j = i + rng.nextInt(n - i);
					int t = idx[i];
					idx[i] = idx[j];
					idx[j] = t;
				}
				return Arrays.copyOf(idx, k);
			}
		};
	}
}
