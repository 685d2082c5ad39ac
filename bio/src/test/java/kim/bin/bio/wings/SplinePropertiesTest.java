/*
 * Checks that choosing a spline colour in the Spline properties frame repaints the model drawing
 * in that colour and stores it in GlobalVariables.colors. The test starts the program in a work
 * folder and waits for the frame. It confirms the colour is absent from the drawing, registers an
 * answer for the colour dialog, clicks the icon button that opens it, and then polls the drawing
 * until the colour shows.
 */
package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JColorChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.images.DisplayImage;
import kim.bin.bio.wings.spline.SplinePropertiesFrame;

class SplinePropertiesTest {

	@TempDir
	Path dir;

	@Test
	void aNewColourShowsInTheModelDrawing() throws Exception {
		Gui.startInWork(dir, 2);
		SplinePropertiesFrame frame = (SplinePropertiesFrame) Gui.await(
				() -> Gui.find(null, SplinePropertiesFrame.class, f -> f.isShowing() && f.getTitle().equals("Spline properties")), 10);
		DisplayImage drawing = Gui.find(frame, DisplayImage.class, d -> true);
		Color chosen = new Color(40, 200, 170);
		// This check makes the later poll meaningful: if the colour were already drawn, the wait
		// would pass at once.
		assertFalse(Gui.onEdt(() -> shows(drawing, chosen)));

		// Registered before the click that opens the dialog, so the handler is in place when the
		// dialog shows.
		Gui.answer("Change color for spline", w -> {
			Gui.find(w, JColorChooser.class, c -> true).setColor(chosen);
			Gui.press("OK").accept(w);
		});
		// The first showing button with an icon in the frame is the one clicked.
		Gui.click(Gui.find(frame, JButton.class, b -> b.getIcon() != null && b.isShowing()));
		Gui.until(() -> shows(drawing, chosen), 10);
		assertEquals(chosen, GlobalVariables.colors[0]);
	}

	/**
	 * Paints the component into an offscreen RGB image of its own size and scans every pixel for
	 * an exact RGB match. One matching pixel is enough; blended pixels do not count.
	 */
	private static boolean shows(DisplayImage drawing, Color color) {
		BufferedImage seen = new BufferedImage(drawing.getWidth(), drawing.getHeight(), BufferedImage.TYPE_INT_RGB);
		drawing.paint(seen.getGraphics());
		for (int x = 0; x < seen.getWidth(); x++)
			for (int y = 0; y < seen.getHeight(); y++)
				if (seen.getRGB(x, y) == color.getRGB())
					return true;
		return false;
	}
}
