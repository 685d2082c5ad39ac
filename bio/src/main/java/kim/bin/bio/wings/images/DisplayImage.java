/*
 * Shows one image at a chosen magnification inside a black border and paints analysis overlays on
 * it: spline curves with their landmarks, two user marks joined by a line, numbered joints and
 * features, and an inspection crosshair. Every overlay point maps to the screen as borderWidth
 * plus magnification times its coordinate. Most setters store their state and call resize, which
 * rebuilds the scaled copy, pins the panel size and repaints. paintComponent draws from these
 * fields and switches between an edit view, which shows only spline points, and a normal view with
 * text, joints, features and crosshair.
 */
package kim.bin.bio.wings.images;

import commonSense.math.linear.PointXD;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.media.jai.GraphicsJAI;
import javax.swing.JPanel;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.spline.SplineGroup;

public class DisplayImage extends JPanel
{
	private static final long serialVersionUID = 1L;

	private BufferedImage image = null;
	/**
	 * Grayscale copy rebuilt by resize at the current magnification; it is drawn only when
	 * magnification is not exactly 1.
	 */
	private BufferedImage scaledImage = null;
	private Dimension d = new Dimension(320, 240);
	private String text = null;

	private Point[] joints = null;
	SplineGroup splines = null;
	private PointXD[] userMarks = null;
	private PointXD[] features = null;
	private boolean multiColor = false;
	/**
	 * Crosshair position in panel pixels, x then y.
	 */
	private int[] inspect = null;

	int borderWidth = 0;
	float magnification = 1.0f;
	private int imageWidth = 320, imageHeight = 240;
	private int displayWidth=0,  displayHeight=0;
	/**
	 * Per-group points shown as circles in edit mode, read through their x and y fields.
	 */
	LMCircle[][] splinePoints;
	/**
	 * True draws the user marks as outlines, false fills them.
	 */
	private boolean locked = true;
	private boolean edit = false;

	public DisplayImage( ) {
		setPreferredSize(d);
	}

	public DisplayImage(final int[][] imageData) {
		this(DataToImage.createImage(imageData));
	}

	public DisplayImage(final BufferedImage image) {
		setImage(image);
	}

	/**
	 * Overridden to paint the image at its preferred size.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		GraphicsJAI graphicsJAI = GraphicsJAI.createGraphicsJAI(g2d, this);
		// Clear the background
		graphicsJAI.setColor(Color.black);
		// The black backdrop covers the size resize computed: border 25 and a 320-pixel-wide image
		// at 2x give 690 pixels.
		graphicsJAI.fillRect(0, 0, borderWidth * 2 + (int)(magnification * imageWidth), borderWidth*2 + (int)(magnification * imageHeight));
		graphicsJAI.setColor(Color.red);
		// Draw the image
		if (null != this.image)
		{
			if(magnification == 1.0f)
			{
				// draw unscaled
				graphicsJAI.drawImage(this.image, borderWidth, borderWidth, null);
			}
			else
			{
				// draw scaled
				graphicsJAI.drawImage(scaledImage, borderWidth, borderWidth, null);
			}
		}
		// Draw the spline
		if (null != splines)
		{
			int noSplines = splines.getNoSplines();
			graphicsJAI.setColor(Color.red);
			for (int x = 0; x < noSplines; x++)
			{
				if (multiColor)
				{
					// Colors are indexed by spline number, so GlobalVariables.colors needs an
					// entry for each spline.
					graphicsJAI.setColor(GlobalVariables.colors[x]);
				}
				if(splines.getSpline(x) != null)
				{
					if(!edit)
					{
						// Draw landmarks
						double[][] data = splines.getSpline(x).getData();
						int no = data.length;
						for(int y=0;y<no;y++)
						{
							// Landmark ovals are 4 pixels wide, with their top-left corner on the
							// point rather than centred on it.
							graphicsJAI.drawOval(borderWidth + (int)(magnification * data[y][0]), borderWidth + (int)(magnification * data[y][1]), 4, 4);
						}
					}
					// Draw spline
					int no = splines.getSpline(x).getRowDimension() * 10;
					double[][] data = splines.getSpline(x).getBSpline().getCurveCoordinates(no-1);
					int[] xx = new int[no];
					int[] yy = new int[no];
					for(int y=0;y<no;y++)
					{
						xx[y] = borderWidth + (int)(magnification * data[y][0]);
						yy[y] = borderWidth + (int)(magnification * data[y][1]);
					}
					graphicsJAI.drawPolyline(xx, yy, no);
				}
			}
		}
		// Draw the user's marks
		if (null != this.userMarks)
		{
			graphicsJAI.setColor(Color.yellow);
			if (locked)
			{
				// Only the first two marks are used, so userMarks must hold at least two points.
				graphicsJAI.drawOval(borderWidth + (int)(magnification * this.userMarks[0].getX()), borderWidth + (int)(magnification * this.userMarks[0].getY()), 4, 4);
				graphicsJAI.drawOval(borderWidth + (int)(magnification * this.userMarks[1].getX()), borderWidth + (int)(magnification * this.userMarks[1].getY()), 4, 4);
			}
			else
			{
				graphicsJAI.fillOval(borderWidth + (int)(magnification * this.userMarks[0].getX()), borderWidth + (int)(magnification * this.userMarks[0].getY()), 4, 4);
				graphicsJAI.fillOval(borderWidth + (int)(magnification * this.userMarks[1].getX()), borderWidth + (int)(magnification * this.userMarks[1].getY()), 4, 4);
			}
			graphicsJAI.drawLine(borderWidth + (int)(magnification * this.userMarks[0].getX()), borderWidth + (int)(magnification * this.userMarks[0].getY()), borderWidth + (int)(magnification * this.userMarks[1].getX()), borderWidth + (int)(magnification * this.userMarks[1].getY()));
		}
		// draw spline edit points
		if(edit)
		{
			if(null != splinePoints)
			{
				for(int x=0;x<splinePoints.length;x++)
				{
					graphicsJAI.setColor(GlobalVariables.colors[x]);
					for(int y=0;y<splinePoints[x].length;y++)
					{
						// Edit circles are 8 pixels wide and shifted back by 4, so they are
						// centred on the point, unlike the landmark ovals.
						graphicsJAI.drawOval(borderWidth + (int)(magnification * splinePoints[x][y].x) - 4, borderWidth + (int)(magnification * splinePoints[x][y].y) - 4, 8, 8);
					}
				}
			}
		}
		else
		{
			// Draw the text.
			graphicsJAI.setColor(Color.red);
			// Text, joints, features and the crosshair appear only outside edit mode; missing text
			// shows as "0.0".
			graphicsJAI.drawString(text == null ? "0.0" : text, 10, 20);
			// Draw the joints marks if they have been found and mapped to the image
			if (null != this.joints)
			{
				graphicsJAI.setColor(Color.red);
				for (int x = 0; x < this.joints.length; x++)
				{
					if (null != this.joints[x])
					{
						// The 2-pixel shift is applied after scaling, which centres the 4-pixel
						// oval; the index label sits 8 pixels up and to the left.
						graphicsJAI.drawOval(borderWidth + (int)(magnification * this.joints[x].x - 2.0), borderWidth + (int)(magnification * this.joints[x].y - 2.0), 4, 4);
						graphicsJAI.drawString("" + x, borderWidth + (int)(magnification * this.joints[x].x - 8.0), borderWidth + (int)(magnification * this.joints[x].y - 8.0));
					}
				}
			}
			// as above, but for each feature if it has been found
			if (null !=  this.features)
			{
				for (int x = 0; x < this.features.length; x++)
				{
					graphicsJAI.setColor(Color.green);
					if (null != this.features[x])
					{
						graphicsJAI.drawOval(borderWidth + (int)(magnification * this.features[x].getX() - 2.0), borderWidth + (int)(magnification * this.features[x].getY() - 2.0), 4, 4);
						graphicsJAI.drawString("" + x, borderWidth + (int)(magnification * this.features[x].getX() - 6.0), borderWidth + (int)(magnification * this.features[x].getY() - 6.0));
					}
				}
				// draw in wing outline
				if (this.features.length > 6)
				{
					// This needs at least seven features; lines run from features 1 and 2 to
					// feature 6, each drawn only when both ends exist.
					if (null !=  this.features[6])
					{
						if (null !=  this.features[1])
							graphicsJAI.drawLine(borderWidth + (int)(magnification * this.features[1].getX()), borderWidth + (int)(magnification * this.features[1].getY()), borderWidth + (int)(magnification * this.features[6].getX()), borderWidth + (int)(magnification * this.features[6].getY()));
						if (null !=  this.features[2])
							graphicsJAI.drawLine(borderWidth + (int)(magnification * this.features[2].getX()), borderWidth + (int)(magnification * this.features[2].getY()), borderWidth + (int)(magnification * this.features[6].getX()), borderWidth + (int)(magnification * this.features[6].getY()));
					}
				}
			}
			if(null != inspect)
			{
				graphicsJAI.setColor(Color.green);
				// The crosshair uses raw panel coordinates and spans the unscaled image size, so
				// it does not follow magnification.
				graphicsJAI.drawLine(inspect[0], borderWidth, inspect[0], borderWidth + imageHeight);
				graphicsJAI.drawLine(borderWidth, inspect[1], borderWidth + imageWidth, inspect[1]);
			}
		}
	}

	public final void setImage(BufferedImage image)
	{
		// image must be non-null, since its size is read at once.
		this.image = image;
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();
		resize();
	}

	public void setImageData(final int[][] imageData)
	{
		setImage(DataToImage.createImage(imageData));
		resize();
	}

	public void setText(String text)
	{
		this.text = text;
		resize();
	}

	public void setJoints(Point[]joints)
	{
		this.joints = joints;
		resize();
	}

	public void setSplineGroup(SplineGroup splineGroup, boolean multipleColors)
	{
		splines = splineGroup;
		// A null group removes the curves and puts a message in the text slot.
		if(null == splineGroup)
		{
			setText("No spline model selected.");
		}
		setMultiColor(multipleColors);
		resize();
	}

	public void setUserMarks(PointXD[] userMarks)
	{
		this.userMarks = userMarks;
		resize();
	}

	public void setFeatures(PointXD[] features)
	{
		// features must be non-null, because its length is read before storing.
		System.out.println("Number of feature points: " + features.length);
		this.features = features;
		resize();
	}

	public PointXD[] getUserMarks()
	{
		return userMarks;
	}

	public void setBorder(int borderWidth)
	{
		this.borderWidth = borderWidth;
		resize();
	}

	public void setMagnification(float magnification)
	{
		this.magnification = magnification;
		resize();
	}

	public BufferedImage getScaledImage(float magnification)
	{
		// Scaled sides are truncated to whole pixels, so 320x240 at 1.5 gives 480x360. Both sides
		// must stay at least one pixel, because BufferedImage rejects zero sizes. TYPE_BYTE_GRAY
		// makes the scaled view grayscale.
		scaledImage = new BufferedImage((int)(imageWidth * magnification), (int)(imageHeight * magnification), BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g2d = scaledImage.createGraphics();
		g2d.drawImage(image, 0, 0, (int)(imageWidth * magnification), (int)(imageHeight * magnification), this);
		g2d.dispose();
		return scaledImage;
	}

	/**
	 * Makes this display change size to match the image size, border and magnification.
	 */
	private void resize()
	{
		// The display size is twice the border plus the truncated scaled image.
		displayWidth = borderWidth * 2 + (int)(imageWidth * magnification);
		displayHeight = borderWidth * 2 + (int)(imageHeight * magnification);
		getScaledImage(magnification);
		d = new Dimension(displayWidth, displayHeight);
		// Preferred, minimum, maximum and actual size are all pinned to the same dimension, so
		// layouts keep the panel at exactly this size.
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
		setSize(d);
		validate();
		repaint();
	}

	public boolean isMultiColor()
	{
		return multiColor;
	}

	public void setMultiColor(boolean multiColor)
	{
		this.multiColor = multiColor;
		resize();
		repaint();
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
		resize();
		repaint();
	}

	public void setEditMode(boolean editMode)
	{
		this.edit = editMode;
		// Only the border changes here. The panel size catches up at the next call that runs
		// resize, so set the mode before another setter.
		borderWidth = ((edit) ? 25 : 0);
	}

	public float getScale()
	{
		return magnification;
	}

	public void update()
	{
		System.out.println("Update requested");
		// Repaints at the current size without resizing; use a setter when the image, border or
		// magnification changes.
		repaint();
	}
}
