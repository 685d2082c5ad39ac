/*
 * Subclasses ImageProcessing and shows every intermediate image of one individual in a grid of
 * fifteen DisplayImage panels. setIndividual stores the individual, copies its raw image into the
 * inherited rawData and runs the whole pipeline from step 0. update writes one spline parameter
 * into the individual, then reprocesses from the first step that parameter affects. makeDisplays
 * runs the inherited process(start, ind) and then refreshes each display from that step onwards.
 * setIndividual must be called first, because update does nothing while no individual is set.
 */
package kim.bin.bio.wings.debug;

import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import kim.bin.bio.wings.images.DisplayImage;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.splining.EnergyField;
import kim.bin.bio.wings.splining.ImageProcessing;
import kim.image.advanced.convolutionkernels.KernelSizeException;
import kim.util.JGridBag;

/**
 * Image processing that displays each intermediate processing step of an individual.
 *
 */
public class DebugImageProcessing extends ImageProcessing {

    private DisplayImage originalDisplay = new DisplayImage();
    private DisplayImage invertedDisplay = new DisplayImage();
    private DisplayImage smoothedDisplay = new DisplayImage();
    private DisplayImage openedDisplay = new DisplayImage();
    private DisplayImage thresholdDisplay = new DisplayImage();
    private DisplayImage filledDisplay = new DisplayImage();
    private DisplayImage skeletonDisplay = new DisplayImage();
    private DisplayImage removeShortSegmentDisplay = new DisplayImage();
    private DisplayImage removeLongSegmentDisplay = new DisplayImage();
    private DisplayImage jointsDisplay = new DisplayImage();
    private DisplayImage bestFeatureDisplay = new DisplayImage();
    private DisplayImage overlayDisplay = new DisplayImage();
    private DisplayImage registeredDisplay = new DisplayImage();
    private DisplayImage energyDisplay = new DisplayImage();
    private DisplayImage finalDisplay = new DisplayImage();

    private GridBagLayout gb = new GridBagLayout();

    private Font textFont = new Font("SansSerif", Font.BOLD, 16);

    /**
     * The panel returned by getPanel, laid out with gb; all fifteen displays live here.
     */
    private JPanel images = new JPanel(gb);

    /**
     * Shared with the parent's process() call; stays null until setIndividual runs.
     */
    private Individual ind = null;

    /**
     * Constructor which will setup the modulare interface for displaying the processing steps
     */
    public DebugImageProcessing() {
        super();

        originalDisplay.setText("Original");
        invertedDisplay.setText("Inverted");
        smoothedDisplay.setText("Median filter applied");
        openedDisplay.setText("Opened");
        thresholdDisplay.setText("Threshold applied");
        filledDisplay.setText("Filled holes");
        skeletonDisplay.setText("Skeletonized");
        removeShortSegmentDisplay.setText("Removed small fragments");
        removeLongSegmentDisplay.setText("Removed larger fragments");
        jointsDisplay.setText("Joint locations");
        overlayDisplay.setText("Raw model + targets");
        bestFeatureDisplay.setText("Best feature locations");
        registeredDisplay.setText("Registred model");
        energyDisplay.setText("Energy field");
        finalDisplay.setText("Fitted model");

        // Arguments are column, row, width and height: four displays per row in pipeline order,
        // with three in the last row.
        JGridBag.add(images, originalDisplay, 0, 0, 1, 1);
        JGridBag.add(images, invertedDisplay, 1, 0, 1, 1);
        JGridBag.add(images, smoothedDisplay, 2, 0, 1, 1);
        JGridBag.add(images, openedDisplay, 3, 0, 1, 1);
        JGridBag.add(images, thresholdDisplay, 0, 1, 1, 1);
        JGridBag.add(images, filledDisplay, 1, 1, 1, 1);
        JGridBag.add(images, skeletonDisplay, 2, 1, 1, 1);
        JGridBag.add(images, removeShortSegmentDisplay, 3, 1, 1, 1);
        JGridBag.add(images, removeLongSegmentDisplay, 0, 2, 1, 1);
        JGridBag.add(images, jointsDisplay, 1, 2, 1, 1);
        JGridBag.add(images, overlayDisplay, 2, 2, 1, 1);
        JGridBag.add(images, bestFeatureDisplay, 3, 2, 1, 1);
        JGridBag.add(images, registeredDisplay, 0, 3, 1, 1);
        JGridBag.add(images, energyDisplay, 1, 3, 1, 1);
        JGridBag.add(images, finalDisplay, 2, 3, 1, 1);
    }

    /**
     * Debugging method used to update the part of the image processing that is effected by a give bit of data change.
     *  
     * @param propertyName: String naming the property that updated. 
     * @param newValue: value to use for the data.
     */
    public void update(String propertyName, int newValue) {
        System.out.println("update with: " + propertyName);

        // Without an individual there are no parameters to change, so every update before
        // setIndividual is dropped.
        if (ind != null) {

            if ("openRadius".equals(propertyName)) {

                ind.splineParameters.openRadius = newValue;

                // The opening radius and the structuring element height both act at step 1, so the
                // inverted and smoothed images from step 0 are reused and only the opened image
                // onwards is redone.
                makeDisplays(1);

            } else if ("structElementHeight".equals(propertyName)) {

                ind.splineParameters.structElementHeight = newValue;

                makeDisplays(1);

            } else if ("threshold".equals(propertyName)) {

                ind.splineParameters.threshold = newValue;

                // The threshold starts at step 2; for example, threshold then refreshes the
                // threshold, filled, skeleton, both segment and all step 7 displays.
                makeDisplays(2);

            } else if ("fillSize".equals(propertyName)) {

                ind.splineParameters.fillSize = newValue;

                makeDisplays(3);

            } else if ("shortCleanSegment".equals(propertyName)) {

                ind.splineParameters.shortCleanSegment = newValue;

                // Short fragment removal restarts at step 5, so the skeleton from step 4 is kept
                // as it is.
                makeDisplays(5);

            } else if ("longCleanSegment".equals(propertyName)) {

                ind.splineParameters.longCleanSegment = newValue;

                // Property names other than these six change nothing and trigger no reprocessing.
                makeDisplays(6);

            }
        }
    }

    /**
     * @param individual
     *            : reference to the individual that should be processed
     **/
    public void setIndividual(Individual individual) {
        ind = individual;
        // Assigned before processing so that the fitted model at the end of makeDisplays is drawn
        // over this individual's image.
        rawData = individual.getRawImageData();
        makeDisplays(0);
        // The original image is set only here, since no parameter in update changes it.
        originalDisplay.setImageData(rawData);
    }

    
    /**
     * @return the panel showing the images.
     */
    public JPanel getPanel() {
        return images;
    }


    /**
     * Reprocesses from the given step and refreshes the displays of that step and all later ones.
     */
    private void makeDisplays(int start) {

        System.out.println("Make displays invoked with value: " + start);

        // The inherited process recomputes the pipeline from start and fills the data fields and
        // the rsm and fs objects that the switch reads.
        process(start, ind);

        // The cases have no break, so control falls through from start to the end; start 5
        // refreshes the short and long segment displays and every step 7 display. A start outside
        // 0 to 7 reaches default and refreshes nothing, although process has already run.
        switch (start) {

            case 0:
                invertedDisplay.setImageData(invertedData);
                invertedDisplay.repaint();

                smoothedDisplay.setImageData(smoothedData);
                smoothedDisplay.repaint();

                case 1:
                openedDisplay.setImageData(openedData);
                openedDisplay.repaint();

                case 2:
                thresholdDisplay.setImageData(thresholdData);
                thresholdDisplay.repaint();

                case 3:
                filledDisplay.setImageData(filledData);
                filledDisplay.repaint();

                case 4:
                skeletonDisplay.setImageData(skeletonData);
                skeletonDisplay.repaint();

                case 5:
                removeShortSegmentDisplay.setImageData(removeShortSegmentData);
                removeShortSegmentDisplay.repaint();

                case 6:
                removeLongSegmentDisplay.setImageData(removeLongSegmentData);
                removeLongSegmentDisplay.repaint();

                case 7:
                jointsDisplay.setImageData(removeLongSegmentData); //just display the same as in the 6 case as background for the joints. 
                // Joints from rsm are drawn over the long-segment-cleaned image.
                jointsDisplay.setJoints(rsm.getJoints());
                jointsDisplay.repaint();

                overlayDisplay.setImageData(removeLongSegmentData);
                // Overlays the raw spline group, the user's marks and every feature point on the
                // same cleaned background, so unfitted targets can be compared.
                overlayDisplay.setSplineGroup(rsm.getRawSplineGroup(), false);
                overlayDisplay.setUserMarks(ind.getUserMarkCoordinateValues(false, false));
                overlayDisplay.setFeatures(rsm.getFeaturePoints());
                overlayDisplay.repaint();

                bestFeatureDisplay.setImageData(removeLongSegmentData);
                bestFeatureDisplay.setUserMarks(ind.getUserMarkCoordinateValues(false, false));
                // Only the best feature points are shown here, next to the user marks.
                bestFeatureDisplay.setFeatures(rsm.getBestFeaturePoints());
                bestFeatureDisplay.repaint();

                registeredDisplay.setImageData(removeLongSegmentData);
                registeredDisplay.setSplineGroup(rsm.getRegisteredSplineGroup(), false);
                registeredDisplay.setUserMarks(ind.getUserMarkCoordinateValues(false, false));
                registeredDisplay.repaint();

                // energy field computed from the opened image
                try {
                    // The energy field is built from the opened image, not from the cleaned
                    // skeleton used by the displays above.
                    energyDisplay.setImageData(new EnergyField(openedData).getEnergyDataInt());
                } catch (KernelSizeException ex) {
                    // When the kernel size fails, the individual is marked as not splined and the
                    // energy display keeps its previous image.
                    ind.setSplined(false);
                }
                energyDisplay.repaint();

                finalDisplay.setImageData(rawData);
                // The fitted spline group from fs is drawn over the raw image rather than a
                // processed one.
                finalDisplay.setSplineGroup(fs.getFitSplineGroup(), false);
                finalDisplay.setUserMarks(ind.getUserMarkCoordinateValues(false, false));

                finalDisplay.repaint();
                break;

            default:
                break;
        }
    }
}
