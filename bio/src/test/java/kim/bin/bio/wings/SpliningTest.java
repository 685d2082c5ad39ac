/*
 * Checks a full splining run on three wings. Each wing's .cp reads back with a positive Procrustes
 * distance, and all nine of its splines lie mostly on the drawn veins. A copied .cp with a short
 * name also reads. The table shows the master file, model.cp0, in its CP master column, and the
 * viewer's > button steps from wing1000 to wing1001.
 */
package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.fileTypes.CPFile;
import kim.bin.bio.wings.individual.Individual;

class SpliningTest {

	@TempDir
	Path dir;

	@Test
	void splineAllWritesAFitOnTheVeinsOfEachWingAndTheViewerStepsThroughThem() throws Exception {
		Gui.trapExit();
		File work = Gui.startSplined(dir, 3, 0);
		for (int w = 1000; w < 1003; w++) {
			File cp = new File(work, "wing" + w + ".cp");
			Individual fit = CPFile.read(cp, GlobalVariables.LMDefinition, 2);
			assertTrue(fit.getProcrustesDistance() > 0);
			// More than 80% of the curve points of each spline must lie within 2 pixels of a dark
			// pixel, as WingData.onVeins measures it.
			for (int s = 0; s < 9; s++)
				assertTrue(WingData.onVeins(new File(work, "wing" + w + ".tif"), fit.getSplineGroup().getSpline(s), 2) > 0.8,
						"spline " + s + " of wing " + w);
		}
		// A .cp file of a name shorter than eight characters (image img1.tif) reads too.
		java.nio.file.Files.copy(new File(work, "wing1000.cp").toPath(), new File(work, "img1.cp").toPath());
		assertTrue(CPFile.read(new File(work, "img1.cp"), GlobalVariables.LMDefinition, 2).hasSplineGroup());
		JTable table = Gui.onEdt(() -> Gui.find(null, JTable.class, t -> t.isShowing()));
		// The column is looked up by its header name, so the check holds wherever that column
		// sits.
		assertEquals(GlobalVariables.cpMasterFile, table.getValueAt(0, table.getColumnModel().getColumnIndex("CP master")));
		assertTrue(GlobalVariables.cpMasterFile.endsWith("model.cp0"));
		// The four leading spaces are part of the label text being matched.
		assertTrue(Gui.showsText("    Viewing wing1000.tif"));
		Gui.click(Gui.button(">"));
		Gui.until(() -> Gui.showsText("    Viewing wing1001.tif"), 10);
	}
}
