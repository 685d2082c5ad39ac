package kim.bin.bio.wings.individual;

/**
 * Each constant is the index of its label in stringValues, so both lists must change together.
 */
public interface IndividualStatus 
{
	public static final int EXCLUDED=0;  			//User excluded this individual
	public static final int NEW=1;  				//This id does not exist yet
	public static final int ASC=2;  				//This individual has ASC data only, no image
	public static final int IMAGE=3;  				//This individual has ASC data and a image
	public static final int LOG=4;
	public static final int LOGCHECKED=5;
	public static final int IMAGELOADED=6;			//The image has been loaded into memory
	public static final int SPLINE_FAILED=7;      	//Splining was performed, but the result does not match the users logical input
	public static final int SPLINED=8; 				//This individual has a spline data file
	public static final int CORRECTED=9;
	public static final int FINISHED=10;


	public final static String[] stringValues={"Rejected", "New", "Inpout data, no image", "Input data & Image", "Log", "LogChecked", "Image Loaded", "Splining failed", "Spline data", "Corrected", "Finished"};
}
