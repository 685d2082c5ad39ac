package kim.bin.bio.wings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class NTSbreaksTest {

	@Test
	void itJoinsEveryThreeLinesOfItsFixedFile() throws Exception {
		// The fixed Windows paths are single file names in the folder the program starts in.
		String name = "D:\\Sam's documents\\experimenten\\2004 species wings\\alldata.syl.relLocation.aligned.";
		Files.writeString(new File(name + "NTS").toPath(), "10 20\n30 40\n50 60\n11 21\n31 41\n51 61\n");
		NTSbreaks.main(new String[0]);
		assertEquals(List.of("10 20 30 40 50 60", "11 21 31 41 51 61"),
				Files.readAllLines(new File(name + "out").toPath()));
	}
}
