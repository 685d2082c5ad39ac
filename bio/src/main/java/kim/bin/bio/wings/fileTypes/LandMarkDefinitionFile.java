/*
 * Builds a LandMarkDefinition from a text file read line by line, matching each line by a
 * substring it contains. A "fullset.count" line creates the definition, and the name, location,
 * subset and user mark lines all write into it, so it must come before them. Location values go
 * through getInt, which accepts plain integers or the spline location keywords inherited from
 * SplineLocationConstants.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileNameExtensionFilter;

import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.landmark.LandMarkLocation;
import kim.bin.bio.wings.landmark.LandMarkSubset;
import kim.bin.bio.wings.spline.SplineLocationConstants;
import kim.io.file.ReadDataFile;

/**
 * Class to load landmark definition files.
 */
public class LandMarkDefinitionFile implements SplineLocationConstants {

    /**
     * The private constructor leaves the static methods as the only way to use the class.
     */
    private LandMarkDefinitionFile() {
    }

    /**
     * Load and parse a landmark definition file (*.definition).
     *
     * @param file File to read.
     * @throws FileNotFoundException
     * @throws IOException
     * @return The landmark definition.
     */
    public static LandMarkDefinition load(final File file) throws FileNotFoundException, IOException {
        String data = ReadDataFile.getData(file);
        StringTokenizer lines = new StringTokenizer(data, "\n\r");
        String line = null;
        LandMarkDefinition LMDef = null;
        LandMarkSubset LMSubset = null;
        int location = 0; //position of the spline point

        int count = -1;
        String dump = ""; //cell data for unused information

        while (lines.hasMoreTokens()) {
            line = lines.nextToken();

            // A '#' anywhere in a line skips the whole line, not just the text after it. The
            // checks run in this order, so a line holding several keys takes the first match.
            if (line.indexOf('#') != -1) {
                //skip
            } else if (line.indexOf("fullset.count") != -1) {
                //create landmark defintion with its number of marks
                LMDef = new LandMarkDefinition(Integer.parseInt(line.substring(line.lastIndexOf('=') + 1)));

            } else if (line.indexOf("fullset.name") != -1) {
                LMDef.setName(line.substring(line.lastIndexOf('=') + 1));

            } else if (line.indexOf("fullset:") != -1) {
                count++;
                StringTokenizer cells = new StringTokenizer(line, ":;, \t");

                dump = cells.nextToken(); //place name
                // The first token is a name and is dropped; the second is the mark number, used
                // both to build the location and as its key in setLMLocation.
                location = Integer.parseInt(cells.nextToken());

                LandMarkLocation LMLoc = new LandMarkLocation(location);

                // countTokens counts only the tokens still left, so exactly two or four values
                // must follow the number; any other count throws IOException.
                if (cells.countTokens() == 2) {
                    LMLoc.setLocation(getInt(cells.nextToken()),
                            getInt(cells.nextToken()));
                } else if (cells.countTokens() == 4) {
                    LMLoc.setLocation(getInt(cells.nextToken()),
                            getInt(cells.nextToken()),
                            getInt(cells.nextToken()),
                            getInt(cells.nextToken()));
                } else {
                    throw new IOException("Incorrect input");
                }

                LMDef.setLMLocation(location, LMLoc, false);

            } else if (line.indexOf("subset.points") != -1) {//read in sub set
                LMSubset = new LandMarkSubset("Subset");
                LMSubset.setPoints(line.substring(line.lastIndexOf('=') + 1));
                LMDef.setSubset(LMSubset);

            } else if (line.indexOf("user.set") != -1) {
                // The next noUserMarks lines are taken straight from the tokenizer without the
                // checks above, so even a '#' line there is read as a mark; too few lines throw
                // NoSuchElementException.
                int noUserMarks = Integer.parseInt(line.substring(line.lastIndexOf('=') + 1));

                for (int x = 0; x < noUserMarks; x++) {
                    StringTokenizer cells = new StringTokenizer(lines.nextToken(), ":;, \t");

                    dump = cells.nextToken(); //place name
                    location = Integer.parseInt(cells.nextToken()); //place number

                    LandMarkLocation LMLoc = new LandMarkLocation(location);

                    LMLoc.setLocation(getInt(cells.nextToken()),
                            getInt(cells.nextToken()));

                    // User marks are stored by their order x, starting at 0, not by the place
                    // number read from the line.
                    LMDef.setUserMarkLocation(x, LMLoc);
                }
            }
        }

        // The result is null when the file has no fullset.count line.
        return LMDef;
    }

    //parses a number or one of the named spline location keywords
    private static int getInt(final String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            // Keywords match ignoring case; any other non-numeric word gives -1 instead of an
            // exception.
            if (s.equalsIgnoreCase("BEGIN")) {
                return BEGIN;
            } else if (s.equalsIgnoreCase("END")) {
                return END;
            } else if (s.equalsIgnoreCase("NULL")) {
                return NULL;
            } else if (s.equalsIgnoreCase("EMPTY")) {
                return EMPTY;
            } else if (s.equalsIgnoreCase("INTERNAL")) {
                return INTERNAL;
            } else if (s.equalsIgnoreCase("CONTROL")) {
                return CONTROL;
            } else if (s.equalsIgnoreCase("UNDEFINED")) {
                return UNDEFINED;
            } else {
                return -1;
            }
        }
    }

    /**
     * Returns filefilter for landmark files.
     *
     * @return extension example: *.definition
     */
    public static FileNameExtensionFilter getFilter() {
        return new FileNameExtensionFilter(
                "LandMark definition files (*.definition)", "definition");
    }
}
