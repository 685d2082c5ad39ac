/*
 * Checks that Exit writes each wing's cp file with its finished state and saves the preferences.
 * Two wings are splined and wing1000 is marked finished, then the cp files are deleted, so any cp
 * file found afterwards was written by the exit.
 */
package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExitSaveTest {

	@TempDir
	Path dir;

	@Test
	void exitWritesEachWingsCpWithItsStateAndThePreferences() throws Exception {
		// Without the trap, the exit confirmed below would end the test JVM instead of setting
		// Gui.exitStatus.
		Gui.trapExit();
		File work = Gui.startSplined(dir, 2, 0);
		// The viewer's finished button marks the wing it shows.
		Gui.click(Gui.button("image"));
		Gui.until(() -> GlobalVariables.individuals.get("wing1000.tif").isFinished(), 10);
		for (File cp : work.listFiles((d, n) -> n.endsWith(".cp")))
			cp.delete();

		Gui.answer("End Wings session?", Gui.press("Yes"));
		Gui.menu("Exit");
		Gui.until(() -> Gui.exitStatus != null, 30);
		assertTrue(Files.readString(new File(work, "wing1000.cp").toPath()).contains("# IsFinished: true"));
		assertTrue(Files.readString(new File(work, "wing1001.cp").toPath()).contains("# IsFinished: false"));
		assertTrue(Files.readString(dir.resolve("wings.properties")).contains("working.dir=" + work));
	}
}
