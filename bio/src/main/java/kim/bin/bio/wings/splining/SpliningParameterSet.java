package kim.bin.bio.wings.splining;

import java.awt.Canvas;

/**
 * Class to store &amp; process a set of spline parameters
 */
public class SpliningParameterSet extends Canvas {

    /**
     * Serializing version ID
     */
    private static final long serialVersionUID = 1L;
    //Default values for SpliningParameterSet
    public int openRadius = 3;
    /**
     * The same defaults appear in the no-argument constructor, in both static factories and in the
     * slider fallbacks of SpliningParameterFrame, so keep them all in step.
     */
    public int structElementHeight = 15;
    public int threshold = 7;
    public int fillSize = 80;
    public int shortCleanSegment = 5;
    public int longCleanSegment = 8;

    /*
     * Empty constructor using the default values
     */
    public SpliningParameterSet() {
        this(3, 15, 7, 80, 5, 8);
    } // method SpliningParameterSet

    /**
     * Standard Constructor
     *
     * @param aThr - int, threshold cut-off for segmentation
     * @param aOR - int, open radius to erode vein thickness (setting to
     * maximum)
     * @param aSEH - int, structural height of veins
     * @param aFS - int,pixel-picker filter size
     * @param aSCS - int, segment size for short segments in the clean up
     * algorithm (backbone.junction)
     * @param aLCS - int, segment size for long segments in the clean up
     * algorithm (backbone.junction)
     */
    public SpliningParameterSet(int aOR, int aSEH, int aThr, int aFS, int aSCS, int aLCS) {
        // The first argument is the open radius and the third is the threshold, whatever order the
        // parameter list above gives.
        threshold = aThr;
        openRadius = aOR;
        structElementHeight = aSEH;
        fillSize = aFS;
        shortCleanSegment = aSCS;
        longCleanSegment = aLCS;
    } //SpliningParameterSet with int

    public static SpliningParameterSet getDefaultSplineParemeterSet() {
        // A new instance is returned on every call, so callers may change it freely.
        return new SpliningParameterSet(3, 15, 7, 80, 5, 8);
    }

    /**
     * Get the threshold
     *
     * @return threshold
     */
    public int getThreshold() {
        return threshold;
    } //method getThreshold

    /**
     * Get the open radius
     *
     * @return openRadius
     */
    public int getOpenRadius() {
        return openRadius;
    } //method getOpenRadius

    /**
     * Get the structural element height
     *
     * @return structElementHeight
     */
    public int getStructElementHeight() {
        return structElementHeight;
    } //method getStructElementHeight

    /**
     * Get the fill size
     * 
     * @return fillSize
     */
    public int getFillSize() {
        return fillSize;
    } //method getFillSize

    /**
     * Get the short clean segment
     * 
     * @return shortCleanSegment
     */
    public int getShortCleanSegment() {
        return shortCleanSegment;
    } //method getShortCleanSegment

    /**
     * Get the long clean segment
     * 
     * @return longCleanSegment
     */
    public int getLongCleanSegment() {
        return longCleanSegment;
    } //method getLongCleanSegment

    /**
     * Set the threshold
     * 
     * @param aThr - int, new threshold
     */
    public void setThreshold(int aThr) {
        threshold = aThr;
    } //method setThreshold

    /**
     * Set the open radius
     * 
     * @param aOR - int, new open radius
     */
    public void setOpenRadius(int aOR) {
        openRadius = aOR;
    } //method setOpenRadius

    /**
     * Set the structural element height
     *
     * @param aSEH, new structural element height
     */
    public void setStructElementHeight(int aSEH) {
        structElementHeight = aSEH;
    } //method setStructElementHeight

    /**
     * Set the fill size
     *
     * @param aFS new fill size
     */
    public void setFillSize(int aFS) {
        fillSize = aFS;
    } //method setFillSize

    /**
     * Set the short clean segment
     * 
     * @param aSCS new short clean segment
     */
    public void setShortCleanSegment(int aSCS) {
        shortCleanSegment = aSCS;
    } //method setShortCleanSegment

    /**
     * Set the long clean segment
     * 
     * @param aLCS new long clean segment
     */
    public void setLongCleanSegment(int aLCS) {
        longCleanSegment = aLCS;
    } //method setLongCleanSegment

    // ***************************************************************
    // methods for handling the parameter sets

    /**
     * Copy the object
     * 
     * @return copy of the object
     */
    public SpliningParameterSet copy() {
        // Only the six parameters are carried over. Since they are ints, the copy is independent
        // of this set.
        return new SpliningParameterSet(openRadius, structElementHeight, threshold, fillSize, shortCleanSegment, longCleanSegment);
    } // method copy

    /**
     * Generates default spline parameter set
     *
     * @return default parameter set
     */
    public static SpliningParameterSet getDefaultSpliningParameterSet() {
        // Returns the same values as getDefaultSplineParemeterSet.
        return new SpliningParameterSet(3, 15, 7, 80, 5, 8);
    }

    // ***************************************************************
    // some technical methods
    /**
     * Create a readable string of the parameter set
     * 
     * @return description string
     */
    @Override
    public String toString() {
        // The two "S" entries are told apart by position: the first is structural element height,
        // the second short clean segment. SpliningParameterFrame uses this string as a radio
        // button label.
        return "O: " + openRadius + "; S: " + structElementHeight + "; T: " + threshold
                + "; F: " + fillSize + "; S: " + shortCleanSegment + "; L: " + longCleanSegment;
    } //method toString

    /**
     * Create a tooltip text that may be used to automatically display
     * parameters
     * 
     * @return description string
     */
    public String getToolTipText() {
        return "Open Radius: " + openRadius + "; Structural Element Heigth: " + structElementHeight + "; Treshold: " + threshold
                + "; Fill Size: " + fillSize + "; Short Clean Segment: " + shortCleanSegment + "; Long Clean Segment: " + longCleanSegment;
    } //method getToolTipText

    /**
     * Check if the parameter set is complete (i.e. all of the parameters were
     * initialised)
     * 
     * @return {@code true} - all parameters are filled, {@code false} - at
     * least one parameter was not initialised
     */
    public boolean isComplete() {
        // Zero in any parameter makes the product zero, and the set counts as incomplete. The
        // defaults give 3*15*7*80*5*8 = 1008000.
        return openRadius * structElementHeight * threshold * fillSize * shortCleanSegment * longCleanSegment > 0;
    } //method isComplete
} //class SpliningParameterSet
