/*
 * Drives the spline editor on two splined wings. The test selects all rows, opens the editor on
 * wing1000, and checks where control point 5 of spline 0 is drawn. A drag of that point is undone
 * by the Z key. A second drag is saved to wing1000.cp when > moves on to wing1001, with IsEdited
 * true and the time kept. Adding a control point on wing1001 then asks to save a new model, which
 * is written to edited.cp1 with one more point in spline 0 when < leaves the wing.
 */
package kim.bin.bio.wings.images;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.Gui;
import kim.bin.bio.wings.fileTypes.CPFile;
import kim.bin.bio.wings.fileTypes.CPXFile;
import kim.bin.bio.wings.individual.Individual;

class EditTest {

	@TempDir
	Path dir;

	@Test
	void aDraggedPointIsUndoneByZAndSavedOnMovingOnAnAddedPointAsksForANewModel() throws Exception {
		File work = Gui.startSplined(dir, 2, 0);
		Gui.onEdt(() -> {
			Gui.find(null, JTable.class, t -> t.isShowing()).selectAll();
			return null;
		});
		Gui.rowMenu("wing1000.tif", "Edit");
		EditableImage edit = (EditableImage) Gui.await(() -> Gui.find(null, EditableImage.class, e -> e.isShowing()), 10);
		// With both rows selected, the editor labels them as outlier individuals and shows the
		// first of two.
		assertNotNull(Gui.onEdt(() -> Gui.find(null, JLabel.class, l -> l.getText().startsWith("Outlier individuals (1/2)"))));
		Individual wing = GlobalVariables.individuals.get("wing1000.tif");
		double[] before = wing.getSplineGroup().getSpline(0).getData()[5];
		// The circle centre found by pixel difference must equal borderWidth plus the point times
		// magnification, truncated; e.g. border 10, x 50.3 and magnification 2 give 110.
		assertArrayEquals(new int[] { (int) (edit.borderWidth + before[0] * edit.magnification),
				(int) (edit.borderWidth + before[1] * edit.magnification) }, circleCentre(edit, before));

		drag(edit, before, 20, 10);
		// Waits for the drag to reach the model before pressing Z.
		Gui.until(() -> wing.getSplineGroup().getSpline(0).getData()[5][0] != before[0], 10);
		Gui.key(KeyEvent.VK_Z);
		// Z restores the exact x value, so == on doubles is intended here.
		Gui.until(() -> wing.getSplineGroup().getSpline(0).getData()[5][0] == before[0], 10);

		drag(edit, before, 20, 10);
		// Moving to the next wing saves the edited one; waiting on the editor's toString confirms
		// the switch before the file is read.
		Gui.click(Gui.button(">"));
		Gui.until(() -> edit.toString().startsWith("wing1001.tif"), 10);
		Individual saved = CPFile.read(new File(work, "wing1000.cp"), GlobalVariables.LMDefinition, 2);
		// 20 screen pixels are 20 / magnification image pixels; e.g. at magnification 2 the point
		// moves 10. The tolerance of 1 absorbs the rounding of the press position.
		assertEquals(before[0] + 20 / edit.magnification, saved.getSplineGroup().getSpline(0).getData()[5][0], 1);
		assertTrue(Files.readString(new File(work, "wing1000.cp").toPath()).contains("# IsEdited: true"));
		// The time from the .asc file, 10:15, survives the save.
		assertEquals("10:15", saved.time);

		int points = GlobalVariables.individuals.get("wing1001.tif").getSplineGroup().getSpline(0).getRowDimension();
		// Right-clicks at image point (160, 5), mapped to the screen, and chooses Add control
		// point from the popup.
		Gui.popup(edit, (int) (edit.borderWidth + 160 * edit.magnification), (int) (edit.borderWidth + 5 * edit.magnification),
				"Add control point");
		// Both answers are registered before the < click that brings up the prompt and the save
		// chooser.
		Gui.answer("Save new spline model?", Gui.press("Yes"));
		File model = new File(work, "edited.cp1");
		Gui.answer("JFileChooser", Gui.choose(model));
		Gui.click(Gui.button("<"));
		Gui.until(model::exists, 10);
		// The saved model's spline 0 has one row more than wing1001's spline had before the add.
		assertEquals(points + 1, CPXFile.read(model, GlobalVariables.LMDefinition).getSpline(0).getRowDimension());
	}

	/** The centre of the control point circles drawn within 8 px of the point of the image. */
	private static int[] circleCentre(EditableImage edit, double[] point) {
		return Gui.onEdt(() -> {
			BufferedImage with = new BufferedImage(edit.getWidth(), edit.getHeight(), BufferedImage.TYPE_INT_RGB);
			BufferedImage without = new BufferedImage(edit.getWidth(), edit.getHeight(), BufferedImage.TYPE_INT_RGB);
			edit.paint(with.getGraphics());
			// Painting once with splinePoints and once without isolates the circles, since only
			// the pixels they cover differ; the field is restored right after.
			LMCircle[][] circles = edit.splinePoints;
			edit.splinePoints = null;
			edit.paint(without.getGraphics());
			edit.splinePoints = circles;
			int x0 = (int) (edit.borderWidth + point[0] * edit.magnification), y0 = (int) (edit.borderWidth + point[1] * edit.magnification);
			// The bounds start inverted (min at +8, max at -8), so the first differing pixel sets
			// both. If no pixel differs, the centre comes out as (x0, y0).
			int minX = x0 + 8, maxX = x0 - 8, minY = y0 + 8, maxY = y0 - 8;
			for (int x = x0 - 8; x <= x0 + 8; x++)
				for (int y = y0 - 8; y <= y0 + 8; y++)
					if (with.getRGB(x, y) != without.getRGB(x, y)) {
						minX = Math.min(minX, x);
						maxX = Math.max(maxX, x);
						minY = Math.min(minY, y);
						maxY = Math.max(maxY, y);
					}
			// Midpoint of the bounding box of changed pixels, using integer division; e.g. x from
			// 105 to 114 gives 109.
			return new int[] { (minX + maxX) / 2, (minY + maxY) / 2 };
		});
	}

	/** Drags the control point at point of the image by (dx, dy) screen pixels. */
	private static void drag(EditableImage edit, double[] point, int dx, int dy) throws InterruptedException {
		// Math.round picks the nearest screen pixel to press on, unlike the truncation used in the
		// centre check.
		int x = (int) Math.round(edit.borderWidth + point[0] * edit.magnification);
		int y = (int) Math.round(edit.borderWidth + point[1] * edit.magnification);
		Gui.mouse(edit, x, y, MouseEvent.BUTTON1, MouseEvent.MOUSE_PRESSED);
		Thread.sleep(200); // a hand's pause, in which the press gives the image the keyboard focus
		// Drag and release are both sent at the offset position in one call.
		Gui.mouse(edit, x + dx, y + dy, MouseEvent.BUTTON1, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
	}
}
