/*
 * Shows a whitespace-separated text table in a Swing window for inspection. Each line of the file
 * becomes a row and its words become cells. The rows go into a JTable backed by ImportTableModel,
 * whose header cells are painted by ImportTableHeaderRenderer with the fixed column names. main
 * schedules createAndShowGUI on the event dispatch thread. That method reads the file at a fixed
 * path, sizes the grid to the line count and the widest line, and installs the panel as the
 * frame's content pane.
 */
package kim.bin.bio.wings.dataImport;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import kim.io.file.ReadDataFile;

public class ImportTable extends JPanel {

    private static final long serialVersionUID = 1L;
    boolean DEBUG = false;
    /**
     * Being static, the grid built by createAndShowGUI belongs to the class rather than to any one
     * panel.
     */
    private static Object[][] data;
    /**
     * The header renderer labels column i with the i-th name, so this order must follow the order
     * of the cells within each line.
     */
    private String[] columnNames = {"Image file name", "CP file name", "User mark 1.x", "User mark 1.y", "User mark 2.x", "User mark 2.y",
        "Imaged by", "Splined by", "Date", "Time", "Genotype/treatment", "Sex", "Scale", "Camera distortion x-axis", "Camera distortion y-axis",
        "User mark 2.z", "User mark 1.z", "Camera distortion z-axis"};

    public ImportTable(Object[][] data) {
        // A one-row grid lets the single scroll pane fill the whole panel.
        super(new GridLayout(1, 0));

        JTable table = new JTable(new ImportTableModel(data));
        table.setPreferredScrollableViewportSize(new Dimension(1500, 1000));
        table.setFillsViewportHeight(true);
        table.getTableHeader().setDefaultRenderer(new ImportTableHeaderRenderer(columnNames));

        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane);
    }

    /**
     * Create the GUI and show it. For thread safety, this method should be
     * invoked from the event dispatch thread.
     */
    private static void createAndShowGUI() throws FileNotFoundException, IOException {
        //Create and set up the window.
        JFrame frame = new JFrame("TableDemo");
        // Closing this window ends the whole JVM.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        String importData = ReadDataFile.getData("C:\\wings\\Upreg\\small\\WM3Upreg.asc");
        StringTokenizer lines = new StringTokenizer(importData, "\n");
        // The tokenizer skips empty tokens, so blank lines add no row; the second pass splits the
        // same way, so both passes see the same rows.
        int noColumns, noRows = lines.countTokens();
        StringTokenizer cells = null;
        noColumns = 0;
        while (lines.hasMoreTokens()) {
            cells = new StringTokenizer(lines.nextToken());
            // The widest line sets the column count; splitting on default whitespace also drops a
            // trailing carriage return.
            noColumns = Math.max(noColumns, cells.countTokens());
        }
        // Each line's cells fill its row; a shorter line leaves the rest of its row null.
        data = new Object[noRows][noColumns];
        // A fresh tokenizer is needed because the first pass consumed the previous one.
        lines = new StringTokenizer(importData, "\n");
        for (int row = 0; row < noRows; row++) {
            cells = new StringTokenizer(lines.nextToken());
            for (int column = 0; cells.hasMoreTokens(); column++) {
                data[row][column] = cells.nextToken();
            }
        }
        ImportTable newContentPane = new ImportTable(data);
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);

        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    createAndShowGUI();
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(ImportTable.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(ImportTable.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }
}
