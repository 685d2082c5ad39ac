/*
 * Lets a user build a master spline model on one image. The constructor first asks for an image
 * through chooseImage, then for a spline count that generateSplines turns into placeholder splines
 * with one property chooser each; the new-spline button later appends more through addSpline. The
 * inherited splineGroup, lines and noSplines must stay in step: each chooser slot in lines sits at
 * the index of its spline's rank. chooseImage must run before generateSplines, and generateSplines
 * before any addSpline, because that is where lines and splineGroup are first created.
 */
package kim.bin.bio.wings.spline;

import com.sun.media.jai.codec.FileSeekableStream;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.images.EditableImage;
import kim.image.ImageFile;
import kim.util.JGridBag;

/**
 * Displays one image and lets the user generate spline control points
 * on it. The number of splines and control points is given through
 * dialog boxes.
 * 
 */


public class MasterSplineGeneratorFrame extends SplinePropertiesFrame {

    private static final long serialVersionUID = 1L;
    
    // Components
    private EditableImage edit = new EditableImage();
    private JScrollPane editPane = new JScrollPane();
    private JButton newSplineGroup = new JButton("Create new cpXfile"),
            modify = new JButton("Modify model"),
            newSpline = new JButton(newSplineIcon()),
            addCP = new JButton(addControlPointIcon()),
            endCP = new JButton(addEndPointIcon()),
            normal = new JButton(normalIcon()),
            linkSplines = new JButton(linkSplinesIcon());
    
    /**
     * Seventeen labels from 100% to 500% in 25% steps, listed in the scaling combo box.
     */
    private String[] magnifications = {
        "100%", "125%", "150%", "175%", "200%", "225%",
        "250%", "275%", "300%", "325%", "350%", "375%",
        "400%", "425%", "450%", "475%", "500%"};
    private JComboBox scaling = new JComboBox<>(magnifications);
    private JLabel scalingL = new JLabel("Magnification:");
    /**
     * Static, so the icon methods can use it even though they run from instance field initializers
     * while the buttons are being built.
     */
    private static final Stroke LINE_STROKE = new BasicStroke(3.5f);

    /**
     * The constructor asks for an image and then a spline count before it builds the layout. A
     * cancelled chooser or count, a non-numeric count or an image that cannot be loaded is logged,
     * and the frame is not shown.
     */
    public MasterSplineGeneratorFrame() {
        super();
        try {
            editMode = true;
            // If the chooser is cancelled, the IOException jumps straight to the catch, so no
            // splines, layout or listeners are created.
            chooseImage();
            // Create spline group
            splineGroup = generateSplines(Integer.parseInt(JOptionPane.showInputDialog(this,
                    "Please indicate initial number of splines (can be modified later)")));

            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            editPane.setViewportView(edit);
            // Tool buttons fill column 3 in rows 0 to 4, the editor spans columns 0 and 1 of row
            // 1, and the magnification controls and save button sit below it; the spline choosers
            // are added to content separately.
            getContentPane().setLayout(new GridBagLayout());

            JGridBag.add(this, editPane, 0, 1, 2, 1);
            JGridBag.add(this, scalingL, 0, 2, 1, 1);
            JGridBag.add(this, scaling, 1, 2, 1, 1);
            JGridBag.add(this, newSpline, 3, 0, 1, 1);
            JGridBag.add(this, addCP, 3, 1, 1, 1);
            JGridBag.add(this, endCP, 3, 2, 1, 1);
            JGridBag.add(this, normal, 3, 3, 1, 1);
            JGridBag.add(this, linkSplines, 3, 4, 1, 1);
            JGridBag.add(this, saveButton, 0, 3, 2, 1);

            newSpline.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseReleased(MouseEvent e) {
                    try {
                        // parseInt throws before addSpline runs, so a cancelled or non-numeric
                        // count is only logged and the model stays unchanged.
                        addSpline(Integer.parseInt(JOptionPane.showInputDialog(MasterSplineGeneratorFrame.this,
                                "How many control points?",
                                "Add spline",
                                JOptionPane.QUESTION_MESSAGE)));
                    } catch (NumberFormatException nfex) {
                        Logger.getLogger(MasterSplineGeneratorFrame.class.getName()).log(Level.SEVERE, null, nfex);
                    }
                }
            });

        } catch (IOException | NumberFormatException ex) {
            Logger.getLogger(MasterSplineGeneratorFrame.class.getName()).log(Level.SEVERE, null, ex);
            // Returning here skips the sizing and setVisible calls, so a failed setup leaves the
            // frame built but never shown.
            return;
        }

        setLocation(150, 0);
        setSize(500, 500);
        validate();
        // pack runs after setSize, so the window ends at the layout's preferred size rather than
        // 500 by 500.
        pack();
        setVisible(true);

    }

    /**
     * A cancelled chooser throws an IOException. The file is always decoded as TIFF.
     */
    private void chooseImage()
            throws IOException, NullPointerException {
        // Choose the single image to be used when generating the 
        // master spline model.
        JOptionPane.showMessageDialog(this, "Please select image file to be used for the master spline model generation.",
                "Master Spline Generator", JOptionPane.INFORMATION_MESSAGE);

        JFileChooser fileChooser = new JFileChooser();
        // The chooser opens in the shared work directory when one is set, and otherwise in the
        // chooser's default directory.
        if (GlobalVariables.workDirectory != null) {
            fileChooser.setCurrentDirectory(GlobalVariables.workDirectory);
        }
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            throw new IOException("No image file chosen");
        }

        FileSeekableStream originalImageStream = new FileSeekableStream(fileChooser.getSelectedFile());

        edit.setImage(ImageFile.load(originalImageStream, "tiff"));

    }//chooseImage()

    /**
     * Adds exactly one slot and increments noSplines, so afterwards lines.length equals noSplines
     * and the new last slot is empty.
     */
    private void increaseCapacity() {
        SplinePropertyChoser[] newLines = new SplinePropertyChoser[noSplines + 1];
        System.arraycopy(lines, 0, newLines, 0, noSplines);
        lines = newLines;
        noSplines++;
    }

    /**
     * rankOrder is 1-based. With noSplines at 3, addSpline(4, s) grows lines to 4 entries and
     * stores the chooser at index 3 in grid row 4. Growth is by one slot only, so callers pass
     * noSplines + 1 or an existing rank.
     */
    private void addSpline(int rankOrder, Spline spline) {
        System.out.println(rankOrder + " " + noSplines);
        if (rankOrder > noSplines) {
            increaseCapacity();
        }
        System.out.println(rankOrder + " " + noSplines);
        rankOrder--;
        splineGroup.addSpline(spline);
        // The colour cycles through the palette by modulo. With a palette of 8 colours, index 9
        // would take colors[1].
        lines[rankOrder] = new SplinePropertyChoser(GlobalVariables.colors[rankOrder % GlobalVariables.colors.length], rankOrder, spline);
        JGridBag.add(content, lines[rankOrder], 2, rankOrder + 1, 1, 1);
        validate();
    }

    /**
     * Seeds noCp points along a diagonal 5 units apart; for example, 3 gives (0,0), (5,5) and
     * (10,10). The spline is then appended as the next rank and the editor is switched into
     * editing at 2.5 times magnification.
     */
    public void addSpline(int noCp) {
        double[][] rawData = new double[noCp][2];
        for (int i = 0; i < noCp; i++) {
            rawData[i][0] = 5d * i;
            rawData[i][1] = 5d * i;
        }

        // These distortions are fixed here, while generateSplines takes
        // GlobalVariables.distortions.
        double[] distortions = new double[]{1, 1};

        addSpline(noSplines + 1, new Spline(rawData, distortions));
        // The group is handed to the editor again so that it picks up the newly added spline.
        edit.setEditableSplineGroup(splineGroup);
        imageDisplay.setEditMode(true);
        imageDisplay.setMagnification(2.5f);
        saveButton.setVisible(true);
        setSize(1200, 800);
        setLocation(15, 60);
        validate();
    }

    /**
     * Replaces the model with noSplines placeholder splines. Each has five points on a horizontal
     * line, and each spline lies 25 units lower than the one before. The editor and the image
     * display are then both bound to the same group.
     */
    public SplineGroup generateSplines(int noSplines) {

        this.noSplines = noSplines;
        splineGroup = new SplineGroup(noSplines);
        if (splineGroup != null) {
            lines = new SplinePropertyChoser[noSplines];
            imageDisplay.setText("");

            // Generate spline group with five evenly spaced control points per spline
            double[][] tempCP = null;

            for (int i = 0; i < noSplines; i++) {
                tempCP = new double[5][2];
                for (int j = 0; j < 5; j++) {
                    // For spline i = 1, the points are (25,50), (50,50), (75,50), (100,50) and
                    // (125,50).
                    tempCP[j][0] = (j + 1) * 25;
                    tempCP[j][1] = (i + 1) * 25;
                }

                splineGroup.setSpline(i, new Spline(tempCP, GlobalVariables.distortions));

                lines[i] = new SplinePropertyChoser(GlobalVariables.colors[i % GlobalVariables.colors.length], i, splineGroup.getSpline(i));
                lines[i].setEditable(true);
                // Chooser i goes in grid row i + 1. Only the last row passes 25 in the
                // third-to-last argument; the other rows pass 0.
                JGridBag.add(content, lines[i], 2, i + 1, 1, 1, 0, 0, i == noSplines - 1 ? 25 : 0, 25);
                // A colour change made in a chooser repaints the editor so the spline shows in its
                // new colour.
                lines[i].addPropertyChangeListener("SplineColorsChanged", new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        edit.repaint();
                    }
                });
            }
        }
        // Both views get the same group object, so edits made in one are seen by the other.
        imageDisplay.setSplineGroup(splineGroup, true);
        edit.setEditableSplineGroup(splineGroup);

        return splineGroup;
    }

    /**
     * Each icon is a 25 by 25 transparent image drawn in black with the thick antialiased stroke;
     * this one is a circle with a bar to its right.
     */
    private ImageIcon newSplineIcon() {
        BufferedImage iconImage = new BufferedImage(25, 25, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) iconImage.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(LINE_STROKE);
        g2.setColor(Color.black);
        g2.drawOval(2, 6, 12, 12);
        g2.fillRect(16, 11, 16, 4);
        g2.dispose();
        return new ImageIcon(iconImage);
    }//newSplineIcon()

    /**
     * A circle with bars on both sides.
     */
    private ImageIcon addControlPointIcon() {
        BufferedImage iconImage = new BufferedImage(25, 25, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) iconImage.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(LINE_STROKE);
        g2.setColor(Color.black);
        g2.drawOval(6, 6, 12, 12);
        g2.fillRect(20, 11, 5, 4);
        g2.fillRect(0, 11, 6, 4);
        g2.dispose();
        return new ImageIcon(iconImage);
    }//addControlPointIcon()

    /**
     * A line ending at an upright bar.
     */
    private ImageIcon addEndPointIcon() {
        BufferedImage iconImage = new BufferedImage(25, 25, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) iconImage.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(LINE_STROKE);
        g2.setColor(Color.black);
        g2.drawLine(0, 13, 15, 13);
        g2.fillRect(14, 5, 5, 15);
        g2.dispose();
        return new ImageIcon(iconImage);
    }//addEndPointIcon()

    /**
     * A small outlined square in the top-left corner.
     */
    private ImageIcon normalIcon() {
        BufferedImage iconImage = new BufferedImage(25, 25, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) iconImage.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(LINE_STROKE);
        g2.setColor(Color.black);
        g2.drawRect(1, 1, 8, 8);
        g2.dispose();
        return new ImageIcon(iconImage);
    }//normalIcon()

    /**
     * The control-point picture with a filled block added below it.
     */
    private ImageIcon linkSplinesIcon() {
        BufferedImage iconImage = new BufferedImage(25, 25, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) iconImage.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(LINE_STROKE);
        g2.setColor(Color.black);
        g2.drawOval(6, 6, 12, 12);
        g2.fillRect(20, 11, 5, 4);
        g2.fillRect(0, 11, 6, 4);
        g2.fillRect(13, 15, 13, 25);
        g2.dispose();
        return new ImageIcon(iconImage);
    }//linkSplinesIcon()
}
