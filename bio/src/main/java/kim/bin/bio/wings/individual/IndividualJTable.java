/*
 * A JTable that picks a coloured renderer per cell from the Individual held in column 0: red for
 * the outlier cell of an outlier, otherwise green for every cell once the individual is finished.
 */
package kim.bin.bio.wings.individual;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class IndividualJTable extends JTable
{
	private static final long serialVersionUID = 1L;

	IndividualTableCellRenderer defaultCellRenderer = new IndividualTableCellRenderer();
	IndividualTableCellRenderer redCellRenderer = new IndividualTableCellRenderer();
	IndividualTableCellRenderer greenCellRenderer = new IndividualTableCellRenderer();
	IndividualTableCellRenderer yellowCellRenderer = new IndividualTableCellRenderer();
	
	IndividualJTable(TableModel model)
	{
		super(model);
		this.redCellRenderer.setBackground(Color.red);
		this.greenCellRenderer.setBackground(Color.green);
		this.yellowCellRenderer.setBackground(Color.yellow);
	}

	public TableCellRenderer getCellRenderer(int row, int column)
	{
		// Column 0 must hold the Individual itself, as IndividualTableModel's setData stores it;
		// any other value there makes this cast throw.
		Individual ind = (Individual) this.getValueAt(row, 0);

		// Column 6 is "Outlier" in IndividualTableModel; this check comes first, so red wins over
		// green.
		if (column == 6 && ind.isOutlier())
			return redCellRenderer;

		else if (ind.isFinished())
			return greenCellRenderer;

		else
			return defaultCellRenderer;
	}
}
