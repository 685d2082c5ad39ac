/*
 * Checks that moving the open radius slider resplines only the wing the viewer shows. After two
 * wings are splined, setting the slider to 4 must leave "# OpenRadius: 4" in that wing's cp file
 * alone.
 */
package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.awt.composite.JSliderIntegerPanel;
import kim.bin.bio.wings.images.TiffViewerFrame;
import kim.bin.bio.wings.splining.SpliningParameterFrame;

class SliderTest {

	@TempDir
	Path dir;

	@Test
	void aSliderChangeSplinesTheShownWingAgain() throws Exception {
		File work = Gui.startInWork(dir, 2);
		Gui.click(Gui.button("Spline"));
		Gui.until(() -> new File(work, "wing1001.cp").exists() && !GlobalVariables.processing, 60);
		TiffViewerFrame viewer = Gui.find(null, TiffViewerFrame.class, f -> f.isShowing());
		// The shown wing's cp name comes from its image name, so the loop can expect the change in
		// that file and not in the other.
		String shown = viewer.getCurrentIndividual().getImageFileName().replace(".tif", ".cp");

		SpliningParameterFrame parameters = Gui.find(null, SpliningParameterFrame.class, f -> true);
		JSlider openRadius = Gui.find(Gui.find(parameters, JSliderIntegerPanel.class, p -> true), JSlider.class, s -> true);
		Gui.onEdt(() -> { openRadius.setValue(4); return null; });
		for (String cp : new String[] { "wing1000.cp", "wing1001.cp" })
			assertEquals(cp.equals(shown), Files.readString(new File(work, cp).toPath()).contains("# OpenRadius: 4"), cp);
	}
}
