package kim.bin.bio.wings.spline;

import java.awt.geom.Line2D;

/**
 * A SplineModel combines a group of splines and the baseLine.
 *
 */

public class SplineModel
{
	/**
	 * Both fields have package access and start as null. This class has no methods that set or
	 * read them.
	 */
	SplineGroup splines = null;
	Line2D baseLine = null;
}
