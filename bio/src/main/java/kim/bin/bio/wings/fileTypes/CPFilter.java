package kim.bin.bio.wings.fileTypes;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * Extension of FileFilter to filter *.cp files
 */
public class CPFilter extends FileFilter implements java.io.FileFilter,
        FilenameFilter {

    /**
     * Directories are accepted unless the constructor says otherwise.
     */
    private boolean dirs = true;

    /**
     * Filter cp files
     *
     * @param dirs Allow directories
     */
    public CPFilter(final boolean dirs) {
        this.dirs = dirs;
    }

    /**
     * Accept files ending with *.cp or, if allowed, directories
     *
     * @param f
     * @return
     */
    @Override
    public boolean accept(final File f) {
        // Matching ignores case, so "WING.CP" is accepted.
        String lower = f.getName().toLowerCase();
        boolean test = lower.endsWith(".cp");
        if (dirs) {
            return test || f.isDirectory();
        } else {
            return test;
        }
    }

    /**
     * Accept files ending with *.cp or directories
     *
     * @param dir
     * @param name
     * @return
     */
    @Override
    public boolean accept(final File dir, final String name) {
        String lower = name.toLowerCase();
        boolean test = lower.endsWith(".cp");
        if (dirs) {
            return test || new File(dir, name).isDirectory();
        } else {
            return test;
        }
    }

    /**
     * Returns String: <code>Spline data file (*.cp)</code>
     *
     * @return the description of this filter
     */
    @Override
    public String getDescription() {
        return "Spline data file (*.cp)";
    }
}
