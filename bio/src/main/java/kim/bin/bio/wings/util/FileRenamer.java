package kim.bin.bio.wings.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import kim.io.file.FileCopy;

public class FileRenamer {
	public FileRenamer(String f) {
		System.out.println("Directory to process: " + f);
		File[] files;
		
		files = new File(f).listFiles();
		// listFiles returns null when f is not a directory.
		if (files == null) {
			System.out.println("Not a directory: " + f);
			System.exit(2);
		}
		int count = files.length;
		System.out.println("Number of files: " + count);

		String newName = "";
		String oldName = "";

		int revision = 0;
		try {
			for (int x = 0; x < count; x++) {
				if (!files[x].isDirectory()) {
					oldName = files[x].getName();
					System.out.println(oldName);

					if (oldName.length() < 10 || !Character.isDigit(oldName.charAt(9))) {
						continue;
					}

					// the tenth character holds the revision number, which is lowered by one
					revision = (Integer.parseInt(oldName.substring(9,10))-1);

					// For example, "abcdefghi5.txt" becomes "abcdefghi4.cp" in the renamed folder.
					newName = new File(f, "renamed") + File.separator + oldName.substring(0,9) + revision + ".cp";
					System.out.println(newName);
					FileCopy.generic(files[x], new File(newName));
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// Ends the JVM after a single pass, even after an IOException.
		System.exit(0);

	} // end constructor

	public static void main(String[] args) {
		System.out.println("Starting FileRenamer");
		if (args.length != 1) {
			Frame f = new Frame();
			FileDialog fd = new FileDialog(f, "Open file for Ex1All!");
			fd.setVisible(true);
			if (fd.getFile() == null) {
				System.exit(2);
			}
			new FileRenamer(fd.getDirectory());
		} else {
			new FileRenamer(args[0]);
		}
	}

} // end class
