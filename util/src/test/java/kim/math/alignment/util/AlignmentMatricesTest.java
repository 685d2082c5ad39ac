/*
 * Checks that a 2x6 table splits into per-specimen and per-landmark matrices and that combining
 * them gives the table back.
 */
package kim.math.alignment.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import commonSense.math.linear.Matrix;

class AlignmentMatricesTest {

	private static final double[][] TABLE = { { 1, 2, 3, 4, 5, 6 }, { 7, 8, 9, 10, 11, 12 } };

	@Test
	void specimenMatricesGoThereAndBack() {
		Matrix[] specimens = AlignmentMatrices.createSpecimenMatrices(new Matrix(TABLE));
		assertEquals(2, specimens.length);
		// Specimen 1 is row 7..12 read as three points of two coordinates each.
		assertArrayEquals(new double[][] { { 7, 8 }, { 9, 10 }, { 11, 12 } }, specimens[1].getData());
		assertArrayEquals(TABLE, AlignmentMatrices.combineSpecimenMatrices(specimens).getData());
	}

	@Test
	void landmarkMatricesGoThereAndBack() {
		Matrix[] landmarks = AlignmentMatrices.createLMMatrices(new Matrix(TABLE));
		assertEquals(3, landmarks.length);
		// Landmark 1 takes columns 2 and 3 of both rows.
		assertArrayEquals(new double[][] { { 3, 4 }, { 9, 10 } }, landmarks[1].getData());
		assertArrayEquals(TABLE, AlignmentMatrices.combineLMMatrices(landmarks).getData());
	}
}
