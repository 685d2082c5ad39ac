package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.fileTypes.CPXFile;
import kim.bin.bio.wings.individual.Individual;

class IndividualsTableTest {

	@TempDir
	Path dir;

	@Test
	void aRejectedRowIsNotSplinedTheUnsplinedFilterShowsItRestoredItIsAndItsSplinesSaveAsAModel() throws Exception {
		File work = Gui.startInWork(dir, 3);
		Individual wing = GlobalVariables.individuals.get("wing1000.tif");
		Gui.rowMenu("wing1000.tif", "Reject");
		Gui.until(wing::isRejected, 10);
		Gui.click(Gui.button("Spline"));
		Gui.until(() -> GlobalVariables.individuals.splinedCount() == 2 && !GlobalVariables.processing, 120);
		assertFalse(new File(work, "wing1000.cp").exists());
		assertEquals(1.0, Wings.progressBar.getPercentComplete());

		JTable table = Gui.onEdt(() -> Gui.find(null, JTable.class, t -> t.isShowing()));
		Gui.click(Gui.button("Unsplined"));
		Gui.until(() -> table.getRowCount() == 1 && table.getValueAt(0, 0) == wing, 10);
		Gui.rowMenu("wing1000.tif", "Restore");
		Gui.until(() -> !wing.isRejected(), 10);
		Gui.click(Gui.button("All"));
		Gui.click(Gui.button("Spline"));
		Gui.until(() -> wing.isSplined() && !GlobalVariables.processing, 120);

		File model = new File(work, "wing1000.cp2");
		Gui.answer("JFileChooser", Gui.choose(model));
		Gui.rowMenu("wing1000.tif", "Save as model file");
		Gui.until(model::exists, 10);
		assertArrayEquals(wing.getSplineGroup().getSpline(8).getData()[0],
				CPXFile.read(model, GlobalVariables.LMDefinition).getSpline(8).getData()[0], 1e-3);
	}
}
