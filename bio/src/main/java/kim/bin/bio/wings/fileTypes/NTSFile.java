/*
 * Reads and writes NTS landmark files as an array of Matrix objects, one per individual, each with
 * one row per landmark and dim columns. read takes an optional header of type, individual count,
 * value count and missing flag, skipping label lines when a count carries an L suffix, then fills
 * one Matrix per data line or run of lines. save writes the same header and then one line per
 * matrix, and getFilter supplies the matching chooser filter.
 */
package kim.bin.bio.wings.fileTypes;

import commonSense.math.linear.Matrix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileNameExtensionFilter;

import kim.bin.bio.wings.util.Side;
import kim.io.file.ReadDataFile;

public class NTSFile implements Side
{
	/**
	 * Returns a matrix{} containing the contents of nts-formatted file "f"
	 * @param f
	 * @return Matrix{}
	 * @throws java.io.FileNotFoundException
	 * @throws java.io.IOException
	 */
	public static Matrix[] read(File f, int dim) throws FileNotFoundException, IOException
	{
		String data = ReadDataFile.getData(f);
		System.out.println("NTSFile (add): file: " + f);
		// Adjacent delimiters merge, so blank lines vanish and both Unix and Windows line endings
		// split cleanly.
		StringTokenizer lines = new StringTokenizer(data, "\n\r");
		String line = "";
		String typeCell = "";
		String individualsCell = "";
		String valuesCell = "";
		String missingCell = "";
		boolean info = false;
		int noIndividuals = 0, noValues = 0, count = 0, indCount = 0;
		double[][] values = null;
		Matrix[] m = null;
		while(lines.hasMoreTokens())
		{
			line = lines.nextToken();
			// Lines beginning with a double quote are comments and are skipped.
			if(!line.trim().startsWith("\""))
			{
				StringTokenizer cells = new StringTokenizer(line, "\t ");
				// A line with fewer than four tokens keeps the previous line's header cells, and
				// the header is only acted on while info is false.
				if(cells.countTokens() >= 4)
				{
					typeCell = cells.nextToken();
					individualsCell = cells.nextToken();
					valuesCell = cells.nextToken();
					missingCell = cells.nextToken();
				}
				if(typeCell.equals("1") && missingCell.equals("0") && !info)
				{
					info = true;
					// find the number of individuals
					if(-1 != individualsCell.toUpperCase().indexOf('L'))
					{
						noIndividuals = Integer.parseInt(individualsCell.substring(0, individualsCell.length() -1));
						m = new Matrix[noIndividuals];
						// skip the labels
						count = 0;
						while(count < noIndividuals)
						{
							cells = new StringTokenizer(lines.nextToken(), "\t ");
							while(cells.hasMoreTokens())
							{
								cells.nextToken();
								count++;
							}
						}
					}
					else
					{
						noIndividuals = Integer.parseInt(individualsCell);
						m = new Matrix[noIndividuals];
					}
					count = 0;
					// find number of values to read
					if(-1 != valuesCell.toUpperCase().indexOf('L'))
					{
						noValues = Integer.parseInt(valuesCell.substring(0,valuesCell.length()-1));
						// skip the labels
						count = 0;
						while(count < noValues)
						{
							cells = new StringTokenizer(lines.nextToken(), "\t ");
							while(cells.hasMoreTokens())
							{
								cells.nextToken();
								count++;
							}
						}
					}
					else
					{
						noValues = Integer.parseInt(valuesCell);
					}
					// The header gives the total number of coordinates, which is divided by dim into
					// rows, e.g. 40 gives 20 in two dimensions.
					noValues /= dim;
					continue;
				}
				else if(!info)
				{
					// size information wasn't found
					// extract the file this way instead
					noIndividuals = 1 + lines.countTokens();
					// Without a header, the current line is the first individual and every
					// remaining non-empty line counts as another, so three data lines give 3
					// matrices.
					m = new Matrix[noIndividuals];
					noValues = new StringTokenizer(line, "\t ").countTokens();
					System.out.println("NTSFile: Found no size information, so extracted differently to: 1 " + noIndividuals + " " + noValues + " 0");
					noValues /= dim;
					info = true;
				}
				cells = new StringTokenizer(line, "\t ");
				System.out.println("NTSFile.add (length): " + cells.countTokens());
				// Each individual gets a fresh array filled dim tokens per row, so with dim 2 the
				// tokens 1 2 3 4 become rows (1,2) and (3,4).
				values = new double[noValues][dim];
				count = 0;
				// When a line runs out before all rows are filled, the next line is read, so one
				// individual may span several lines.
				while(count < noValues)
				{
					while(cells.hasMoreTokens())
					{
						for(int x=0;x<dim;x++)
						{
							values[count][x] = Double.parseDouble(cells.nextToken());
						}
						count++;
					}

					// some files have each x,y value on a new line
					if(count < noValues)
					{
						System.out.println(count + " " + noValues);
						cells = new StringTokenizer(lines.nextToken(), "\t ");
					}
				}
				m[indCount] = new Matrix(values);
				indCount++;
			}
		}
		System.out.println("NTSFIle(read): count=" + indCount);
		return m;
	}

	public static void save(Matrix[] m, File name) throws FileNotFoundException, IOException
	{
		System.out.println("NTSFile(save): " + name);
		PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(name)), true);
		// The value count is the rows times the columns of the first matrix, so m must hold at
		// least one matrix and all of them are taken to share its shape.
		out.println("1 " + m.length + " " + (m[0].getRowDimension() * m[0].getColumnDimension()) + " 0");
		for(int x=0;x<m.length;x++)	out.println(m[x].toLinearString(" "));
		out.close();
	}

	public void read(File file)
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public static FileNameExtensionFilter getFilter()
	{
		return new FileNameExtensionFilter("NTS files (*.nts)", "nts");
	}
}
