/*
 * Stand-in for the commonSense library's LUDecomposition (commonSense.math.linear), which no
 * registry serves. Written from this project's callers; the work is done by commons-math3.
 */
package commonSense.math.linear;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.DecompositionSolver;

public class LUDecomposition {

	private final DecompositionSolver solver;

	/** Factorises the square matrix a, which is left unchanged. */
	public LUDecomposition(Matrix a) {
		solver = new org.apache.commons.math3.linear.LUDecomposition(
				new Array2DRowRealMatrix(a.getData(), false)).getSolver();
	}

	/**
	 * Returns X with a*X = b. A singular a throws commons-math3's unchecked
	 * SingularMatrixException.
	 */
	public Matrix solve(Matrix b) {
		return new Matrix(solver.solve(new Array2DRowRealMatrix(b.getData(), false)).getData());
	}
}
