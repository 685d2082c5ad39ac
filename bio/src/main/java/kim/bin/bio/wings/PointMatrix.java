package kim.bin.bio.wings;

import commonSense.DifferentArrayLengthException;
import commonSense.math.linear.Matrix;
import commonSense.math.linear.PointXD;

import kim.bin.bio.wings.util.Side;

/**
 * This is the datastructure which holds the points in format {{x1,y1},{x2,y2},
 * ... , {xn,yn}}
 * 
 * 
 */
public class PointMatrix extends Matrix implements Side {
    /**
     * Rows are points and columns are coordinate dimensions.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Only the constructors that take coordinates set this to true.
     */
    boolean pointsSet = false; // used to check if an actual autoliner is set
				// and consequently if some constraints have to
				// be applied
    public double[] distortions = null; // corrections needed to unbend the
					// spline
    public double[] corrections = null; // linear corrections to remove
					// differences from the masterspline
    protected int orientation = 0; // the orientation of this wing

    /**
     * Create a new PointList with the given distortions, stays empty until
     * points are set!
     * 
     * @param distortions
     *            a double array with distortion factors of the camera in the
     *            dimensions to be recorded
     */
    public PointMatrix(double[] distortions) {
	// The no-argument Matrix constructor runs first, so setCorrections sizes its arrays from
	// whatever columns that leaves.
	setCorrections(distortions);
	pointsSet = false;
    }

    /**
     * Create a new PointList with noPoints point, the points still have to be
     * set
     * 
     * @param noPoints
     *            the number of points the hole is built from
     * @param distortions
     *            a double array with distortion factors of the camera in the
     *            dimensions to be recorded
     */
    public PointMatrix(int noPoints, double[] distortions) {
	super(noPoints, distortions.length);
	setCorrections(distortions);
	pointsSet = false;
    }

    /**
     * Create a new PointList from the given array.
     * 
     * @param d
     *            points should be of the form {{x1,y1},{x2,y2}, ... ,
     *            {xn,yn}}
     * @param distortions
     *            a double array with distortion factors of the camera in the
     *            dimensions to be recorded
     */
    public PointMatrix(double[][] d, double[] distortions) {
	super(d);
	setCorrections(distortions);
	pointsSet = false;
    }

    /**
     * Create a new PointList from the given array of PointXD
     * 
     * @param points
     *            the points to store
     * @param distortions
     *            a double array with distortion factors of the camera in the
     *            dimensions to be recorded
     */
    public PointMatrix(PointXD[] points, double[] distortions) {
	// Always two columns. distortions needs at least two entries, and any beyond that are ignored.
	super(points.length, 2);
	setCorrections(distortions);
	for (int x = 0; x < rows; x++) {
	    data[x][0] = points[x].getX();
	    data[x][1] = points[x].getY();
	}
	pointsSet = true;
    }

    /**
     * Create a new PointList from the given arrays.
     * 
     * @param x
     *            the array with all the x coordinates
     * @param y
     *            the array with all the y coordinates
     * @param distortions
     *            a double array with distortion factors of the camera in the
     *            dimensions to be recorded
     */
    public PointMatrix(double[] x, double[] y, double[] distortions) {
	super(x.length, 2);
	setCorrections(distortions);
	// Checked after allocation. Without it a shorter y would fail with an index error, and a
	// longer y would be silently cut.
	if (x.length != y.length) {
	    throw new DifferentArrayLengthException("X (" + x + ") and Y (" + y
		+ ") are of different length");
	}
	for (int i = 0; i < rows; i++) {
	    data[i][0] = x[i];
	    data[i][1] = y[i];
	}
	pointsSet = true;
    }

    /**
     * sets the corrections needed for this spline to be compatible with the
     * master spline. This has to be done so the centeral points of the two
     * splines lie together
     * 
     * @param dis
     */
    public void setCorrections(double[] dis) {
	// Both arrays are sized by columns, not dis.length. dis needs at least that many entries, and
	// columns must be at least 2 because indexes 0 and 1 are written unconditionally. Every
	// correction starts at 0.
	distortions = new double[columns];
	corrections = new double[columns];
	corrections[0] = 0;
	corrections[1] = 0;
	distortions[0] = dis[0];
	distortions[1] = dis[1];
	for (int x = 2; x < columns; x++) {
	    distortions[x] = dis[x];
	    corrections[x] = 0;
	}
    }

    /**
     * Set the number of points in the spline; data is lost!
     * 
     * @param noPoints
     *            the number of points
     * @param dim
     *            the number of dimensions
     * @return mode accepted
     */
    public boolean setNoPoints(int noPoints, int dim) {
	if (this != null) {
	    // Old points are dropped. distortions and corrections keep their old length, so a new dim
	    // leaves them out of step until setCorrections runs again.
	    data = new double[noPoints][dim];
	    rows = noPoints;
	    columns = dim;
	    return true;
	}
	return false;
    }

    /**
     * Get the number of points in this spline
     * 
     * @return the number of points
     */
    public int getNoPoints() {
	return rows;
    }

    /**
     * Get the distortions recorded for this line
     * 
     * @return a double array with the length of the dimensions and their
     *         distortions
     */
    public double[] getDistortions() {
	// Returns the internal array, so changes made by the caller change this matrix.
	return distortions;
    }

    /**
     * Return the point with the given number
     * 
     * @param number
     *            the point number
     * @return the requested coordinates
     * @throws ArrayIndexOutOfBoundsException
     *             if the requested point number is out of range
     */
    public double[] getPoint(int number) throws ArrayIndexOutOfBoundsException {
	return getRow(number);
    }

    public String getDataString(String delimiter, boolean multiple,
	    boolean includePointCount) {
	// A scale of 1 writes the raw values.
	return getDataString(delimiter, multiple, includePointCount, 1);
    }

    /**
     * 
     * 
     * @param delimiter
     *            a string with which the values are seperated
     * @param multiple
     *            multiple lines or one line?
     * @param includePointCount
     *            is the number of points needed for each line?
     * @param scale
     *            the factor each value is multiplied with
     * @return the given PointMatrix as string
     */
    public String getDataString(String delimiter, boolean multiple,
	    boolean includePointCount, double scale) {
	// Needs at least one row, because the last row is read at index rows - 1. For {{1,2},{3,4}}
	// with "," and a count, one line gives "2,1.0,2.0,3.0,4.0" and multiple lines give
	// "2\r\n1.0,2.0\r\n3.0,4.0". The last value has no trailing line end.
	String lineEnd = (multiple ? "\r\n" : delimiter);
	String temp = (includePointCount ? (rows + lineEnd) : "");
	for (int x = 0; x < rows - 1; x++) {
	    for (int y = 0; y < columns - 1; y++) {
		temp = temp + data[x][y] * scale + delimiter;
	    }
	    temp = temp + data[x][columns - 1] * scale + lineEnd;
	}
	for (int y = 0; y < columns - 1; y++) {
	    temp = temp + data[rows - 1][y] * scale + delimiter;
	}
	temp = temp + data[rows - 1][columns - 1] * scale;

	return temp;
    }

    /**
     * 
     * @param distortionCorrection
     *            should the data be undistorted
     * @param rotationCorrection
     *            should the data be rotated
     * @return the original matrix multiplied with the desired distortions
     */
    public Matrix getCorrectedDataMatrix(boolean distortionCorrection,
	    boolean rotationCorrection) {
	// Builds a new Matrix; this one is left unchanged.
	double[][] newData = new double[rows][columns];
	double[] dis = new double[columns];
	double[] cors = new double[columns];
	for (int a = 0; a < columns; a++) {
	    dis[a] = (distortionCorrection ? distortions[a] : 1d);
	    // With the default orientation of 0, or with all corrections still 0, this term is 0 even
	    // when rotationCorrection is true.
	    cors[a] = (rotationCorrection ? orientation * corrections[a] : 0);
	}
	for (int x = 0; x < rows; x++) {
	    for (int y = 0; y < columns; y++) {
		// Each value is |cor - value * dis|. For example, 10 with distortion 0.986 and cor 0 gives
		// 9.86. The absolute value drops any negative sign.
		newData[x][y] = Math.abs(cors[y] - data[x][y] * dis[y]);
	    }
	}
	return new Matrix(newData);
    }
}
