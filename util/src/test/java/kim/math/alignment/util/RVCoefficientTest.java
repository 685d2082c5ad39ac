package kim.math.alignment.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import commonSense.math.linear.Matrix;

class RVCoefficientTest {

	@Test
	void rvOfTwoBlocksWorkedOutByHand() {
		// Block one: variables 0 and 1, block two: variable 2.
		// AB.BA = [[1,0],[0,0]] (trace 1), tr(AA^2) = 4 + 1 = 5, tr(BB^2) = 9, so RV = 1 / sqrt(45).
		Matrix covar = new Matrix(new double[][] { { 2, 0, 1 }, { 0, 1, 0 }, { 1, 0, 3 } });
		assertEquals(1 / Math.sqrt(45), RVCoefficient.estimateRV(covar, new int[] { 0, 0, 1 }), 1e-12);
	}
}
