/*
 * Internal frame that steps through an array of individuals, showing each raw image beside a copy
 * overlaid with its spline group, and lets the user mark each one finished or rejected. The index
 * current is shared by every button, key and text-field handler, and setIndividual redraws both
 * panels and fires "Changed individuals" with the old and new individual. The next and previous
 * steps only land on splined individuals. update(String,int) stores a changed spline parameter in
 * the current individual and reruns ImageProcessing from a stage picked by that parameter.
 */
package kim.bin.bio.wings.images;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.NumberFormatter;

import kim.bin.bio.wings.WingsInternalFrame;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.individual.IndividualGroup;
import kim.bin.bio.wings.splining.ImageProcessing;
import kim.util.JGridBag;

/**
 * Creates a Frame to view tiff images
 */
public class TiffViewerFrame extends WingsInternalFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * Each entry must end in "%"; the combo box handler strips the last character and divides by
	 * 100.
	 */
	private String[] magnifications = new String[]	{"100%","125%","150%","175%","200%","225%","250%","275%","300%"};
	
	/**
	 * The icon paths are relative, so they are resolved against the working directory.
	 */
	private ImageIcon trueIcon = new ImageIcon("images"+File.separatorChar+"Good-Icon.png");
	private ImageIcon falseIcon = new ImageIcon("images"+File.separatorChar+"Bad-Icon.png");
	private JComboBox magnificationComboBox = new JComboBox(magnifications);
	private JLabel magnificationLabel = new JLabel("Magnification:"), goL = new JLabel("Go to image number:");
	private JFormattedTextField currentNo;
	private JButton next = new JButton(">"), previous = new JButton("<"), reject = new JButton("Reject"), finishedImage = new JButton("image", trueIcon);
	private GridBagLayout gb = new GridBagLayout();
	private JPanel buttons = new JPanel(gb), images = new JPanel(gb);
	private DisplayImage originalImage = new DisplayImage(),splineImage = new DisplayImage();
	/**
	 * Index in allIndividuals of the individual being shown; it starts at 0, matching the text
	 * field.
	 */
	private int current = 0;
	private float magnification=1;
	private Individual[] allIndividuals = null;
	/**
	 * Cached processor for the current individual: created on the first update(String,int) call
	 * and cleared by setIndividual, so it is rebuilt for each newly shown individual.
	 */
	private ImageProcessing ip = null;
	private JLabel nameLabel = new JLabel("");	// Spans the entire frame, shows name of current image
	
	
	public TiffViewerFrame(IndividualGroup individuals) throws IOException
	{
		this(individuals.toArray());
	}
	
	/**
	 * Shows index 0 before the layout is built, so the array must hold at least one individual.
	 * The frame is then packed and made visible before any listener is attached.
	 */
	public TiffViewerFrame(Individual[] individuals) throws IOException 
	{
		// Create the internal frame
		super("Tiff Viewer version 2.0");
		allIndividuals = individuals;
		// Hiding keeps the frame and its state, so it can be shown again.
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		
		// Initialise JComponents
		NumberFormat intNumberFormat = NumberFormat.getIntegerInstance();
		intNumberFormat.setGroupingUsed(false);	// no commas
		NumberFormatter startformatter = new NumberFormatter(intNumberFormat);
		// Accepts only non-negative whole numbers; no grouping commas are allowed.
		startformatter.setMinimum(0);
		startformatter.setMaximum(new Integer(Integer.MAX_VALUE));
		currentNo = new JFormattedTextField(startformatter);
		currentNo.setValue(new Integer(0));
		currentNo.setColumns(5);

		// Set individual to first in array (index 0)
		setIndividual(null,allIndividuals[current]);

		// Place objects within buttons and images
		this.setLayout(new GridBagLayout());
		JGridBag.add(images,originalImage,0,1,1,1);
		JGridBag.add(images,splineImage,1,1,1,1);
		JGridBag.add(buttons,reject,0,0,1,1);
		JGridBag.add(buttons,goL,1,0,1,1);
		JGridBag.add(buttons,currentNo,2,0,1,1);
		JGridBag.add(buttons,magnificationLabel,3,0,1,1);
		JGridBag.add(buttons,magnificationComboBox,4,0,1,1);
		JGridBag.add(buttons,previous,5,0,1,1);
		JGridBag.add(buttons,next,6,0,1,1);
		JGridBag.add(buttons,finishedImage,8,0,1,1);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(images,BorderLayout.CENTER);
		this.getContentPane().add(buttons,BorderLayout.SOUTH);
		this.getContentPane().add(nameLabel,BorderLayout.NORTH);

		// Pack and show
		this.validate();									
		// Sizes the frame to the first individual's images at 100%.
		this.pack();
		this.setVisible(true);

		// Mouse Listeners
		this.finishedImage.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				// Marks the individual finished and moves on. The frame closes only when neither
				// next() nor previous() can move, for example at the last index when the one
				// before it is not splined.
				allIndividuals[current].setFinished(true);
				if (!next())	// If not moved to next
				{
					if(!previous())	// If not moved to previous (only one left)
					{
						// Close window
						close();
					}
				}
			}
		});
		
		this.next.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e)
			{
				next();
			}
		});
		
		this.previous.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e)
			{
				previous();
			}
		});
		
		this.reject.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e)
			{
				// If neither neighbour is splined, previous() also returns false and the rejected
				// individual stays shown.
				allIndividuals[current].setRejected(true);
				if (!next())	// If not moved to next
				{
					previous();	// Move to previous (must exist)
				}
			}
		});
		
		this.magnificationComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				String selected = (String) magnificationComboBox.getSelectedItem();
				selected = selected.substring(0, selected.length() - 1);// Remove the percentage sign %
				// For example, "175%" becomes "175" and then 1.75. Packing afterwards lets the
				// frame grow or shrink to fit the rescaled images.
				magnification = Float.parseFloat(selected) / 100f;
				rescaleImages(magnification);
				pack();
			}
		});
		
		this.currentNo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				System.out.println(e.getActionCommand());
				// The typed number is used directly as an array index; next and previous continue
				// from it.
				int number = Integer.parseInt(e.getActionCommand());
				// The old and new individuals are read before current changes, so listeners get
				// the one being left. Jumping to the index already shown passes the same object
				// twice, so no property change is fired.
				setIndividual(allIndividuals[current],allIndividuals[number]);
				current = number;
			}
		});

		// Key Listeners
		this.addKeyListener(new KeyAdapter()
		{
			// The arrow keys work from any of these components; the string only labels the debug
			// print in changeImage.
			public void keyReleased(KeyEvent e) { changeImage("this",e); }
		});
		this.next.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) { changeImage("next",e); }
		});		
		this.previous.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) { changeImage("previous",e); }
		});	
		this.reject.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) { changeImage("reject",e); }
		});	
		this.finishedImage.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) { changeImage("finishedImage",e); }
		});	
		this.magnificationComboBox.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) { changeImage("magnification",e); }
		});	
		
		this.addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameClosing(InternalFrameEvent e)
			{
				// Null as the new value tells listeners that nothing is being shown any more.
				firePropertyChange("Changed individuals", allIndividuals[current], null);
			}
		});
	}
	
	/** Move to the next image if possible (in stack) */
	private boolean next()
	{
		// Captured before current moves, so setIndividual receives the individual being left. With
		// 5 individuals and current 4 this returns false; with current 2 and index 3 splined,
		// current becomes 3 and it returns true.
		Individual currentInd = allIndividuals[current];
		// Only a splined individual is shown, so current moves only onto a splined one; false when
		// it cannot move.
		if(current < allIndividuals.length-1 && allIndividuals[current+1].isSplined())
			current++;
		else
			return false;
		Individual nextInd = allIndividuals[current];
		try
		{
			if(nextInd.isSplined())
				setIndividual(currentInd,nextInd);
			return true;
		}
		catch (ArrayIndexOutOfBoundsException e) { return false; }
	}
	
	/** Move to the previous image if possible (in stack) */
	private boolean previous()
	{
		// Like next(), but steps down; at index 0, or when the one below is not splined, it
		// returns false and current is unchanged.
		Individual currentInd = allIndividuals[current];
		// The same rule as next().
		if(current > 0 && allIndividuals[current-1].isSplined())
			current--;
		else
			return false;
		Individual previousInd = allIndividuals[current];
		try
		{
			if(previousInd.isSplined())
				setIndividual(currentInd,previousInd);
			return true;
		}
		catch (ArrayIndexOutOfBoundsException e) { return false; }
	}
	
	/** Set a new individual to display along with the old individual (possible null) */
	public void setIndividual(Individual oldIndividual, Individual newIndividual)
	{
		// Reset image processing class (in case it has a ready spline group)
		this.ip = null;
		// Inform changed individuals
		this.firePropertyChange("Changed individuals",oldIndividual, newIndividual);
		// Display new raw image data
		this.originalImage.setImageData(newIndividual.getRawImageData());
		this.originalImage.setText(newIndividual.ID);
		// The spline panel shows the same raw image as its background, with the spline group drawn
		// over it when there is one.
		this.splineImage.setImageData(newIndividual.getRawImageData());
		// Display the new spline group if there is one
		if (newIndividual.hasSplineGroup())
		{
			this.splineImage.setSplineGroup(newIndividual.getSplineGroup(),true);
			this.splineImage.setText("");
		}
		else
			this.splineImage.setText("Not yet splined");

		nameLabel.setText("    Viewing "+newIndividual.ID);
		this.validate();	// To ensure freshly added labels are displayed
	}
	
	/**
	 * Rescale the images (both original and spline image) by a given magnification
	 */
	public void rescaleImages(float magnification)
	{
		// Both panels get the same factor, so the side-by-side images stay the same size.
		this.originalImage.setMagnification(magnification);
		this.splineImage.setMagnification(magnification);
		
		this.validate();	// validate images
	}
	
	public void update(String propertyName, int newValue)
	{
		System.out.println("(Tiffviewer) Property name: "+propertyName);

		// The processor is built even when the individual has no spline group, but it is used only
		// inside the branch below.
		if(ip==null)
				ip = new ImageProcessing(allIndividuals[current]);		
		int stage=0;
		
		if (allIndividuals[current].hasSplineGroup())
		{
			// Once an individual is ready, any parameter change marks it as debugged.
			if(allIndividuals[current].ready)
				allIndividuals[current].isDebugged=true;
			
			// Each parameter picks the processing stage to restart from. For example, "threshold"
			// with 120 stores 120 and reruns from stage 2, and "fillSize" reruns from stage 3. An
			// unknown name changes nothing and reruns from stage 0.
			if("openRadius".equals(propertyName))
			{
				allIndividuals[current].splineParameters.openRadius = newValue;
				stage=1;
			}
			else if("structElementHeight".equals(propertyName))
			{
				allIndividuals[current].splineParameters.structElementHeight = newValue;
				stage=1;
			}
			else if("threshold".equals(propertyName))
			{
				allIndividuals[current].splineParameters.threshold = newValue;
				stage=2;
			}
			else if("fillSize".equals(propertyName))
			{
				allIndividuals[current].splineParameters.fillSize = newValue;
				stage=3;
			}
			else if("shortCleanSegment".equals(propertyName))
			{
				allIndividuals[current].splineParameters.shortCleanSegment = newValue;
				stage=5;
			}
			else if("longCleanSegment".equals(propertyName))
			{
				allIndividuals[current].splineParameters.longCleanSegment = newValue;
				stage=6;
			}
			
			// The spline group returned by the processor replaces the overlay, and the panel is
			// redrawn.
			splineImage.setSplineGroup(ip.process(stage,allIndividuals[current]), true);
			splineImage.setText("");	
			splineImage.update();
		}
	}
	
	public void update()
	{
		// Redraws the overlay from the spline group already stored in the current individual,
		// without any processing.
		this.splineImage.setSplineGroup(allIndividuals[current].getSplineGroup(),true);
		this.splineImage.update();
	}

	public Individual getCurrentIndividual()
	{
		return allIndividuals[current];
	}
	
	private void changeImage(String location, KeyEvent e)
	{
		// Only the right and left arrow keys move; every other key is just printed.
		System.out.println(""+location+": "+e.getKeyCode());
		if(e.getKeyCode()==KeyEvent.VK_RIGHT)
		{
			next();
		}
		if(e.getKeyCode()==KeyEvent.VK_LEFT)
		{
			previous();
		}
	}
	
	private void close()
	{
		this.setVisible(false);
		// Hides the frame rather than disposing of it, then reports the last shown individual as
		// the old value with null as the new value.
		this.firePropertyChange("Finished Editing",allIndividuals[current],null);
	}
}
