/*
 * An internal frame that shows a spline group in an image display, with one SplinePropertyChoser
 * row per spline. setSplineGroup hands the group to the display, builds the rows with colors from
 * the shared GlobalVariables.colors palette, and has each row's "SplineColorsChanged" event
 * repaint the image. The save button's listener writes the stored group with
 * CPXFile.saveModelFile.
 */
package kim.bin.bio.wings.spline;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.WingsInternalFrame;
import kim.bin.bio.wings.fileTypes.CPXFile;
import kim.bin.bio.wings.images.DisplayImage;
import kim.bin.bio.wings.individual.Individual;
import kim.util.JGridBag;

public class SplinePropertiesFrame extends WingsInternalFrame
{
	private static final long serialVersionUID = 1L;

	int noSplines = 0;
	private JLabel header = new JLabel("    Spline Properties");
	SplinePropertyChoser [] lines;
	JButton saveButton = new JButton("Save modified spline model");
	SplineGroup splineGroup;
	Dimension d = new Dimension(22,22);
	DisplayImage imageDisplay = new DisplayImage();
	boolean editMode = false;
	
	// Both constructors: the generator lays the button out.
	{
		// Saving happens on mouse release and uses whichever group setSplineGroup last stored.
		saveButton.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				saveFile();
			}
		});	
	}
	
	/**
	 * No-argument constructor.
	 */
	public SplinePropertiesFrame()
	{
		super("temp");
	}
	
	public SplinePropertiesFrame(SplineGroup sg)
	{
		super("Spline properties");
		imageDisplay.setEditMode(editMode);
		header.setFont(new Font(null,Font.PLAIN,16));
		JGridBag.add(content,header, 1,0,3,1,
				15, 0, 0,
				15);
		// Add the image
		JGridBag.add(content, imageDisplay,0,0,1,100,
				15, 15, 15,
				10);	
		pack();
		// Places the frame near the bottom-right of the area given by GlobalVariables width and
		// height, 15 pixels from the right and 60 from the bottom.
		setLocation(GlobalVariables.width-getWidth()-15, GlobalVariables.height-getHeight()-60);
		setSplineGroup(sg);
		validate();
		
		setVisible(true);
	}
	
	/**
	 * Returns the color of spine number splineNumber
	 * starts at 0
	 * @param splineNumber
	 * @return color of spline numbner splineNumber
	 */
	public Color getColor(int splineNumber)
	{
		// The lines array is built in setSplineGroup, so this works only after a non-null group
		// was set and for an index below its spline count.
		return lines[splineNumber].getColor();
	}
	
	/**
	 * Sets up the color template for the spline colors
	 * @param colors array of colors
	 */
	
	public void setColors(Color [] colors)
	{
		// Replaces the shared palette; rows created later take their colors from it, and color
		// changes write back into it.
		GlobalVariables.colors = colors;
	}

	/**
	 * Draws the spline properties menu
	 */
	
	public void setSplineGroup(SplineGroup splines)
	{
		imageDisplay.setSplineGroup(splines,true);
		splineGroup = splines;
		// With a null group the display still gets null, but lines and noSplines keep their
		// earlier values.
		if(splines != null)
		{
			noSplines = splines.getNoSplines();
			lines = new SplinePropertyChoser[noSplines];
			imageDisplay.setText("");
			for(int i= 0; i < noSplines; i++)
			{
				// Colors wrap around the palette: with three colors, spline 4 gets colors[1].
				lines[i] = new SplinePropertyChoser(
						GlobalVariables.colors[i%GlobalVariables.colors.length],i,splines.getSpline(i));
				// If it has been set to edit mode
				lines[i].setEditable(editMode);
				
				// Row i sits at grid row i+1, below the header in row 0; the ternary gives only
				// the last row 25 where the others get 0.
				JGridBag.add(content,lines[i], 2,i+1,1,1,0, 0,
					 i==(noSplines-1) ? 25:0,25);
				lines[i].addPropertyChangeListener("SplineColorsChanged",new PropertyChangeListener()
				{
					@Override
					public void propertyChange(PropertyChangeEvent evt)
					{
						imageDisplay.repaint();
					}
				});
			}
		}
		pack();
		// Placement is computed again because pack has just resized the frame to fit the new rows.
		setLocation(GlobalVariables.width-getWidth()-15, GlobalVariables.height-getHeight()-60);
	}
	
	public void saveFile()
	{
		CPXFile.saveModelFile(splineGroup);
	}
	
	/**
	 * Test harness: wraps the frame for a test individual's spline group in a window whose closing
	 * ends the program.
	 */
	public static void main(String [] args)
	{
		Individual [] ind = { Individual.getTestIndividual(), Individual.getTestIndividual2()};
		GlobalVariables.workDirectory = new File ("C:\\wings\\java\\");
		JFrame f = new JFrame("Test unit");
		SplinePropertiesFrame spf = new SplinePropertiesFrame(ind[0].getSplineGroup());
		f.add(spf);
		f.setSize(1600, 1000);
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.setVisible(true);
		f.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				System.exit(0);
			}
			
		});
		
	}

}
