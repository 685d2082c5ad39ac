package kim.bin.bio.wings.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

import kim.io.file.ReadDataFile;

/**
 * Writes the file to "out." plus its name in the same folder, with each row of values joined onto
 * one line.
 */
public class NTSrepair {
	public NTSrepair(String dir, String file) {
		String fileName = dir + file;
		try {
			String data = ReadDataFile.getData(fileName);
			StringTokenizer lines = new StringTokenizer(data, "\n\r");
			System.out.println("NTSFile (add): file: " + fileName);

			PrintStream out = new PrintStream(new FileOutputStream(dir + "out."
					+ file));

			String line = "";
			StringTokenizer cells = null;
			String typeCell = "", individualsCell = "", valuesCell = "", missingCell = "";
			boolean info = false;
			int noIndividuals = 0, noValues = 0;
			int count = 0;
			while (lines.hasMoreTokens()) {
				line = lines.nextToken();
				System.out.println(line);
				if (line.trim().startsWith("\"")) {
					// then line = filename; copy it unchanged
					out.println(line);
				} else {
					cells = new StringTokenizer(line, "\t ");
					System.out.println(cells.countTokens());
					// With fewer than four tokens, typeCell to missingCell keep the values from an
					// earlier line.
					if (cells.countTokens() >= 4) {
						typeCell = cells.nextToken();
						individualsCell = cells.nextToken();
						valuesCell = cells.nextToken();
						missingCell = cells.nextToken();
					}
					// Only the first line of the form "1 n m 0" is taken as the header; info
					// blocks any later match.
					if (typeCell.equals("1") && missingCell.equals("0") && !info) {
						// then line = information
						info = true;
						out.println(line);

						// correctly calculate the number of specimen if several
						// lines
						if (-1 != (individualsCell.toLowerCase()).indexOf("l")) {
							// An "L" suffix means label lines follow; they are read until n tokens
							// have been seen and are written out unchanged.
							noIndividuals = Integer.parseInt(individualsCell.substring(0,
									individualsCell.length() - 1));
							count = 0;
							while (count < noIndividuals) {
								line = lines.nextToken();
								out.println(line);
								cells = new StringTokenizer(line, "\t ");
								while (cells.hasMoreTokens()) {
									cells.nextToken();
									count++;
								}
							}
						} else
							noIndividuals = Integer.parseInt(individualsCell);

						// correctly calculate the number of values if several
						// lines
						count = 0;
						if (-1 != (valuesCell.toLowerCase()).indexOf("l")) {
							noValues = Integer.parseInt(valuesCell.substring(0,
									valuesCell.length() - 1));
							count = 0;
							while (count < noValues) {
								line = lines.nextToken();
								out.println(line);
								cells = new StringTokenizer(line, "\t ");
								while (cells.hasMoreTokens()) {
									cells.nextToken();
									count++;
								}
							}
						} else
							noValues = Integer.parseInt(valuesCell);

					} else {
						// Without a header, sizes are guessed: this line plus each remaining line
						// counts as one individual, and this line's token count as values.
						if (!info) {
							// then there is data but we havent seen the
							// information yet, reparse the lines
							// we will automagically repair the file
							noIndividuals = 1 + lines.countTokens(); 
							// note that noIndividuals might be miscalculated if
							// last token is of different sort
							noValues = new StringTokenizer(line, "\t ")
									.countTokens();
							info = true;
							System.out
									.println("NTSFile: Found no size information, extracted from file: 1 "
											+ noIndividuals
											+ " "
											+ noValues
											+ " 0");
						}
						// line = a row of values !!! but possibly more than
						// count()
						// so that line has to be reparsed..
						count = 0;
						cells = new StringTokenizer(line, "\t ");
						// Lines are joined until noValues tokens are printed; with noValues 3, "1
						// 2" and "3" give "1 2 3 ". A longer line is printed whole.
						while (count < noValues) {

							while (cells.hasMoreTokens()) {
								out.print(cells.nextToken() + " ");
								count++;
							}
							if(count<noValues){
								cells = new StringTokenizer(
										lines.nextToken(), "\t ");
							}
						}
						out.println("");
					}
				}
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		// Ends the JVM even when the constructor is called from other code.
		System.exit(0);

	} // end constructor

	public static void main(String[] args) {
		System.out.println("NTS repair toolkit");

		if (args.length != 1) {
			Frame f = new Frame();
			FileDialog fd = new FileDialog(f,
					"Open nts-file that needs to be repaired!");
			fd.setVisible(true);
			if (fd.getFile() == null) {
				System.exit(2);
			}
			new NTSrepair(fd.getDirectory(), fd.getFile());

		} else {
			File f = new File(args[0]).getAbsoluteFile();
			new NTSrepair(f.getParent() + File.separator, f.getName());
		}
	}
} // end class
