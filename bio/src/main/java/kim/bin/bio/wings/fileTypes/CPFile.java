/*
 * Parses spline data files into an Individual and writes them back. The public read, add and
 * replace methods all go through the private add, which reads the whole file and picks the format
 * from the first line. It then fills the individual's metadata from the header and reads the
 * spline blocks into a SplineGroup. Its boolean decides whether that group is added with a version
 * bump or replaces the current one. Reading also sets the shared GlobalVariables.workDirectory,
 * and save writes only the keyed version 2.0 header, never the older single-line one.
 */
package kim.bin.bio.wings.fileTypes;

import commonSense.math.linear.PointXD;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileNameExtensionFilter;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.dataImport.DataCheck;
import kim.bin.bio.wings.dataImport.DataException;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.spline.SplineGroup;
import kim.bio.Sex;
import kim.io.file.ReadDataFile;

public class CPFile {

    /**
     * Create a new individual and add the coordinate of the spline point to
     * it.
     *
     * @param file
     * @param dim the number of dimension of the wing
     * @param LMDefinition The landmark definition
     *
     * @throws FileNotFoundException
     * @throws IOException
     * @throws DataException
     * @return
     */
    public static Individual read(final File file,
            final LandMarkDefinition LMDefinition, final int dim)
            throws FileNotFoundException, IOException, DataException {
        // A fresh individual for the given landmark definition and dimension count is filled in
        // replace mode, so a new object gets no spline version increment.
        Individual ind = new Individual(LMDefinition, dim);
        return add(file, ind, false);
    }

    /**
     * The new splines are stored through setSplineGroup and splineVersion rises by one.
     */
    public static Individual add(final File file, final Individual ind)
            throws FileNotFoundException, IOException, DataException {
        return add(file, ind, true);
    }

    /**
     * Same parse as add, but the splines go through replaceSplineGroup and splineVersion is left
     * as is.
     */
    public static Individual replace(final File file, final Individual ind)
            throws FileNotFoundException, IOException, DataException {
        return add(file, ind, false);
    }

    private static Individual add(final File file,
            final Individual ind, final boolean increment)
            throws FileNotFoundException, IOException, DataException {
        //data contains all the information in a file.
        String data = ReadDataFile.getData(file);

        // This is set before the header is checked, so even a file that is then refused or fails
        // later changes the shared work directory.
        GlobalVariables.workDirectory = file.getParentFile();

        // Both "\n" and "\r" are delimiters and StringTokenizer drops empty tokens, so blank lines
        // vanish and both line-end styles read alike. An empty file makes nextToken throw
        // NoSuchElementException.
        StringTokenizer lines = new StringTokenizer(data, "\n\r");
        String currentLine = lines.nextToken();

        // A first line without "#" is not processed: a message is printed and null is returned, so
        // callers must handle a null individual.
        if (!currentLine.startsWith("#")) {
            System.out.println("(CPFile.read) Cannot process file!");
            return null;
        }

        int noSplines = 0;
        ind.setWingCode(file.getName());
        StringTokenizer cells; //used to tokenize the strings

        // Only this exact header line, ignoring case, selects the keyed format; any other "#"
        // first line is taken as the older single-line header.
        if (currentLine.equalsIgnoreCase("# CPversion: 2.0")) {
            //new extended format
            String key = "";
            int ascDataCounter = 0;

            // The header line itself is the first pass and its key is passed over like any unknown
            // key. The loop ends at the first line without "#", which must be the spline count
            // read below.
            do {
                // ':' and space are delimiters, so a value holding either keeps only its first
                // piece; Time, which holds ':', reads the rest of its line. A line of just "#" has
                // no key and throws NoSuchElementException.
                StringTokenizer keyCells = new StringTokenizer(currentLine, "#: \t");
                key = keyCells.nextToken();
                if (key.equalsIgnoreCase("Image")) {
                    ind.ID = keyCells.nextToken();
                    ind.setImageFile(ind.ID);
                    ascDataCounter++;
                } else if (key.equalsIgnoreCase("UserCoordinates")) {
                    ind.setUserMarkCoordinates(
                            new PointXD(DataCheck.checkDouble(keyCells.nextToken()),
                                    DataCheck.checkDouble(keyCells.nextToken())),
                            new PointXD(DataCheck.checkDouble(keyCells.nextToken()),
                                    DataCheck.checkDouble(keyCells.nextToken())));
                    ascDataCounter++;
                } else if (key.equalsIgnoreCase("Imager") || key.equalsIgnoreCase("ImagedBy")) {
                    ind.imagedBy = keyCells.nextToken();
                    ascDataCounter++;
                } else if (key.equalsIgnoreCase("Date")) {
                    ind.date = DataCheck.checkDate(keyCells.nextToken());
                    ascDataCounter++;
                } else if (key.equalsIgnoreCase("Time")) {
                    ind.time = DataCheck.checkTime(currentLine.substring(currentLine.indexOf(':') + 1).trim());
                    ascDataCounter++;
                } else if (key.equalsIgnoreCase("ID") || key.equalsIgnoreCase("StrainID")) {
                    ind.strainID = keyCells.nextToken();
                    ascDataCounter++;
                } else if (key.equalsIgnoreCase("Sex")) {
                    ind.sex = DataCheck.checkSex(keyCells.nextToken());
                    ascDataCounter++;
                } else if (key.equalsIgnoreCase("IsEdited")) {
                    ind.setEdited(DataCheck.checkBoolean(keyCells.nextToken()));
                } else if (key.equalsIgnoreCase("IsSplined")) {
                    ind.setSplined(DataCheck.checkBoolean(keyCells.nextToken()));
                } else if (key.equalsIgnoreCase("IsFinished")) {
                    ind.setFinished(DataCheck.checkBoolean(keyCells.nextToken()));
                } else if (key.equalsIgnoreCase("Spliner") || key.equalsIgnoreCase("SplinedBy")) {
                    ind.splinedBy = keyCells.nextToken();
                } else if (key.equalsIgnoreCase("ScaleFactor")) {
                    ind.pixelToMmScaling = DataCheck.checkDouble(keyCells.nextToken());
                } else if (key.equalsIgnoreCase("OpenRadius")) {
                    ind.splineParameters.openRadius = DataCheck.checkInt(keyCells.nextToken());
                } else if (key.equalsIgnoreCase("StructuralElementHeight")) {
                    ind.splineParameters.structElementHeight = DataCheck.checkInt(keyCells.nextToken());
                } else if (key.equalsIgnoreCase("Threshold")) {
                    ind.splineParameters.threshold = DataCheck.checkInt(keyCells.nextToken());
                } else if (key.equalsIgnoreCase("FillSize")) {
                    ind.splineParameters.fillSize = DataCheck.checkInt(keyCells.nextToken());
                } else if (key.equalsIgnoreCase("ShortCleanSegment")) {
                    ind.splineParameters.shortCleanSegment = DataCheck.checkInt(keyCells.nextToken());
                } else if (key.equalsIgnoreCase("LongCleanSegment")) {
                    ind.splineParameters.longCleanSegment = DataCheck.checkInt(keyCells.nextToken());
                } else if (key.equalsIgnoreCase("ProcrustusDistance")) {
                    ind.procrustesDistance = DataCheck.checkDouble(keyCells.nextToken());
                } else if (key.equalsIgnoreCase("SplineStatusCode")) {
                    //value is read but not used
                    keyCells.nextToken();
                } else if (key.equalsIgnoreCase("CpMasterFile")) {
                    ind.cpMasterFile = keyCells.nextToken();
                } else if (key.equalsIgnoreCase("IsRejected")) {
                    // A value other than REJECTED is ignored. On REJECTED the individual is
                    // returned at once, so later header lines and all spline data stay unread and
                    // the spline group is not touched.
                    if (keyCells.nextToken().equalsIgnoreCase("REJECTED")) {
                        ind.setRejected(true);
                        return ind;
                    }
                }

                currentLine = lines.nextToken();
            } while (currentLine.startsWith("#"));

            // Image, UserCoordinates, Imager/ImagedBy, Date, Time, ID/StrainID and Sex each raise
            // the counter, and the status is set only at exactly 7. A repeated key counts again,
            // so a header missing Date but holding Image twice still reaches 7.
            if (ascDataCounter == 7) {
                ind.setUserDataStatus(true);
            }

        } else {
            //old format
            ind.setComment(currentLine);

            //skip the first two tokens before the ID
            cells = new StringTokenizer(currentLine, " \t");
            cells.nextToken();
            cells.nextToken();
            // After the two skipped tokens come ID, four user coordinates, imager, date, time,
            // strain ID, sex and scale factor in fixed order; a missing token throws
            // NoSuchElementException.
            ind.ID = cells.nextToken();
            ind.setImageFile(ind.ID);
            ind.setUserMarkCoordinates(
                    new PointXD(DataCheck.checkDouble(cells.nextToken()),
                    DataCheck.checkDouble(cells.nextToken())),
                    new PointXD(DataCheck.checkDouble(cells.nextToken()),
                    DataCheck.checkDouble(cells.nextToken())));
            ind.imagedBy = cells.nextToken();
            ind.date = DataCheck.checkDate(cells.nextToken());
            ind.time = DataCheck.checkTime(cells.nextToken());
            ind.strainID = cells.nextToken();
            ind.sex = DataCheck.checkSex(cells.nextToken());
            ind.pixelToMmScaling = DataCheck.checkDouble(cells.nextToken());

            // The old header carries every user field at a fixed position, so the status is set
            // without the counting used for the keyed format.
            ind.setUserDataStatus(true);

            //try to work out the distortions by testing each additional
            //token, can be a number or a comment
            String comment = "";
            String token = "";
            double value = 0;
            if (cells.hasMoreTokens()) {
                // Reads up to dimensions tokens, fewer when the line ends first; a token that is
                // no number goes to the comment.
                for (int x = 0; x < GlobalVariables.dimensions && cells.hasMoreTokens(); x++) {
                    try {
                        //try to cast the string into a double
                        //if it succeeds and is near 1 add it as distortion
                        token = cells.nextToken();
                        value = DataCheck.checkDouble(token);
                        // Only values strictly between 0.9 and 1.1 become distortions. With two
                        // dimensions, trailing tokens "1.0 2.5 note" set distortions[0] to 1.0 and
                        // add "2.5 " to the comment, leaving distortions[1] unchanged. The loop
                        // below then appends "note ", giving "2.5 note ".
                        if (value > 0.9 && value < 1.1) {
                            ind.distortions[x] = value;
                        } else {
                            comment += value + " ";
                        }
                    } catch (NumberFormatException | DataException nfe) {
                        comment += token + " ";
                    }
                }
            } else {
                // With no tokens after the scale factor the distortions get fixed defaults, 1.0
                // except 0.986 for the second dimension; writing distortions[1] needs at least two
                // slots.
                ind.distortions[0] = 1.0;
                ind.distortions[1] = 0.986;
                for (int x = 2; x < GlobalVariables.dimensions; x++) {
                    ind.distortions[x] = 1.0;
                }
            }

            while (cells.hasMoreTokens()) {
                // Remaining tokens are joined with a space after each.
                comment += cells.nextToken() + " ";
            }
            // The header line stored as comment earlier is replaced here by the leftover tokens,
            // an empty string when there were none.
            ind.setComment(comment);
            comment = "";
            //finished retrieving distortion

            currentLine = lines.nextToken(); //read the number of splines
        }

        //processing the spline part of the file
        if (!ind.isRejected()) {
            // In both formats this is the first line without "#". It must be a bare integer, since
            // parseInt fails on surrounding spaces or text.
            noSplines = Integer.parseInt(currentLine);

            SplineGroup splines = new SplineGroup(noSplines);

            int points = 0;
            double[][] values = null;
            double[] dis = ind.getDistortions();
            for (int x = 0; x < noSplines; x++) {
                // Each spline block is a count line followed by that many point lines. Each point
                // line needs at least ind.dim whitespace-separated numbers, and further tokens are
                // ignored.
                points = DataCheck.checkInt(lines.nextToken());
                values = new double[points][ind.dim];
                for (int y = 0; y < points; y++) {
                    cells = new StringTokenizer(lines.nextToken());
                    for (int z = 0; z < ind.dim; z++) {
                        values[y][z] = DataCheck.checkDouble(cells.nextToken());
                        // A NaN value ends the parse: the individual comes back with its header
                        // fields set but without the partly read splines, and splineVersion is not
                        // raised.
                        if (Double.isNaN(values[y][z])) {
                            //if one value is NaN quit processing the file.
                            return ind;
                        }
                    }
                }
                splines.setSpline(x, new Spline(values, dis));
            }

            if (increment) {
                ind.setSplineGroup(splines);
                ind.splineVersion++;
            } else {
                ind.replaceSplineGroup(splines);
            }
        }
        return ind;
    }

    /**
     * Save an individual's spline data into a cp file.
     */
    public static void save(final File file, final Individual ind)
            throws IOException {

        System.out.println("(CPFile.save) " + file);
        // FileWriter creates or truncates the file and its own IOException propagates at once.
        // Later write errors are swallowed by PrintWriter and seen only through checkError after
        // close.
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));

        // These keys are the ones add recognises, so a saved file reads back through the keyed
        // branch.
        out.println("# CPversion: 2.0");
        out.println("# Image: " + ind.getImageFileName());
        out.println("# UserCoordinates: " + ind.getManualCoordinates(false, false));
        out.println("# ImagedBy: " + ind.imagedBy);
        out.println("# Date: " + ind.date);
        out.println("# Time: " + ind.time);
        out.println("# StrainID: " + ind.strainID);
        out.println("# Sex: " + Sex.names[ind.sex]);
        out.println("# ScaleFactor: " + ind.getPixelToMmScaling(false));
        out.println("# SplinedBy: " + GlobalVariables.spliner);

        out.println("# IsEdited: " + ind.isEdited());
        out.println("# IsFinished: " + ind.isFinished());
        out.println("# IsSplined: " + ind.isSplined());

        out.println("# SplinedBy: " + GlobalVariables.spliner);
        out.println("# OpenRadius: " + ind.splineParameters.openRadius);
        out.println("# StructuralElementHeight: " + ind.splineParameters.structElementHeight);
        out.println("# Threshold: " + ind.splineParameters.threshold);
        out.println("# FillSize: " + ind.splineParameters.fillSize);
        out.println("# ShortCleanSegment: " + ind.splineParameters.shortCleanSegment);
        out.println("# LongCleanSegment: " + ind.splineParameters.longCleanSegment);
        out.println("# ProcrustusDistance: " + ind.procrustesDistance);

        out.flush();

        // IsRejected is written last because reading stops at it; otherwise the spline count
        // follows the header and ends the "#" loop on reading.
        if (ind.isRejected()) {
            out.println("# IsRejected: REJECTED");
        } else {
            SplineGroup sg = ind.getSplineGroup();
            int noSplines = sg.getNoSplines();

            //print out the number of splines
            out.println(noSplines);
            for (int x = 0; x < noSplines; x++) {
                out.println(sg.getSpline(x).getDataString(" ", true, true));
                out.flush();
            }
        }
        out.close();
        if (out.checkError()) {
            throw new IOException("Could not write " + file);
        }
    }

    /**
     * Returns a new extension file filter for wings files (*.cp)
     *
     * @return
     */
    public static FileNameExtensionFilter getFilter() {
        return new FileNameExtensionFilter("CP files (*.cp)", "cp");
    }
}
