/*
 * Drives the master spline generator. A cancelled image chooser ends it with no exception and no
 * frame. Then a two-spline model is drawn on wing1000.tif, its first spline is dragged and a
 * spline is added, and the model is saved as gen.cp0 and chosen for splining, where its splines
 * are checked. A second test checks that SplineGroup.addSpline inserts at an index.
 */
package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.images.EditableImage;
import kim.bin.bio.wings.spline.MasterSplineGeneratorFrame;
import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.spline.SplineGroup;
import kim.bin.bio.wings.splining.SpliningParameterFrame;

class MasterSplineGeneratorTest {

	@TempDir
	Path dir;

	@Test
	void modelDrawnOnAnImageIsSavedListedAndChosenForSplining() throws Exception {
		File work = WingData.work(dir, 2);
		Gui.startAsUser(dir.toFile());
		// Cancelling the image chooser ends the generator quietly: nothing thrown, no frame shown.
		AtomicReference<Throwable> thrown = new AtomicReference<>();
		// An exception on any thread is recorded, so the assert after the frame appears shows that
		// the cancelled run threw nothing.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.compareAndSet(null, e));
		Gui.answer("Please select image file", Gui.press("OK"));
		Gui.answer("JFileChooser", w -> Gui.find(w, JFileChooser.class, c -> true).cancelSelection());
		Gui.menu("Generate Master Spline Model");
		Gui.until(Gui::answered, 10);

		Gui.answer("Please select image file", Gui.press("OK"));
		Gui.answer("JFileChooser", Gui.choose(new File(work, "wing1000.tif")));
		Gui.answer("initial number of splines", Gui.type("2", "OK"));
		Gui.menu("Generate Master Spline Model");
		MasterSplineGeneratorFrame frame = (MasterSplineGeneratorFrame) Gui.await(
				() -> Gui.find(null, MasterSplineGeneratorFrame.class, f -> f.isShowing()), 30);
		assertNull(thrown.get());
		// No second generator frame is showing, so the cancelled run left none behind.
		assertNull(Gui.onEdt(() -> Gui.find(null, MasterSplineGeneratorFrame.class, f -> f.isShowing() && f != frame)));
		// Spline 0 starts at (25, 25); the image is drawn 25 px in, at 100 %. Drag it to (100, 150).
		Gui.drag(Gui.find(frame, EditableImage.class, e -> e.isShowing()), 50, 50, 125, 175);
		Gui.answer("How many control points?", Gui.type("4", "OK"));
		// The icon button on the content pane adds a spline and asks for its control points.
		// Answering 4 is what gives spline 2 its four points below.
		Gui.click(Gui.find(frame, JButton.class, b -> b.getIcon() != null && b.getParent() == frame.getContentPane()));
		Gui.until(Gui::answered, 10);
		Gui.answer("JFileChooser", Gui.choose(new File(work, "gen.cp0")));
		Gui.click(Gui.button("Save modified spline model"));
		Gui.until(() -> new File(work, "gen.cp0").exists(), 10);

		Gui.selectWorkingDirectory(work);
		JComboBox<?> models = Gui.find(null, JComboBox.class, c -> c.getModel() == SpliningParameterFrame.cp0ListModel);
		// Selecting /gen.cp0 in the combo box backed by the shared list model makes it the master
		// file, which is then expected to hold three splines.
		Gui.onEdt(() -> { models.setSelectedItem("/gen.cp0"); return null; });
		Gui.until(() -> String.valueOf(GlobalVariables.cpMasterFile).endsWith("gen.cp0"), 10);
		SplineGroup master = GlobalVariables.masterSplineGroup;
		assertEquals(3, master.getNoSplines());
		assertArrayEquals(new double[] { 100, 150 }, master.getSpline(0).getBeginPoint());
		assertEquals(5, master.getSpline(1).getNoPoints());
		assertEquals(4, master.getSpline(2).getNoPoints());
	}

	@Test
	void addSplineInsertsAtItsLocation() {
		// b and c are copies of a, so assertSame can tell the three apart only by identity.
		Spline a = new Spline(new double[][] { { 0, 0 }, { 5, 5 }, { 10, 10 } }, new double[] { 1, 1 }), b = a.splineCopy(), c = a.splineCopy();
		SplineGroup group = new SplineGroup();
		group.addSpline(a);
		group.addSpline(c);
		group.addSpline(1, b);
		assertSame(b, group.getSpline(1));
		assertSame(c, group.getSpline(2));
	}
}
