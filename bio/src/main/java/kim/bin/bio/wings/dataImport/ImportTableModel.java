/*
 * Serves a row-major grid of imported cells to a JTable and takes the column count from the first
 * row, so every row must be at least that wide. Column titles come from a fixed list, with
 * AbstractTableModel's letter names past its end. A separate combo box of the same titles is
 * filled only when makeHeaderChoice is called.
 */
package kim.bin.bio.wings.dataImport;

import javax.swing.JComboBox;
import javax.swing.table.AbstractTableModel;

import kim.bin.bio.wings.GlobalVariables;

/**
 * Read-only table model over a fixed grid; the row and column counts come from the array.
 */
public class ImportTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    /**
     * Starts empty until makeHeaderChoice adds items to it.
     */
    private JComboBox headerChoice = new JComboBox();
    private String[] columnNames = {"Image file name", "CP file name", "User mark 1.x", "User mark 1.y", "User mark 2.x", "User mark 2.y",
        "Imaged by", "Splined by", "Date", "Time", "Genotype/treatment", "Sex", "Scale", "Camera distortion x-axis", "Camera distortion y-axis",
        "User mark 2.z", "User mark 1.z", "Camera distortion z-axis"};
    private Object[][] data;

    ImportTableModel(Object[][] data) {
        this.data = data;
        // An empty array gives no rows and no columns.
        System.out.println("(" + data.length + "," + getColumnCount() + ")");
    }

    /**
     * Each call appends all names again. The z items appear only when GlobalVariables.dimensions
     * is 3, in the order 1.z then 2.z, unlike columnNames.
     */
    public void makeHeaderChoice() {
        headerChoice.addItem("Image file name");
        headerChoice.addItem("CP file name");
        headerChoice.addItem("User mark 1.x");
        headerChoice.addItem("User mark 1.y");
        headerChoice.addItem("User mark 2.x");
        headerChoice.addItem("User mark 2.y");
        headerChoice.addItem("Imaged by");
        headerChoice.addItem("Splined by");
        headerChoice.addItem("Date");
        headerChoice.addItem("Time");
        headerChoice.addItem("Genotype/treatment");
        headerChoice.addItem("Sex");
        headerChoice.addItem("Scale");
        headerChoice.addItem("Camera distortion x-axis");
        headerChoice.addItem("Camera distortion y-axis");
        // With any other dimension count, only the fifteen names above are added.
        if (GlobalVariables.dimensions == 3) {
            headerChoice.addItem("User mark 1.z");
            headerChoice.addItem("User mark 2.z");
            headerChoice.addItem("Camera distortion z-axis");
        }
    }

    @Override
    public int getRowCount() {
        return data.length;
    }

    @Override
    public int getColumnCount() {
        // The empty check avoids reading data[0]. In a jagged grid only the first row's width
        // counts, so a shorter later row makes getValueAt throw ArrayIndexOutOfBoundsException.
        return data.length == 0 ? 0 : data[0].length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return data[rowIndex][columnIndex];
    }

    @Override
    public String getColumnName(int col) {
        // Index 2 gives "User mark 1.x". Index 18, past the eighteen names, gives the default
        // letter name "S".
        return col < columnNames.length ? columnNames[col] : super.getColumnName(col);
    }
}
