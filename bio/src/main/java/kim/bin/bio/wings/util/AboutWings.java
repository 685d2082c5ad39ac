/*
 * Draws a fixed 300 by 300 about panel with a large title, credit lines, a blue underlined mail
 * address and an image from the supportFiles folder under the working directory. The border fields
 * are shared by the painting code and both mouse listeners, so the bottom strip where the address
 * is drawn acts as a link: the cursor becomes a hand there and a click opens a mail draft through
 * Mail.
 */
package kim.bin.bio.wings.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;

public class AboutWings extends Canvas
{
  private static final long serialVersionUID = 1L;
  private int height = 300;
  private int width = 300;
  /**
   * The borders are computed once from height and width when the object is built, giving
   * upperBorder 280 and lowerBorder 299, so they must be recomputed if those sizes change.
   */
  private int upperBorder = height - 20;
  private int lowerBorder = height - 1;
  private int rightBorder = width - 1;
  private int leftBorder = 90;
  private Cursor HAND = new Cursor(Cursor.HAND_CURSOR);
  private Cursor DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);

  public AboutWings()
  {
    this.addMouseMotionListener(new MouseMotionAdapter()
    {
      public void mouseMoved(MouseEvent e)
      {
        int X = e.getX();
        int Y = e.getY();
        // The comparisons are strict, so only x from 91 to 298 and y from 281 to 298 count as
        // inside the link strip.
        if (X > leftBorder && X < rightBorder && Y > upperBorder && Y < lowerBorder)
        {
          setCursor(HAND);
        } else
        {
          setCursor(DEFAULT);
        }
      }
    });
    this.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        int X = e.getX();
        int Y = e.getY();
        // This is the same test as in mouseMoved, so a click opens mail exactly where the hand
        // cursor shows.
        if (X > leftBorder && X < rightBorder && Y > upperBorder && Y < lowerBorder)
        {
          Mail.mailKim();
        }
      }
    });
  }

  public void paint(Graphics g)
  {
    Font all = new Font("Helvetica", Font.PLAIN, 11);
    FontMetrics fm = getFontMetrics(all);
    Toolkit tk = getToolkit();

    String rootDir = System.getProperty("user.dir");
    // The path depends on user.dir, so starting the program from another directory leaves the
    // image area empty; passing this to drawImage lets the canvas repaint once the image data has
    // loaded.
    Image image = tk.getImage(rootDir + File.separator + "supportFiles" + File.separator + "Wings.png");

    g.setFont(new Font("Helvetica", Font.BOLD, 64));
    g.drawString("Wings 4", 30, 60);

    g.setFont(all);
    g.drawString("© (1998-2012) by : ", leftBorder, height - 65);
    g.drawString("Jane Doe & John Roe", leftBorder, height - 50);
    g.drawString("Florida State University", leftBorder, height - 35);
    g.drawString("Department of Biological Sciences", leftBorder, height - 20);
    g.setColor(Color.blue);
    g.drawString("author@wings.example", leftBorder, height - 5);
    // The underline lies 2 pixels below the address baseline at height - 5 and is as wide as the
    // address measured in the 11-point font that fm was taken from.
    g.drawLine(leftBorder, height - 3, leftBorder + fm.stringWidth("author@wings.example"), height - 3);
    g.setColor(Color.black);
    g.drawImage(image, 20, 70, this);
  }

  /**
   * Preferred and minimum size both return 300 by 300, so layouts are asked for exactly the size
   * the borders assume.
   */
  public Dimension getPreferredSize()
  {
    return new Dimension(width, height);
  }

  public Dimension getMinimumSize()
  {
    return new Dimension(width, height);
  }

}
