package kim.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Rescaled copies of images.
 */
public class ScalableImage {

	/**
	 * A copy scaled by factor in both directions (at least one pixel each way), with bilinear
	 * interpolation. The image type is kept unless it is custom, indexed or binary; those become
	 * grey, RGB or ARGB.
	 */
	public static BufferedImage rescale(BufferedImage image, float factor) {
		int width = Math.max(1, Math.round(image.getWidth() * factor));
		int height = Math.max(1, Math.round(image.getHeight() * factor));
		BufferedImage scaled = new BufferedImage(width, height, usableType(image));
		Graphics2D g2d = scaled.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.drawImage(image, 0, 0, width, height, null);
		g2d.dispose();
		return scaled;
	}

	private static int usableType(BufferedImage image) {
		switch (image.getType()) {
		case BufferedImage.TYPE_CUSTOM:
		case BufferedImage.TYPE_BYTE_BINARY:
		case BufferedImage.TYPE_BYTE_INDEXED:
			if (image.getColorModel().hasAlpha())
				return BufferedImage.TYPE_INT_ARGB;
			if (image.getColorModel().getNumColorComponents() == 1)
				return BufferedImage.TYPE_BYTE_GRAY;
			return BufferedImage.TYPE_INT_RGB;
		default:
			return image.getType();
		}
	}
}
