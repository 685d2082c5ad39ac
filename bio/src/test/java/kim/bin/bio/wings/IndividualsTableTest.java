/*
 * Exercises the Individuals table on three generated wings. A row rejected through its menu is
 * skipped by Spline, and the Unsplined, Unedited, Unfinished and All buttons narrow the rows by
 * each wing's state. A finished mark from the viewer turns the row's Finished icon green, and the
 * row menu saves the wing's splines as a model file that reads back the same. Status colours are
 * checked by painting each cell's icon.
 */
package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.fileTypes.CPXFile;
import kim.bin.bio.wings.images.TiffViewerFrame;
import kim.bin.bio.wings.individual.Individual;

class IndividualsTableTest {

	@TempDir
	Path dir;

	@Test
	void aRejectedRowIsNotSplinedTheUnsplinedFilterShowsItRestoredItIsAndItsSplinesSaveAsAModel() throws Exception {
		// the status icons are read from images/ in the folder the program runs in, as started from bio
		for (String icon : new String[] { "Good-Icon.png", "Bad-Icon.png" })
			Files.copy(new File(WingData.PROGRAM, "images/" + icon).toPath(),
					Files.createDirectories(Path.of("images")).resolve(icon), StandardCopyOption.REPLACE_EXISTING);
		File work = Gui.startInWork(dir, 3);
		Individual wing = GlobalVariables.individuals.get("wing1000.tif");
		Gui.rowMenu("wing1000.tif", "Reject");
		Gui.until(wing::isRejected, 10);
		Gui.click(Gui.button("Spline"));
		// The wait is for two splined wings, not three, because the rejected wing1000 is skipped;
		// the progress bar must still read complete.
		Gui.until(() -> GlobalVariables.individuals.splinedCount() == 2 && !GlobalVariables.processing, 120);
		assertFalse(new File(work, "wing1000.cp").exists());
		assertEquals(1.0, Wings.progressBar.getPercentComplete());

		JTable table = Gui.onEdt(() -> Gui.find(null, JTable.class, t -> t.isShowing()));
		Gui.click(Gui.button("Unsplined"));
		// Unsplined should keep only wing1000, the one wing without a cp file. The first column
		// holds the Individual itself, so the row is checked by identity.
		Gui.until(() -> table.getRowCount() == 1 && table.getValueAt(0, 0) == wing, 10);
		assertEquals(0xFFFF0000, iconColour(table, 0, "Splined"));
		Gui.rowMenu("wing1000.tif", "Restore");
		Gui.until(() -> !wing.isRejected(), 10);
		Individual edited = GlobalVariables.individuals.get("wing1001.tif"), other = GlobalVariables.individuals.get("wing1002.tif");
		// Marking wing1001 edited and wing1000 finished makes each of the next two filters drop a
		// different row: Unedited hides wing1001 and Unfinished hides wing1000.
		edited.setEdited(true);
		wing.setFinished(true);
		Gui.click(Gui.button("Unedited"));
		Gui.until(() -> table.getRowCount() == 2 && table.getValueAt(0, 0) == wing && table.getValueAt(1, 0) == other, 10);
		Gui.click(Gui.button("Unfinished"));
		Gui.until(() -> table.getRowCount() == 2 && table.getValueAt(0, 0) == edited && table.getValueAt(1, 0) == other, 10);
		Gui.click(Gui.button("All"));
		// Splining under All after an edit asks to confirm losing edited data. The answer is
		// registered before the click so the dialog is met as soon as it shows.
		Gui.answer("This operation will remove all edited data!", Gui.press("Yes"));
		Gui.click(Gui.button("Spline"));
		Gui.until(() -> wing.isSplined() && !GlobalVariables.processing, 120);
		assertEquals(0xFF00C000, iconColour(table, 0, "Splined"));
		// one selected row viewed and marked finished: the viewer hides and the row's Finished cell turns green
		Gui.onEdt(() -> {
			// Every open viewer is closed first, so the "image" button found next belongs to the
			// viewer opened for wing1000.
			for (TiffViewerFrame viewer; (viewer = Gui.find(null, TiffViewerFrame.class, f -> f.isShowing())) != null;)
				viewer.dispose();
			table.setRowSelectionInterval(0, 0);
			return null;
		});
		Gui.rowMenu("wing1000.tif", "View selected");
		Gui.click((AbstractButton) Gui.await(() -> Gui.button("image"), 10));
		Gui.until(wing::isFinished, 10);
		assertEquals(0xFF00C000, iconColour(table, 0, "Finished"));

		File model = new File(work, "wing1000.cp2");
		Gui.answer("JFileChooser", Gui.choose(model));
		Gui.rowMenu("wing1000.tif", "Save as model file");
		Gui.until(model::exists, 10);
		assertArrayEquals(wing.getSplineGroup().getSpline(8).getData()[0],
				CPXFile.read(model, GlobalVariables.LMDefinition).getSpline(8).getData()[0], 1e-3);
	}

	/** The colour in the middle of the icon that the cell of the column in the row shows. */
	private static int iconColour(JTable table, int row, String column) {
		return Gui.onEdt(() -> {
			int c = table.getColumnModel().getColumnIndex(column);
			Icon icon = ((JLabel) table.prepareRenderer(table.getCellRenderer(row, c), row, c)).getIcon();
			// Painting onto a 16 x 16 canvas and sampling (8, 8) reads the icon's centre pixel as
			// ARGB.
			BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
			icon.paintIcon(table, image.getGraphics(), 0, 0);
			return image.getRGB(8, 8);
		});
	}
}
