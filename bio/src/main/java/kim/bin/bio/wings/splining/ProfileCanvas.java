package kim.bin.bio.wings.splining;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Plots one row or column of the energy data as a filled curve, with a red marker line at the
 * selected position.
 */
public class ProfileCanvas extends Canvas {

	private static final long serialVersionUID = 1L;

	double[][] data = null;
	int width = 0;
	int height = 0;
	Dimension d = new Dimension(width,height);
	int profile = -1;
	int line = -1;
	boolean rotated = false;

	public ProfileCanvas(double[][] energyData) {
		this(energyData,false);
	}

	/**
	 * When rotated, the canvas is 100 wide and one pixel per entry of data[0]. Otherwise it is one
	 * pixel per entry of data and 100 high. The profile starts at the middle of the height, or when
	 * rotated at the middle row of data.
	 */
	public ProfileCanvas(double[][] energyData, boolean rotate) {
		data = energyData;
		rotated = rotate;
		if(rotate) {
			width = 100;
			height = energyData[0].length;
			d.setSize(width,height);
		}
		else {
			width = energyData.length;
			height = 100;
			d.setSize(width,height);
		}
		setPreferredSize(d);
		profile = rotate ? energyData.length/2 : height/2;
		setVisible(true);
	}

	public void setPoint(int row, int column) {
		if(rotated) {
			profile = row; line = column;
		}
		else {
			profile = column; line = row;
		}
		repaint();
	}

	public void setRow(int row) {
		profile = row;
		repaint();
	}

	public void setColumn(int column) {
		profile = column;
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setColor(Color.gray);
		g2.fillRect(0,0,width,height);

		int no = rotated ? height : width;
		int[] xx = new int[no];
		int[] yy = new int[no];

		if(rotated) {
			for(int y = 0; y < height; y++) {
				// Values are scaled by 100/260, so 260 spans the full 100 pixels and 130 lands at
				// 50.
				xx[y] = (int)(data[profile][y]/(260.0/width));
				yy[y] = y;
			}
		}
		else {
			for(int x = 0; x < width; x++) {
				xx[x] = x;
				yy[x] = (int)(data[x][profile]/(260.0/height));
			}
		}
		g2.setColor(Color.white);
		g2.fillPolygon(xx, yy, no);
		g2.setColor(Color.black);
		g2.drawPolyline(xx, yy, no);

		g2.setColor(Color.red);
		// line is -1 until setPoint is called, so the marker starts just off the canvas.
		if(rotated)
			g2.drawLine(0, line, 100, line);
		else
			g2.drawLine(line, 0, line, 100);
	}
}
