/*
 * Runs FileRenamer.main on a folder holding wing1000.2.cp. It checks that main exits with status 0
 * through the trapped exit and that renamed holds wing1000.1.cp with the same contents.
 */
package kim.bin.bio.wings.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.Gui;

class FileRenamerTest {

	@TempDir
	Path dir;

	@Test
	void givenAFolderItCopiesEachFileIntoRenamedWithItsRevisionLowered() throws Exception {
		Files.writeString(dir.resolve("wing1000.2.cp"), "# Image: wing1000.tif\n");
		Gui.trapExit(Thread.currentThread());
		assertThrows(SecurityException.class, () -> FileRenamer.main(new String[] { dir + File.separator }));
		assertEquals(0, Gui.exitStatus);
		assertEquals("# Image: wing1000.tif\n", Files.readString(dir.resolve("renamed/wing1000.1.cp")));
	}
}
