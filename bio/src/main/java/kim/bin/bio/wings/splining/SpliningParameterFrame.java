/*
 * Shows a Swing internal frame with six integer sliders for the vein splining parameters and a
 * combo box of master '.cp#' spline files from the working directory. Moving a slider copies its
 * value into the current individual's splineParameters and fires a property change named after
 * that parameter; setIndividual goes the other way and pushes an individual's values into the
 * sliders. Picking a file with the chooser button runs changeCp0File, which may copy the file into
 * the working directory through cp0copy, inserts it at index 1 of the list and selects it. That
 * selection reaches the combo box item listener, which, once a working directory is loaded, reads
 * the file into GlobalVariables.masterSplineGroup and fires "cp0Changed". Master file state lives
 * in GlobalVariables and in the static list model, so every instance of this frame shares it.
 */
package kim.bin.bio.wings.splining;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import kim.awt.button.JFileChooserButton;
import kim.awt.composite.JSliderIntegerPanel;
import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.LogFrame;
import kim.bin.bio.wings.WingsInternalFrame;
import kim.bin.bio.wings.fileTypes.CPXFile;
import kim.bin.bio.wings.individual.Individual;
import kim.io.file.FileCopy;
import kim.util.JGridBag;

/**
 * Controls the splining parameters and the selection of the master spline file
 */
public class SpliningParameterFrame extends WingsInternalFrame {

    private static final long serialVersionUID = 1L;

    /**
     * All elements of the parameter setting GUI
     */
    private JLabel thresholdL = new JLabel("Threshold:");
    private JLabel openRadiusL = new JLabel("Open radius:");
    private JLabel strucElementL = new JLabel("Structural element height:");
    private JLabel fillSizeL = new JLabel("Fill size:");
    private JLabel shortCleanSegmentL = new JLabel("Short clean segment length:");
    private JLabel longCleanSegmentL = new JLabel("Long clean segment length:");
    /**
     * Each slider starts from its GlobalVariables key, with a fallback (3, 15, 7, 80, 5, 8) equal
     * to the defaults in SpliningParameterSet.
     */
    private JSliderIntegerPanel openRadiusSlider = new JSliderIntegerPanel(0, 10, GlobalVariables.getInt("parameters.openRadius", 3), 5, 1);
    private JSliderIntegerPanel strucElementSlider = new JSliderIntegerPanel(0, 40, GlobalVariables.getInt("parameters.structElementHeight", 15), 10, 1);
    private JSliderIntegerPanel thresholdSlider = new JSliderIntegerPanel(0, 40, GlobalVariables.getInt("parameters.threshold", 7), 10, 1);
    private JSliderIntegerPanel fillSizeSlider = new JSliderIntegerPanel(0, 300, GlobalVariables.getInt("parameters.fillSize", 80), 100, 10);
    private JSliderIntegerPanel shortCleanSegmentSlider = new JSliderIntegerPanel(0, 40, GlobalVariables.getInt("parameters.shortClean", 5), 10, 1);
    JSliderIntegerPanel longCleanSegmentSlider = new JSliderIntegerPanel(0, 40, GlobalVariables.getInt("parameters.longClean", 8), 10, 1);
    private JButton reset = new JButton("Reset parameters");
    private ButtonGroup frequentUsedSets = new ButtonGroup();
    /**
     * The label is built from the sliders' current values, so the six sliders above must stay
     * declared before this field; field initializers run in order, and a slider declared later
     * would still be null here. With the fallback values the label reads "O: 3; S: 15; T: 7; F:
     * 80; S: 5; L: 8".
     */
    private JRadioButton set1 = new JRadioButton(getSpliningParameterSet().toString());
    private JRadioButton set2 = new JRadioButton("");
    private JRadioButton set3 = new JRadioButton("");
    private JRadioButton set4 = new JRadioButton("");
    private JPanel parameterSetPanel = new JPanel(gb);
    private JLabel cp0ListL = new JLabel("Known master '.cp#' files:");
    /**
     * Static, so every frame instance shows and edits the same list. Index 0 always holds a
     * placeholder, and real entries have the form separator plus file name, which checkCP0 relies
     * on when looking them up.
     */
    final public static DefaultComboBoxModel cp0ListModel = new DefaultComboBoxModel();
    public JComboBox cp0List = new JComboBox(cp0ListModel);
    //create a Button and FileSelector for *.cp[X] files [master "cp0" files] for wing size analysis
    //Display "*.cp[X]" files from the working directory
    public JFileChooserButton cp0FileSelector = new JFileChooserButton("cp0File", GlobalVariables.workDirectory, CPXFile.getFilter(), JFileChooser.FILES_AND_DIRECTORIES, false);
    /**
     * Null until setIndividual is called. Every slider listener checks for null first, so moving a
     * slider before then changes nothing and fires nothing.
     */
    Individual currentIndividual = null;

    /**
     * Constructor
     */
    public SpliningParameterFrame() {
        super("Splining parameters");
        setResizable(true);

        // These calls run before the item listener is added further down, so putting in the
        // placeholder does not trigger loadMasterSpline.
        cp0List.insertItemAt("Please select working directory", 0);
        cp0List.setSelectedIndex(0);

        // The ButtonGroup makes the four set buttons mutually exclusive, so at most one of them is
        // selected at a time.
        frequentUsedSets.add(set1);
        frequentUsedSets.add(set2);
        frequentUsedSets.add(set3);
        frequentUsedSets.add(set4);

        JGridBag.add(parameterSetPanel, set1, 0, 0, 1, 1, 0, 0, 0, 0);
        JGridBag.add(parameterSetPanel, set2, 1, 0, 1, 1, 0, 0, 0, 0);
        JGridBag.add(parameterSetPanel, set3, 0, 1, 1, 1, 0, 0, 0, 0);
        JGridBag.add(parameterSetPanel, set4, 1, 1, 1, 1, 0, 0, 0, 0);

        JGridBag.add(content, cp0ListL, 0, 0, 1, 1, 15, 15, 0, 0);
        JGridBag.add(content, cp0List, 2, 0, 1, 1, 15, 0, 15, 0);
        JGridBag.add(content, cp0FileSelector, 3, 0, 1, 1, 15, 0, 15, 15);

        JGridBag.add(content, openRadiusL, 0, 1, 1, 1, 0, 15, 0, 0);
        JGridBag.add(content, openRadiusSlider, 2, 1, 2, 1, 0, 0, 15, 15);

        JGridBag.add(content, strucElementL, 0, 2, 1, 1, 0, 15, 0, 0);
        JGridBag.add(content, strucElementSlider, 2, 2, 2, 1, 0, 0, 15, 15);

        JGridBag.add(content, thresholdL, 0, 3, 1, 1, 0, 15, 0, 0);
        JGridBag.add(content, thresholdSlider, 2, 3, 2, 1, 0, 0, 15, 15);

        JGridBag.add(content, fillSizeL, 0, 4, 1, 1, 0, 15, 0, 0);
        JGridBag.add(content, fillSizeSlider, 2, 4, 2, 1, 0, 0, 15, 15);

        JGridBag.add(content, shortCleanSegmentL, 0, 5, 1, 1, 0, 15, 0, 0);
        JGridBag.add(content, shortCleanSegmentSlider, 2, 5, 2, 1, 0, 0, 15, 15);

        JGridBag.add(content, longCleanSegmentL, 0, 6, 1, 1, 0, 15, 0, 0);
        JGridBag.add(content, longCleanSegmentSlider, 2, 6, 2, 1, 0, 0, 15, 15);

        JGridBag.add(content, reset, 0, 8, 1, 1, 0, 15, 15, 15);

        // Each set button passes its own number, 1 to 4, to changeSettings.
        set1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                changeSettings(1);
            }
        });
        set2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                changeSettings(2);
            }
        });
        set3.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                changeSettings(3);
            }
        });
        set4.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                changeSettings(4);
            }
        });
        // This uses a mouse listener rather than an action listener, so only a mouse release on
        // the button runs it. Each reset changes a slider, and through the slider's change
        // listener it can write to the current individual.
        reset.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                //Set parameter values back to defaults when pushing "Reset parameters" button
                thresholdSlider.reset();
                openRadiusSlider.reset();
                strucElementSlider.reset();
                fillSizeSlider.reset();
                shortCleanSegmentSlider.reset();
                longCleanSegmentSlider.reset();
            }
        });

        // The listener is registered without a property name, so changeCp0File runs on every
        // property change of the chooser button. The null check at the start of changeCp0File
        // covers events that come with no file selected.
        cp0FileSelector.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent e) {
                changeCp0File();
            }
        });

        cp0List.addItemListener(
                new ItemListener() {

                    /**
                     * Once a working directory is loaded, first loads the new
                     * master spline file, then fires a property change
                     *
                     * @param ie
                     */
                    @Override
                    public void itemStateChanged(ItemEvent ie) {
                        // Selection changes in a JComboBox give one item event for deselecting the
                        // old entry and one for selecting the new one, so this block can run twice
                        // for a single change. Before a working directory is loaded it does
                        // nothing.
                        if (GlobalVariables.workDirectoryLoaded) {
                            loadMasterSpline();
                            // The old value is null, so listeners are notified even when
                            // cpMasterFile is unchanged. After a failed read the new value is null
                            // as well.
                            firePropertyChange("cp0Changed", null, GlobalVariables.cpMasterFile);
                        }
                    }
                });

        thresholdSlider.addChangeListener(new ChangeListener() {

            /**
             * Records changes to the thresholdSlider position
             *
             * @param ce
             */
            @Override
            public void stateChanged(ChangeEvent ce) {
                // The inequality check means that when a slider shows a value the individual
                // already holds, as after setIndividual, nothing is written back and no duplicate
                // event fires.
                if ((currentIndividual != null)
                        && (currentIndividual.splineParameters.threshold != thresholdSlider.getValue())) {
                    currentIndividual.splineParameters.threshold = thresholdSlider.getValue();
                    // Because the old value passed is null, a property change always goes out
                    // here. The same pattern holds for the other five sliders below, each under
                    // its own property name.
                    firePropertyChange("threshold", null, currentIndividual.splineParameters.threshold);
                }
            }
        });

        openRadiusSlider.addChangeListener(new ChangeListener() {

            /**
             * Records changes to the openRadiusSlider position
             *
             * @param ce
             */
            @Override
            public void stateChanged(ChangeEvent ce) {
                if ((currentIndividual != null)
                        && (currentIndividual.splineParameters.openRadius != openRadiusSlider.getValue())) {
                    currentIndividual.splineParameters.openRadius = openRadiusSlider.getValue();
                    firePropertyChange("openRadius", null, currentIndividual.splineParameters.openRadius);
                }
            }
        });
        strucElementSlider.addChangeListener(new ChangeListener() {

            /**
             * Records changes to the strucElementSlider position
             *
             * @param ce
             */
            @Override
            public void stateChanged(ChangeEvent ce) {
                if ((currentIndividual != null)
                        && (currentIndividual.splineParameters.structElementHeight != strucElementSlider.getValue())) {
                    currentIndividual.splineParameters.structElementHeight = strucElementSlider.getValue();
                    firePropertyChange("structElementHeight", null, currentIndividual.splineParameters.structElementHeight);
                }
            }
        });
        fillSizeSlider.addChangeListener(new ChangeListener() {

            /**
             * Records changes to the fillSizeSlider position
             *
             * @param ce
             */
            @Override
            public void stateChanged(ChangeEvent ce) {
                if ((currentIndividual != null)
                        && (currentIndividual.splineParameters.fillSize != fillSizeSlider.getValue())) {
                    currentIndividual.splineParameters.fillSize = fillSizeSlider.getValue();
                    firePropertyChange("fillSize", null, currentIndividual.splineParameters.fillSize);
                }
            }
        });
        shortCleanSegmentSlider.addChangeListener(new ChangeListener() {

            /**
             * Records changes to the shortCleanSegmentSlider position
             *
             * @param ce
             */
            @Override
            public void stateChanged(ChangeEvent ce) {
                if ((currentIndividual != null)
                        && (currentIndividual.splineParameters.shortCleanSegment != shortCleanSegmentSlider.getValue())) {
                    currentIndividual.splineParameters.shortCleanSegment = shortCleanSegmentSlider.getValue();
                    firePropertyChange("shortCleanSegment", null, currentIndividual.splineParameters.shortCleanSegment);
                }
            }
        });
        longCleanSegmentSlider.addChangeListener(new ChangeListener() {

            /**
             * Records changes to the longCleanSegmentSlider position
             *
             * @param ce
             */
            @Override
            public void stateChanged(ChangeEvent ce) {
                if ((currentIndividual != null)
                        && (currentIndividual.splineParameters.longCleanSegment != longCleanSegmentSlider.getValue())) {
                    currentIndividual.splineParameters.longCleanSegment = longCleanSegmentSlider.getValue();
                    firePropertyChange("longCleanSegment", null, currentIndividual.splineParameters.longCleanSegment);
                }
            }
        });

        // pack has to come before setLocation, because the x position is computed from getWidth,
        // which only gives the laid-out width once the frame is packed.
        pack();
        setLocation(GlobalVariables.width - getWidth() - 15, 0);
        validate();
        setVisible(true);
    } //constructor SpliningParameterFrame

    /**
     * Places the frame against the top right: x is GlobalVariables.width minus the frame width
     * minus 15. For example, 1920 - 400 - 15 = 1505, and y is 0.
     */
    public void setLocation() {
        setLocation(GlobalVariables.width - getWidth() - 15, 0);
    }

    private void changeSettings(int setNumber) {
    }

    /**
     * ind must not be null, because it is dereferenced at once. Any missing per-individual
     * parameters are filled with defaults before they are copied into the sliders.
     */
    public void setIndividual(Individual ind) {
        currentIndividual = ind;
        if (!currentIndividual.hasIndividualSpliningParameters()) {
            currentIndividual.setDefaultParameters();
        }
        // ready stays false while the six sliders are set to the individual's values and goes back
        // to true just before "IndividualSet" is fired.
        currentIndividual.ready = false;
        thresholdSlider.setValue(ind.splineParameters.threshold);
        openRadiusSlider.setValue(ind.splineParameters.openRadius);
        strucElementSlider.setValue(ind.splineParameters.structElementHeight);
        fillSizeSlider.setValue(ind.splineParameters.fillSize);
        shortCleanSegmentSlider.setValue(ind.splineParameters.shortCleanSegment);
        longCleanSegmentSlider.setValue(ind.splineParameters.longCleanSegment);
        currentIndividual.ready = true;
        firePropertyChange("IndividualSet", null, ind);
    }

    /**
     * Runs when the chooser button reports a change. Only a non-null result from cp0copy adds an
     * entry, and selecting that entry goes through the item listener, which loads the master
     * spline.
     */
    public void changeCp0File() {
        File addedCP0 = cp0FileSelector.getSelectedFile();
        if (addedCP0 != null) {
            LogFrame.log("Manually selected " + addedCP0);
            File newCP0 = cp0copy(addedCP0);
            if (newCP0 != null) {
                // Every new entry goes in at index 1, right under the placeholder, so the file
                // added most recently is listed first.
                cp0List.insertItemAt(java.io.File.separator + newCP0.getName(), 1);
                cp0List.setSelectedIndex(1);
            }
        }
    }

    /**
     * Returns the file to list, or null when nothing should be added. A file already in the
     * working directory comes back unchanged unless the list holds its name. A file from elsewhere
     * is copied in under its own name if that name is free. Otherwise a save dialog asks for a new
     * name until the user cancels, overwrites a file or picks a free name.
     */
    public File cp0copy(File source) {
        System.out.println("Add this file: " + source);
        String sourceDir = source.getParent();
        String sourceFilename = source.getName();
        File newCP0 = new File(GlobalVariables.workDirectory, sourceFilename);
        // This is a plain string comparison of the two paths, so the same directory written
        // differently, for example with a trailing separator, counts as a different directory.
        if (!GlobalVariables.workDirectory.toString().equals(sourceDir)) {
            System.out.println("Alien detected: assimilate");
            if (newCP0.exists()) {
                System.out.println("Alien detected: assimilation failed because of doubling");
                while (true) {
                    System.out.println("Alien detected: try to find new name!");
                    JFileChooser newName = new JFileChooser(GlobalVariables.workDirectory);
                    newName.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    newName.setDialogTitle("Select a name for the new *.cpX file!");
                    newName.setFileFilter(kim.bin.bio.wings.fileTypes.CPXFile.getFilter());
                    // Cancelling or closing the save dialog ends the copy, and no entry is added.
                    if (newName.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                        return null;
                    }
                    File newSelected = newName.getSelectedFile();
                    if (newSelected != null) {
                        String selected = newSelected.toString();
                        System.out.println("Selected file (1): " + selected);
                        // The suffix is found anywhere in the name, not only at the end. For
                        // example, "/w/wingB" becomes "/w/wingB.cp0", while "/w/a.cp0.bak" is kept
                        // as it is.
                        int i = selected.lastIndexOf(".cp0");
                        if (i == -1) {
                            selected = selected + ".cp0";
                            newSelected = new File(selected);
                        }
                        System.out.println("Selected file (2): " + selected);
                        if (newSelected.exists()) {
                            // The answer decides what happens next. YES overwrites the file and
                            // returns null, so no entry is added. CANCEL returns null. NO, or
                            // closing this dialog, falls through and the loop opens the save
                            // dialog again.
                            int result = JOptionPane.showInternalConfirmDialog(this, "Replace existing file?", "Confirmation requested", JOptionPane.YES_NO_CANCEL_OPTION);
                            System.out.println(result);
                            if (result == JOptionPane.YES_OPTION) {
                                System.out.println("This is YES, does return null because the name has not changed");
                                FileCopy.plain(source, newSelected);
                                return null;
                            } else if (result == JOptionPane.CANCEL_OPTION) {
                                System.out.println("This is CANCEL, exit dialog and do nothing");
                                return null;
                            } else {
                                System.out.println("This is NO, let it run again");
                            }
                        } else {
                            return FileCopy.plain(source, newSelected);
                        }
                    }
                }
            } else {
                return FileCopy.plain(source, newCP0);
            }
        } else {
            // A file that already has an entry yields null, so changeCp0File does not insert a
            // duplicate.
            if (checkCP0(source) == -1) {
                return source;
            } else {
                return null;
            }
        }
    }

    /**
     * Gives the index of the entry for this file, or -1 if there is none. Entries hold the
     * separator plus the file name.
     */
    public int checkCP0(File file) {
        // Only the file name counts, so "a.cp0" from any directory maps to the same entry, for
        // example "/a.cp0" where the separator is a slash.
        return cp0ListModel.getIndexOf(File.separator + file.getName());
    }

    public void loadMasterSpline() {
        try {
            // The entries start with the separator, so a working directory "/data/w" and the entry
            // "/a.cp0" give "/data/w/a.cp0".
            GlobalVariables.cpMasterFile = GlobalVariables.workDirectory + (String) cp0List.getSelectedItem();
            if (GlobalVariables.cpMasterFile != null) {
                GlobalVariables.masterSplineGroup = CPXFile.read(new File(GlobalVariables.cpMasterFile), GlobalVariables.LMDefinition);
            }
        } catch (FileNotFoundException ex) {
            GlobalVariables.cpMasterFile = null;
            GlobalVariables.masterSplineGroup = null;
        } catch (IOException ex) {
            GlobalVariables.cpMasterFile = null;
            GlobalVariables.masterSplineGroup = null;
        }
        // This is logged on success and on failure alike; after a failure the logged name is null.
        LogFrame.log("Selected \"" + GlobalVariables.cpMasterFile + "\" from the cp0List");
    }

    public SpliningParameterSet getSpliningParameterSet() {
        // The constructor takes open radius first and threshold third, not in the order the
        // sliders are laid out, so any change here must keep that argument order.
        return new SpliningParameterSet(openRadiusSlider.getValue(), strucElementSlider.getValue(), thresholdSlider.getValue(), fillSizeSlider.getValue(), shortCleanSegmentSlider.getValue(), longCleanSegmentSlider.getValue());
    } //method getSpliningParameterSet

    /**
     * The values go only into the sliders. Each slider whose value changes passes it on, through
     * its change listener, to the current individual if there is one, and fires that parameter's
     * event.
     */
    public void setSpliningParameterSet(SpliningParameterSet sps) {
        thresholdSlider.setValue(sps.threshold);
        openRadiusSlider.setValue(sps.openRadius);
        strucElementSlider.setValue(sps.structElementHeight);
        fillSizeSlider.setValue(sps.fillSize);
        shortCleanSegmentSlider.setValue(sps.shortCleanSegment);
        longCleanSegmentSlider.setValue(sps.longCleanSegment);
    }

    /**
     * Records changes to the longCleanSegmentSlider position, also in the
     * global splining parameters
     */
    class LongCleanSegmentListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent ce) {
            // The global parameters are updated on every event, even when there is no current
            // individual or its value is already the same.
            GlobalVariables.spliningParameters.longCleanSegment = longCleanSegmentSlider.getValue();
            if ((currentIndividual != null)
                    && (currentIndividual.splineParameters.longCleanSegment != longCleanSegmentSlider.getValue())) {
                currentIndividual.splineParameters.longCleanSegment = longCleanSegmentSlider.getValue();
                firePropertyChange("longCleanSegment", null, currentIndividual.splineParameters.longCleanSegment);
            }
        }
    }
} //class SpliningParameterFrame
