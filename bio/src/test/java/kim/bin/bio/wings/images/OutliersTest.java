package kim.bin.bio.wings.images;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.Gui;
import kim.bin.bio.wings.individual.Individual;

class OutliersTest {

	@TempDir
	Path dir;

	@Test
	void theDeformedWingsAreMarkedAndTheEditorShowsGoodWingsThenTheOutliers() throws Exception {
		Gui.startSplined(dir, 32, 2);
		Gui.answer("The first batch are 10 good individuals, do NOT edit!", Gui.press("OK"));
		Gui.click(Gui.button("Determine outliers"));
		EditableImage edit = (EditableImage) Gui.await(() -> Gui.find(null, EditableImage.class, e -> e.isShowing()), 30);
		assertTrue(GlobalVariables.individuals.get("wing1030.tif").isOutlier());
		assertTrue(GlobalVariables.individuals.get("wing1031.tif").isOutlier());
		assertTrue(shows("Good individuals (1/10) "));
		Individual good = shown(edit);
		assertFalse(good.isOutlier());

		Gui.click(Gui.button("Continue with outliers"));
		Gui.until(() -> shows("Outlier individuals (1/"), 10);
		assertTrue(shown(edit).isOutlier());
		assertFalse(shown(edit).isEdited());
		assertTrue(good.isEdited());

		// A frame narrower than its contents, as a longer name leaves it, fits the image again on >.
		Gui.onEdt(() -> {
			JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, edit);
			frame.setSize(frame.getWidth() - 50, frame.getHeight());
			frame.validate();
			return null;
		});
		Gui.click(Gui.button(">"));
		Gui.until(() -> shows("Outlier individuals (2/"), 10);
		assertEquals(edit.getPreferredSize(), Gui.onEdt(() -> edit.getVisibleRect().getSize()));
	}

	private static Individual shown(EditableImage edit) {
		return GlobalVariables.individuals.get(Gui.onEdt(edit::toString).split(" ")[0]);
	}

	private static boolean shows(String start) {
		return Gui.onEdt(() -> Gui.find(null, JLabel.class, l -> l.isShowing() && l.getText().startsWith(start))) != null;
	}
}
