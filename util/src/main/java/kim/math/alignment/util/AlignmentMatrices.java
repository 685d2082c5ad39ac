/*
 * Converts between one flat matrix, whose rows hold alternating first and second coordinates, and
 * arrays of two-column matrices. The specimen methods split or rebuild it by row, and the LM
 * methods by pair position. Each combine method rebuilds the flat layout its create method splits.
 */
package kim.math.alignment.util;

import commonSense.math.linear.Matrix;

public class AlignmentMatrices {

	public static Matrix[] createSpecimenMatrices(Matrix m){
		return AlignmentMatrices.createSpecimenMatrices(m.getData());
	}
	
	public static Matrix[] createSpecimenMatrices(double[][] values){
		
		final int N = values.length;
		// Integer division drops an odd trailing column. For example, a row [1,2,3,4,5] gives two
		// pairs, (1,2) and (3,4); every row is read with the first row's width.
		final int LM = values[0].length/2;
		
		Matrix[] m = new Matrix[N];
		
		for (int x=0; x<N; x++){
			m[x] = new Matrix(LM,2);
			
			for (int y=0; y<LM; y++){
				m[x].setEntry(y, 0, values[x][y*2]);
				m[x].setEntry(y, 1, values[x][y*2+1]);
			}
			
		}
		
		return m;
	}
	
	public static Matrix combineSpecimenMatrices(Matrix[] m){
		final int N = m.length;
		// The pair count comes from the first matrix, so the array must be non-empty.
		final int LM = m[0].getRowDimension();
		
		double[][] values = new double[N][LM*2];
		
		for (int x=0; x<N; x++) {
			for (int y=0; y<LM; y++){
				values[x][y*2] = m[x].getEntry(y, 0);
				values[x][y*2+1] = m[x].getEntry(y, 1);
				
			}
		}
		
		return new Matrix(values);
		
	}

	public static Matrix[] createLMMatrices(Matrix m) {
		return AlignmentMatrices.createLMMatrices(m.getData());
	}
	
	public static Matrix[] createLMMatrices(double[][] values){
		
		final int N = values.length;
		final int LM = values[0].length/2;
		
		Matrix[] m = new Matrix[LM];
		
		for (int x=0; x<LM; x++) {
			
			m[x] = new Matrix (N, 2);
			
		}
		
		for (int x = 0; x<N; x++) {
			for (int y=0; y<LM; y++) {
				
				// Pair y of row x becomes row x of matrix y. For example, values[2][6] and
				// values[2][7] land in m[3] at row 2.
				m[y].setEntry(x, 0, values[x][y*2]);
				m[y].setEntry(x, 1, values[x][y*2+1]);
				
			}
		}
		
		return m;
		
	}
	
	public static Matrix combineLMMatrices(Matrix[] m){
		final int LM = m.length;
		final int N = m[0].getRowDimension();
		
		double[][] values = new double[N][LM*2];
		
		for (int x=0; x<N; x++) {
			for (int y=0; y<LM; y++){
				values[x][y*2] = m[y].getEntry(x, 0);
				values[x][y*2+1] = m[y].getEntry(x, 1);
			}
		}
		
		return new Matrix(values);
	}
	
}
