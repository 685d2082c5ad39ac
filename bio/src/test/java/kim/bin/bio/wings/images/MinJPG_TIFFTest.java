/*
 * Runs MinJPG_TIFF.main on a folder holding one 320 x 240 JPEG and an empty small subfolder. It
 * checks that a TIFF of half the size, 160 x 120, is written into small. main exits with status 0;
 * the trapped exit turns that exit into a SecurityException on this thread and records the status.
 */
package kim.bin.bio.wings.images;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.Gui;

class MinJPG_TIFFTest {

	@TempDir
	Path dir;

	@Test
	void givenAFolderItHalvesEachImageIntoSmall() throws Exception {
		new File(dir.toFile(), "small").mkdir();
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpeg", dir.resolve("wing1000.jpg").toFile());
		Gui.trapExit(Thread.currentThread());
		// The folder is passed with a trailing separator.
		assertThrows(SecurityException.class, () -> MinJPG_TIFF.main(new String[] { dir + File.separator }));
		assertEquals(0, Gui.exitStatus);
		BufferedImage small = ImageIO.read(dir.resolve("small/wing1000.tif").toFile());
		assertEquals(160, small.getWidth());
		assertEquals(120, small.getHeight());
	}
}
