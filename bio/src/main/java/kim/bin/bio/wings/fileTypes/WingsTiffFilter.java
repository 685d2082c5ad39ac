/*
 * Picks out wing images by name alone: the lower-cased name must start with "wing" and end in .tif
 * or .tiff, so Wing01.TIFF passes and wing01.png does not. Both accept forms apply the same test.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

public class WingsTiffFilter extends FileFilter implements FilenameFilter, java.io.FileFilter
{
	private boolean dirs;

	public WingsTiffFilter(boolean dirs)
	{
		this.dirs = dirs;
	}

	@Override
	public boolean accept(File file)
	{
		String name = file.getName().toLowerCase();
		return name.startsWith("wing") && (name.endsWith(".tif") || name.endsWith(".tiff"));
	}

	@Override
	public boolean accept(File Dir, String Name)
	{
		Name = Name.toLowerCase();
		return Name.startsWith("wing") && (Name.endsWith(".tif") || Name.endsWith(".tiff"));
	}

	@Override
	public String getDescription()
	{
		return "Wing tiff files (wing****.tif)";
	}
}
