/*
 * Small stand-in for JAI's FileSeekableStream (com.sun.media.jai.codec), which no registry serves.
 * Written from this project's callers: a read-only InputStream over a file, which
 * kim.image.ImageFile.load decodes.
 */
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileSeekableStream extends SeekableStream {

	private final RandomAccessFile file;

	/**
	 * A null file throws NullPointerException, a missing one FileNotFoundException.
	 */
	public FileSeekableStream(File file) throws IOException {
		this.file = new RandomAccessFile(file, "r");
	}

	@Override
	public int read() throws IOException {
		return file.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return file.read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		file.close();
	}
}
