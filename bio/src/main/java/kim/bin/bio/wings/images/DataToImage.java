package kim.bin.bio.wings.images;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * Turns grey data indexed [x][y] into an image, the inverse of Individual.loadRawImageData.
 */
public class DataToImage
{

	/**
	 * A TYPE_BYTE_GRAY image of width data.length and height data[0].length whose raster samples
	 * are the values, clamped to 0..255. Null or empty data (an image not loaded yet) gives a
	 * black 320 x 240 image.
	 */
	public static BufferedImage createImage(int[][] data)
	{
		if (data == null || data.length == 0 || data[0].length == 0)
			return new BufferedImage(320, 240, BufferedImage.TYPE_BYTE_GRAY);

		int width = data.length;
		int height = data[0].length;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		WritableRaster raster = image.getRaster();
		for (int x = 0; x < width; x++)
		{
			int rows = Math.min(height, data[x].length);
			for (int y = 0; y < rows; y++)
				raster.setSample(x, y, 0, Math.max(0, Math.min(255, data[x][y])));
		}
		return image;
	}
}
