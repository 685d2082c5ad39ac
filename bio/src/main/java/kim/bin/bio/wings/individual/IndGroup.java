/*
 * Holds individuals keyed by name in insertion order and keeps running counts of all, image-state,
 * excluded and outlier entries beside the map. Those counts change only through put, remove,
 * setState, setOutlierIteration and clear, so status changes must go through setState and
 * setOutlierIteration to keep them matching. Most reads go through values(int), which filters by a
 * minimum processing status, and the overridden values() applies ASC to it, so reset, saveAll,
 * toArray() and the derived groups see only that filtered set. The static matrix builders also
 * keep only individuals with spline data, then produce one landmark or semi-landmark matrix each.
 */
package kim.bin.bio.wings.individual;

import commonSense.math.linear.Matrix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.landmark.LandMarks;
import kim.bio.Sex;
import kim.math.Random;

public class IndGroup extends LinkedHashMap<String, Individual> implements Sex, IndividualStatus 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Running totals kept in step with the map by put, remove, setState, setOutlierIteration and
	 * clear; the count methods read these instead of scanning entries.
	 */
	private int noIndividuals = 0;
	private int noExcluded = 0;
	private int noOutliers = 0;
	private int noImages = 0;
	private LandMarkDefinition LMDef;
	private LandMarks consensus = null;
	/**
	 * Stored only to hand on to the groups built by getFraction, getOutliers and getUnsplined.
	 */
	private int dim = 0;
	private String name = "";
	
	public IndGroup(LandMarkDefinition LMDefinition, int dim, String name)
	{
		super();
		this.name = name;
		LMDef = LMDefinition;
		this.dim = dim;
	}

	public IndGroup(int initialCapacity, LandMarkDefinition LMDefinition, int dim, String name)
	{
		super(initialCapacity);
		this.name = name;
		LMDef = LMDefinition;
		this.dim = dim;
	}
	
	@Override
	public void clear()
	{
		super.clear();
		this.noIndividuals = 0;
		this.noExcluded = 0;
		this.noOutliers = 0;
		this.consensus = null;
		this.noImages = 0;
	}
	
	/**
	 * Overloads rather than overrides Map.remove(Object), so only calls with a String-typed key
	 * adjust the counters; the key must be present, since the removed individual's state decides
	 * which counters drop.
	 */
	public Object remove(String key)
	{
		Individual removed = super.remove(key);
		noIndividuals--;
		if (removed.getProcessingStatus() == IMAGE) noImages--;
		if (removed.getProcessingStatus() == EXCLUDED) noExcluded--;
		if (removed.isOutlier()) noOutliers--; 
		return removed;
	}
	
	@Override
	public Individual put(String key, Individual newInd)
	{
		// Marks the new individual's sex as seen in the global table on every call, even when the
		// key already exists.
		GlobalVariables.sexes[newInd.sex()] = true;
		// Counters rise only for new keys; replacing an existing entry keeps the counts of the old
		// entry even if the new one has another status or outlier flag.
		if (!containsKey(key))
		{
			noIndividuals++;
			if (newInd.getProcessingStatus()==IMAGE) noImages++;
			else if (newInd.getProcessingStatus()==EXCLUDED) noExcluded++;
			if (newInd.isOutlier()) noOutliers++; 
		}
		return super.put(key, newInd);
	}
	
	public int getImageCount()
	{
		return noImages;
	}
	
	public int nonExcludedCount()
	{
		return noIndividuals - noExcluded;
	}
	
	public int totalNumber()
	{
		return noIndividuals;
	}
	public int nonOutlierCount()
	{
		// Example: 10 individuals with 2 excluded and 1 outlier give 10 - (2 + 1) = 7.
		return noIndividuals - (noExcluded + noOutliers); 
	}
	
	public int getNoLandmarks(boolean subsetOnly)
	{
		return LMDef.getNoLandMarks(subsetOnly);
	}
	
	public int setState(String name, int newState)
	{
		Individual ind = get(name);
		// The image count drops for the old state and rises for the new one, so IMAGE to IMAGE
		// nets zero; the name must be in the group, since its individual is read before any check.
		if (ind.getProcessingStatus() == IMAGE) noImages--;
		if (newState == IMAGE) noImages++;
		// Only moves into or out of EXCLUDED change noExcluded; any other change just stores the
		// new status.
		if (newState == EXCLUDED && ind.getProcessingStatus() != EXCLUDED)
		{
 			ind.setProcessingStatus(newState);
 			noExcluded++;
 		}
		else if (newState != EXCLUDED && ind.getProcessingStatus() == EXCLUDED) 
		{
			ind.setProcessingStatus(newState);
			noExcluded--;
		}
		else if (newState != ind.getProcessingStatus())
		{
			ind.setProcessingStatus(newState);
		}
		return newState;
	}
	
	public int setOutlierIteration(String name, int iteration)
	{
		Individual ind = get(name);
		// Unknown names return -1 instead of the iteration.
		if (ind==null) return -1;
		if (iteration!=ind.getOutlierIteration())
		{
			// Comparing the outlier flag before and after setOutlier moves noOutliers only when
			// the flag flips, so a new iteration that keeps the flag set is not counted again.
			boolean wasOutlier = ind.isOutlier();
			ind.setOutlier(iteration);
			if (ind.isOutlier() && !wasOutlier) noOutliers++;
			else if (!ind.isOutlier() && wasOutlier) noOutliers--;
		}
		return iteration;
	}

	public String toString(boolean isExcluded, boolean isOutlier)
	{
		Iterator<String> i=keySet().iterator();
		// Output is the group name then each listed ID followed by "; ", for example "Group: A1;
		// A2; ".
		String data = this.name + ": ";
		while (i.hasNext())
		{
			Individual ind = get(i.next());
			// Lists the IDs of individuals that are neither status 0 nor outliers.
			if (ind.getProcessingStatus() != EXCLUDED && !ind.isOutlier()) data += ind.ID + "; ";
		}
		return data;
	}
	
	public Individual[] getSubset(int state)
	{
		ArrayList<Individual> subset = new ArrayList<Individual>(10);
		Iterator<String> i = this.keySet().iterator();
		while (i.hasNext())
		{
			Individual ind = get(i.next());
			// Status must match exactly here, unlike the sex overload where it is a minimum;
			// rejected individuals are skipped in both.
			if (ind.getProcessingStatus()==state  && !ind.isRejected()) subset.add(ind);
		}
		return toArray(subset);
	}
	
	public Individual[] getSubset(int sex, int state)
	{
		ArrayList<Individual> subset = new ArrayList<Individual>(10);
		Iterator<String> i = this.keySet().iterator();
		while (i.hasNext())
		{
			Individual ind = get(i.next());
			// Any status at or above state qualifies.
			if (ind.sex()==sex && ind.getProcessingStatus()>=state && !ind.isRejected()) subset.add(ind);
		}
		return toArray(subset);
	}
	
	private static Individual[] toArray(ArrayList<Individual> subset)
	{
		int index=0, length=subset.size();
		Individual[] result = new Individual[length];
		for (index=0; index < length; index++) result[index] = subset.get(index);
		return result;
	}
	
	public Individual[] toArray()
	{
		// ASC is passed on as the minimum processing status for toArray(int).
		return toArray(ASC);
	}
	
	public Individual[] toArray(int state)
	{
		// values(int) keeps individuals whose status is at least state, in insertion order.
		Collection<Individual> c = values(state);
		int index=0, length=c.size();
		Individual[] ind = new Individual[length];
		Iterator<Individual> i = c.iterator();
		while (i.hasNext()) ind[index++] = i.next();
		return ind;
	}
	
	/**
	 * @param status minimum processing status of individuals that you want included
	 */
	public Matrix[] getRawLandmarkMatrices(boolean onlySubset, int status, boolean distortionCorrection, boolean rotationCorrection)
	{
		// The group is first narrowed by status through toArray, and the static form then tests
		// status again along with spline data.
		return getRawLandmarkMatrices(toArray(status), onlySubset, status, distortionCorrection, rotationCorrection);
	}
	
	/**
	 * @param status minimum processing status of individuals that you want included
	 */
	public static Matrix[] getRawLandmarkMatrices(Individual[] inds, boolean onlySubset, int status, boolean distortionCorrection, boolean rotationCorrection)
	{
		// first select individuals that have spline data & status >= status
		ArrayList<Individual> subsubset = new ArrayList<Individual>(10);
		int index;
		int length = inds.length;
		// Individuals without a spline group are dropped along with those below status, so result
		// positions follow the filtered list, not the positions in inds.
		for (index=0; index < length; index++) {if (inds[index].hasSplineGroup() && inds[index].getProcessingStatus() >= status) subsubset.add(inds[index]);}
		
		// second compile subset array
		length = subsubset.size();
		inds = toArray(subsubset);
		Matrix[] matrices = new Matrix[length];
		
		for (index=0; index < length; index++)
		{
			// One corrected data matrix per kept individual, built from its raw landmarks with the
			// given subset and correction flags.
			matrices[index] = inds[index].getRawLandMarks().getCorrectedDataMatrix(onlySubset, distortionCorrection, rotationCorrection);
		}
		return matrices;
	}
	
	/**
	 * @param splineNo selected spline to be returned
	 * @param status minimum processing status of individuals that you want included
	 */
	public Matrix[] getSemiLandmarkMatrices(int splineNo, int numberOfSemiLandmarks, int status, boolean distortionCorrection, boolean rotationCorrection)
	{
		return getSemiLandmarkMatrices(toArray(status), splineNo, numberOfSemiLandmarks, status, distortionCorrection, rotationCorrection);
	}
	
	/**
	 * @param splineNo selected spline to be returned
	 * @param status minimum processing status of individuals that you want included
	 */
	public static Matrix[] getSemiLandmarkMatrices(Individual[] inds, int splineNo, int numberOfSemiLandmarks, int status, boolean distortionCorrection, boolean rotationCorrection)
	{
		// first create subset of individuals that fullfill your criteria
		ArrayList<Individual> subsubset = new ArrayList<Individual>(10);
		int index;
		int length = inds.length;
		// Same filter as the raw-landmark builder: with five input individuals of which one lacks
		// spline data, four matrices come back.
		for (index=0; index < length; index++) {if (inds[index].hasSplineGroup() && inds[index].getProcessingStatus() >= status) subsubset.add(inds[index]);}
		
		// second compile subset array
		length = subsubset.size();
		inds = toArray(subsubset);
		Matrix[] matrices = new Matrix[length];
				
		for (index=0; index < length; index++) 
		{
			// Each matrix holds the requested number of semi-landmarks along spline splineNo,
			// taken from the individual's spline group.
			matrices[index] = inds[index].getSplineGroup().getSemiLandMarks(splineNo, numberOfSemiLandmarks, distortionCorrection, rotationCorrection);
		}
		
		return matrices;
	}
	
	@Override
	public Collection<Individual> values()
	{
		// Overriding values() means its callers here, including reset and saveAll, see only
		// individuals passing ASC.
		return values(ASC);
	}
	
	public Collection<Individual> values(int inclusionCriterion)
	{
		// Results go into a fresh map keyed by each individual's ID rather than the group's key,
		// so the returned view is detached from this group and two individuals sharing an ID leave
		// only the later one.
		LinkedHashMap<String, Individual> c = new LinkedHashMap<String, Individual>(10);
		Iterator<Individual> values = super.values().iterator();
		while (values.hasNext()) 
		{
			Individual ind = values.next();
			if (ind.getProcessingStatus()>=inclusionCriterion) c.put(ind.ID, ind);
		}
		return c.values();
	}
	
	public void reset()
	{
		Iterator<Individual> i = values().iterator();
		while (i.hasNext()) (i.next()).reset();
	}
	
	public void saveAll()
	{
		Iterator<Individual> i = values().iterator();
		Individual ind=null;
		while (i.hasNext()) 
		{
			ind=i.next();
			ind.saveData(true);
		}
	}
	
	/**
	 * Get a fraction of the individuals in this group
	 */
	public IndGroup getFraction(double fraction)
	{
		IndGroup fractionInd = new IndGroup(LMDef, dim, "Fraction");
		Individual[] individuals = toArray();
		// series holds one random integer per individual, and an individual is kept when its value
		// is at or below cutoff, which truncates toward zero: 10 individuals at fraction 0.25 give
		// cutoff 2.
		int[] series=Random.seriesInt(individuals.length);
		int cutoff= (int) (individuals.length*fraction);
		// Kept individuals are the same objects as in this group, and each put updates the new
		// group's counters.
		for (int i=0; i<series.length;i++) if (series[i]<=cutoff) fractionInd.put(individuals[i].ID, individuals[i]);
		return fractionInd;
	}
	
	public IndGroup getOutliers()
	{
		IndGroup outlierInd = new IndGroup(LMDef, dim, "Outliers");
		Individual[] individuals = toArray();
		// Only individuals passing ASC through toArray() are checked for the outlier flag.
		for (int i=0; i<individuals.length;i++) if (individuals[i].isOutlier()) outlierInd.put(individuals[i].ID, individuals[i]);
		return outlierInd;
	}
	
	public IndGroup getUnsplined()
	{
		IndGroup unsplinedInd = new IndGroup(LMDef, dim, "Unsplined");
		Individual[] individuals = toArray();
		// As with getOutliers, only individuals passing ASC are checked, here for never having
		// been splined.
		for (int i=0; i<individuals.length;i++) if (!individuals[i].hasBeenSplined()) unsplinedInd.put(individuals[i].ID, individuals[i]);
		return unsplinedInd;
	}
}
