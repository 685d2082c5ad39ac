/*
 * Checks that each splining choice (Unedited, Unfinished, Outliers) splines only the matching
 * wings of a three-wing work folder. Before each run the test sets edited, finished or outlier
 * flags on the individuals. spline then deletes the old .cp files, selects the choice and answers
 * the lost-data warning. It clicks Spline and waits for the expected count of .cp files. The
 * finished wing's file is written with IsFinished: false, so the flags are set again before the
 * next run.
 */
package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.individual.Individual;

class SpliningChoicesTest {

	@TempDir
	Path dir;
	private File work;

	@Test
	void eachChoiceSplinesItsOwnSet() throws Exception {
		Gui.trapExit();
		work = Gui.startInWork(dir, 3);
		Individual edited = GlobalVariables.individuals.get("wing1000.tif");
		Individual finished = GlobalVariables.individuals.get("wing1001.tif");
		Individual outlier = GlobalVariables.individuals.get("wing1002.tif");
		edited.setEdited(true);
		finished.setFinished(true);
		// Unedited leaves out wing1000, which is marked edited, and splines the other two,
		// finished or not.
		assertEquals(List.of("wing1001.cp", "wing1002.cp"), spline("Unedited", 2));
		assertTrue(Files.readString(new File(work, "wing1001.cp").toPath()).contains("# IsFinished: false"));
		edited.setEdited(true);
		finished.setFinished(true);
		// Unfinished leaves out wing1001, the finished one; the edited wing1000 is splined this
		// time.
		assertEquals(List.of("wing1000.cp", "wing1002.cp"), spline("Unfinished", 2));
		outlier.setOutlierType(1);
		// Only wing1002 is marked as an outlier, so only its file is written.
		assertEquals(List.of("wing1002.cp"), spline("Outliers", 1));
	}

	/** Splines the choice, answering the warning about edited data, and lists the .cp files written. */
	private List<String> spline(String choice, int expected) throws InterruptedException {
		// Old .cp files go first, so that written() counts only this run's output.
		for (File cp : work.listFiles((d, n) -> n.endsWith(".cp")))
			cp.delete();
		Gui.onEdt(() -> {
			// The choices box is found as the combo box whose first item is All.
			Gui.find(null, JComboBox.class, c -> "All".equals(c.getItemAt(0))).setSelectedItem(choice);
			return null;
		});
		// The warning comes up only when some wing is edited or finished, so its answer is
		// registered only then.
		if (GlobalVariables.individuals.hasEditedIndividuals() || GlobalVariables.individuals.hasFinishedIndividuals())
			Gui.answer("This operation will remove all edited data!", Gui.press("Yes"));
		Gui.click(Gui.button("Spline"));
		// Waits up to 120 for the file count to reach expected and for processing to end, then
		// pauses half a second before the final listing.
		Gui.until(() -> written().size() == expected && !GlobalVariables.processing, 120);
		Thread.sleep(500);
		return written();
	}

	/**
	 * Sorted so that the list compares equal whatever order list() returns.
	 */
	private List<String> written() {
		String[] names = work.list((d, n) -> n.endsWith(".cp"));
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
