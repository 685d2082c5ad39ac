/*
 * Integer codes for no frame, or for the individual, TIFF viewer or edit frame.
 */
package kim.bin.bio.wings;

interface ProcessStatus {
    public static final int NONE = 0;
    public static final int INDIVIDUALFRAME = 1;
    public static final int TIFFVIEWERFRAME = 2;
    public static final int EDITFRAME = 3;
}
