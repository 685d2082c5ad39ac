package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JInternalFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadDirectoryTest {

	@TempDir
	Path user;
	@TempDir
	Path empty;
	@TempDir
	Path work;

	@Test
	void aDirectoryWithoutAscIsRefusedThenOneWingARowWithItsImageAndTheMasterModelShown() throws Exception {
		Gui.trapExit();
		WingData.make(work.toFile(), 3, "M", 0);
		Gui.startAsUser(user.toFile());

		Gui.answer("JFileChooser", Gui.choose(empty.toFile()));
		Gui.answer("No *.asc file found. Import aborted.", Gui.press("OK"));
		Gui.click(Gui.button("Select working directory"));
		Gui.until(Gui::answered, 30);
		assertNull(Gui.exitStatus);

		Gui.selectWorkingDirectory(work.toFile());
		JTable table = Gui.onEdt(() -> Gui.find(null, JTable.class, t -> t.isShowing()));
		assertEquals(3, table.getRowCount());
		Gui.until(() -> GlobalVariables.individuals.values().stream().allMatch(i -> i.hasImageLoaded()), 30);
		assertEquals(9, GlobalVariables.masterSplineGroup.getNoSplines());
		assertTrue(GlobalVariables.cpMasterFile.endsWith("model.cp0"));
		Gui.until(() -> Gui.find(null, JInternalFrame.class, f -> f.isShowing() && f.getTitle().startsWith("Spline properties")) != null, 10);
	}
}
