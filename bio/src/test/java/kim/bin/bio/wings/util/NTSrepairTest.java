/*
 * Checks NTSrepair, which copies an NTS file to out.<name> with each specimen's values joined on
 * one line, each value followed by a space. The header lines pass through unchanged, and NTSFile
 * reads the output back as three 2-D specimens. A second test has NTSFile read a 3-D file whose
 * first record sits on one line and whose second is spread one point to a line.
 */
package kim.bin.bio.wings.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import commonSense.math.linear.Matrix;
import kim.bin.bio.wings.Gui;
import kim.bin.bio.wings.fileTypes.NTSFile;

class NTSrepairTest {

	@TempDir
	Path dir;

	@Test
	void givenAFileItWritesOutDotNameWithEachSpecimenOnOneLine() throws Exception {
		Path nts = dir.resolve("wings.nts");
		// Five header lines are kept as they are; then the six values of each specimen are split
		// 3+3, 4+2 and 6.
		Files.writeString(nts, "\" three specimens\n1 3L 6L 0\nfirst second\nthird\nx1 y1 x2 y2 x3 y3\n10 20 30\n40 50 60\n"
				+ "11 21 31 41\n51 61\n12 22 32 42 52 62\n");
		Gui.trapExit(Thread.currentThread());
		assertThrows(SecurityException.class, () -> NTSrepair.main(new String[] { nts.toString() }));
		assertEquals(0, Gui.exitStatus);
		assertEquals(java.util.List.of("\" three specimens", "1 3L 6L 0", "first second", "third", "x1 y1 x2 y2 x3 y3",
				"10 20 30 40 50 60 ", "11 21 31 41 51 61 ", "12 22 32 42 52 62 "), Files.readAllLines(dir.resolve("out.wings.nts")));
		Matrix[] specimens = NTSFile.read(dir.resolve("out.wings.nts").toFile(), 2);
		assertEquals(3, specimens.length);
		for (int i = 0; i < 3; i++)
			assertEquals(10 + i, specimens[i].getEntry(0, 0));
	}

	@Test
	void ntsFileReadsThreeDimensionsAndRecordsOfOnePointALine() throws Exception {
		Path nts = dir.resolve("3d.nts");
		Files.writeString(nts, "1 2 6 0\n1 2 3 4 5 6\n7 8 9\n10 11 12\n");
		Matrix[] specimens = NTSFile.read(nts.toFile(), 3);
		// Six values in three dimensions give two rows of three.
		assertEquals(2, specimens[0].getRowDimension());
		// The second record's points, one to a line, form one specimen whose last value, 12, sits
		// at row 1, column 2.
		assertEquals(12, specimens[1].getEntry(1, 2));
	}
}
