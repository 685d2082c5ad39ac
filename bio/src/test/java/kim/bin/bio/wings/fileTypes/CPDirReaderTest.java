/*
 * Saves the test individual as the zero-padded wing0012.cp beside a text file and a subfolder. It
 * then checks that CPFilter(true) passes .cp files and folders, that CPFilter(false) passes .cp
 * files alone, and that CPDirReader.extractFolder reads one individual from the folder.
 */
package kim.bin.bio.wings.fileTypes;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.WingData;
import kim.bin.bio.wings.individual.Individual;

class CPDirReaderTest {

	@TempDir
	Path dir;

	@Test
	void itReadsZeroPaddedWingFilesAndItsFilterPassesOnlyCpFilesAndFolders() throws Exception {
		Individual wing = WingData.testIndividual();
		wing.date = "03-02-2010";
		GlobalVariables.spliner = "Tester";
		CPFile.save(dir.resolve("wing0012.cp").toFile(), wing);
		Files.writeString(dir.resolve("notes.txt"), "x");
		Files.createDirectory(dir.resolve("sub"));
		assertEquals(Set.of("wing0012.cp", "sub"), Set.of(dir.toFile().list(new CPFilter(true))));
		assertEquals(Set.of("wing0012.cp"), Set.of(dir.toFile().list(new CPFilter(false))));
		// The text file adds no individual and the empty subfolder adds none either, so the count
		// is 1.
		assertEquals(1, CPDirReader.extractFolder(dir.toFile(), new double[] { 1, 1 }, wing.getLandMarkDefinition()).size());
	}
}
