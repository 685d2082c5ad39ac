package kim.bin.bio.wings.images;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * Creates a custom cursor for the user. (Crosshair cursor with cursor number in
 * the corner)
 */
public final class WingsCursor
{
	/**
	 * Generates a custom cursor for Wings. (Crosshair cursor with cursor number
	 * in the corner).
	 */
	public static Cursor getCPCursor(Color c, float magnification)
	{
    	Toolkit toolkit = Toolkit.getDefaultToolkit();
    	Image cursorImage = createImage(c);	//Create cursor with argument color!
    	// The hot spot moves 4 pixels per unit of magnification on both axes, giving (9, 15) at 1
    	// and (13, 19) at 2.
    	Point cursorHotSpot = new Point((int)(0+5+4*magnification),(int)(11+4*magnification));
    	
		return toolkit.createCustomCursor(cursorImage,cursorHotSpot,"Cursor");
	}
	
	private static Image createImage(Color c)
    {
		// ARGB starts fully transparent, so only the drawn lines and dot are visible. The arms
		// leave a gap around (13, 19).
		Image cursorImage = new BufferedImage(32,32,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)cursorImage.getGraphics();
		g.setColor(Color.BLACK);
		//Horizontal left side
		g.drawLine(0,19,9,19);
		//Vertical upper side
		g.drawLine(13,5, 13,14);
		//Horizontal right side
		g.drawLine(17,19,26,19);
		//Vertical lower side
		g.drawLine(13,22,13,31);
		//Number display very-top right
		g.setColor(c);
		// The caller's colour is used only for this dot.
		g.fillOval(20,1,10,10);
		return cursorImage;
    }
}
