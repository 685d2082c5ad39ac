/*
 * Opens the editor on wing1000 of two splined wings, presses respline, and checks that the Debug
 * frame shows 15 DisplayImage panels. Setting to zero the slider whose maximum is 10 reruns the
 * stages and replaces the wing's SplineGroup. Closing the Debug frame must then hand that same new
 * group to the editor.
 */
package kim.bin.bio.wings.images;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.nio.file.Path;

import javax.swing.JInternalFrame;
import javax.swing.JSlider;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.Gui;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.spline.SplineGroup;

class ResplineDebugTest {

	@TempDir
	Path dir;

	@Test
	void resplineShowsTheStagesASliderAtZeroRerunsThemAndClosingHandsTheFitToTheEditor() throws Exception {
		Gui.startSplined(dir, 2, 0);
		Gui.onEdt(() -> {
			Gui.find(null, JTable.class, t -> t.isShowing()).setRowSelectionInterval(0, 0);
			return null;
		});
		Gui.rowMenu("wing1000.tif", "Edit");
		EditableImage edit = (EditableImage) Gui.await(() -> Gui.find(null, EditableImage.class, e -> e.isShowing()), 10);
		Gui.click(Gui.button("respline"));
		JInternalFrame debug = (JInternalFrame) Gui.await(
				() -> Gui.find(null, JInternalFrame.class, f -> f.isShowing() && "Debug".equals(f.getTitle())), 10);
		// Counts the DisplayImage siblings under the parent of the first one found, so only panels
		// in that container count.
		assertEquals(15, Gui.onEdt(() -> {
			int panels = 0;
			for (Component c : Gui.find(debug, DisplayImage.class, d -> true).getParent().getComponents())
				panels += c instanceof DisplayImage ? 1 : 0;
			return panels;
		}));

		Individual wing = GlobalVariables.individuals.get("wing1000.tif");
		// Keeps the group object held before the rerun; the wait compares references, so a new
		// group object is what signals that the rerun happened.
		SplineGroup shown = edit.splines;
		Gui.onEdt(() -> {
			Gui.find(null, JSlider.class, s -> s.getMaximum() == 10).setValue(0); // open radius
			return null;
		});
		Gui.until(() -> wing.getSplineGroup() != shown, 30);
		Gui.onEdt(() -> {
			debug.doDefaultCloseAction();
			return null;
		});
		// Reference equality: the editor must hold the wing's own group object.
		Gui.until(() -> edit.splines == wing.getSplineGroup(), 10);
	}
}
