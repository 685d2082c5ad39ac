/*
 * Runs a first start in an empty folder. Handlers registered before Gui.start answer the
 * Preferences dialog (browse for the landmark definition, then save) and the name prompt. The test
 * then waits for the three main internal frames and checks the spliner name. Exiting with Yes must
 * give status 0 and leave wings.properties holding the definition path among its 12 entries. A
 * second start in the same folder must then ask only for the name, with no Preferences dialog
 * showing.
 */
package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JInternalFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

	@TempDir
	Path dir;

	@Test
	void firstStartAsksForPreferencesThenNameAndExitSavesThem() throws Exception {
		Gui.trapExit();
		File definition = WingData.DEFINITION;
		// The Preferences dialog: browse for the landmark definition and save.
		Gui.answer("Set file locations", w -> Gui.click(Gui.find(w, javax.swing.JButton.class,
				b -> "Browse...".equals(b.getText()) && b.getParent().getName().equals("LandMark definition"))));
		// Handlers are registered in the order the dialogs appear: the chooser after Browse, then
		// Save, then the name.
		Gui.answer("JFileChooser", Gui.choose(definition));
		Gui.answer("LandMark definition", Gui.press("Save"));
		Gui.answer("Please enter your name", Gui.type("Tester", "OK"));
		Wings wings = Gui.start(dir.toFile());
		// Waits up to 30 for the registered answers to be used before looking for the frames.
		Gui.until(Gui::answered, 30);
		for (String title : new String[] { "Master control", "Log", "Splining parameters" })
			Gui.await(() -> Gui.find(wings, JInternalFrame.class, f -> title.equals(f.getTitle()) && f.isShowing()), 10);
		assertEquals("Tester", GlobalVariables.spliner);

		Gui.answer("End Wings session?", Gui.press("Yes"));
		Gui.menu("Exit");
		// exitStatus stays null until the trapped exit is called.
		Gui.until(() -> Gui.exitStatus != null, 10);
		assertEquals(0, Gui.exitStatus);
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(dir.resolve("wings.properties").toFile())) {
			saved.load(in);
		}
		assertEquals(definition.getPath(), saved.getProperty("landmark.definition"));
		// The file holds 12 properties in all, so adding or dropping a saved key changes this
		// count.
		assertEquals(12, saved.size());

		// The next start reads them: no Preferences dialog, only the name.
		Gui.onEdt(() -> { wings.dispose(); return null; });
		Gui.answer("Please enter your name", Gui.type("Tester", "OK"));
		Wings again = Gui.start(dir.toFile());
		Gui.until(Gui::answered, 30);
		assertNotSame(wings, again);
		// A null result means no showing Preferences dialog was found.
		assertNull(Gui.find(null, Preferences.class, p -> p.isShowing()));
	}
}
