package kim.bin.bio.wings;

import java.awt.Color;
import java.io.File;
import java.util.Properties;

import kim.bin.bio.wings.individual.IndividualGroup;
import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.spline.SplineGroup;
import kim.bin.bio.wings.splining.SpliningParameterSet;

/**
 * 
 * Contains the variables that are needed by all classes in the package.
 * 
 * 
 */
public class GlobalVariables implements WingsStatus {
    /**
     * Every member here is static, so all frames share one copy of this state.
     */
    public static String cpMasterFile = null; // Working directory filename
    public static SplineGroup masterSplineGroup = null; // the spline 'master'
    public static File workDirectory = null; // the filepointer to the WORKING
						// directory
    public static boolean workDirectoryLoaded = false; // has something been
						       // loaded?
    public static int dimensions = 2; // the coordinate system dimension
    /**
     * These are the same values setDimensions(2) builds, so they agree with dimensions = 2.
     */
    public static double[] distortions = { 1.0, 0.986 }; // the deformation of
							 // the camera:
							 // scale_y =
							 // scale_x *
							 // distortions[1]
    public static Color[] colors = { Color.red, Color.green, Color.blue,
	Color.yellow, Color.magenta, Color.cyan, Color.white, Color.orange,
	Color.pink, Color.lightGray, Color.white, Color.gray, Color.black }; // a
									     // range
									     // of
									     // colors
									     // that
									     // are
									     // reused
									     // if
									     // needed
									     // (if
									     // something
									     // is
									     // drawn
									     // in
									     // two
									     // dimensions)
    public static int width = 0; // the width of the screen
    public static int height = 0; // the height of the screen
    public static boolean debug = false; // is the program in debug mode?
    public static LandMarkDefinition LMDefinition = null; // the landMark
							  // definition file
    public static String spliner = ""; // the file location of the splining
				       // program
    public static boolean tiffViewerLock = true; // switch for the TiffViewer
    public static boolean editLock = true; // switch for the Edit class
    public static boolean individualLock = true; // switch for the Individual
						 // class
    public static boolean debugLock = true; // switch for allowing debugging or
					    // not
    public static int logFileSet = 0; // switch for make the logfiles
    public static int ntsFileSet = 0; // switch for make the nts files
    public static String speciesName = ""; // the name of the species
    public static IndividualGroup individuals = null; // a list of all
						      // individuals
    public static Properties props = null; // the properties of the system
    /**
     * Six flags, all off until something sets them.
     */
    public static boolean[] sexes = { false, false, false, false, false, false }; // the
										  // sexes
										  // to
										  // be
										  // processed
    public static boolean processing = false; // an indicator used by the edit
					      // class
    public static SpliningParameterSet spliningParameters = SpliningParameterSet.getDefaultSpliningParameterSet(); // the
											// parameter set
											// last set

    /**
     * Sets the number of deformation parameters that need to be saved with each
     * spline.
     * 
     * @param dim
     *            the number of dimensions the system will record
     */
    public static void setDimensions(int dim) {
	// A new array replaces the old one, so anyone holding the previous array keeps the old values.
	distortions = new double[dim];
	// dim must be at least 2, because index 1 is written unconditionally; dim 0 or 1 throws
	// ArrayIndexOutOfBoundsException.
	distortions[0] = 1; // this is a deformation on the x-axis and will
			    // mostly end in 1. The rest of the dimensions will
			    // hold the initial values
	distortions[1] = 0.986;
	// For dim 3 the result is {1, 0.986, 1}.
	for (int x = 2; x < dim; x++) {
	    distortions[x] = 1f;
	}
	dimensions = dim;
    }

    /**
     * 
     * @param s
     *            the property key
     * @return the property int or zero if parsing fails
     */
    public static int getInt(String s) {
	// Falls back to 0 when the key is missing or not an integer.
	return getInt(s, 0);
    }

    /**
     * 
     * @param s
     *            the property key
     * @param defaultValue
     *            the value returned if parsing fails
     * @return the property int or the default value if parsing fails
     */
    public static int getInt(String s, int defaultValue) {
	try {
	    // props must already be loaded. A missing key gives null, which parseInt rejects with
	    // NumberFormatException, so that case also returns the default.
	    return Integer.parseInt(props.getProperty(s));
	} catch (NumberFormatException nfe) {
	    return defaultValue;
	}
    }
}
