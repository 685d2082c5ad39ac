/*
 * Shows a modal dialog that edits wings settings and writes them to wings.properties in the user
 * directory. The constructor fills its controls from GlobalVariables.props, or from fixed choices
 * when filePresent is false, lays them out, and then blocks in setVisible until the dialog closes.
 * Save, Cancel and closing the window all run setProperties, which builds a fresh Properties,
 * mirrors each key into the System properties and stores the file; if that fails, the whole
 * program exits. The landmark definition is the only value that is checked, and it must name an
 * existing file.
 */
package kim.bin.bio.wings;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import kim.awt.composite.JFileLocationPanel;
import kim.bin.bio.wings.fileTypes.LandMarkDefinitionFile;
import kim.bin.bio.wings.fileTypes.SpecificFilter;
import kim.util.JGridBag;

/**
 * This class sets the preferences for wings and stores them
 * 
 * 
 */
public class Preferences extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * One layout instance is shared by the top, mid and right panels and by the content pane.
     */
    private GridBagLayout gb = new GridBagLayout();
    private JLabel propertiesL = new JLabel("Properties location: ");
    private JLabel LMDefinitionL = new JLabel(
	    "LandMark definition file location: ");
    private JFileLocationPanel propertiesSelector;
    private JFileLocationPanel LMDefinitionSelector;
    private JButton ok = new JButton("Save");
    private JButton cancel = new JButton("Cancel");
    /**
     * Set to the user directory in the constructor and never changed; it is both the start folder
     * for the two file selectors and the folder wings.properties is written to.
     */
    private File dir = null;
    private JCheckBox saveOverlays = new JCheckBox("Save overlay images");
    private JLabel fileTypeL = new JLabel("File type");
    private ButtonGroup fileTypes = new ButtonGroup();
    private JRadioButton jpeg = new JRadioButton("*.jpg");
    private JRadioButton tiff = new JRadioButton("*.tiff");
    private JRadioButton png = new JRadioButton("*.png");
    private JLabel fileSizeL = new JLabel("File size");
    private ButtonGroup fileSizes = new ButtonGroup();
    private JRadioButton originalSize = new JRadioButton("Original");
    private JRadioButton smallSize = new JRadioButton("Small (app. 320 x 240)");
    private JLabel parametersL = new JLabel("Default parameters");
    private JLabel openRadiusL = new JLabel("Open radius");
    private JLabel structElementHeightL = new JLabel("Structural element height");
    private JLabel thresholdL = new JLabel("Threshold");
    private JLabel fillSizeL = new JLabel("Fill size");
    private JLabel shortCleanL = new JLabel("Short clean segment length");
    private JLabel longCleanL = new JLabel("Long clean segment length");
    /**
     * Each spinner is filled from a parameters.* property in the constructor, and setProperties
     * writes its value back as text.
     */
    private JSpinner openRadius = new JSpinner();
    private JSpinner structElementHeight = new JSpinner();
    private JSpinner threshold = new JSpinner();
    private JSpinner fillSize = new JSpinner();
    private JSpinner shortClean = new JSpinner();
    private JSpinner longClean = new JSpinner();
    private JPanel top = new JPanel(gb), mid = new JPanel(gb), right = new JPanel(
	    gb);

    /**
     * Presents the saved settings, so GlobalVariables.props must already be loaded.
     */
    public Preferences(JFrame f) {
	this (f, true); // standard option is to present the last files
    }

    /**
     * filePresent chooses between the values in GlobalVariables.props and fixed defaults. The
     * parameter spinners read props in either case, so props must be non-null even when
     * filePresent is false.
     */
    public Preferences(JFrame f, boolean filePresent) {
	super(f, "Set file locations of external programs!", true);
	dir = new File(System.getProperty("user.dir"));
	propertiesSelector = new JFileLocationPanel("properties", dir,
	    new SpecificFilter(true, "wings.properties"),
	    2);
	LMDefinitionSelector = new JFileLocationPanel("LandMark definition",
	    dir, LandMarkDefinitionFile.getFilter(),
	    2);
	if (filePresent) {
	    // The last definition is presented, so saving again keeps it.
	    LMDefinitionSelector.setText(GlobalVariables.props.getProperty("landmark.definition", ""), "*.definition");
	    // A missing overlay.store key parses as false, which leaves the box unchecked.
	    saveOverlays.setSelected(Boolean.parseBoolean(GlobalVariables.props
		.getProperty("overlay.store")));
	} else {
	    saveOverlays.setSelected(true);
	}
	// Runs after the checkbox is set, so the type and size options start enabled only when
	// overlays are saved.
	setOverlayOptionsEnabled(saveOverlays.isSelected());
	jpeg.setMnemonic(KeyEvent.VK_J);
	tiff.setMnemonic(KeyEvent.VK_T);
	png.setMnemonic(KeyEvent.VK_P);
	originalSize.setMnemonic(KeyEvent.VK_O);
	smallSize.setMnemonic(KeyEvent.VK_S);
	fileTypes.add(jpeg);
	fileTypes.add(tiff);
	fileTypes.add(png);
	fileSizes.add(originalSize);
	fileSizes.add(smallSize);
	// These action commands are the strings setProperties stores, and the next time the dialog
	// opens, overlay.fileType and overlay.size are compared against them.
	jpeg.setActionCommand("jpeg");
	tiff.setActionCommand("tiff");
	png.setActionCommand("png");
	originalSize.setActionCommand("originalSize");
	smallSize.setActionCommand("smallSize");
	if (filePresent) {
	    // A missing key selects tiff, and any value other than tiff or png selects jpeg. When
	    // filePresent is false, tiff is selected.
	    if (GlobalVariables.props.getProperty("overlay.fileType") != null) {
		if (GlobalVariables.props.getProperty("overlay.fileType")
		    .equalsIgnoreCase("tiff")) {
		    tiff.setSelected(true);
		} else if (GlobalVariables.props.getProperty("overlay.fileType")
		    .equalsIgnoreCase("png")) {
		    png.setSelected(true);
		} else {
		    // default option else branch: JPEG
		    jpeg.setSelected(true);
		}
	    } else {
		tiff.setSelected(true);
	    }
	} else {
	    tiff.setSelected(true);
	}
	// With filePresent, only the text originalSize (in any case) picks Original, and anything
	// else, including a missing key, picks Small; without filePresent, Original is chosen. Every
	// branch here and above selects one button, so setProperties always finds a selection in both
	// groups.
	if (filePresent) {
	    if (GlobalVariables.props.getProperty("overlay.size") != null) {
		if (GlobalVariables.props.getProperty("overlay.size")
		    .equalsIgnoreCase("originalSize")) {
		    originalSize.setSelected(true);
		} else {
		    smallSize.setSelected(true);
		}
	    } else {
		smallSize.setSelected(true);
	    }
	} else {
	    originalSize.setSelected(true);
	}
	// getInt returns the given default when the key is missing or not an integer, because
	// Integer.parseInt throws NumberFormatException in both cases; for example, with no
	// parameters.fillSize key the spinner shows 80.
	openRadius.setValue(GlobalVariables.getInt("parameters.openRadius", 3));
	structElementHeight.setValue(GlobalVariables.getInt(
	    "parameters.structElementHeight", 15));
	threshold.setValue(GlobalVariables.getInt("parameters.threshold", 7));
	fillSize.setValue(GlobalVariables.getInt("parameters.fillSize", 80));
	shortClean.setValue(GlobalVariables.getInt("parameters.shortClean", 5));
	longClean.setValue(GlobalVariables.getInt("parameters.longClean", 8));
	// The three panels are filled first and then placed in the dialog, with the two buttons below
	// them.
	getContentPane().setLayout(gb);
	JGridBag.add(top, propertiesL, 0, 0, 1, 1, 0, 0, 0, 0);
	JGridBag.add(top, propertiesSelector, 0, 1, 1, 1, 0, 0, 10, 0);
	JGridBag.add(top, LMDefinitionL, 0, 2, 1, 1, 0, 0, 0, 0);
	JGridBag.add(top, LMDefinitionSelector, 0, 3, 1, 1, 0, 0, 0, 0);
	JGridBag.add(mid, saveOverlays, 0, 0, 1, 1, 0, 0, 10, 0);
	JGridBag.add(mid, fileTypeL, 0, 1, 1, 1, 0, 0, 10, 10);
	JGridBag.add(mid, jpeg, 1, 1, 1, 1, 0, 0, 10, 10);
	JGridBag.add(mid, tiff, 2, 1, 1, 1, 0, 0, 10, 10);
	JGridBag.add(mid, png, 3, 1, 1, 1, 0, 0, 10, 0);
	JGridBag.add(mid, fileSizeL, 0, 2, 1, 1, 0, 0, 10, 10);
	JGridBag.add(mid, originalSize, 1, 2, 1, 1, 0, 0, 10, 10);
	JGridBag.add(mid, smallSize, 2, 2, 2, 1, 0, 0, 10, 0);
	JGridBag.add(right, parametersL, 0, 0, 1, 1, 10, 0, 0, 0);
	JGridBag.add(right, openRadiusL, 0, 1, 1, 1, 10, 0, 0, 10);
	JGridBag.add(right, openRadius, 1, 1, 1, 1, 10, 0, 0, 0);
	JGridBag.add(right, structElementHeightL, 0, 2, 1, 1, 10, 0, 0, 10);
	JGridBag.add(right, structElementHeight, 1, 2, 1, 1, 10, 0, 0, 0);
	JGridBag.add(right, thresholdL, 0, 3, 1, 1, 10, 0, 0, 10);
	JGridBag.add(right, threshold, 1, 3, 1, 1, 10, 0, 0, 0);
	JGridBag.add(right, fillSizeL, 0, 4, 1, 1, 10, 0, 0, 10);
	JGridBag.add(right, fillSize, 1, 4, 1, 1, 10, 0, 0, 0);
	JGridBag.add(right, shortCleanL, 0, 5, 1, 1, 10, 0, 0, 10);
	JGridBag.add(right, shortClean, 1, 5, 1, 1, 10, 0, 0, 0);
	JGridBag.add(right, longCleanL, 0, 6, 1, 1, 10, 0, 0, 10);
	JGridBag.add(right, longClean, 1, 6, 1, 1, 10, 0, 0, 0);
	JGridBag.add(this, top, 0, 0, 1, 1, 15, 15, 15, 15);
	JGridBag.add(this, mid, 0, 1, 1, 1, 0, 15, 15, 15);
	JGridBag.add(this, right, 1, 0, 1, 2, 15, 0, 15, 15);
	JGridBag.add(this, ok, 0, 10, 1, 1, 0, 15, 15, 0);
	JGridBag.add(this, cancel, 1, 10, 1, 1, 0, 0, 15, 15);

	// Reacts only to the properties event. It reloads wings.properties from the user directory and
	// fills both selectors from its properties.dir and landmark.definition keys; if the file is
	// missing or unreadable, the properties selector is reset to the path under dir.
	propertiesSelector
	.addPropertyChangeListener(new PropertyChangeListener() {
	    @Override
	    public void propertyChange(PropertyChangeEvent e) {
		if ("properties".equals(e
		    .getPropertyName())) {
		    // reload the properties file from the user directory
		    try {
			Properties props = new Properties();
			try (BufferedInputStream in = new BufferedInputStream(
			    new FileInputStream(
				new File(
				    System
				    .getProperty("user.dir"),
				    "wings.properties")))) {
			    props.load(in);
			}
			propertiesSelector.setText(props
			    .getProperty("properties.dir", ""),
			    "wings.properties");
			LMDefinitionSelector.setText(props
			    .getProperty("landmark.definition", ""),
			    "*.definition");
		    } catch (FileNotFoundException fnfe) {
			// FileNotFoundException is caught before IOException because it is a subclass, and
			// both recover the same way.
			propertiesSelector
			.setText(dir
			    + File.separator
			    + "wings.properties");
		    } catch (IOException ioe) {
			propertiesSelector
			.setText(dir
			    + File.separator
			    + "wings.properties");
		    }
		}
	    }
	});
	// Closing the window saves in the same way Save does, and a failed save ends the whole
	// program, not just the dialog.
	addWindowListener(new WindowAdapter() {
	    @Override
	    public void windowClosing(WindowEvent e) {
		if (setProperties() == true) {
		    dispose();
		} else {
		    JOptionPane
		    .showMessageDialog(Preferences.this,
			"Missing essential file locations, wings will exit");
		    System.exit(0);
		}
	    }
	});
	// Cancel also saves the current control values instead of discarding them, and exits on
	// failure in the same way.
	cancel.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseReleased(MouseEvent e) {
		if (setProperties() == true) {
		    dispose();
		} else {
		    JOptionPane
		    .showMessageDialog(Preferences.this,
			"Missing essential file locations, wings will exit");
		    System.exit(0);
		}
	    }
	});
	// Same save-or-exit path as the other two; only the message text differs.
	ok.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseReleased(MouseEvent e) {
		if (setProperties() == true) {
		    dispose();
		} else {
		    JOptionPane.showMessageDialog(Preferences.this,
			"Missing essential data, wings will exit");
		    System.exit(0);
		}
	    }
	});
	// Keeps the type and size options in step with the checkbox while the dialog is open.
	saveOverlays.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		setOverlayOptionsEnabled(saveOverlays.isSelected());
	    }
	});
	// The dialog is modal, so setVisible blocks until it is disposed; every listener must be
	// attached before this point.
	pack();
	setLocation(150, 150);
	setVisible(true);
    }

    /**
     * Only an existing path is stored. A missing one throws FileNotFoundException, which
     * setProperties turns into a false result.
     */
    private void setFileProperty(Properties props, String key, String value)
    throws FileNotFoundException {
	if (new File(value).exists()) {
	    props.setProperty(key, value);
	    System.setProperty(key, value);
	} else {
	    throw new FileNotFoundException("Did not find: " + value);
	}
    }

    /**
     * Also mirrors the pair into the System properties, so other code can read it without loading
     * the file.
     */
    private void setProperty(Properties props, String key, String value) {
	props.setProperty(key, value);
	System.setProperty(key, value);
    }

    /**
     * Stores the properties file with the all file locations included
     * 
     * @return boolean if all properties are set
     */
    private boolean setProperties() {
	// Starts empty, so any key that is not set below is absent from the written file, even if the
	// old file had it.
	Properties props = new Properties();
	try {
	    // Set directly here, then again below through setProperty, which also mirrors it into the
	    // System properties.
	    props.setProperty("properties.dir", dir
		+ File.separator + "wings.properties");
	    setProperty(props, "overlay.store", saveOverlays.isSelected() + "");
	    setProperty(props, "overlay.size", fileSizes.getSelection()
		.getActionCommand());
	    setProperty(props, "overlay.fileType", fileTypes.getSelection()
		.getActionCommand());
	    // Checked after the overlay keys. If the definition file is missing, those three keys are
	    // already in the System properties, but properties.dir and the parameters are not mirrored
	    // and nothing is written.
	    setFileProperty(props, "landmark.definition", LMDefinitionSelector
		.getText(true));
	    setProperty(props, "properties.dir", dir
		+ File.separator + "wings.properties");
	    // Spinner values are written as text, so a value of 7 is stored as the text 7, which
	    // getInt parses back the next time the dialog opens.
	    setProperty(props, "parameters.openRadius", openRadius.getValue()
		+ "");
	    setProperty(props, "parameters.structElementHeight",
		structElementHeight.getValue() + "");
	    setProperty(props, "parameters.threshold", threshold.getValue() + "");
	    setProperty(props, "parameters.fillSize", fillSize.getValue() + "");
	    setProperty(props, "parameters.shortClean", shortClean.getValue()
		+ "");
	    setProperty(props, "parameters.longClean", longClean.getValue() + "");
	    // The file always goes to dir, the user directory, whatever path the properties selector
	    // shows.
	    try (FileOutputStream out = new FileOutputStream(new File(dir, "wings.properties"))) {
		props.store(out, "Properties for wings");
	    }
	    // Returns true only after the file has been stored.
	    return true;
	} catch (FileNotFoundException ex) {
	    Logger.getLogger(Preferences.class.getName()).log(Level.SEVERE,
		null, ex);
	} catch (IOException ex) {
	    Logger.getLogger(Preferences.class.getName()).log(Level.SEVERE,
		null, ex);
	}
	return false;
    }

    /**
     * Switches the five radio buttons and both labels on or off; the checkbox itself stays
     * enabled.
     */
    public void setOverlayOptionsEnabled(boolean status) {
	jpeg.setEnabled(status);
	tiff.setEnabled(status);
	png.setEnabled(status);
	originalSize.setEnabled(status);
	smallSize.setEnabled(status);
	fileTypeL.setEnabled(status);
	fileSizeL.setEnabled(status);
    }
}
