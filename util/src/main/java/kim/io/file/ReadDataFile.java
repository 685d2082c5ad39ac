package kim.io.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Reads a whole text file into one String.
 */
public class ReadDataFile {

	/**
	 * The whole file with its line terminators kept, so callers can split it on "\n\r". The
	 * platform charset is used, the one the program's FileWriters write with; bytes that do not
	 * decode are replaced rather than rejected.
	 */
	public static String getData(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
	}

	public static String getData(String path) throws IOException {
		return getData(new File(path));
	}
}
