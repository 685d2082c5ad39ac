package kim.bin.bio.wings.outliers;

/**
 * Interface that can be extended to implement a list of possible outlier types.
 *
 * Notice that this is a "power of two" description of varying levels of outlyingness.
 * Outliers can be found based on different things!
 * 
 */

public interface OutlierType {

	// Outlier classes
	public static final int NO_OUTLIER = 0;
	/**
	 * The values are distinct powers of two, so several outlier kinds could be combined in one bit
	 * flag.
	 */
	public static final int LM_OUTLIER = 1;
	public static final int OUTLINE_OUTLIER = 2;
	public static final int DOUBLE_OUTLIER = 4;
}
