package kim.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Places a component in a container whose layout the caller has set to a GridBagLayout. Cells
 * keep the component's preferred size and anchor it to the west; weights stay 0.
 */
public class JGridBag {

	private JGridBag() {
	}

	/**
	 * Adds comp at cell (gridx, gridy), spanning gridwidth columns and gridheight rows, with no
	 * insets.
	 */
	public static void add(Container c, Component comp, int gridx, int gridy, int gridwidth, int gridheight) {
		add(c, comp, gridx, gridy, gridwidth, gridheight, 0, 0, 0, 0);
	}

	/**
	 * As above, with the insets given in java.awt.Insets order: top, left, bottom, right. The
	 * component goes through c.add, so a JDialog or JInternalFrame passes it to its content pane.
	 */
	public static void add(Container c, Component comp, int gridx, int gridy, int gridwidth, int gridheight,
			int top, int left, int bottom, int right) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.insets = new Insets(top, left, bottom, right);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		c.add(comp, gbc);
	}
}
