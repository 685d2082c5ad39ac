package kim.bin.bio.wings.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.Gui;

class NTSrepairTest {

	@TempDir
	Path dir;

	@Test
	void givenAFileItWritesOutDotNameWithEachSpecimenOnOneLine() throws Exception {
		Path nts = dir.resolve("wings.nts");
		Files.writeString(nts, "\" three specimens\n1 3 6 0\n10 20 30\n40 50 60\n11 21 31 41\n51 61\n12 22 32 42 52 62\n");
		Gui.trapExit(Thread.currentThread());
		assertThrows(SecurityException.class, () -> NTSrepair.main(new String[] { nts.toString() }));
		assertEquals(0, Gui.exitStatus);
		assertEquals(java.util.List.of("\" three specimens", "1 3 6 0", "10 20 30 40 50 60 ", "11 21 31 41 51 61 ",
				"12 22 32 42 52 62 "), Files.readAllLines(dir.resolve("out.wings.nts")));
	}
}
