package kim.bin.bio.wings.spline;

import commonSense.math.curves.BSpline;
import commonSense.math.curves.BSplineMath;
import commonSense.math.linear.Matrix;

import kim.bin.bio.wings.PointMatrix;

/**
 * A PointMatrix whose rows are control points and whose columns are the x and y coordinates. Every
 * method here that changes the points calls initMath(), so that bSpline and bmath always match the
 * current data.
 */
public class Spline extends PointMatrix
{
	private static final long serialVersionUID = 1L;

	protected BSpline bSpline = null;
	protected BSplineMath bmath = null;
	
	/**
	 * Constructor
	 * @param controlPointData
	 * @param distortions
	 */
	public Spline(double [][] controlPointData, double [] distortions)
	{
		super(controlPointData, distortions);
		initMath();	
	}
	
	/**
	 * Builds bSpline and bmath again from the current data instead of updating them. Any new
	 * method that changes the points must call this too, or the curve and the points will differ.
	 */
	private void initMath()
	{
		bSpline = new BSpline(2,getData());
		bmath = new BSplineMath(bSpline);
	}
	
	/**
	 * Sets the data matrix
	 * @param inData 2D matrix with data for internal storage.
	 */
	@Override
	public void setData(double[][] inData)
	{
		super.setData(inData);
		initMath();
	}
	/**
	 * Sets value
	 * @param row value will be stored in the selected row
	 * @param column value will be stored in the selected column
	 * @param value value to store
	 */
	public void setValue(int row, int column, double value)
	{
		setEntry(row,column,value);
	}
	/**
	 * Sets a entry. Rows are repreesented by control points and the columns by the dimensions.
	 * Each spline is assumed to be in a 2D space.
	 * @param row the row to set
	 * @param column The column to set
	 * @param value the value to set
	 */
	@Override
	public void setEntry(int row, int column, double value)
	{
		super.setEntry(row, column, value);
		// The curve is rebuilt on every call, so setting n entries one at a time rebuilds it n
		// times.
		initMath();
	}

	/**
	 * Inserts a control point. The rank of the control point is derived from
	 * the closest existing control point and its predecessor.
	 * @param x x value
	 * @param y y value
	 */
	
	public void insertControlPoint(double x, double y)
	{
		double [] d = {x,y};
		int rank = findRank(x,y);
		System.out.println("Add at "+rank);
		insertRow(d, rank);	
	}
	
	/**
	 * Insert the values into positions.
	 * @param values
	 * @param position
	 */

	public void insertControlPoint(double [] values, int position)
	{
		insertRow(values, position);	
	}
	
	/**
	 * Delete the corresponding row.
	 * The row must be in range 0-(getRowDimension()-1)
	 * @param position the row to delete
	 */
	
	public void removeControlPoint(int position)
	{
		removeRow(position);	
	}
	
	/**
	 * Insert array of doubles in row position
	 * @param values values to put in.
	 * @param row position the values should be stored in
	 */
	@Override
	public void insertRow(double [] values, int row)
	{
		super.insertRow(values, row);
		initMath();
	}
	
	/**
	 * Removes a row.
	 * @param row the row to remove.
	 */
	@Override
	public void removeRow(int row)
	{
		super.removeRow(row);
		initMath();
	}

	/**
	 * Expects at least one control point.
	 */
	public double[] getEndPoint()
	{
		return getRow(getNoPoints()-1);
	}
	
	public double[] getBeginPoint()
	{
		return getRow(0);
	}

	/**
	 * Returns rank of end point
	 * @return rank of end point
	 */
	
	public int getEndPointNo()
	{
		return getNoPoints()-1;
	}

	
	public BSpline getBSpline()
	{
		return bSpline;
	}
	
	public BSplineMath getBSplineMath()
	{
		return bmath;
	}
	
	/**
	 * Returns semi landmarks along the spline.
	 * @param numberOfSemiLandMarks the number of semi landmarks for the spline.
	 * @return Matrix containing the semi landmarks
	 */
	
	public Matrix getSemiLandMarks(int numberOfSemiLandMarks)
	{
		return new Matrix(bmath.extractPoints(bmath.estimateTValues(numberOfSemiLandMarks - 1)));
	}
	
	/**
	 * Returns semi landmarks along the spline.
	 * @param numberOfSemiLandMarks the number of semi landmarks.
	 * @param distortionCorrection set to true if distortion correction is needed
	 * @param rotationCorrection set to true if relative rotation correction is needed
	 * @return Matrix containing the semi landmarks
	 */
	
	public Matrix getSemiLandMarks(int numberOfSemiLandMarks, boolean distortionCorrection, boolean rotationCorrection)
	{
		// Each coordinate becomes |correction - value * distortion|. For example, x = 3 with
		// distortion 2 and correction 10 gives |10 - 6| = 4. With both flags false the factors are
		// 1 and 0, so the result is |value| and the sign is dropped.
		double [][] newData = bmath.extractPoints(bmath.estimateTValues(numberOfSemiLandMarks - 1));
		
		// distortions and corrections must each hold at least `columns` entries.
		double [] dis = new double[columns];
		double [] cors = new double [columns];
		
		for (int column = 0; column < columns; column++)
		{
			dis[column] = distortionCorrection ? distortions[column] : 1.0;
			cors[column] = rotationCorrection ? corrections[column] : 0.0;
		}
				
		for(int x=0; x< newData.length;x++)
			for(int y=0; y<newData[0].length;y++)
				newData[x][y] = StrictMath.abs((cors[y] - (newData[x][y]*dis[y])));
		
		return new Matrix(newData);

	}
	
	/**
	 * Returns an affine transformed copy of the spline.
	 * Supports all 2-D affine transforms listed below. Any other affine transform
	 * must be represented by matrix multiplications of the following or their inverses:<br>
	 * s 0 0     c s 0     s 0 0     c -s 0     1 1 0     c 0 0     1 0 0     c 0 s<br>
	 * 0 1 0     0 1 0     0 c 0     s  c 0     0 1 0     0 1 0     0 1 0     0 1 0<br>
	 * 0 0 1     0 0 1     0 0 1     0  0 1     0 0 1     0 0 s     0 0 1     s 0 c<br>
     * scaling   sweeping  scaling   rotation   shearing  scaling   shearing  rotation<br>
     * In other words a general 3-D affine transform can be built by rotation and 
     * scaling matrixes and also rotation and shearing matrixes but not a combination
     * of rotation and shearing.<br>
	 * The original spline is not touched, a new is created instead and returned
	 * @param uniform 2x2 uniform transformation matrix.
	 * @return affine transformed copy of the spline.
	 */
	
	public Spline getAffineTransformedCopy(Matrix uniform)
	{
		double [] distortionsCopy = new double[columns];
		// The distortions array is copied so that the new Spline does not share it. corrections is
		// not passed to the new Spline.
		System.arraycopy(distortions, 0, distortionsCopy, 0, columns);
		// The points form a rows x 2 matrix and are multiplied on the right by the 2x2 matrix, so
		// each point p becomes p * uniform.
		Matrix newData = this.multiply(uniform);
		return new Spline(newData.getData(), distortionsCopy);
	}
	
	/**
	 * Returns a copy of this spline. Useful when we do not want 
	 * to change the original one. Do not only return the object.
	 * The nature of Java memory model requires that the entire 
	 * data are copies and put into the new one.
	 * @return copy of spline
	 */
	public Spline splineCopy()
	{
		double [] distortionsCopy = new double[columns];
		System.arraycopy(distortions, 0, distortionsCopy, 0, columns);
		return new Spline(getData(), distortionsCopy);
	}
	
	/**
	 * Transforms the spline to a linear delimited string,
	 * starting with the number of control points.
	 * @param delim delimiter<br>
	 * @return a string containing input data.
	 */
	@Override
	public String toLinearString(String delim)
	{
		// The count comes first so that a reader knows how many points belong to this spline. For
		// example, 3 points give "3", then delim, then the values.
		return ""+getNoPoints()+ delim +
				super.toLinearString(delim);
	}
	
	/**
	 * Transform the spline to a tab delimited string.
	 * The number of points are shown at the top of the string.
	 * @return a string containing input data.
	 */
	@Override
	public String toString()
	{
		return toString("\t");
	}
	
	/**
	 * Transform the spline to a delimited string.
	 * The number of points are shown at the top of the string.
	 * @param delim separation parameter.
	 * @return a string containing input data.
	 */
	
	public String toString(String delim)
	{
		return ""+getNoPoints()+"\n\r"+
			super.toSquareString(delim);
	}

	/**
	 * Finds the nearest control point by Euclidean distance, using columns 0 and 1; on a tie the
	 * first point found is kept. If the new point is farther from the nearest point's predecessor
	 * than that predecessor is from the nearest point, it goes after the nearest point; otherwise
	 * it goes before it. For example, with (0,0),(10,0): the point (12,0) gives 12 > 10, so rank
	 * 2; the point (8,0) gives 8 < 10, so rank 1.
	 */
	private int findRank(double x, double y)
	{
		System.out.println(data.toString());
		System.out.println("Point in case: ("+x+","+y+")");
		double distance = -1;
		double minDistance = Double.MAX_VALUE;
		int cp = -1;
		for(int i = 0; i < rows; i++)
		{
			distance = Math.hypot(data[i][0] - x,data[i][1] - y);
			if( distance < minDistance)
			{
				minDistance = distance;
				cp = i;
			}
		}
		// The nearest point (or none, in a spline without points) has no predecessor to compare
		// with, so the new point goes to the front.
		if( cp <= 0) return 0;
		if( cp == rows) return rows;
		double fromPredecessor = Math.hypot(data[cp-1][0] - x,data[cp-1][1] - y);
		double predecessorToNearest = Math.hypot(data[cp-1][0] - data[cp][0],data[cp-1][1] - data[cp][1]);
		if(fromPredecessor > predecessorToNearest) return cp+1;
		return cp;
	}
}
