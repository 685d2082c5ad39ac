/*
 * Checks the cp0 chooser button. A model picked outside the working directory is copied into it
 * and becomes the master file, and picking that copy again leaves the model list at three entries
 * with it selected.
 */
package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.awt.button.JFileChooserButton;
import kim.bin.bio.wings.splining.SpliningParameterFrame;

class MasterFileButtonTest {

	@TempDir
	Path dir;

	@Test
	void aModelFromAnotherFolderIsCopiedInListedOnceAndSelected() throws Exception {
		File work = Gui.startInWork(dir, 2);
		File elsewhere = dir.resolve("other.cp0").toFile();
		Files.copy(new File(work, "model.cp0").toPath(), elsewhere.toPath());
		JFileChooserButton button = Gui.find(null, JFileChooserButton.class, b -> "cp0File".equals(b.getName()));

		Gui.answer("JFileChooser", Gui.choose(elsewhere));
		Gui.click(button);
		// String.valueOf lets the wait run while cpMasterFile is still null, without throwing.
		Gui.until(() -> String.valueOf(GlobalVariables.cpMasterFile).endsWith("other.cp0"), 10);
		assertTrue(new File(work, "other.cp0").exists());
		// Picked again, now in the working directory, it is not listed a second time.
		Gui.answer("JFileChooser", Gui.choose(new File(work, "other.cp0")));
		Gui.click(button);
		Gui.until(Gui::answered, 10);
		// A second entry for other.cp0 would raise the size above three.
		assertEquals(3, Gui.onEdt(SpliningParameterFrame.cp0ListModel::getSize));
		assertEquals("/other.cp0", SpliningParameterFrame.cp0ListModel.getSelectedItem());
	}
}
