/*
 * Runs a fixed filtering chain over a wing image and then fits the master spline model to it, for
 * one individual or for a whole group on a Swing background thread. Each stage's output is kept in
 * a field, so a later call on the same object can restart at any stage and reuse what came before.
 * The skeleton feeds RegisterSplineModel, FitSplines refines its registered splines on the opened
 * image, and SplineCheck scores the result before the individual is saved.
 */
package kim.bin.bio.wings.splining;

import com.sun.media.jai.codec.SeekableStream;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.SwingWorker;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.individual.IndividualGroup;
import kim.bin.bio.wings.outliers.OutlierType;
import kim.bin.bio.wings.outliers.SplineCheck;
import kim.bin.bio.wings.spline.SplineGroup;
import kim.image.advanced.SinglePixelFilters;
import kim.image.advanced.convolutionkernels.KernelSizeException;
import kim.image.advanced.convolutionkernels.SpatialFilters;

public class ImageProcessing extends SwingWorker<Individual[],Object> {
	protected static final long serialVersionUID = 1L;

	protected SeekableStream originalImageStream = null;
	protected BufferedImage originalImage = null;
	protected byte[] rawByteData;
	protected int[][] rawData;
	/**
	 * These hold one result per stage of process and stay set after a call, so a restart at a
	 * later stage finds its input here.
	 */
	protected int[][] invertedData = null;
	protected int[][] smoothedData = null;
	protected int[][] openedData = null;
	protected int[][] thresholdData = null;
	protected int[][] filledData = null;
	protected int[][] skeletonData = null;
	protected int[][] removeShortSegmentData = null;
	protected int[][] removeLongSegmentData = null;
	protected int width;
	protected int height;
	protected IndividualGroup individuals = null;
	protected RegisterSplineModel rsm = null;
	protected FitSplines fs = null;
	protected SplineGroup fitSplines = null;
	protected SpliningParameterSet splineParameters = null;

	public ImageProcessing(IndividualGroup individuals) {
		this.individuals = individuals;
	}

	public ImageProcessing(IndividualGroup individuals, SpliningParameterSet spliningParameterSet) {
		this.individuals = individuals;
		splineParameters = spliningParameterSet;
	}

	/**
	 * Runs process at once with no group parameter set, so the individual keeps the splining
	 * parameters it already has.
	 */
	public ImageProcessing(Individual ind) {
		process(ind);
	}

	public ImageProcessing() {}

	@Override
	protected Individual[] doInBackground() throws Exception {
		System.out.println("Process images");
		Individual[] allIndividuals = individuals.toArray();
		int noIndividuals = allIndividuals.length;
		// Individuals are skipped, but still returned, while the global processing flag is off;
		// each processed one fires an Updated event with its index as the old value.
		for(int x = 0; x < noIndividuals; x++) {
			if(GlobalVariables.processing) {
				allIndividuals[x].setSpliningParameters(splineParameters);
				allIndividuals[x].setEdited(false);
				allIndividuals[x].setFinished(false);
				process(0, allIndividuals[x]);
				firePropertyChange("Updated",x,allIndividuals[x]);}
		}
		return allIndividuals;
	}

	@Override
	protected void done() {
		firePropertyChange("All splined",null,null);
		Toolkit.getDefaultToolkit().beep();
	}

	protected void process(Individual ind) {
		process(0,ind);
	}

	/**
	 * Returns null for a rejected individual, for an image that fails to load, or for a
	 * KernelSizeException; the last two also mark the individual as not splined.
	 */
	public SplineGroup process(int start, Individual ind) {
		if(ind.isRejected())
			return null;

		if(!ind.hasRawImageData()) {
			try {
				rawData = ind.loadRawImageData();
			} catch (IOException ex) {
				ind.setSplined(false);
				return null;
			}
		}
		else
			rawData = ind.getRawImageData();

		// Only the splining run has a set to give; the viewer, editor and debug frame keep a
		// parameter that the user set to 0.
		if(!ind.hasIndividualSpliningParameters() && splineParameters != null) {
			ind.setSpliningParameters(splineParameters);
		}
		try {
			// The cases fall through, so starting at stage n runs n and every later stage. Start 7
			// skips all filtering and registers the skeleton stored by an earlier call, and any
			// number outside 0 to 7 returns null.
			switch(start) {
			case 0: invertedData = SinglePixelFilters.invert(rawData);	
			smoothedData = SpatialFilters.medianSmoothing(invertedData, 3);							
			case 1: openedData = PixelProcessing.opening(smoothedData,
					ind.splineParameters.openRadius, ind.splineParameters.structElementHeight); 
			case 2: thresholdData = SinglePixelFilters.threshold(openedData,
					ind.splineParameters.threshold);
			// From here each stage gets a copy of its input, so the stored array of the stage
			// before stays as it was, whatever the stage does with that input.
			case 3: filledData = PixelProcessing.fillOpenHoles(dataCopy(thresholdData), 
					ind.splineParameters.fillSize);
			case 4: skeletonData = PixelProcessing.skeleton(dataCopy(filledData)); 
			case 5: removeShortSegmentData = PixelProcessing.cleanup(dataCopy(skeletonData),
					ind.splineParameters.shortCleanSegment);
			case 6: removeLongSegmentData = PixelProcessing.cleanup(dataCopy(removeShortSegmentData),
					ind.splineParameters.longCleanSegment);
			case 7: break;
			default: return null;
			}
			rsm = new RegisterSplineModel(removeLongSegmentData,
					GlobalVariables.masterSplineGroup, ind.getUserMarkCoordinateValues(true,false),ind);
			// Fitting works on the opened grey image, not on the thresholded skeleton that
			// registration used.
			fs = new FitSplines(openedData, rsm.getRegisteredSplineGroup(),
					ind.getUserMarkCoordinateValues(true,false));
			fitSplines = fs.fitSplines();
			ind.procrustesDistance = SplineCheck.evaluate(GlobalVariables.masterSplineGroup, fitSplines, 
					ind.getUserMarkCoordinateValues(true,false),ind.getLandMarkDefinition());
			// Only a positive Procrustes distance counts as splined.
			ind.setSplined(ind.procrustesDistance > 0.);
			ind.outlierType = OutlierType.NO_OUTLIER;
			ind.setSplineGroup(fitSplines);
			ind.cpMasterFile = GlobalVariables.cpMasterFile;
			ind.saveData(false);

			return fitSplines;
		}
		catch(KernelSizeException kernelSizeException) {
			ind.setSplined(false);
			return null;
		}
	}

	/**
	 * Expects a non-empty rectangular array, because every row is sized and copied by the length
	 * of row 0.
	 */
	private int[][] dataCopy(int[][] data) {
		int[][] newData = new int[data.length][data[0].length];
		for(int x = 0; x < data.length; x++)
			System.arraycopy(data[x], 0, newData[x], 0, data[0].length);
		return newData;
	}
}
