/*
 * Loads the raw image data of every individual in a group on a SwingWorker background thread. The
 * work starts as soon as the object is constructed, and each loaded individual is reported as a
 * property change.
 */
package kim.bin.bio.wings.images;

import javax.swing.SwingWorker;

import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.individual.IndividualGroup;

public class ImageLoader extends SwingWorker<Individual[], Object>
{
	private IndividualGroup individuals;
	
	public ImageLoader(IndividualGroup individuals)
	{
		this.individuals = individuals;
		
		// Execute
		execute();	// Calls doInBackground()
	}

	@Override
	protected Individual[] doInBackground() throws Exception
	{
		Individual[] allIndividuals = individuals.toArray();
		for (Individual ind : allIndividuals)
		{
			ind.loadRawImageData();
			// The old value is null and the new value is the individual just loaded, so a listener
			// can act on each image as it arrives.
			firePropertyChange("Image loaded",null,ind);
		}
		return allIndividuals;
	}
}
