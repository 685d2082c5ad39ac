/*
 * A one-row panel for a single spline: title, color swatch, a control-point count and buttons to
 * change the color and delete. The count shows as a label when not editable and as a spinner when
 * editable, and setEditable switches these and the delete button. Choosing a color updates the
 * swatch, this row's color and the shared palette entry, then fires "SplineColorsChanged".
 */
package kim.bin.bio.wings.spline;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import kim.bin.bio.wings.GlobalVariables;
import kim.util.JGridBag;

public class SplinePropertyChoser extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	private SplineColorCanvas scc;
	private Color color;
	private JButton changeColorButton;
	private JButton deleteButton;
	private ImageIcon colorWheelIcon = new ImageIcon("images" + File.separatorChar +"color_wheel.png");
    private ImageIcon deleteIcon = new ImageIcon("images" + File.separatorChar +"delete16.png");
	private JLabel title;
	private JLabel noCp;
	private JSpinner noCpSpinner = new JSpinner();
	private Spline spline;
	private Dimension d = new Dimension(22,22);
	private boolean editable = false;
	
	public SplinePropertyChoser(Color splineColor,final int splineNumber, Spline spline)
	{
		this.color = splineColor;
		this.spline = spline;
		noCp = new JLabel(""+spline.getNoPoints()+" cp");
		noCp.setPreferredSize(new Dimension(40,25));
		title = new JLabel("Spline "+splineNumber);
		title.setFont(new Font(null,Font.PLAIN,14));
		changeColorButton = new JButton(colorWheelIcon);
		deleteButton = new JButton(deleteIcon);
		setLayout(new GridBagLayout());
		scc = new SplineColorCanvas(splineColor);
		changeColorButton.setPreferredSize(d);
		JGridBag.add(this,title,0,0,1,1);
		JGridBag.add(this,scc, 1,0,1,1);
		JGridBag.add(this,changeColorButton,3,0,1,1);
		// The spinner and the count label share cell (2,0); the visibility calls below keep just
		// one shown.
		JGridBag.add(this,noCpSpinner, 2,0,1,1);
		JGridBag.add(this,deleteButton,4,0,1,1);
		JGridBag.add(this,noCp, 2,0,1,1);
		noCpSpinner.setVisible(editable);
		noCpSpinner.setValue(spline.getNoPoints());
		noCp.setVisible(!editable);
		deleteButton.setVisible(editable);
		changeColorButton.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				Color newColor = JColorChooser.showDialog(SplinePropertyChoser.this, "Change color for spline",Color.BLACK);
				// The dialog was cancelled
				if(newColor == null) return;
				// The old color is read before the shared array is overwritten so listeners
				// receive it.
				Color oldColor = GlobalVariables.colors[splineNumber];
				scc.setColor(newColor);
				color = newColor;
				GlobalVariables.colors[splineNumber] = newColor;
				// Swing fires nothing when old and new colors are equal, so picking the same color
				// causes no repaint.
				SplinePropertyChoser.this.firePropertyChange("SplineColorsChanged",oldColor,newColor);
			}
		});
	}
	
	public Color getColor()
	{
		return color;
	}
	
	public void setEditable(boolean editable )
	{
		this.editable  = editable;
		noCpSpinner.setVisible(editable);
		noCp.setVisible(!editable);
		deleteButton.setVisible(editable);
		validate();
	}
}
