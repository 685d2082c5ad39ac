package kim.bin.bio.wings.dataImport;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * One combo box paints every header cell. Painting column i selects the i-th name, if there is one.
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
        // A column past the name count selects no name.
        setSelectedIndex(column < columnNames.length ? column : -1);
        return this;
    }

    @Override
    public boolean isEditable() {
        return true;
    }
}
