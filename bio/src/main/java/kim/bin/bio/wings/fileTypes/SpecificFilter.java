/*
 * Accepts files whose lower-cased name ends with one or two given suffixes, for Swing choosers and
 * File.listFiles alike.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SpecificFilter extends FileFilter implements java.io.FileFilter
{
	private boolean dirs;
	private String fileName;
	private String fileName2 = null;

	public SpecificFilter(boolean dirs, String name)
	{
		this.dirs = dirs;
		fileName = name;
	}

	public SpecificFilter(boolean dirs, String name, String name2)
	{
		this.dirs = dirs;
		fileName = name;
		fileName2 = name2;
	}

	@Override
	public boolean accept(File f)
	{
		String name = f.getName().toLowerCase();
		if(null == fileName2)
		{
			// With dirs set, directories also pass so a chooser can still navigate; the suffix is
			// lower-cased too, so "Tps" matches data.TPS.
			return ((dirs) ? name.endsWith(fileName.toLowerCase()) || f.isDirectory() : name.endsWith(fileName.toLowerCase()));
		}
		else
		{
			// With a second name, either ending is enough.
			return ((dirs) ? name.endsWith(fileName2.toLowerCase()) || name.endsWith(fileName.toLowerCase()) || f.isDirectory() : name.endsWith(fileName2.toLowerCase()) || name.endsWith(fileName.toLowerCase()));
		}
	}

	@Override
	public String getDescription()
	{
		return (null == fileName2) ? "Fully defined file: " + fileName : "Fully defined file: " + fileName + " or " + fileName2;
	}
}
