/*
 * Checks ImportTable, which reads a fixed .asc file and shows one table row per non-blank line,
 * with one cell per space- or tab-separated token. The first test writes two lines around a blank
 * one and compares every cell; a null fills the short row. The second test writes a line of 19
 * tokens and waits for a 19-column table. It paints that table's header offscreen and checks that
 * a STRING DataCheck returns its text unchanged.
 */
package kim.bin.bio.wings.dataImport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import kim.bin.bio.wings.Gui;

class ImportTableTest {

	@Test
	void itsTableHoldsTheTokensOfEachLineOfItsFixedFile() throws Exception {
		// The fixed Windows path is a single file name in the folder the program starts in.
		Files.writeString(new File("C:\\wings\\Upreg\\small\\WM3Upreg.asc").toPath(), "w1.tif 10 20\n\nw2.tif 11\t21 30\n");
		// main gets no arguments and reads the fixed file written above.
		ImportTable.main(new String[0]);
		JTable table = (JTable) Gui.await(() -> Gui.find(null, JTable.class, JTable::isShowing), 10);
		// Reads every cell on the event thread into an array, so the whole table is compared in
		// one assertion.
		Object[][] shown = Gui.onEdt(() -> {
			Object[][] cells = new Object[table.getRowCount()][table.getColumnCount()];
			for (int row = 0; row < cells.length; row++)
				for (int column = 0; column < cells[row].length; column++)
					cells[row][column] = table.getValueAt(row, column);
			return cells;
		});
		// The first line has three tokens, so its fourth cell is null; the tab in the second line
		// splits like a space.
		assertArrayEquals(new Object[][] { { "w1.tif", "10", "20", null }, { "w2.tif", "11", "21", "30" } }, shown);
	}

	@Test
	void aLineOfMoreCellsThanColumnNamesIsShownAndAStringCellChecksToItsText() throws Exception {
		Files.writeString(new File("C:\\wings\\Upreg\\small\\WM3Upreg.asc").toPath(), "w1.tif 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18\n");
		ImportTable.main(new String[0]);
		// Polls for a table of 19 columns: the file name plus 18 numbers.
		JTable table = (JTable) Gui.await(() -> Gui.find(null, JTable.class, t -> t.isShowing() && t.getColumnCount() == 19), 10);
		// the header of the 19th column paints too
		Gui.onEdt(() -> {
			// A 2000-pixel-wide image gives room for every column, including those beyond the
			// named ones.
			table.getTableHeader().paint(new java.awt.image.BufferedImage(2000, 30, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics());
			return null;
		});
		assertEquals("text", new DataCheck(DataCheck.STRING).check("text"));
	}
}
