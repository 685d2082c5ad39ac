/*
 * Accepts any file or directory whose lower-cased name contains "overlay". The same test serves
 * the Swing chooser form and both java.io filter forms, so it works with JFileChooser and
 * File.listFiles.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

public class OverlayFilter extends FileFilter implements FilenameFilter, java.io.FileFilter
{
	private boolean dirs;

	public OverlayFilter(boolean dirs)
	{
		this.dirs = dirs;
	}

	@Override
	public boolean accept(File file)
	{
		String name = file.getName().toLowerCase();
		return name.contains("overlay");
	}

	@Override
	public boolean accept(File Dir, String Name)
	{
		Name = Name.toLowerCase();
		return Name.contains("overlay");
	}

	@Override
	public String getDescription()
	{
		return "Overlay files (*.overlay.*)";
	}
}
