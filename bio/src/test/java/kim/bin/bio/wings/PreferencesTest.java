/*
 * Tests the Preferences dialog. In a splined session it switches on PNG overlays and sets open
 * radius 5; the exit then writes an overlay for each wing and saves the radius, and a fresh start
 * shows the slider at 5. The second test saves from a dialog opened without a frame and checks
 * that a file type is written.
 */
package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.awt.composite.JFileLocationPanel;
import kim.awt.composite.JSliderIntegerPanel;
import kim.bin.bio.wings.splining.SpliningParameterFrame;

class PreferencesTest {

	@TempDir
	Path dir;

	@Test
	void savedPreferencesWriteOverlaysAtExitAndHoldAtTheNextStart() throws Exception {
		Gui.trapExit();
		File work = Gui.startSplined(dir, 2, 0);

		// The dialog presents the definition in use; overlays as PNG and open radius 5.
		Gui.answer("LandMark definition", w -> {
			for (String box : new String[] { "Save overlay images", "*.png" })
				Gui.find(w, AbstractButton.class, b -> box.equals(b.getText())).doClick();
			// The first spinner found is set to 5, and the properties check below ties it to
			// parameters.openRadius.
			Gui.find(w, JSpinner.class, s -> true).setValue(5);
			Gui.press("Save").accept(w);
		});
		Gui.menu("Preferences");
		Gui.until(Gui::answered, 10);
		Gui.answer("End Wings session?", Gui.press("Yes"));
		Gui.menu("Exit");
		Gui.until(() -> Gui.exitStatus != null, 10);
		for (String wing : new String[] { "wing1000", "wing1001" })
			assertTrue(new File(work, wing + ".overlay.png").exists(), wing);
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(dir.resolve("wings.properties").toFile())) {
			saved.load(in);
		}
		assertEquals("5", saved.getProperty("parameters.openRadius"));

		// The next start, in a fresh session, starts the open radius slider at 5.
		Gui.onEdt(() -> { Gui.find(Wings.class).dispose(); return null; });
		// The radius is removed from the system properties, so the 5 seen after restarting must
		// come from the saved file.
		System.clearProperty("parameters.openRadius");
		Gui.answer("Please enter your name", Gui.type("Tester", "OK"));
		Gui.start(dir.toFile());
		Gui.until(Gui::answered, 30);
		SpliningParameterFrame parameters = Gui.find(null, SpliningParameterFrame.class, f -> f.isShowing());
		assertEquals(5, Gui.find(parameters, JSliderIntegerPanel.class, p -> true).getValue());
	}

	@Test
	void aDialogWithoutAFileSavesAFileTypeAndCloses() throws Exception {
		System.setProperty("user.dir", dir.toString());
		// With no program started, the test gives GlobalVariables the system properties itself,
		// with user.dir pointing at the temp folder where wings.properties is then read.
		GlobalVariables.props = System.getProperties();
		Gui.answer("LandMark definition", w -> {
			Gui.find(w, JFileLocationPanel.class, p -> "LandMark definition".equals(p.getName()))
					.setText(WingData.DEFINITION.toString());
			Gui.press("Save").accept(w);
		});
		javax.swing.SwingUtilities.invokeLater(() -> new Preferences(null, false));
		Gui.until(Gui::answered, 10);
		// The dialog must also close after saving, not only be answered.
		Gui.until(() -> Gui.find(null, Preferences.class, p -> p.isShowing()) == null, 10);
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(dir.resolve("wings.properties").toFile())) {
			saved.load(in);
		}
		assertEquals("tiff", saved.getProperty("overlay.fileType"));
	}
}
