package kim.bin.bio.wings.spline;

/**
 * Interface exposing location constants for a point across the curve.
 *
 */

public interface SplineLocationConstants
{
	/**
	 * NULL and EMPTY share the value -1, so the two cannot be told apart.
	 */
	int NULL = -1;
	int EMPTY = -1;
	int END = 1;
	int BEGIN = 0;
	int INTERNAL = 2;
	int CONTROL = 3;
	int UNDEFINED = 4;
}
