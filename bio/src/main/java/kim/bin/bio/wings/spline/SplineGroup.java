package kim.bin.bio.wings.spline;

import commonSense.math.linear.Matrix;

/**
 * With the no-argument constructor, splines stays null until addSpline is called. getNoSplines,
 * copy, toString and the other methods that read splines need it to be set.
 */
public class SplineGroup
{

	private Spline [] splines;
	private String name = "";
	
	/**
	 * Constructor
	 */

	public SplineGroup()
	{
		// name is only used in toString().
		name = "Time stamp: "+System.currentTimeMillis();
	}
	
	/**
	 * Contructor
	 * @param noSplines number of splines to contain.
	 */
	public SplineGroup(int noSplines)
	{
		splines = new Spline[noSplines];
		name = "Time stamp: "+System.currentTimeMillis();
	}
	
	/**
	 * Returns number of splines
	 * @return number of splines in Group
	 */
	public int getNoSplines()
	{
		return splines.length;
	}
	
	/**
	 * Adds one more spline to group.
	 * @param theSpline spline to add
	 */
	public void addSpline(Spline theSpline)
	{
		if(splines == null)
		{
			// The first spline added gets a new array with one slot.
			splines = new Spline [1];
			setSpline(0,theSpline);
		}
		else
		{
			addSpline(splines.length, theSpline);
		}
	}

	/**
	 * Adds one more spline to group at location.
	 * Location needs to be in range getNoSplines()+1.
	 * @param location
	 * @param theSpline spline to add
	 */
	public void addSpline(int location, Spline theSpline)
	{
		System.out.println(theSpline);
		if(splines == null)
		{
			// The array is sized location + 1 so that index location fits. Any slots below it stay
			// null.
			splines = new Spline [location+1];
			setSpline(location,theSpline);
		}
		else
		{
			Spline [] tempSplines = new Spline [splines.length+1];
			System.arraycopy(splines, 0, tempSplines, 0, location);
			tempSplines[location] = theSpline;
			System.arraycopy(splines, location, tempSplines, location+1, splines.length-location);
			splines = tempSplines;
		}
	}

	
	/**
	 * Sets the group at position location.
	 * Does not destroy other splines in the group if
	 * If a spline is stored in that position.
	 * Location needs to be in range 0-(getNoSplines()-1).
	 * @param location position of spline to set 
	 * @param theSpline spline to set
	 */

	public void setSpline(int location, Spline theSpline)
	{
		splines[location] = theSpline;
	}
	
	/**
	 * gets the spline at a certain location
	 * @param location to retrieve.
	 * @return the spline at the position location.
	 */
	
	public Spline getSpline(int location)
	{
		return splines[location];
	}
	
	/**
	 * Makes a copy of the this SplineGroup.
	 * The original is not touched, only a deep copy of
	 * the data is made.
	 * @return the copy of the group
	 */
	
	public SplineGroup copy()
	{
		// Every slot must hold a spline, because each one is copied with splineCopy().
		SplineGroup s = new SplineGroup(splines.length);
		for(int x = 0 ; x < splines.length; x++)
			s.setSpline(x,splines[x].splineCopy());
		return s;
	}
	
	/**
	 * Get semilandmarks for one spline
	 * @param splineNo number of the spline to extract semi landmarks from
	 * @param numberOfSemiLandMarks the number of semi landmarks for the spline.
	 * @param distortionCorrection set to true if distortion correction is needed
	 * @param rotationCorrection set to true if relative rotation correction is needed
	 * @return Matrix containing the semi landmarks
	 */

	public Matrix getSemiLandMarks(int splineNo, int numberOfSemiLandMarks,
			boolean distortionCorrection, boolean rotationCorrection)
	{
		return splines[splineNo].getSemiLandMarks(numberOfSemiLandMarks, distortionCorrection, rotationCorrection);
	}
	
	/**
	 * Transforms the spline group into a one row linear tab
	 * separated string, first the number of splines, followed
	 * by all splines. The respective splines is converted with
	 * toLinearString().
	 * @return a string containing spline    representation
	 */
	
	public String toLinearString()
	{
		return toLinearString("\t");
	}
	/**
	 * Translate all splines in group to landmark representation.
	 * As for other landmarks the matrix is represented as a [[x][y]]]]] matrix
	 * @param noPerCP number of landmarks per control point
	 */
	
	public Matrix toSemiLandmarkMatrix(int noPerCP)
	{
		
		// Separate the contours by introducing a gap
		double [][] gapData = {{1000000,1000000}};
		// A (1000000, 1000000) row goes between contours so that the point where one spline ends
		// can be found in the combined matrix.
		Matrix gap = new Matrix(gapData);
		// Each spline gets (control points * noPerCP) landmarks, with both distortion and rotation
		// correction applied. For example, 5 control points and noPerCP 3 give 15.
		Matrix out = getSemiLandMarks(0,splines[0].getRowDimension()*noPerCP, true,true);
		for(int x = 1; x < splines.length; x ++)
		{
			out = out.concatenateColumns(gap);	
			out = out.concatenateColumns(
						getSemiLandMarks(x,splines[x].getRowDimension()*noPerCP, true,true));
		}
		return out;
	}
	
	/**
	 * Transforms the spline group into a one row linear string,
	 * first the number of splines, followed by all splines
	 * separated by the delimiter delim.
	 * The respective splines is converted with toLinearString(delim).
	 * @param delim separator to use.
	 * @return a string containing spline    representation
	 */
	
	public String toLinearString(String delim)
	{
		String out = ""+splines.length;
		for (int x = 0 ; x < splines.length; x++)
		{
			out = out + delim + splines[x].toLinearString(delim);
		}
		return out;
	}
	
	/**
	 * Returns a multi row presentation of the spline groups
	 */
	
	@Override
	public String toString()
	{
		String out = name +"\n\r"+splines.length+"\n\r";
		for (int x = 0 ; x < splines.length; x++)
		{
			out = out + "" + splines[x].toString();
		}
		return out;	
	}
	
	/**
	 * Returns an affine transformed copy of the spline group.
	 * Supports all 2-D affine transforms listed below. Any other affine transform
	 * must be represented by matrix multiplications of the following or their inverses:<br>
	 * s 0 0     c s 0     s 0 0     c -s 0     1 1 0     c 0 0     1 0 0     c 0 s<br>
	 * 0 1 0     0 1 0     0 c 0     s  c 0     0 1 0     0 1 0     0 1 0     0 1 0<br>
	 * 0 0 1     0 0 1     0 0 1     0  0 1     0 0 1     0 0 s     0 0 1     s 0 c<br>
     * scaling   sweeping  scaling   rotation   shearing  scaling   shearing  rotation<br>
     * In other words a general 3-D affine transform can be built by rotation and 
     * scaling matrixes and also rotation and shearing matrixes but not a combination
     * of rotation and shearing.<br>
	 * The original group is not touched, a new is created instead and returned
	 * @param uniform 2x2 uniform transformation matrix.
	 * @return affine transformed copy of the group.
	 */
	public SplineGroup getAffineTransformedCopy(Matrix uniform)
	{
		SplineGroup s = new SplineGroup(splines.length);
		for(int x = 0 ; x < splines.length; x++)
			s.setSpline(x,splines[x].getAffineTransformedCopy(uniform));
		return s;
	}
	
	/**
	 * Measures distance to the closest point on each curve, not to the control points. On a tie
	 * the lower index wins. An empty group returns -1.
	 */
	public int findClosestSpline(double x, double y)
	{
		double minDis = Double.MAX_VALUE;
		double dis = -1;
		int splineNo = -1;
		for (int i = 0; i < splines.length; i++)
		{
			// Find the closest point on the curve to (x, y)
			double [] d = splines[i].getBSplineMath().findClosestPoint(x, y).getCoordinates();
			dis = StrictMath.hypot(x-d[0], y-d[1]);
			if(dis < minDis)
			{
				minDis = dis;
				splineNo = i;
			}
		}
		return splineNo;
	}
	
}
