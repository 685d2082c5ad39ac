/*
 * Renders table cells centred, replacing the text "true" or "false" with a good or bad icon loaded
 * from the images folder relative to the working directory.
 */
package kim.bin.bio.wings.individual;

import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class IndividualTableCellRenderer extends DefaultTableCellRenderer
{
	private ImageIcon trueIcon = new ImageIcon("images" + File.separatorChar
			+ "Good-Icon.png");
	private ImageIcon falseIcon = new ImageIcon("images" + File.separatorChar
			+ "Bad-Icon.png");

	public IndividualTableCellRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The superclass call sets the value as text and applies the selection colours first; the
		// checks below then override only the icon and text.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		System.out.print(""+value);
		String text="";
		if(value != null)
			text=value.toString();
		
		if (text.equals("true"))
		{
			setIcon(trueIcon);
			setText("");
		}

		else if (text.equals("false"))
		{
			setIcon(falseIcon);
			setText("");
		}

		else
		{
			// One renderer instance draws many cells, so an icon left from an earlier true or
			// false cell must be cleared here.
			setIcon(null);
		}
		
		return this;
	}

}
