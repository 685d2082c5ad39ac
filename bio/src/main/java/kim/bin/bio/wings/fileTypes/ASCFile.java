package kim.bin.bio.wings.fileTypes;

import commonSense.math.linear.PointXD;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.LogFrame;
import kim.bin.bio.wings.dataImport.DataCheck;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.individual.IndividualGroup;
import kim.bio.Sex;
import kim.io.file.ReadDataFile;

/**
 * This class handles reading and writing ASC files.
 * 
 *
 */
public class ASCFile {

    /**
     * This is a private constructor, thus users of this class can't create any objects. 
     */
    private ASCFile() {
    }

    /**
     * This method returns an IndivualGroup by reading the data from a file. Error will be passed to
     * the LogFrame. If no errors occur the Individuals will be marked as user edited.
     * Each line is expected to contain at least 11 space or tab separated fields (in order): image name,
     * x1, y1, x2, y2, imaged by, date, time, strain identifier, sex and scaling, optionally followed by
     * distortion parameters and a comment.
     * 
     * @param file
     *            : name of the file to read.
     * @return IndividualGroup with
     *            the content of the file, or null if errors were detected.
     * @throws IOException 
     * @throws FileNotFoundException
     */
    public static IndividualGroup read(File file) throws FileNotFoundException, IOException {

        // Side effect: the global work directory is moved to the file's folder, even if reading
        // then fails.
        GlobalVariables.workDirectory = file.getParentFile();

        String data = ReadDataFile.getData(file);
        // StringTokenizer never returns empty tokens, so CRLF endings and blank lines produce no
        // empty lines.
        StringTokenizer lines = new StringTokenizer(data, "\n\r");
        int noLines = lines.countTokens();
        IndividualGroup individuals = new IndividualGroup(noLines, GlobalVariables.LMDefinition, 2, "" + file.getName());
        StringTokenizer cells;
        Individual ind;
        String line = "", name = "", comment = "", token = "";
        double x1 = 0.0, y1 = 0.0, x2 = 0.0, y2 = 0.0, value = 0.0, yMax = 0.0;
        boolean errorsDetected = false;

        while (lines.hasMoreTokens()) {

            line = lines.nextToken();

            cells = new StringTokenizer(line, " \t");

            // A line with fewer than 11 fields is logged and makes the whole read fail.
            if (cells.countTokens() >= 11) {
                // ie name, measured at (x1, y1)-(x2, y2), imaged by, date, time, ID, sex, scale
                ind = new Individual(GlobalVariables.LMDefinition, GlobalVariables.dimensions);

                // The image name is used both as the image file and as the key in the group.
                name = cells.nextToken();
                ind.setImageFile(name);
                ind.ID = name;
                try {
                    // Parse errors are logged, and reading goes on so that every bad field on
                    // every line reaches the log before null is returned.
                    x1 = DataCheck.checkDouble(cells.nextToken());
                } catch (Exception e) {
                    LogFrame.log("Error in ASC file at line: " + line + "\n" + e.getMessage());
                    errorsDetected = true;
                }
                try {
                    y1 = DataCheck.checkDouble(cells.nextToken());
                } catch (Exception e) {
                    LogFrame.log("Error in ASC file at line: " + line + "\n" + e.getMessage());
                    errorsDetected = true;
                }
                try {
                    x2 = DataCheck.checkDouble(cells.nextToken());
                } catch (Exception e) {
                    LogFrame.log("Error in ASC file at line: " + line + "\n" + e.getMessage());
                    errorsDetected = true;
                }
                try {
                    y2 = DataCheck.checkDouble(cells.nextToken());
                } catch (Exception e) {
                    LogFrame.log("Error in ASC file at line: " + line + "\n" + e.getMessage());
                    errorsDetected = true;
                }
                
                yMax = y1 > yMax ? y1 : yMax;
                yMax = y2 > yMax ? y2 : yMax;
                
                ind.setUserMarkCoordinates(new PointXD(x1, y1), new PointXD(x2, y2));

                // imagedBy, time and strainID are stored as read, without any check.
                ind.imagedBy = cells.nextToken();
                try {
                    ind.date = DataCheck.checkDate(cells.nextToken());
                } catch (Exception e) {
                    LogFrame.log("Error in ASC file at line: " + line + "\n" + e.getMessage());
                    errorsDetected = true;
                }
                ind.time = cells.nextToken();
                ind.strainID = cells.nextToken();
                try {
                    ind.sex = DataCheck.checkSex(cells.nextToken());
                } catch (Exception e) {
                    LogFrame.log("Error in ASC file at line: " + line + "\n" + e.getMessage());
                    errorsDetected = true;
                }
                try {
                    ind.setPixelToMmScaling(DataCheck.checkDouble(cells.nextToken()));
                } catch (Exception e) {
                    LogFrame.log("Error in ASC file at line: " + line + "\n" + e.getMessage());
                    errorsDetected = true;
                }

                // reading additional data such as wing size distortion parameters
                if (cells.hasMoreTokens()) {
                    
                    // Up to one extra field per dimension is taken as a distortion candidate. Only
                    // values strictly between 0.9 and 1.1 are kept; anything else goes to the
                    // comment. With two dimensions, "1.02 0.97" sets the distortions to 1.02 and
                    // 0.97, while "1.5 0.97" gives a comment of "1.5 " and a second distortion of
                    // 0.97.
                    for (int x = 0; x < GlobalVariables.dimensions && cells.hasMoreTokens(); x++) {
                        
                        try {
                            token = cells.nextToken();
                          
                            try {
                                value = DataCheck.checkDouble(token);
                            } catch (Exception e) {
                                throw new NumberFormatException(e.getMessage());
                            }
                           
                            if (value > 0.9 && value < 1.1) { // hard coded value 0.9 and 1.1
                                ind.distortions[x] = value;
                            } else {
                                comment += value + " ";
                            }
                       
                        } catch (NumberFormatException nfe) {
                            comment += token + " ";
                        }
                    }
                
                } else {
                    // These are the defaults when a line has no extra fields. They require at
                    // least two dimensions.
                    ind.distortions[0] = 1.0;
                    ind.distortions[1] = 0.986;
                    for (int x = 2; x < GlobalVariables.dimensions; x++) {
                        ind.distortions[x] = 1.0;
                    }
                }
                while (cells.hasMoreTokens()) {
                    comment += cells.nextToken() + " ";
                }
                
                ind.setComment(comment);
                // The comment is reset so the next line does not inherit this one's text.
                comment = "";
                // errorsDetected covers this line and all earlier ones. Once any line fails, no
                // later individual is marked as user data.
                if (!errorsDetected) {
                    ind.setUserDataStatus(true);
                }
                individuals.put(ind.ID, ind);

            } else {
                LogFrame.log("Missing data in line " + line);
                errorsDetected = true;
            }
        }
        // Any error anywhere discards the whole file. A dialog is shown and nothing partial is
        // returned.
        if (errorsDetected) {
            JOptionPane.showMessageDialog(new Frame(), "Incomplete data. \n No data loaded, errors in log frame.");
            return null;
        }
        return individuals;
    }

    /**
     * This method save data to an ASC file. 
     * 
     * @param individuals: IndividualGroup with the data to saved.
     * @param fileName: File that will be used for writing the data to.
     * @param reScale: true => scaling and reseting of origo will be used, false => no scaling 
     *            aand no change of origo. 
     * @param included: true => only save the data of individuals that are not rejected. 
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static void save(IndividualGroup individuals, File fileName, boolean reScale, boolean included) throws FileNotFoundException,
            IOException {

        System.out.println("ASCFile: file to be saved " + fileName);
        
        // FileWriter truncates an existing file.
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
        Individual ind;
        for (Iterator<Individual> i = individuals.values().iterator(); i.hasNext();) {
            // With included set, rejected individuals are skipped by advancing the iterator. If
            // every remaining one is rejected, ind ends up null and nothing is printed for this
            // pass.
            if (included) {
                do {
                    ind = i.next();
                    if (ind.isRejected()) {
                        ind = null;
                    }
                } while (ind == null && i.hasNext());

            } else {
                ind = i.next();
            }
            if (ind != null) {
                // Distortions and the comment are not written, so reading such a line back gives
                // the default distortions.
                out.print(ind.getImageFileName() + " ");
                out.print(ind.getManualCoordinates(reScale, false) + " ");
                out.print(ind.imagedBy + " ");
                out.print(ind.date + " ");
                out.print(ind.time + " ");
                out.print(ind.strainID + " ");
                out.print(Sex.names[ind.sex] + " ");
                out.println(ind.getPixelToMmScaling(reScale) + " ");
            }
            // Output is flushed after each individual.
            out.flush();
        }
        out.close();
    }

    /**
     * This method returns the file filter for ASC-files.
     * 
     * @return An ASC file filter.
     */
    public static FileNameExtensionFilter getFilter() {
        return new FileNameExtensionFilter("ASC files (*.asc, *.ascii)", "asc", "ascii");
    }
}
