/*
 * Runs the main desktop window of a Swing application that loads a working directory of wing
 * images, splines them in a background worker and shows the results in internal frames for
 * viewing, editing and debugging individuals. The constructor reads wings.properties from the
 * start directory into the system properties, builds the control panels, asks for the user's name
 * and then wires the listeners. Picking a directory goes through newWorkDirectorySelected, setDir
 * and loadDirectory, and the spline button goes through splineAll to procesIndividuals, whose
 * worker events refresh the rows and open the viewer. Most shared state lives in static
 * GlobalVariables fields (individuals, workDirectory, the lock flags, processing) and in this
 * class's static frame, label and progress bar. Exit asks for confirmation, saves all individuals
 * and rewrites wings.properties.
 */
package kim.bin.bio.wings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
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
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.NumberFormatter;

import kim.awt.button.JFileChooserButton;
import kim.awt.label.ShortLabel;
import kim.bin.bio.wings.dataImport.ImportSplineDir;
import kim.bin.bio.wings.debug.DebugFrame;
import kim.bin.bio.wings.fileTypes.CPFilter;
import kim.bin.bio.wings.fileTypes.LandMarkDefinitionFile;
import kim.bin.bio.wings.fileTypes.OverlayFilter;
import kim.bin.bio.wings.fileTypes.WingsTiffFilter;
import kim.bin.bio.wings.images.EditFrame;
import kim.bin.bio.wings.images.ImageLoader;
import kim.bin.bio.wings.images.TiffViewerFrame;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.individual.IndividualFrame;
import kim.bin.bio.wings.individual.IndividualGroup;
import kim.bin.bio.wings.outliers.Outliers;
import kim.bin.bio.wings.spline.MasterSplineGeneratorFrame;
import kim.bin.bio.wings.spline.SplinePropertiesFrame;
import kim.bin.bio.wings.splining.ImageProcessing;
import kim.bin.bio.wings.splining.SpliningParameterFrame;
import kim.bin.bio.wings.util.AboutWings;
import kim.bin.bio.wings.util.HTMLFrame;
import kim.bin.bio.wings.util.Mail;
import kim.image.advanced.convolutionkernels.KernelSizeException;
import kim.util.JAbout;
import kim.util.JGridBag;

/**
 * Top-level window whose JDesktopPane holds every tool window as an internal frame. The constants
 * NONE, INDIVIDUALFRAME, TIFFVIEWERFRAME and EDITFRAME are not declared here, and debugRequest and
 * processStatus hold these inherited values.
 */
public class Wings extends JFrame implements ProcessStatus {

    /**
     * Shown in the window title built by createAndShowGUI.
     */
    private static String version = "4.00";
    private JDesktopPane desktop = new JDesktopPane(); //a specialized layered pane
    private MasterControlFrame masterControlFrame = new MasterControlFrame();
    private LogFrame logFrame = new LogFrame();
    /**
     * Static so that the static methods reworkCpXList and setCPXFile can reach it; it is only
     * assigned in the constructor, so those methods need a constructed Wings first.
     */
    private static SpliningParameterFrame spliningParameterFrame = null;
    /**
     * Null while no viewer is open; the closed listener in showTiffViewer and the outlier button
     * reset it, and the first "Updated" event of a splining run opens a new one when it is null.
     */
    private TiffViewerFrame tiffViewerFrame = null;
    private DebugFrame debugFrame = new DebugFrame();
    /**
     * Stays null until the first working directory is selected, then it is reused for later
     * selections.
     */
    private SplinePropertiesFrame splinePropertiesFrame = null;
    /**
     * Stays null until loadDirectory has imported individuals; the spline button and the worker's
     * "Updated" events both go through it.
     */
    private IndividualFrame individualFrame = null;
    private EditFrame editFrame = null;
    private static final long serialVersionUID = 1L;
    private AboutWings aboutWings = new AboutWings();
    private JAbout about = new JAbout(this, "About Wings", true, aboutWings);
    private GridBagLayout gb = new GridBagLayout();
    private JPanel dirsPanel = new JPanel(gb);
    private JPanel processingPanel = new JPanel(gb);
    private JLabel workDirL = new JLabel("Current working directory:");
    private JLabel ascFileL = new JLabel("ASC file:");
    private JLabel splineFractionL = new JLabel("Fraction to be splined:");
    private JLabel progressBarL = new JLabel("Spline progress:");
    private ShortLabel workDirLocation = new ShortLabel("");
    /**
     * Public and static so other classes can change the shown ASC file name; the constructor
     * starts it at "*.asc" and splineAll logs its text.
     */
    public static JLabel ascFileName = new JLabel("");
    /**
     * Built during field initialisation, before the constructor body sets
     * GlobalVariables.workDirectory, so it receives whatever that field held at that moment;
     * setDir and processStatus later move its root.
     */
    JFileChooserButton workDirSelector = new JFileChooserButton("Select working directory", "WorkDir",
            GlobalVariables.workDirectory, null, JFileChooser.DIRECTORIES_ONLY, false);
    private JFormattedTextField rescaling;
    private JFormattedTextField YCorrection;
    private JFormattedTextField XCorrection;
    /**
     * Each entry is parsed with Double.parseDouble in splineAll when "Fraction" is chosen, so
     * entries must stay plain decimal numbers.
     */
    private String[] fractions = {"0.05", "0.1", "0.2", "0.3", "0.4", "0.5", "0.75"};
    private JComboBox splineFraction = new JComboBox(fractions);
    /**
     * splineAll compares the selected entry with these exact words, ignoring case, so renaming an
     * entry here needs the same change there.
     */
    private String[] toBeSplinesOptions = new String[]{"All", "Unsplined", "Unedited",
                "Unfinished", "Selected", "Outliers",
                "Fraction"};
    private JComboBox toBeSplined = new JComboBox(toBeSplinesOptions);
    private JButton spline = new JButton("Spline");
    private JButton cancelSplining = new JButton("Cancel");
    private ImageProcessing ip = null;
    private JPanel splinePanel = new JPanel(gb);
    private JButton editWings = new JButton("Determine outliers");
    /**
     * Public and static; procesIndividuals sets its range before each run and moves it from the
     * worker's "Updated" events.
     */
    public static JProgressBar progressBar = new JProgressBar();
    public int validIndividuals = -1;
    public Outliers outliers = null;
    public boolean finishedSplining = false;
    private int processStatus = NONE;
    /**
     * Indexed by debugRequest when the debug frame closes, so the printed name is only right if
     * NONE, INDIVIDUALFRAME, TIFFVIEWERFRAME and EDITFRAME equal 0 to 3 in this order.
     */
    public String[] debugRequestNames = new String[]{"None", "Individual Frame", "Tiff Viewer Frame", "Edit Frame"};
    /**
     * Records which frame last asked for the debug frame, so the "DebugFrameClosed" listener knows
     * which frame to refresh.
     */
    public static int debugRequest = NONE;
    private boolean startEnabled = false;
    private boolean editWingsEnabled = false;
    private boolean ascFileEnabled = false;
    private boolean logFileEnabled = false;
    private boolean ntsFileEnabled = false;
    /**
     * Set from the splining parameter frame's "IndividualSet" events.
     */
    private Individual currentIndividual = null;

    /**
     * The steps run in a fixed order: properties are loaded before the splining parameter frame
     * and the landmark definition are read, and that frame must exist before setDir uses its file
     * selector.
     */
    public Wings(String title) throws FileNotFoundException, IOException {
        super(title);
        // Closing the window does nothing by itself, so the window listener below can route every
        // close through the confirmation in exit().
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // getProperties returns the live system property set, so loading into it adds the file's
        // entries to the system properties, where saveProperties later reads them back.
        GlobalVariables.props = System.getProperties();
        try {
            //load properties
            System.out.println(System.getProperty("user.dir"));
            // The working directory starts as the start directory and may be replaced further down
            // by the saved "working.dir" entry.
            GlobalVariables.workDirectory = new File(System.getProperty("user.dir"));
            // The properties file is always read from the start directory, whatever its
            // "properties.dir" entry says.
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(System.getProperty("user.dir"),
                    "wings.properties")))) {
                GlobalVariables.props.load(in);
            }
            // Throws when a required key is missing or names the wrong file, which sends
            // construction into the same Preferences path as a missing file.
            propertiesCheck();
        } catch (FileNotFoundException fnfe) {
            // Both failures build a Preferences for this frame and construction then continues, so
            // the "landmark.definition" entry read below has to be set by that point.
            new Preferences(this);
        } catch (IOException ioe) {
            new Preferences(this);
        }
        System.setProperties(GlobalVariables.props);

        // Created here, before setDir, because setDir sets the root of this frame's cp file
        // selector.
        spliningParameterFrame = new SpliningParameterFrame();
        GlobalVariables.LMDefinition = LandMarkDefinitionFile.load(new File(
                GlobalVariables.props.getProperty("landmark.definition")));

        //set the workdirectory 
        if (GlobalVariables.props.getProperty("working.dir") != null) {
            setDir(new File(GlobalVariables.props.getProperty("working.dir")));
        }

        ascFileName.setText("*.asc");
        setJMenuBar(makeMenuBar());
        //set up the GUI.
        setVisible(true); //a frame is invisible initially
        //set up the outputLog and the content-pane
        LogFrame.log("Starting Wings!");
        // Grouping is switched off so that a value such as 1000.5 is displayed and parsed without
        // a thousands separator.
        NumberFormat doubleNumberFormat = NumberFormat.getNumberInstance();
        doubleNumberFormat.setGroupingUsed(false);
        NumberFormatter doubleFormatter = new NumberFormatter(doubleNumberFormat);
        doubleFormatter.setMinimum(new Double(-100.00));
        doubleFormatter.setMaximum(new Double(100.00));

        rescaling = new JFormattedTextField(doubleNumberFormat);
        rescaling.setValue(new Double(2.0));
        rescaling.setColumns(5);
        YCorrection = new javax.swing.JFormattedTextField(doubleNumberFormat);
        YCorrection.setValue(new Double(0.986));
        YCorrection.setColumns(5);
        XCorrection = new javax.swing.JFormattedTextField(doubleNumberFormat);
        XCorrection.setValue(new Double(1.0));
        XCorrection.setColumns(5);

        spline.setEnabled(false); // no spline allowed until a working directory is loaded.
        editWings.setEnabled(false);
        progressBar.setBorder(BorderFactory.createLineBorder(Color.darkGray, 1));
        progressBar.setBorderPainted(true);
        progressBar.setStringPainted(true);
        Font font = new Font(getFont().getFontName(), Font.BOLD, 16);
        workDirLocation.setText(GlobalVariables.workDirectory.toString(), 30);
        workDirL.setLabelFor(workDirLocation);
        ascFileL.setLabelFor(ascFileName);
        splineFractionL.setLabelFor(splineFraction);
        progressBarL.setLabelFor(progressBar);

        // dirsPanel, splinePanel and processingPanel are filled first and then stacked in that
        // order inside masterControlFrame.
        JGridBag.add(dirsPanel, workDirSelector, 0, 0, 1, 1);
        JGridBag.add(dirsPanel, workDirL, 0, 1, 1, 1, 10, 0, 0, 0);
        JGridBag.add(dirsPanel, workDirLocation, 1, 1, 1, 1, 10, 10, 0, 0);
        JGridBag.add(dirsPanel, ascFileL, 0, 2, 1, 1, 10, 0, 0, 0);
        JGridBag.add(dirsPanel, ascFileName, 1, 2, 3, 1, 10, 10, 0, 0);
        JGridBag.add(splinePanel, spline, 0, 0, 1, 1, 10, 0, 0, 0);
        JGridBag.add(splinePanel, toBeSplined, 1, 0, 1, 1, 10, 10, 0, 0);
        JGridBag.add(splinePanel, splineFraction, 2, 0, 1, 1, 10, 10, 0, 0);
        JGridBag.add(processingPanel, progressBarL, 0, 0, 1, 1, 10, 0, 0, 0);
        JGridBag.add(processingPanel, progressBar, 1, 0, 1, 1, 10, 10, 0, 0);
        JGridBag.add(processingPanel, cancelSplining, 2, 0, 1, 1, 10, 10, 0, 0);
        JGridBag.add(processingPanel, editWings, 0, 3, 2, 1, 10, 0, 0, 0);

        JGridBag.add(masterControlFrame, dirsPanel, 0, 0, 1, 1, 15, 15, 0, 15);
        JGridBag.add(masterControlFrame, splinePanel, 0, 1, 1, 1, 0, 15, 0, 15);
        JGridBag.add(masterControlFrame, processingPanel, 0, 2, 1, 1, 0, 15, 15, 15);
        System.out.println("dirsPanel.getWidth()" + dirsPanel.getWidth());
        System.out.println("rightPanel.getWidth()" + processingPanel.getWidth());
        // The cancel button only appears while a run is in progress, and the fraction box only
        // while "Fraction" is selected; both listeners repack the frame when this changes.
        cancelSplining.setVisible(false);
        splineFraction.setVisible(false);
        masterControlFrame.pack();
        masterControlFrame.setVisible(true);
        // These four internal frames exist for the whole session; the viewer, edit, properties and
        // individual frames are added later when they are first needed.
        desktop.add(masterControlFrame);
        desktop.add(logFrame);
        desktop.add(spliningParameterFrame);
        desktop.add(debugFrame);
        setContentPane(desktop);
        System.out.println("" + getPreferredSize());
        validate();
        pack();
        workDirSelector.requestFocus();
        // The name is stored as GlobalVariables.spliner; cancelling the dialog or entering nothing
        // ends the program with status 1, even though the window is already showing.
        GlobalVariables.spliner = JOptionPane.showInputDialog("Please enter your name");
        if (GlobalVariables.spliner == null || GlobalVariables.spliner.equals("")) {
            System.exit(1);
        }
        // add listeners; 
        spline.addMouseListener( //button listener splines the chosen individuals,
                //asking for confirmation first when edited or finished data would be lost.
                new MouseAdapter() {

                    public void mouseReleased(MouseEvent e) {
                        // A mouse listener is used here rather than an action listener, so the
                        // enabled state is checked by hand before anything runs.
                        if (spline.isEnabled()) {
                            try {
                                // Without edited or finished individuals the run starts at once;
                                // otherwise the user must confirm first. splineAll only starts the
                                // background worker and returns the group, so this refresh shows
                                // the state before splining, and each finished individual then
                                // arrives through the worker's "Updated" events.
                                if (!GlobalVariables.individuals.hasEditedIndividuals() &&
                                        !GlobalVariables.individuals.hasFinishedIndividuals()) {
                                    individualFrame.updateAllIndividuals(splineAll());
                                } else {
                                    if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Wings.this,
                                            "This operation will remove all edited data! Do you want to continue?",
                                            "Warning!!!!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
                                        individualFrame.updateAllIndividuals(splineAll());
                                    }
                                }
                            } catch (KernelSizeException ex) {
                                Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                });
        cancelSplining.addMouseListener(
                new MouseAdapter() {

                    public void mouseReleased(MouseEvent e) {
                        // Clearing the shared processing flag comes first, then the latest worker
                        // is cancelled with interruption allowed; its DONE state then hides this
                        // button and restores the other buttons.
                        GlobalVariables.processing = false;
                        ip.cancel(true);
                    }
                });
        toBeSplined.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JComboBox cb = (JComboBox) e.getSource();
                // Only the "Fraction" choice needs the fraction box; repacking makes
                // masterControlFrame grow or shrink to fit.
                if (((String) cb.getSelectedItem()).equalsIgnoreCase("Fraction")) {
                    splineFraction.setVisible(true);
                    masterControlFrame.pack();
                } else {
                    splineFraction.setVisible(false);
                    masterControlFrame.pack();
                }
            }
        });
        editWings.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent e) {
                // An open viewer is hidden and dropped first; hiding it does not fire its closed
                // listener, so the field is cleared here by hand.
                if (tiffViewerFrame != null) {
                    tiffViewerFrame.setVisible(false);
                    validate();
                    tiffViewerFrame = null;
                }
                // try and determine outliers
                Individual[] outliersArray = Outliers.findOutliers(GlobalVariables.individuals, false);
                if (outliersArray != null) {
                    setButtonsAccess();
                    LogFrame.log("EditWings: Number of outliers: " + outliersArray.length);
                    showEdit(goodIndividualArray(), outliersArray);
                } else {
                    JOptionPane.showMessageDialog(Wings.this, "Nothing to do automatic, please use manual outlier edit dialog");
                    setButtonsAccess();
                }
                // All rows are refreshed in both cases.
                individualFrame.updateAllIndividuals(GlobalVariables.individuals);
            }
        });
        // Every property change reported by the selector counts as a new directory choice.
        workDirSelector.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                newWorkDirectorySelected();
            }
        });
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        // "cp0Changed" replaces the spline properties frame with one built on the current master
        // spline group, and "IndividualSet" records the chosen individual. Other events with an
        // Integer value go to the first open frame among the debug frame, the tiff viewer and the
        // edit frame, in that order, but only once a real cp file is chosen, since index 0 of
        // cp0List holds the prompt text.
        spliningParameterFrame.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                System.out.println("Processing event from splining Parameters window: " + evt.getPropertyName());
                if (evt.getPropertyName().equals("cp0Changed")) {
                    splinePropertiesFrame.setVisible(false);
                    splinePropertiesFrame.dispose();
                    splinePropertiesFrame = new SplinePropertiesFrame(GlobalVariables.masterSplineGroup);
                    desktop.add(splinePropertiesFrame);
                } else if (evt.getPropertyName().equals("IndividualSet")) {
                    currentIndividual = (Individual) evt.getNewValue();
                } else {
                    System.out.println("" + evt.getPropertyName() + " was changed to " + evt.getNewValue());
                    if (evt.getNewValue() instanceof Integer) {
                        if (debugFrame.isVisible()) {
                            if (spliningParameterFrame.cp0List.getSelectedIndex() < 1) {
                                JOptionPane.showMessageDialog(Wings.this, "Please select first a *.cp# file!");
                            } else {
                                debugFrame.update(evt.getPropertyName(), ((Integer) evt.getNewValue()).intValue());
                            }
                        } else if (tiffViewerFrame != null) {
                            if (spliningParameterFrame.cp0List.getSelectedIndex() < 1) {
                                JOptionPane.showMessageDialog(Wings.this, "Please select first a *.cp# file!");
                            } else {
                                tiffViewerFrame.update(evt.getPropertyName(), ((Integer) evt.getNewValue()).intValue());
                            }
                        } else if (editFrame != null) {
                            if (spliningParameterFrame.cp0List.getSelectedIndex() < 1) {
                                JOptionPane.showMessageDialog(Wings.this, "Please select first a *.cp# file!");
                            } else {
                                editFrame.update(evt.getPropertyName(), ((Integer) evt.getNewValue()).intValue());
                            }
                        }
                    }
                }
            }
        });
        // Passes the closing event on as an individual change, then refreshes the frame that
        // opened the debug frame, as recorded in debugRequest; requests from the individual frame
        // get no further refresh here.
        debugFrame.addPropertyChangeListener("DebugFrameClosed", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                processIndividualChangeEvent(evt);
                System.out.println("Debug request was made by: " + debugRequestNames[debugRequest]);
                if (debugRequest == TIFFVIEWERFRAME && tiffViewerFrame != null) {
                    System.out.println("Update escalated to Tiff Viewer Frame");
                    tiffViewerFrame.update();
                } else if (debugRequest == EDITFRAME) {
                    System.out.println("Update escalated to Edit Frame");
                    editFrame.update();
                }
            }
        });
    }

    /**
     * Reads the "to be splined" choice, checks that a working directory and a cp file are chosen,
     * and starts a run on the matching group. "All", "Outliers", "Selected" and "Fraction" pass
     * override true; "Unsplined", "Unedited" and "Unfinished" pass false. It always returns
     * GlobalVariables.individuals, even when nothing was started.
     */
    private IndividualGroup splineAll() throws KernelSizeException {
        try {
            if (spline.isEnabled()) {
                setButtonsAccess();
                System.out.println("Wings(start): " + GlobalVariables.cpMasterFile);
                // Each missing precondition adds its own phrase; with only the cp file missing the
                // dialog reads "Please select first a *.cp# file;  !".
                String warningText = "Please select first ";
                boolean goahead = true;
                if (GlobalVariables.workDirectory == null) {
                    goahead = false;
                    warningText += "a working directory; ";
                }
                // Index 0 is the prompt entry that clear and reworkCpXList put first, so only an
                // index of 1 or more is a real file.
                if (spliningParameterFrame.cp0List.getSelectedIndex() < 1) {
                    goahead = false;
                    warningText += "a *.cp# file; ";
                }
                if (goahead) {
                    LogFrame.log("Start: ASC file: " + ascFileName.getText());
                    if (((String) toBeSplined.getSelectedItem()).equalsIgnoreCase("All")) {
                        LogFrame.log("Splining all images, overriding all.");
                        procesIndividuals(GlobalVariables.individuals, true);
                    } else if (((String) toBeSplined.getSelectedItem()).equalsIgnoreCase("Outliers")) {
                        LogFrame.log("Splining all outliers, overriding the outliers.");
                        procesIndividuals(GlobalVariables.individuals.getOutliers(), true);
                    } else if (((String) toBeSplined.getSelectedItem()).equalsIgnoreCase("Selected")) {
                        LogFrame.log("Splining selected images, overriding those selected.");
                        procesIndividuals(individualFrame.getSelectedIndividuals(), true);
                    } else if (((String) toBeSplined.getSelectedItem()).equalsIgnoreCase("Unsplined")) {
                        LogFrame.log("Splining all unsplined images, no overriding.");
                        procesIndividuals(GlobalVariables.individuals.getUnsplinedIndividuals(), false);
                    } else if (((String) toBeSplined.getSelectedItem()).equalsIgnoreCase("Unedited")) {
                        LogFrame.log("Splining all unedited images, no overriding.");
                        procesIndividuals(GlobalVariables.individuals.getUneditedIndividuals(), false);
                    } else if (((String) toBeSplined.getSelectedItem()).equalsIgnoreCase("Unfinished")) {
                        LogFrame.log("Splining all unfinished images, no overriding.");
                        procesIndividuals(GlobalVariables.individuals.getUnfinishedIndividuals(), false);
                    } else if (((String) toBeSplined.getSelectedItem()).equalsIgnoreCase("Fraction")) {
                        LogFrame.log("Spline a random fraction of the images.");
                        // With "0.2" selected this calls getFraction(0.2).
                        procesIndividuals(GlobalVariables.individuals.getFraction(Double.parseDouble((String) splineFraction.getSelectedItem())), true);
                    }
                } else {
                    JOptionPane.showMessageDialog(Wings.this, warningText + " !");
                    setButtonsAccess();
                }
            }
        } catch (FileNotFoundException fnfe) {
            LogFrame.log("Start: " + fnfe);
            Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, fnfe);
        } catch (IOException ioe) {
            LogFrame.log("Start: " + ioe);
            Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, ioe);
        }
        return GlobalVariables.individuals;
    }

    /**
     * Starts an ImageProcessing worker over the given group with the current splining parameters,
     * shows the cancel button and sets GlobalVariables.processing until the worker reports DONE.
     */
    public void procesIndividuals(IndividualGroup individuals, boolean override) throws KernelSizeException, IOException {
        // The bar runs from -1 to n - 1, n being the individuals that are not rejected (the worker
        // splines only those), because "Updated" events carry the zero-based index in
        // their old value. With 10 individuals the range is -1..9, so index 0 shows one tenth and
        // index 9 fills the bar.
        progressBar.setMinimum(-1);
        progressBar.setMaximum(individuals.toArray().length - 1);
        setButtonsAccess();
        ip = new ImageProcessing(individuals, spliningParameterFrame.getSpliningParameterSet());
        cancelSplining.setVisible(true);
        masterControlFrame.pack();
        GlobalVariables.processing = true;
        // SwingWorker delivers its property changes on the event-dispatch thread, where this
        // method runs, so no event is handled before the listener below is attached.
        ip.execute();
        ip.addPropertyChangeListener(
                new PropertyChangeListener() {

                    public void propertyChange(final PropertyChangeEvent evt) {
                        if ("Updated".equalsIgnoreCase(evt.getPropertyName())) {
                            try {
                                // The old value carries the index used by the progress bar and the
                                // new value carries the individual whose row is refreshed.
                                progressBar.setValue((Integer) evt.getOldValue());
                                individualFrame.updateIndividual((Individual) evt.getNewValue());
                                if (tiffViewerFrame == null) {
                                    // The first update of a run opens a viewer over the run's
                                    // individuals that cannot be closed while the run lasts; DONE
                                    // below makes it closable.
                                    showTiffViewer(individuals, false);
                                }
                            } catch (IOException ex) {
                                Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        } else if (SwingWorker.StateValue.DONE.equals(evt.getNewValue())) {
                            // The viewer is only opened by the first "Updated" event, so an empty
                            // or cancelled run may have no viewer to make closable.
                            if (tiffViewerFrame != null) {
                                tiffViewerFrame.setClosable(true);
                            }
                            setButtonsAccess();
                            cancelSplining.setVisible(false);
                            GlobalVariables.processing = false;
                        }
                    }
                });
    }

    /**
     * Splining is always re-enabled. Outlier detection needs at least one splined individual.
     */
    private void setButtonsAccess() {
        spline.setEnabled(true);
        editWings.setEnabled(GlobalVariables.individuals != null && GlobalVariables.individuals.hasSplinedIndividuals());
    }

    /**
     * Converts the group to an array and uses the array version below.
     */
    private void showTiffViewer(IndividualGroup showIndividuals, boolean setClosable) throws IOException {
        showTiffViewer(showIndividuals.toArray(), setClosable);
    }

    /**
     * Replaces any current viewer with a new one over the given individuals and sets all three
     * lock flags. The viewer's "SplineIndividual" requests open the debug frame with debugLock
     * lifted only during that call, its edit events update the individual rows, and closing it
     * clears the field so a later run can open a fresh viewer.
     */
    private void showTiffViewer(Individual[] showIndividuals, boolean setClosable) throws IOException {
        tiffViewerFrame = null;
        tiffViewerFrame = new TiffViewerFrame(showIndividuals);
        GlobalVariables.tiffViewerLock = true;
        GlobalVariables.editLock = true;
        GlobalVariables.debugLock = true;
        tiffViewerFrame.setClosable(setClosable);
        tiffViewerFrame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        tiffViewerFrame.addPropertyChangeListener("SplineIndividual", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                debugRequest = TIFFVIEWERFRAME;
                GlobalVariables.debugLock = false;
                showDebug(evt);
                GlobalVariables.debugLock = true;
            }
        });
        PropertyChangeListener changeListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                processIndividualChangeEvent(evt);
            }
        };
        // "Changed individuals" and "Finished Editing" share one listener, because both hand their
        // old and new individual to processIndividualChangeEvent.
        tiffViewerFrame.addPropertyChangeListener("Changed individuals", changeListener);
        tiffViewerFrame.addPropertyChangeListener("Finished Editing", changeListener);
        tiffViewerFrame.addInternalFrameListener(new InternalFrameAdapter() {

            public void internalFrameClosed(InternalFrameEvent evt) {
                tiffViewerFrame = null;
            }
        }
        );
        desktop.add(tiffViewerFrame);
        // Placed at a fixed offset so it does not open at the desktop's top-left corner.
        tiffViewerFrame.setLocation(550, 0);
        tiffViewerFrame.toFront();

        // Points the splining parameter frame at the individual the new viewer shows first.
        spliningParameterFrame.setIndividual(tiffViewerFrame.getCurrentIndividual());
    }

    /**
     * goodArray may be null, which is what the individual frame's "EditIndividual" requests pass.
     * The frame's debug requests are tagged EDITFRAME so the debug frame's close refreshes the
     * edit frame, and "Finished Editing" also re-evaluates the button state, since edits can
     * change which individuals are splined.
     */
    private void showEdit(Individual[] goodArray, Individual[] outliersArray) {
        editFrame = new EditFrame(goodArray, outliersArray);
        GlobalVariables.editLock = true;
        GlobalVariables.tiffViewerLock = true;
        GlobalVariables.debugLock = true;
        editFrame.addPropertyChangeListener("Changed individuals", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                processIndividualChangeEvent(evt);
            }
        });
        editFrame.addPropertyChangeListener("SplineIndividual", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                debugRequest = EDITFRAME;
                GlobalVariables.debugLock = false;
                showDebug(evt);
                GlobalVariables.debugLock = true;
            }
        });
        editFrame.addPropertyChangeListener("Finished Editing", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                processIndividualChangeEvent(evt);
                setButtonsAccess();
            }
        });
        editFrame.addPropertyChangeListener("Changed individuals", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                processIndividualChangeEvent(evt);
            }
        });
        desktop.add(editFrame);
        editFrame.setVisible(true);
    }

    /**
     * The old value, when present, is an individual whose row must be redrawn; the new value, when
     * present, becomes the individual shown in the splining parameter frame. Either may be null
     * and is then skipped.
     */
    private void processIndividualChangeEvent(PropertyChangeEvent evt) {
        if (evt.getOldValue() != null) {
            individualFrame.updateIndividual((Individual) evt.getOldValue());
        }
        if (evt.getNewValue() != null) {
            prepareIndividual((Individual) evt.getNewValue());
        }
    }

    /**
     * Only records the directory and moves the label and both file selectors to it; importing its
     * contents is left to loadDirectory.
     */
    public void setDir(File dir) {
        GlobalVariables.workDirectory = dir;
        workDirLocation.setText(dir.toString(), 30);
        workDirSelector.setRootDir(dir);
        spliningParameterFrame.cp0FileSelector.setRootDir(dir);
    }

    /**
     * A null selection, for example after a cancelled chooser, skips setDir and loadDirectory, but
     * the loaded flag is still set and the master spline is reloaded for whatever directory is
     * current.
     */
    public void newWorkDirectorySelected() {
        File selected = workDirSelector.getSelectedFile();
        System.out.println("Changes working directory to: " + selected);
        if (selected != null) {
            setDir(selected);
            loadDirectory();
        }
        GlobalVariables.workDirectoryLoaded = true;
        spliningParameterFrame.loadMasterSpline();
        // The properties frame is created once and reused with the new master spline group
        // afterwards.
        if (splinePropertiesFrame == null) {
            splinePropertiesFrame = new SplinePropertiesFrame(GlobalVariables.masterSplineGroup);
            desktop.add(splinePropertiesFrame);
        } else {
            splinePropertiesFrame.setSplineGroup(GlobalVariables.masterSplineGroup);
        }
        splinePropertiesFrame.pack();
    }

    /**
     * clear() has just set GlobalVariables.individuals to null, so the branch below only runs if
     * the import filled it again. It then builds a new IndividualFrame, connects its debug, edit
     * and view requests and attaches an ImageLoader whose "Image loaded" events redraw single
     * rows.
     */
    private void loadDirectory() {
        clear();
        ImportSplineDir.doIt(GlobalVariables.workDirectory);
        processStatus();
        
        masterControlFrame.pack();
        if (GlobalVariables.individuals != null) {
            System.out.println("(Wings.loadDirectory) No of individuals: " +GlobalVariables.individuals.size());
            // The individual lock is lifted only while the frame is constructed and set again
            // straight afterwards, like the other three locks.
            GlobalVariables.individualLock = false;
            individualFrame = new IndividualFrame(GlobalVariables.individuals);
            GlobalVariables.individualLock = true;
            GlobalVariables.debugLock = true;
            GlobalVariables.tiffViewerLock = true;
            GlobalVariables.editLock = true;
            processStatus = INDIVIDUALFRAME;
            individualFrame.addPropertyChangeListener("DebugIndividual", new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    debugRequest = INDIVIDUALFRAME;
                    GlobalVariables.debugLock = false;
                    showDebug(evt);
                    GlobalVariables.debugLock = true;
                }
            });
            individualFrame.addPropertyChangeListener("EditIndividual", new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    GlobalVariables.editLock = false;
                    // Requests from this frame bring no good individuals, so the edit frame
                    // receives only the chosen ones.
                    showEdit(null, (Individual[]) evt.getNewValue());
                    GlobalVariables.editLock = true;
                }
            });
            individualFrame.addPropertyChangeListener("ViewIndividual", new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    GlobalVariables.editLock = false;
                    try {
                        // A viewer opened from the individual list can be closed at once, unlike
                        // the one opened during a splining run.
                        showTiffViewer((Individual[]) evt.getNewValue(), true);
                    } catch (IOException ex) {
                        Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    GlobalVariables.editLock = true;
                }
            });
            desktop.add(individualFrame);
            ImageLoader imageLoader = new ImageLoader(GlobalVariables.individuals);
            imageLoader.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    if ("Image loaded".equalsIgnoreCase(evt.getPropertyName())) {
                        individualFrame.updateIndividual((Individual) evt.getNewValue());
                    }
                }
            });
        }
    }

    /**
     * A request that comes in while the debug frame is already visible is ignored, but callers
     * have already overwritten debugRequest, so the frame refreshed on close is the last one that
     * asked.
     */
    private void showDebug(PropertyChangeEvent evt) {
        if (!debugFrame.isVisible()) {
            Individual ind = (Individual) evt.getNewValue();
            prepareIndividual(ind);
            debugFrame.setIndividual(ind);
            debugFrame.setVisible(true);
        }
    }

    /**
     * Brings the buttons, the directory label and both file selectors in line with
     * GlobalVariables.workDirectory after an import; a null directory shows as the text "null".
     */
    private void processStatus() {
        setButtonsAccess();
        workDirLocation.setText("" + GlobalVariables.workDirectory, 30);
        workDirSelector.setRootDir(GlobalVariables.workDirectory);
        spliningParameterFrame.cp0FileSelector.setRootDir(GlobalVariables.workDirectory);
    }
    // Menu bar:
    private JMenuBar menuBar = new JMenuBar();
    private JMenu fileMenu = new JMenu("File");
    private JMenuItem openMI = new JMenuItem("Open", KeyEvent.VK_O);
    private JMenuItem exitMI = new JMenuItem("Exit", KeyEvent.VK_Q);
    private JMenuItem preferencesMI = new JMenuItem("Preferences");
    private JMenu individualMenu = new JMenu("Individuals");
    private JMenu splineMenu = new JMenu("Splines");
    private JMenuItem masterSplineMI = new JMenuItem("Generate Master Spline Model");
    private JMenu windowsMenu = new JMenu("Windows");
    private JMenuItem logMI = new JMenuItem("Logging");
    private JMenuItem tiffViewerMI = new JMenuItem("Tiff Viewer");
    private JMenuItem splineParametersMI = new JMenuItem("Spline parameters");
    private JMenu helpMenu = new JMenu("Help");
    private JMenuItem helpMI = new JMenuItem("Help: webpage");
    private JMenuItem emailMI = new JMenuItem("E-mail");
    private JMenuItem aboutMI = new JMenuItem("About");

    private JMenuBar makeMenuBar() {
        // File menu

        openMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        openMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Lets the user choose in the selector, then follows the same path as a change
                // reported by the selector itself.
                workDirSelector.selectFile();
                newWorkDirectorySelected();
            }
        });
        fileMenu.add(openMI);
        preferencesMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                new Preferences(Wings.this);
            }
        });
        fileMenu.add(preferencesMI);
        exitMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
        exitMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                exit();
            }
        });
        fileMenu.add(exitMI);

        //spline menu
        masterSplineMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                desktop.add(new MasterSplineGeneratorFrame());
            }
        });
        splineMenu.add(masterSplineMI);
        splineParametersMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                System.out.println(e);
                // This and the log menu item toggle visibility, so a second click hides the window
                // again.
                spliningParameterFrame.setVisible(!spliningParameterFrame.isVisible());
            }
        });
        windowsMenu.add(splineParametersMI);
        logMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                System.out.println(e);
                logFrame.setVisible(!logFrame.isVisible());
            }
        });
        windowsMenu.add(logMI);
        tiffViewerMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                System.out.println(e);
                try {
                    // Opens a closable viewer over every loaded individual, replacing any viewer
                    // that is open.
                    showTiffViewer(GlobalVariables.individuals, true);
                } catch (IOException ex) {
                    Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        windowsMenu.add(tiffViewerMI);
        //Help menu
        helpMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                new HTMLFrame(Wings.this);
            }
        });
        helpMenu.add(helpMI);
        helpMenu.addSeparator();
        helpMenu.add(emailMI);
        emailMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Mail.mailKim();
            }
        });
        helpMenu.add(aboutMI);
        aboutMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                about.setResizable(false); //JAbout can not be resized.
                about.setVisible(true);
            }
        });

        //building the menu
        menuBar.add(fileMenu);
        menuBar.add(individualMenu);
        menuBar.add(splineMenu);
        menuBar.add(windowsMenu);
        menuBar.add(helpMenu);
        return menuBar;
    }

    /**
     * create a menu item, uses the name as its action command and adds the
     * item to the parent menu.
     *
     * @param name
     */
    public void addMenuItem(Menu parent, String name) {
        MenuItem mi = new MenuItem(name);
        mi.setActionCommand(name);
        parent.add(mi);
    }

    /**
     * Same as above, with a keyboard shortcut made from the given key code.
     */
    public void addMenuItem(Menu parent, String name, int shortCut) {
        MenuItem mi = new MenuItem(name, new MenuShortcut(shortCut));
        mi.setActionCommand(name);
        parent.add(mi);
    }

    /**
     * "No" is the default button; only index 0 ("Yes") leads to saving, so closing the dialog
     * returns -1 and the session goes on. Individuals are saved before the properties, then the
     * program ends with status 0.
     */
    private void exit() {
        Object[] options = {"Yes", "No"};
        int back = JOptionPane.showOptionDialog(this, "End Wings session?",
                "Confirmation requested", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
        if (back == 0) {
            saveAll();
            saveProperties();
            System.exit(0);
        }
    }

    /**
     * Nothing is saved when no directory has been imported.
     */
    private void saveAll() {
        if (GlobalVariables.individuals != null) {
            GlobalVariables.individuals.saveAll();
        }
    }

    /**
     * Collects up to ten splined individuals that are not outliers, in the order the group's
     * values iterate. Each individual is written into slot x, but x only advances when it
     * qualifies, so a rejected one is overwritten by the next. Example: A splined, B an outlier, C
     * splined gives A in slot 0, B written to slot 1 and then replaced by C, x = 2, and slot 2 set
     * to null. With ten matches the loop stops and no null is written, so readers must stop at the
     * first null or after ten slots.
     */
    public Individual[] goodIndividualArray() {
        Individual[] goodArray = new Individual[10];
        Iterator iterator = GlobalVariables.individuals.values().iterator();
        int x = 0;
        while (iterator.hasNext()) {
            goodArray[x] = (Individual) iterator.next();
            if (goodArray[x].isSplined() && !goodArray[x].isOutlier()) {
                x++;
            }
            if (x == 10) {
                break;
            }
        }
        if (0 < x && x < 10) {
            goodArray[x] = null;
        }
        return goodArray;
    }

    /**
     * Builds a fresh property set, so only the keys listed here end up in the file. Each value is
     * read back from the system properties, where the constructor copied the loaded file, and
     * Properties rejects null values, so each of these system properties must be set. Returns true
     * once the file is written and false if writing fails.
     */
    private boolean saveProperties() {
        System.out.println("Saving properties from wings proper");
        GlobalVariables.props = new Properties();
        GlobalVariables.props.setProperty("properties.dir", System.getProperty("user.dir") +
                File.separator + "wings.properties");
        GlobalVariables.props.setProperty("landmark.definition", System.getProperty("landmark.definition"));
        GlobalVariables.props.setProperty("overlay.store", System.getProperty("overlay.store"));
        GlobalVariables.props.setProperty("overlay.size", System.getProperty("overlay.size"));
        GlobalVariables.props.setProperty("overlay.fileType", System.getProperty("overlay.fileType"));
        // Stores the current directory so the next start can restore it.
        GlobalVariables.props.setProperty("working.dir", GlobalVariables.workDirectory.toString());
        GlobalVariables.props.setProperty("parameters.openRadius", System.getProperty("parameters.openRadius"));
        GlobalVariables.props.setProperty("parameters.structElementHeight",
                System.getProperty("parameters.structElementHeight"));
        GlobalVariables.props.setProperty("parameters.threshold",
                System.getProperty("parameters.threshold"));
        GlobalVariables.props.setProperty("parameters.fillSize",
                System.getProperty("parameters.fillSize"));
        GlobalVariables.props.setProperty("parameters.shortClean",
                System.getProperty("parameters.shortClean"));
        GlobalVariables.props.setProperty("parameters.longClean",
                System.getProperty("parameters.longClean"));

        try {
            try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("user.dir"),
                    "wings.properties"))) {
                GlobalVariables.props.store(out, "Properties for wings");
            }
            return true;
        } catch (FileNotFoundException fnfe) {
            Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, fnfe);
            return false;
        } catch (IOException ioe) {
            Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, ioe);
            return false;
        }
    }

    /**
     * "properties.dir" must name an existing file called wings.properties, and
     * "landmark.definition" must name an existing file ending in ".definition".
     */
    private void propertiesCheck() throws FileNotFoundException, IOException {
        propertyCheck("properties.dir", "wings.properties");
        propertyCheck("landmark.definition", "*.definition");
    }

    /**
     * Same check with an empty alternate name.
     */
    private void propertyCheck(String key, String value) throws FileNotFoundException, IOException {
        propertyCheck(key, value, "");
    }

    /**
     * A missing key gives an IOException and a missing file a FileNotFoundException. A value
     * containing "*." is an extension pattern: both strings are compared from their last dot, so
     * "/data/bee.definition" gives ".definition", which matches "*.definition". Any other value
     * must equal the file's name or the alternate, ignoring case.
     */
    private void propertyCheck(String key, String value, String alternate) throws
            FileNotFoundException, IOException {
        if (GlobalVariables.props.getProperty(key) == null) {
            throw new IOException("wings.properties lacks entry for " + key);
        } else {
            String propValue = GlobalVariables.props.getProperty(key);
            File f = new File(propValue);
            if (f.exists()) {
                if (value.toLowerCase().indexOf("*.") != -1) { //property is a filefiletype
                    if (!propValue.substring(propValue.lastIndexOf('.')).equalsIgnoreCase(
                            value.substring(value.lastIndexOf('.')))) {
                        throw new FileNotFoundException("Not a file with extenstion: " + value);
                    }
                } else { // its a file
                    if (f.getName().equalsIgnoreCase(value) || f.getName().equalsIgnoreCase(alternate)) {
                    //One option is fine!, do nothing.
                    } else {
                        throw new FileNotFoundException("Incorrect file found: " + propValue +
                                " instead of " + value + " or " + alternate);
                    }
                }
            } else {
                throw new FileNotFoundException(f + " not found");
            }
        }
    }

    /**
     * Empties the cp file list, puts the prompt at index 0 and selects it, resets both file
     * counters and drops the loaded individuals; the old individual frame is disposed, while the
     * field keeps pointing at it until loadDirectory replaces it.
     */
    public void clear() {
        SpliningParameterFrame.cp0ListModel.removeAllElements();
        spliningParameterFrame.cp0List.insertItemAt("Please select working directory", 0);
        spliningParameterFrame.cp0List.setSelectedIndex(0);
        GlobalVariables.logFileSet = 0;
        GlobalVariables.ntsFileSet = 0;
        GlobalVariables.individuals = null;
        if (individualFrame != null) {
            individualFrame.dispose();
        }
    }

    /**
     * Deletes the cp, tiff and overlay files that the three filters accept in the working
     * directory, each kind in its own try so a failure with one kind does not stop the others,
     * then resets the individual group. listFiles returns null when the directory cannot be
     * listed, and the resulting exception is caught and logged.
     */
    private void clearIndividuals() {
        FilenameFilter fnf = new CPFilter(false);
        File[] files = GlobalVariables.workDirectory.listFiles(fnf);
        try {
            for (int x = 0; x < files.length; x++) {
                files[x].delete();
            }
        } catch (Exception e) {
            Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, e);
        }
        fnf = new WingsTiffFilter(false);
        files = GlobalVariables.workDirectory.listFiles(fnf);
        try {
            for (int x = 0; x < files.length; x++) {
                files[x].delete();
            }
        } catch (Exception e) {
            Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, e);
        }
        fnf = new OverlayFilter(false);
        files = GlobalVariables.workDirectory.listFiles(fnf);
        try {
            for (int x = 0; x < files.length; x++) {
                files[x].delete();
            }
        } catch (Exception e) {
            Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, e);
        }
        GlobalVariables.individuals.reset();
    }

    /**
     * Leaves only the prompt at index 0, so the real cp files that setCPXFile adds start at index
     * 1.
     */
    public static void reworkCpXList() {
        spliningParameterFrame.cp0List.removeAllItems();
        spliningParameterFrame.cp0List.insertItemAt("Select CP# file for splining", 0);
    }

    /**
     * Inserts a cp file name at the given index, then selects the single file when it is the only
     * one, or the prompt when there are several. Example: after the first file the count is 2 and
     * index 1 is selected; after a second one it is 3 and index 0 is selected, so the user has to
     * choose.
     */
    public static void setCPXFile(int index, String name) {
        spliningParameterFrame.cp0List.insertItemAt(name, index);
        if (spliningParameterFrame.cp0List.getItemCount() > 2) {
            spliningParameterFrame.cp0List.setSelectedIndex(0);
        } else {
            spliningParameterFrame.cp0List.setSelectedIndex(1);
        }
        spliningParameterFrame.pack();
        spliningParameterFrame.setLocation();
    }

    public void prepareIndividual(Individual ind) {
        spliningParameterFrame.setIndividual(ind);
    }

    /**
     * Create the GUI and show it. For thread safety, this method should be
     * invoked from the event-dispatching thread.
     */
    private static void createAndShowGUI() throws FileNotFoundException, IOException {
        System.out.println("Starting Wings");
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int inset = 50;
        GlobalVariables.width = screenSize.width - inset * 2;
        GlobalVariables.height = (int) (screenSize.height - inset * 2.5);
        Wings f = new Wings("Wings (version " + version + ") for the analysis of wing data");
        f.setBounds(inset, inset, GlobalVariables.width, GlobalVariables.height);
        f.setVisible(true);
    }

    /**
     * Construction runs on the event-dispatch thread; a failure to read or write files there is
     * logged, not thrown out of main.
     */
    public static void main(String[] args) throws FileNotFoundException, IOException {
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                try {
                    createAndShowGUI();
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(Wings.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }
}
