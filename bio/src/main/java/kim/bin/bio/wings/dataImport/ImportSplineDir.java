/*
 * Loads a directory of spline data into the global individual group in two passes. doIt lists the
 * directory and calls startData. startData registers single-dot .cp0 to .cp9 files as master files
 * and picks one .asc file, asking the user when there are several. It then reads that file through
 * importAscFile into GlobalVariables.individuals. Only if this gives a group does splined read
 * each file CPFilter admits, storing each individual and merging its numbered follow-up files. The
 * working directory, species name and ASC file name field live in GlobalVariables and Wings and
 * are read back between steps.
 */
package kim.bin.bio.wings.dataImport;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.LogFrame;
import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.WingsStatus;
import kim.bin.bio.wings.fileTypes.ASCFile;
import kim.bin.bio.wings.fileTypes.CPFile;
import kim.bin.bio.wings.fileTypes.CPFilter;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.individual.IndividualGroup;

public class ImportSplineDir implements WingsStatus {

    private ImportSplineDir() {
    }

    /**
     * A null directory does nothing; otherwise startData's result replaces
     * GlobalVariables.individuals and splined runs only when it is non-null. Reading uses
     * GlobalVariables.workDirectory rather than the argument, so both must name the same folder.
     */
    public static void doIt(File directory) {
        System.out.println("ImportSplineDir: importing " + directory);
        if (directory == null) {
            return;
        }
        LogFrame.log("Selected: " + directory + " as working directory.");
        File[] fileList = directory.listFiles();
        GlobalVariables.individuals = startData(fileList);
        if (GlobalVariables.individuals == null) {
            System.out.println("ImportSplineDir: nothing");
            return;
        }
        splined();
    }

    /**
     * Returns the individuals read from the chosen .asc file, or null when there is none, the user
     * cancels the chooser, or reading fails.
     */
    private static IndividualGroup startData(File[] fileList) {
        File ascFile = null;
        IndividualGroup individuals = null;
        String s;
        int x, numberOfASCFiles = 0;

        Wings.reworkCpXList();
        // The scan runs from the last entry to the first, so with several .asc files ascFile ends
        // at the first one listed before the chooser replaces it.
        for (x = fileList.length - 1; x >= 0; x--) {
            s = "" + fileList[x];
            // Keeps only the file name after the last separator.
            s = s.substring(s.lastIndexOf(File.separator) + 1, s.length());
            if (s.endsWith(".asc")) {
                LogFrame.log("ImportSplineDir(startData): Found asc-file: " + s);
                numberOfASCFiles++;
                ascFile = fileList[x];
            }
            if (s.endsWith(".cp0") || s.endsWith(".cp1") || s.endsWith(".cp2") || s.endsWith(".cp3") || s.endsWith(".cp4") || s.endsWith(".cp5")
                    || s.endsWith(".cp6") || s.endsWith(".cp7") || s.endsWith(".cp8") || s.endsWith(".cp9")) {
                // Only names with a single dot count, so "wing.cp3" is registered while
                // "wing.2.cp3" is skipped.
                if ((s.lastIndexOf('.') == s.indexOf('.'))) {
                    LogFrame.log("ImportSplineDir(startData): Found spline data master file: " + GlobalVariables.workDirectory + File.separator + s);
                    Wings.setCPXFile(1, File.separator + s);
                }
            }
        }
        // Several .asc files require a choice; cancelling returns null, which makes doIt stop
        // before splined.
        if (numberOfASCFiles > 1) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(ASCFile.getFilter());
            chooser.setCurrentDirectory(GlobalVariables.workDirectory);
            chooser.setApproveButtonText("Select");
            chooser.setMultiSelectionEnabled(false);
            chooser.setDialogTitle("ImportSplineDir(startData): Please select the correct ASC file");
            if (JFileChooser.APPROVE_OPTION != chooser.showOpenDialog(null)) {
                return null;
            }
            ascFile = chooser.getSelectedFile();
            Wings.ascFileName.setText(ascFile.getName());
            // Setting the count to 1 sends the chosen file through the same reading step as a lone
            // .asc file.
            numberOfASCFiles = 1;
        } else if (ascFile != null) {
            Wings.ascFileName.setText(ascFile.getName());
        }
        if (numberOfASCFiles == 1) {
            // The name is read back from the Wings text field, which both branches above have just
            // set.
            String name = Wings.ascFileName.getText();
            System.out.println("ImportSplineDir(startData): " + name);
            // The species name is the text before the first dot, so "flies.scan.asc" gives
            // "flies".
            GlobalVariables.speciesName = name.substring(0, name.indexOf('.'));
            individuals = importAscFile();
            LogFrame.log("ImportSplineDir(startData): Start data available");
            return individuals;
        }
        if (numberOfASCFiles == 0) {
            Wings.ascFileName.setText("*.asc");
            JOptionPane.showMessageDialog(null, "No *.asc file found. Import aborted.");
            LogFrame.log("ImportSplineDir(startData): ERROR: No *.asc file found.");
            return null;
        }
        return null;
    }

    /**
     * Reads the .asc file named in the Wings text field from the working directory; a missing or
     * unreadable file is logged and yields null, as does a null result from ASCFile.read.
     */
    public static IndividualGroup importAscFile() {
        IndividualGroup individuals = null;
        try {
            individuals = ASCFile.read(new File(GlobalVariables.workDirectory, Wings.ascFileName.getText()));
        } catch (FileNotFoundException fnfe) {
            Logger.getLogger(ImportSplineDir.class.getName()).log(Level.SEVERE, null, fnfe);
            LogFrame.log("" + fnfe);
            return null;
        } catch (IOException ioe) {
            Logger.getLogger(ImportSplineDir.class.getName()).log(Level.SEVERE, null, ioe);
            LogFrame.log("" + ioe);
            return null;
        }
        if (individuals == null) {
            return null;
        }
        LogFrame.log("ImportSplineDir(startData): Found " + individuals.size());
        return individuals;
    }

    /**
     * Requires GlobalVariables.individuals to be non-null, which doIt ensures, because each master
     * file's individual is stored there under its ID.
     */
    public static void splined() {
        String name;
        System.out.println("ImportSplineDir(splined): " + GlobalVariables.workDirectory);
        FilenameFilter fnf = new CPFilter(false);
        File[] files = GlobalVariables.workDirectory.listFiles(fnf);
        int noFiles = files.length;
        Individual ind = null;
        String fileName = "";
        name = "";
        int x, count = 0;
        File f = null;
        boolean doubt = true;

        // A failure in a file is reported and the next file is read.
        for (x = 0; x < noFiles; x++) {
            try {
                System.out.println("Importing: " + files[x]);
                fileName = files[x].getName();
                // Single-dot names are master files; follow-ups such as "wing.1.cp" have two dots,
                // are skipped here and are read below through their master.
                if (fileName.lastIndexOf('.') == fileName.indexOf('.')) {
                    ind = CPFile.read(f = files[x], GlobalVariables.LMDefinition, 2);
                    GlobalVariables.individuals.put(ind.ID, ind);
                    // The base name before the first dot builds the follow-up names, so "wing.cp"
                    // leads to "wing.1.cp", "wing.2.cp" and so on.
                    name = fileName.substring(0, fileName.indexOf('.'));
                    // Resetting count and doubt for each master makes its follow-up search start
                    // again at 1.
                    count = 0;
                    doubt = true;
                    // Add numbered follow-up files; stop after two consecutive missing numbers
                    do {
                        count++;
                        f = new File(GlobalVariables.workDirectory, name + "." + count + ".cp");
                        if (f.exists()) {
                            ind = CPFile.add(f, ind);
                            doubt = true;
                            continue;
                        }
                        // A hit resets doubt, so with .1, .3 and .5 present all are read, and two
                        // missing numbers in a row end the loop.
                        if (doubt) {
                            doubt = false;
                        } else {
                            break;
                        }
                    } while (true);
                }

            } catch (FileNotFoundException fnfe) {
                // I/O failures are only logged, with no dialog, and the loop moves on to the next
                // file.
                Logger.getLogger(ImportSplineDir.class.getName()).log(Level.SEVERE, null, fnfe);
            } catch (IOException ioe) {
                Logger.getLogger(ImportSplineDir.class.getName()).log(Level.SEVERE, null, ioe);
            } catch (Exception e) {
                // f holds the file being read when it failed.
                JOptionPane.showMessageDialog(new Frame(), "Error in CP file: " + f + "\n" + e.getMessage());
            }
        }
    }
}
