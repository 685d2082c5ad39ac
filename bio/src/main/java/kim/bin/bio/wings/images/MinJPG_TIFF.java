/*
 * Halves every image file in one directory and writes each one as a TIFF into a small subfolder.
 * main takes the directory from a single argument; otherwise it asks through a file dialog and
 * exits with status 2 on cancel. The constructor does all the work and then exits the JVM with
 * status 0, so it never returns.
 */
package kim.bin.bio.wings.images;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;

import kim.image.ImageFile;
import kim.image.ScalableImage;

public class MinJPG_TIFF
{

	public MinJPG_TIFF(String dir)
	{
		
		File[] fileList = new File(dir).listFiles();
		File in = null, out = null;
		String name = null;
		BufferedImage jpg = null;
		RenderedImage scaled = null;
		
		for(int x=0;x<fileList.length;x++)
		{
			in = fileList[x];
			
			if(!in.isDirectory())
			{
				
				name = in.getName();
				// Output goes to a "small" subfolder, named from the text before the first dot, so
				// a.b.jpg becomes small/a.tif; the folder small must exist.
				out = new File(in.getParent(),"small"+File.separator+name.substring(0, name.indexOf("."))+".tif");
				try
				{
					jpg = ImageFile.load(in,"tiff");
					scaled = ScalableImage.rescale(jpg, 0.5f);
					ImageFile.save(scaled, out, "tiff");
					jpg = null;
					scaled = null;
				}
				catch (Exception e)
				{
					// A file that fails to load, scale or save is reported, and the loop goes on
					// to the next file.
					e.printStackTrace();
				}
				
			}
		}
		
		System.exit(0);
		
	}
	
	public static void main(String[] args)
	{
		if(args.length!=1)
		{
			Frame f = new Frame();
			FileDialog fd = new FileDialog(f,"Open directory to reduce!");
			fd.setVisible(true);
			if(fd.getFile()==null) System.exit(2);
			new MinJPG_TIFF(fd.getDirectory());
		}
		else
		{
			new MinJPG_TIFF(args[0]);
		}
	}
}
