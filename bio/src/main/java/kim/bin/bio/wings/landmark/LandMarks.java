/*
 * Landmark coordinates for one individual as a point matrix with one row per landmark, tied to the
 * LandMarkDefinition that names them. Each onlySubset flag selects rows through the definition's
 * subset: a subset position is mapped to a full row index, or the subset's index list cuts out a
 * sub-matrix with all columns. The rows, columns, data, distortions and orientation used here come
 * from PointMatrix.
 */
package kim.bin.bio.wings.landmark;

import commonSense.math.linear.Matrix;

import kim.bin.bio.wings.PointMatrix;

public class LandMarks extends PointMatrix 
{
	private static final long serialVersionUID = 1L;
	protected LandMarkDefinition LMDef;
	protected boolean containsOnlySubsetValues;

	public LandMarks(LandMarkDefinition LMDefinition, double[][] data, double[] distortions, boolean containsOnlySubsetValues, int orientation)
	{
		super(data, distortions);
		this.LMDef=LMDefinition;
		this.orientation=orientation;
		this.containsOnlySubsetValues=containsOnlySubsetValues;
	}

	public LandMarks(LandMarkDefinition LMDefinition, Matrix data, double[] distortions, boolean containsOnlySubsetValues, int orientation)
	{
		this(LMDefinition, data.getData(), distortions, containsOnlySubsetValues, orientation);
	}

	public void setSubset(LandMarkSubset subset)
	{
		this.LMDef.setSubset(subset);
	}
	
	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	public double[] getPoint(int number, boolean onlySubset) throws ArrayIndexOutOfBoundsException
	{
		// Example: with subset points {0, 3, 5}, getPoint(1, true) returns row 3.
		if(onlySubset) return(getRow(LMDef.getSubset().getLocation(number)));
		return(getRow(number));
	}

	public int getNoPoints(boolean onlySubset)
	{
		// With onlySubset true the definition must have a subset set.
		return(onlySubset? LMDef.getSubset().getNoLandMarks() : rows);
	}
	
	public String getDatDataString(boolean onlySubset)
	{
		String dataString="";
		double[] array=dataArray(onlySubset);
		// Values are row-packed and each is followed by a space, so rows (1, 2) and (3, 4) give
		// "1.0 2.0 3.0 4.0 ".
		for (int x=0;x<array.length;x++)
			dataString+=array[x]+" ";
		return(dataString);
	}
	
	public double[] dataArray(boolean onlySubset)
	{
		if(onlySubset)
			return(getDataMatrix(onlySubset).getRowPackedCopy());
		else
			return(getRowPackedCopy());
	}
	
	public double[] dataArray(boolean onlySubset, boolean distortionCorrection, boolean rotationCorrection)
	{
		return(getCorrectedDataMatrix(onlySubset, distortionCorrection, rotationCorrection).getRowPackedCopy());
	}
	
	public Matrix getDataMatrix(boolean onlySubset)
	{
		if (onlySubset)
			return(this.getSubMatrix(LMDef.getSubset().getPoints(), 0, this.columns-1));
		else 
			return(this.copy());
	}

	public Matrix getCorrectedDataMatrix(boolean onlySubset, boolean distortionCorrection, boolean rotationCorrection)
	{
		// Corrections are applied to all rows first and the subset rows are picked afterwards.
		Matrix m=getCorrectedDataMatrix(distortionCorrection, rotationCorrection);
		if (onlySubset)
			return(m.getSubMatrix(LMDef.getSubset().getPoints(), 0, this.columns-1));
		else 
			return(m);
	}
	
	public LandMarks LMcopy()
	{
		// Distortions go into a new array, but the definition object is shared, so setSubset on
		// the copy also changes the original's subset.
		double[] out=new double[this.columns];
		System.arraycopy(this.distortions, 0, out, 0, this.distortions.length);
		return(new LandMarks(LMDef, data, out, containsOnlySubsetValues, orientation));
	}

}
