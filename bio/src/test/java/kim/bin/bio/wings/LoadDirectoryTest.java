/*
 * Walks the working-directory loader through four folders. A folder without wings.asc is refused
 * with a message and no exit. A generated three-wing folder loads its rows, its images and a
 * nine-spline master model. An asc with trailing words and sex U loads even though two of its cp
 * files are unreadable. An asc with an impossible date is refused as incomplete.
 */
package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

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
	@TempDir
	Path odd;

	@Test
	void aDirectoryWithoutAscIsRefusedThenOneWingARowWithItsImageAndTheMasterModelShown() throws Exception {
		// The exit trap lets the assertNull below show that refusing a folder does not end the
		// program.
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

		// Words after the scale are a comment, U an unknown sex; each unreadable cp file is reported and the rest read.
		WingData.make(odd.toFile(), 3, "U", 0);
		List<String> asc = Files.readAllLines(odd.resolve("wings.asc"));
		asc.set(0, asc.get(0) + " nice");
		asc.set(1, asc.get(1) + " 1.02 good wing");
		Files.write(odd.resolve("wings.asc"), asc);
		for (String cp : new String[] { "wing1000.cp", "wing1001.cp" })
			Files.writeString(odd.resolve(cp), "# CPversion: 2.0\n# Image: " + cp.replace(".cp", ".tif") + "\nnine\n");
		Gui.answer("JFileChooser", Gui.choose(odd.toFile()));
		// Two answers are queued because each of the two broken cp files reports its own error.
		Gui.answer("Error in CP file", Gui.press("OK"));
		Gui.answer("Error in CP file", Gui.press("OK"));
		Gui.click(Gui.button("Select working directory"));
		Gui.until(() -> Gui.answered() && GlobalVariables.individuals != null && GlobalVariables.individuals.get("wing1001.tif").getDistortions()[0] == 1.02, 30);
		assertTrue(GlobalVariables.individuals.values().stream().allMatch(i -> i.sex() == 0));

		// The 31st of February is no date: the asc file is refused.
		Files.write(odd.resolve("wings.asc"), List.of(asc.get(0).replace("03-02-2010", "31-02-2010")));
		Gui.answer("JFileChooser", Gui.choose(odd.toFile()));
		Gui.answer("Incomplete data", Gui.press("OK"));
		Gui.click(Gui.button("Select working directory"));
		Gui.until(Gui::answered, 30);
	}
}
