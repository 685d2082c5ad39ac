/*
 * Small stand-in for JAI's GraphicsJAI (javax.media.jai), which no registry serves. Written from
 * this project's callers: it wraps a Graphics2D and forwards the drawing calls they make to it.
 */
package javax.media.jai;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;
import java.util.Objects;

public class GraphicsJAI {

	private final Graphics2D g;

	protected GraphicsJAI(Graphics2D g, Component component) {
		this.g = Objects.requireNonNull(g);
	}

	/**
	 * Draws straight onto g. The component may be null.
	 */
	public static GraphicsJAI createGraphicsJAI(Graphics2D g, Component component) {
		return new GraphicsJAI(g, component);
	}

	public void setColor(Color color) {
		g.setColor(color);
	}

	public void setRenderingHint(RenderingHints.Key key, Object value) {
		g.setRenderingHint(key, value);
	}

	public boolean drawImage(Image image, int x, int y, ImageObserver observer) {
		return g.drawImage(image, x, y, observer);
	}

	public void fillRect(int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}

	public void drawOval(int x, int y, int width, int height) {
		g.drawOval(x, y, width, height);
	}

	public void fillOval(int x, int y, int width, int height) {
		g.fillOval(x, y, width, height);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		g.drawPolyline(xPoints, yPoints, nPoints);
	}

	public void drawString(String text, int x, int y) {
		g.drawString(text, x, y);
	}
}
