package kim.bin.bio.wings.fileTypes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.spline.SplineGroup;
import kim.io.file.ReadDataFile;

/**
 * Class to handle the cp master file format.
 */
public class CPXFile extends CPFile {

    /**
     * Read spline data from file.
     * Lines starting with '#' before the number of splines are skipped.
     *
     * @param file
     * @param LMDefinition
     *
     * @throws FileNotFoundException
     * @throws IOException
     *
     * @return SplineGroup.
     */
    public static SplineGroup read(final File file,
            final LandMarkDefinition LMDefinition) throws FileNotFoundException, IOException {
        String data = ReadDataFile.getData(file);
        StringTokenizer lines = new StringTokenizer(data, "\n\r");
        // Leading and trailing whitespace is trimmed on the comment and count lines, unlike in
        // CPFile.
        String firstLine = lines.nextToken().trim();


        int noSplines = 0;
        // A file made only of '#' lines throws NoSuchElementException here.
        while (firstLine.startsWith("#")) {
            firstLine = lines.nextToken().trim();
        }
        noSplines = Integer.parseInt(firstLine);

        SplineGroup splines = new SplineGroup(noSplines);

        int points = 0;
        double[][] values = null;
        for (int x = 0; x < noSplines; x++) {
            points = Integer.parseInt(lines.nextToken().trim());
            // Dimensions and distortions come from the global settings, not from an individual.
            values = new double[points][GlobalVariables.dimensions];
            for (int y = 0; y < points; y++) {
                StringTokenizer cells = new StringTokenizer(lines.nextToken());

                for (int z = 0; z < GlobalVariables.dimensions; z++) {
                    // A bad number throws NumberFormatException; NaN text is accepted, because
                    // there is no NaN check here.
                    values[y][z] = Double.parseDouble(cells.nextToken());
                }
            }
            splines.setSpline(x, new Spline(values, GlobalVariables.distortions));
        }
        return splines;
    }

    /**
     * Prints out the splines to the buffer writer.
     *
     * @param ind The individualto be saved
     * @param pathName The full path name of the target file
     * @throws IOException
     */
    public static void save(final Individual ind, final File pathName)
            throws IOException {

        System.out.println("(CPFile.save) " + pathName);
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(pathName)));

        //print out the file information
        out.print("# CPXFile");
        // The scaling value shares the '#' line, so read skips it and it is never loaded back.
        out.println(" " + ind.getPixelToMmScaling(true));


        out.flush();

        SplineGroup sg = ind.getSplineGroup();
        int noSplines = sg.getNoSplines();

        //print out the number of splines
        out.println(noSplines);
        for (int x = 0; x < noSplines; x++) {
            out.println(sg.getSpline(x).getDataString(" ", true, true));
            out.flush();
        }
        out.close();
    }

    /**
     * Prints out the splines to the buffer writer.
     *
     * @param sg The spline group to be saved
     * @param pathName The full path name of the target file
     * @throws IOException
     */
    public static void save(final SplineGroup sg, final File pathName)
            throws IOException {

        System.out.println("(CPFile.save) " + pathName);
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(pathName)));

        //print out the file information
        out.println("# CPXFile");

        int noSplines = sg.getNoSplines();

        //print out the number of splines
        out.println(noSplines);
        for (int x = 0; x < noSplines; x++) {
            out.println(sg.getSpline(x).getDataString(" ", true, true));
            out.flush();
        }
        out.close();
    }

    /**
     * Returns filefilter for cp master files.
     *
     * @return extension examples: *.cp0
     */
    public static FileNameExtensionFilter getFilter() {
        // Accepts the ten extensions cp0 to cp9.
        return new FileNameExtensionFilter(
                "Spline data master files (*.cp0; *.cp1; *.cp2; *.cp3; *.cp4; *.cp5; *.cp6; *.cp7; *.cp8; *.cp9)",
                "cp0", "cp1", "cp2", "cp3", "cp4", "cp5", "cp6", "cp7", "cp8", "cp9");
    }

    //Asks the user for a target file and saves the splines as a master file
    public static boolean saveModelFile(SplineGroup splines) {
        final JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(GlobalVariables.workDirectory);
        chooser.setFileFilter(getFilter());
        // A directory can be chosen; writing to it makes FileWriter throw, so the method returns
        // false.
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        int returnVal = chooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                save(splines, chooser.getSelectedFile());
            } catch (IOException ex) {
                return false;
            }
        }
        // A cancelled dialog or an IOException gives false.
        return returnVal == JFileChooser.APPROVE_OPTION;
    }
}
