/*
 * Runs generalized Procrustes alignment over the individuals given at construction, either on
 * their raw landmark matrices or on semi-landmark matrices from spline 0, with both correction
 * flags set, and returns the aligned shape matrices.
 */
package kim.bin.bio.wings.individual;

import commonSense.math.linear.Matrix;
import commonSense.math.linear.geometrics.GeneralizedProcrustes;

import kim.bin.bio.wings.util.Side;

public class Alignment implements Side
{
	Individual[] inds = null;
	
	public Alignment(Individual[] individuals)
	{
		this.inds = individuals;
	}
	
	public Matrix[] landMarkGPA(boolean onlySubset)
	{
		Matrix[] raw = IndividualGroup.getRawLandmarkMatrices(this.inds, onlySubset, true, true);
		GeneralizedProcrustes gpa = new GeneralizedProcrustes(raw, true);
		return gpa.getShapeMatrices();
	}
	
	public Matrix[] outlineGPA(int numberOfSemiLandMarks)
	{
		Matrix[] raw = IndividualGroup.getSemiLandmarkMatrices(this.inds, 0, numberOfSemiLandMarks, true, true);
		GeneralizedProcrustes gpa = new GeneralizedProcrustes(raw);
		return gpa.getShapeMatrices();
	}
}
