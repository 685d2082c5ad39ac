/*
 * A small swatch that paints a thick horizontal band in one spline's color; setColor stores the
 * new color and repaints, so the band follows color changes.
 */
package kim.bin.bio.wings.spline;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class SplineColorCanvas extends JComponent
{
	private static final long serialVersionUID = 1L;

	private Color color = Color.BLACK;
	private Dimension d = new Dimension(40,25);
	
	public SplineColorCanvas(Color splineColor)
	{
		setSize(d);
		setPreferredSize(d);
		color = splineColor;
	}
	

	public void setColor(Color splineColor)
	{
		color = splineColor;
		repaint();
	}

	@Override
	public void paintComponent(Graphics g)
	{
		g.setColor(color);
		// Four one-pixel lines at rows 11 to 14 give a band four pixels thick.
		g.drawLine(0,11,50,11);
		g.drawLine(0,12,50,12);
		g.drawLine(0,13,50,13);
		g.drawLine(0,14,50,14);
	}
}
