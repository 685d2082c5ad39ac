package kim.bin.bio.wings.dataImport;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * One combo box paints every header cell. Painting column i selects the i-th name.
 */
public class ImportTableHeaderRenderer extends JComboBox implements TableCellRenderer {

    private static final long serialVersionUID = 1L;
    private String[] columnNames = null;

    public ImportTableHeaderRenderer(String[] headerNames) {
        super(headerNames);
        columnNames = headerNames;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A column index past the name count makes setSelectedIndex throw
        // IllegalArgumentException.
        setSelectedIndex(column);
        return this;
    }

    @Override
    public boolean isEditable() {
        return true;
    }
}
