package kim.image;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

/**
 * Loads and saves images through javax.imageio, which handles TIFF, PNG and JPEG.
 */
public class ImageFile {

	/**
	 * The format is only a hint: the reader is chosen from the data itself.
	 */
	public static BufferedImage load(File file, String format) throws IOException {
		return checked(ImageIO.read(file), file.toString());
	}

	/**
	 * Decodes the stream and closes it.
	 */
	public static BufferedImage load(InputStream in, String format) throws IOException {
		try {
			return checked(ImageIO.read(in), "the stream");
		} finally {
			in.close();
		}
	}

	public static void save(RenderedImage image, File file, String format) throws IOException {
		if (!ImageIO.write(image, format, file))
			throw new IOException("No " + format + " writer for this image: " + file);
	}

	/**
	 * Writes the image, then flushes and closes the stream.
	 */
	public static void save(RenderedImage image, ImageOutputStream out, String format) throws IOException {
		try {
			if (!ImageIO.write(image, format, out))
				throw new IOException("No " + format + " writer for this image");
			out.flush();
		} finally {
			out.close();
		}
	}

	private static BufferedImage checked(BufferedImage image, String source) throws IOException {
		if (image == null)
			throw new IOException("No image reader accepts " + source);
		return image;
	}
}
