/*
 * Shows a group of individuals in a sortable, filterable table inside an internal frame, with
 * radio buttons choosing a status filter and a combo box choosing a sex. The constructor copies
 * the group into an array, builds the model, sorter and table, sizes columns from rendered cell
 * widths, and wires a right-click popup and a double-click. Popup and double-click actions either
 * flip the rejected flag and refresh the row through updateIndividual, or fire "DebugIndividual",
 * "EditIndividual" or "ViewIndividual" property changes carrying the chosen individuals. Changing
 * any filter control calls individualFilter, which installs a new row filter on the sorter.
 */
package kim.bin.bio.wings.individual;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.WingsInternalFrame;
import kim.bin.bio.wings.WingsStatus;
import kim.bin.bio.wings.fileTypes.CPXFile;
import kim.bio.Sex;
import kim.swing.JTable.VerticalTableHeaderCellRenderer;
import kim.util.JGridBag;

/**
 * Implements ActionListener so the five status radio buttons share one handler, actionPerformed.
 */
public class IndividualFrame extends WingsInternalFrame implements WingsStatus, Sex, ActionListener {
	private static final long serialVersionUID = 1L;
	private JTable table = null;
	private IndividualTableModel individualTableModel = null;
	/**
	 * Same array handed to the table model, in the order the group's toArray returns;
	 * updateAllIndividuals walks it.
	 */
	private Individual[] all = null;
	private JPanel top = new JPanel();
	private JLabel showLabel = new JLabel("Show: ");
	private ButtonGroup showGroup = new ButtonGroup();
	private JRadioButton showAll = new JRadioButton("All");
	private JRadioButton showOutliers = new JRadioButton("Outliers");
	private JRadioButton showUnsplined = new JRadioButton("Unsplined");
	private JRadioButton showUnedited = new JRadioButton("Unedited");
	private JRadioButton showUnfinished = new JRadioButton("Unfinished");
	private JComboBox sexesSelection = new JComboBox();
	private TableRowSorter<IndividualTableModel> sorter;

	private boolean hasOutliers = false;
	private JPopupMenu individualPopup = new JPopupMenu();
	private JMenuItem reject = new JMenuItem("Reject");
	private JMenuItem restore = new JMenuItem("Restore");
	private JMenuItem saveAsModel = new JMenuItem("Save as model file");
	private JMenuItem viewSelectedImages = new JMenuItem("View selected");
	private JMenuItem viewAllImages = new JMenuItem("View");
	private JMenuItem editImage = new JMenuItem("Edit");
	private JMenuItem debugImage = new JMenuItem("Debug");
	/**
	 * View row under the last popup trigger, set by maybeShowPopup; the reject, restore, debug and
	 * save-as-model items read column 0 of this row, so they act on the right-clicked row rather
	 * than on the selection. Stays -1 until a popup has been triggered.
	 */
	private int activeRow = -1;

	public IndividualFrame(IndividualGroup individuals) {
		super("Individuals");
		// When the lock is set the frame disposes itself at once, and table, sorter and all are
		// never assigned.
		if (GlobalVariables.individualLock) {
			this.dispose();
		} else {
			reject.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// getValueAt takes view indices, which matches activeRow from rowAtPoint even
					// when the sorter has filtered or reordered rows.
					Individual ind = (Individual) table.getValueAt(activeRow, 0);
					ind.setRejected(true);
					IndividualFrame.this.updateIndividual(ind);
				}
			});
			restore.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Individual ind = (Individual) table.getValueAt(activeRow, 0);
					ind.setRejected(false);
					IndividualFrame.this.updateIndividual(ind);
				}
			});
			debugImage.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Individual ind = (Individual) table.getValueAt(activeRow, 0);
					IndividualFrame.this.firePropertyChange("DebugIndividual", null, ind);
				}
			});
			editImage.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Edit and View use the whole selection, not activeRow; with nothing selected
					// no event fires, and the array follows the order of getSelectedRows.
					if (table.getSelectedRowCount() > 0) {
						int noSelected = table.getSelectedRowCount();
						int[] selectedRows = table.getSelectedRows();
						Individual[] selectedInd = new Individual[noSelected];
						for (int x = 0; x < noSelected; x++) {
							selectedInd[x] = (Individual) table.getValueAt(selectedRows[x], 0);
						}
						IndividualFrame.this.firePropertyChange("EditIndividual", null, selectedInd);
					}
				}
			});
			viewSelectedImages.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (table.getSelectedRowCount() > 0) {
						int noSelected = table.getSelectedRowCount();
						int[] selectedRows = table.getSelectedRows();
						Individual[] selectedInd = new Individual[noSelected];
						for (int x = 0; x < noSelected; x++) {
							selectedInd[x] = (Individual) table.getValueAt(selectedRows[x], 0);
						}
						IndividualFrame.this.firePropertyChange("ViewIndividual", null, selectedInd);
					}
				}
			});
			saveAsModel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Individual ind = (Individual) table.getValueAt(activeRow, 0);
					// Writes the right-clicked individual's spline group out as a model file.
					CPXFile.saveModelFile(ind.getSplineGroup());
				}
			});

			
			individualPopup.add(viewSelectedImages);
			individualPopup.add(debugImage);
			individualPopup.add(editImage);
			individualPopup.add(reject);
			individualPopup.add(restore);
			individualPopup.addSeparator();
			individualPopup.add(saveAsModel);
			// Restore starts hidden; maybeShowPopup swaps reject and restore visibility from the
			// individual's rejected flag before each show.
			restore.setVisible(false);
			
			setClosable(false);
			content.setLayout(new GridLayout(1, 0));
			all = individuals.toArray();
			System.out.println("(fdsfdsfds)" + all.length);
			individualTableModel = new IndividualTableModel(all);
			table = new IndividualJTable(individualTableModel);

			// The sorter must exist before individualFilter runs, because that method installs its
			// filter on it.
			sorter = new TableRowSorter<IndividualTableModel>(individualTableModel);
			table.setRowSorter(sorter);

			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			table.setToolTipText("Use right-click for options");
			Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
			VerticalTableHeaderCellRenderer renderer = new VerticalTableHeaderCellRenderer();
			int colCount = 0;
			while (columns.hasMoreElements()) {
				// verticalColumnNames is read by column position and needs an entry for every
				// column; nextElement is called in both branches so the enumeration advances once
				// per column, and flagged columns get the vertical header renderer.
				if (individualTableModel.verticalColumnNames[colCount]) {
					columns.nextElement().setHeaderRenderer(renderer);
				} else {
					columns.nextElement();
				}
				colCount++;
			}
			/*
			 * We can't get to the table's cell renderers via the table model,
			 * so we have to ask the table for the renderers. We ask for the
			 * renderer for column i of row r by asking the table for the cell
			 * renderer of the cell at (r, i).
			 */

			for (int i = 0; i < table.getColumnCount(); i++) {
				TableColumn col = table.getColumnModel().getColumn(i);
				// Width is the largest rendered cell width plus 10 over every row; the header is
				// never measured, as the loop overwrites the header renderer. No filter is
				// installed yet, so every individual counts. Cells of 40 and 55 give 65, set as
				// 67; with no rows the width is 2.
				int width = 0;
				TableCellRenderer cellRenderer = col.getHeaderRenderer();
				Component comp = null;
				for (int r = 0; r < table.getRowCount(); r++) {
					cellRenderer = table.getCellRenderer(r, i);
					comp = cellRenderer.getTableCellRendererComponent(table, table.getValueAt(r, i), false, false, r, i);
					width = Math.max(width, 10 + comp.getPreferredSize().width);
				}

				col.setPreferredWidth(width + 2);
			}

			table.setPreferredScrollableViewportSize(new Dimension(475, 900));
			table.setFillsViewportHeight(true);
			table.setRowSelectionAllowed(true);
			table.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent me) {
					// Double-click debugs the selected row, not the row under the pointer, and
					// needs a master spline group, otherwise a message dialog is shown.
					if (me.getClickCount() == 2) {
						System.out.println("Debug at individualFrame");
						if (GlobalVariables.masterSplineGroup == null) {
							JOptionPane.showInternalMessageDialog(IndividualFrame.this, "Please select a cpXFile first !");
						} else if (table.getSelectedRow() >= 0) {
							Individual ind = (Individual) table.getValueAt(table.getSelectedRow(), 0);
							IndividualFrame.this.firePropertyChange("DebugIndividual", null, ind);
						}
					} else if (me.isPopupTrigger()) {
						maybeShowPopup(me);
					}
				}

				// Popup triggers come on press on some platforms and on release on others, so both
				// events go through the same isPopupTrigger check.
				public void mousePressed(MouseEvent me) {
					mouseReleased(me);
				}

				public void mouseReleased(MouseEvent me) {
					if (me.isPopupTrigger()) {
						maybeShowPopup(me);
					}
				}

				private void maybeShowPopup(MouseEvent me) {
					activeRow = table.rowAtPoint(me.getPoint());
					// Clicks outside any row (e.g. the empty area below the rows) have no individual
					if (activeRow < 0) {
						return;
					}
					Individual ind = (Individual) table.getValueAt(activeRow, 0);
					if (ind.isRejected()) {
						reject.setVisible(false);
						restore.setVisible(true);
					} else {
						reject.setVisible(true);
						restore.setVisible(false);
					}
					individualPopup.show(table, me.getX(), me.getY());
				}
			});

			// "All" sits at index 0, followed by Sex.names[x] for every index whose flag in
			// GlobalVariables.sexes is true, in index order; the filter compares these texts with
			// Sex.names[individual.sex()] ignoring case.
			sexesSelection.insertItemAt("All", 0);
			int count = 1;
			for (int x = 0; x < GlobalVariables.sexes.length; x++) {
				if (GlobalVariables.sexes[x]) {
					sexesSelection.insertItemAt(Sex.names[x], count++);
				}
			}
			sexesSelection.setSelectedIndex(0);
			showAll.setSelected(true);
			showAll.setActionCommand("All");
			showOutliers.setActionCommand("Outliers");
			showUnsplined.setActionCommand("Unsplined");
			showUnedited.setActionCommand("Unedited");
			showUnfinished.setActionCommand("Unfinished");
			showAll.addActionListener(this);
			showOutliers.addActionListener(this);
			showUnsplined.addActionListener(this);
			showUnedited.addActionListener(this);
			showUnfinished.addActionListener(this);
			showGroup.add(showAll);
			showGroup.add(showOutliers);
			// Outliers stays disabled until updateIndividual sees an outlier individual.
			showOutliers.setEnabled(false);
			showGroup.add(showUnsplined);
			showGroup.add(showUnedited);
			showGroup.add(showUnfinished);

			// With "All" selected in both controls, this first filter keeps every row.
			individualFilter();
			top.setLayout(new GridBagLayout());
			JGridBag.add(top, showLabel, 0, 0, 1, 1);
			JGridBag.add(top, showAll, 1, 0, 1, 1);
			JGridBag.add(top, showOutliers, 2, 0, 1, 1);
			JGridBag.add(top, showUnsplined, 3, 0, 1, 1);
			JGridBag.add(top, showUnedited, 4, 0, 1, 1);
			JGridBag.add(top, showUnfinished, 5, 0, 1, 1);
			JGridBag.add(top, sexesSelection, 6, 0, 1, 1);

			this.setLayout(new BorderLayout());
			scrollPane = new JScrollPane(table);
			this.add(top, BorderLayout.NORTH);
			this.add(scrollPane, BorderLayout.CENTER);
			// Added after setSelectedIndex(0), so the initial selection does not trigger it; a
			// selection change fires both a deselect and a select event, so the filter is rebuilt
			// twice.
			sexesSelection.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					System.out.println(e);
					individualFilter();
				}
			});
			setSize(525, 900);
			setLocation(650, 0);
			// pack resizes the frame to its components' preferred sizes, including the table's 475
			// by 900 viewport, replacing the size set above.
			this.pack();
			this.setVisible(true);
		}
	}

	/**
	 * Serves all five radio buttons; the filter reads the selected button itself, so the event's
	 * command is not needed.
	 */
	public void actionPerformed(ActionEvent e) {
		individualFilter();
	}

	private void individualFilter() {
		// The filter reads the button group and combo box each time a row is evaluated. Only one
		// status command is selected at a time, so at most one status test applies, then the sex
		// test: "All" keeps the row, otherwise the individual's sex name must equal the selected
		// text ignoring case. With "Unedited" and one sex chosen, only unedited individuals of
		// that sex remain. setRowFilter makes the sorter re-evaluate every row.
		RowFilter<IndividualTableModel, Integer> individualFilter = new RowFilter<IndividualTableModel, Integer>() {
			public boolean include(Entry<? extends IndividualTableModel, ? extends Integer> entry) {
				IndividualTableModel individualTableModel = entry.getModel();
				// getIdentifier is the model row index, so the lookup goes through the model, not
				// the view.
				Individual individual = individualTableModel.getIndividual(entry.getIdentifier());
				if (showGroup.getSelection().getActionCommand().equalsIgnoreCase("Outliers")) {
					if (!individual.isOutlier()) {
						return false;
					}
				}
				if (showGroup.getSelection().getActionCommand().equalsIgnoreCase("Unsplined")) {
					if (individual.isSplined()) {
						return false;
					}
				}
				if (showGroup.getSelection().getActionCommand().equalsIgnoreCase("Unedited")) {
					if (individual.isEdited()) {
						return false;
					}
				}
				if (showGroup.getSelection().getActionCommand().equalsIgnoreCase("Unfinished")) {
					if (individual.isFinished()) {
						return false;
					}
				}
				if (((String) sexesSelection.getSelectedItem()).equalsIgnoreCase("All")) {
					return true;
				}
				if (Sex.names[individual.sex()].equalsIgnoreCase((String) sexesSelection.getSelectedItem())) {
					return true;
				}
				return false;
			}
		};
		sorter.setRowFilter(individualFilter);
	}

	/**
	 * Refreshes the individual's row in the model; Outliers is only ever enabled here, never
	 * disabled again.
	 */
	public void updateIndividual(Individual ind) {
		individualTableModel.updateIndividual(ind);
		if (ind.isOutlier()) {
			showOutliers.setEnabled(true);
		}
	}

	/**
	 * Refreshes each individual of the array captured at construction, in order, through
	 * updateIndividual.
	 */
	public void updateAllIndividuals(IndividualGroup individuals) {
		for (int i = 0; i < all.length; i++) {
			updateIndividual(all[i]);
		}
	}

	/**
	 * Builds a new group named "Selected" from the view rows selected in the table, keyed by each
	 * individual's ID; with no selection the group is empty.
	 */
	public IndividualGroup getSelectedIndividuals() {
		IndividualGroup selectedIndividuals = new IndividualGroup(GlobalVariables.LMDefinition, 2, "Selected");
		int[] selected = table.getSelectedRows();
		Individual ind = null;
		for (int i = 0; i < selected.length; i++) {
			ind = (Individual) table.getValueAt(selected[i], 0);
			selectedIndividuals.put(ind.ID, ind);
		}
		return selectedIndividuals;
	}
}
