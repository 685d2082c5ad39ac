package kim.bin.bio.wings;

public interface WingsStatus {
    /**
     * These codes index wingStatusNames, so new codes must be added in the same order there.
     */
    public static final int LOCKED = 0; // some interface is being locked to
					// perform a process
    public static final int IDLE = 1; // standard status: in anticipation of any
				      // action
    public static final int WORKING_DIR = 2; // a working directory is loaded
    public static final int ADJUSTED = 3; // an image has been adjusted
    public static final int PARTIALLY_SPLINED = 4; // there are splines found,
						   // but the noSplines does not
						   // equal the number of
						   // importedSplines
    public static final int ALL_SPLINED = 5; // all imported images have been
					     // splined
    public static final int IMPORTED = 6; // first iteration
    public static final int OUTLIER_DETECTED = 7; // in the dictionary, there
						  // they are not added to the
						  // center, use getOutliers or
						  // getNoOutliers to read them
    public static final int EDITED = 8; // in an editFrame stuffs have been
					// tampered

    public static final String[] wingStatusNames = { "Locked", "Idle",
	"Working dir", "Adjusted", "Partially splined", "All splined",
	"Imported", "Outliers detected", "Edited" }; // names for reference

}
