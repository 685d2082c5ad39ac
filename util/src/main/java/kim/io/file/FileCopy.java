package kim.io.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Byte copies of single files. An existing destination is replaced.
 */
public class FileCopy {

	/**
	 * Copies source to dest and returns dest, or null when the copy failed. Nothing is thrown.
	 */
	public static File plain(File source, File dest) {
		try {
			generic(source, dest);
			return dest;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies source to dest, creating dest's missing parent folders first.
	 */
	public static void generic(File source, File dest) throws IOException {
		File parent = dest.getAbsoluteFile().getParentFile();
		if (parent != null)
			Files.createDirectories(parent.toPath());
		Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
