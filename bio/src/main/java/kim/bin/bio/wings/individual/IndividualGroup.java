/*
 * Holds individuals keyed by ID in insertion order and derives working sets from them: counts,
 * status subsets, random fractions and landmark matrices. The status queries and counts go through
 * toArray(), which in turn goes through values(); values() rebuilds a non-rejected copy on each
 * call, so every result reflects the current rejected flags rather than a cached state. Derived
 * groups are filled with put, so they hold the same Individual objects and re-mark their sexes in
 * GlobalVariables.sexes. The landmark definition and dimension are passed unchanged into every
 * derived group.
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

/**
 * Maps ID to Individual in insertion order. values() and toArray() skip rejected individuals, so
 * every count and subset built from them excludes rejected entries, while size() still includes
 * them.
 */
public class IndividualGroup extends LinkedHashMap<String, Individual> implements Sex, IndividualStatus {
	private static final long serialVersionUID = 1L;
	/**
	 * Counts distinct keys added through put, rejected ones included; only put, remove(String) and
	 * clear change it.
	 */
	private int noIndividuals = 0;
	private int noImages = 0;
	private LandMarkDefinition LMDef;
	private LandMarks consensus = null;
	/**
	 * Copied, together with the landmark definition, into every group this one derives.
	 */
	private int dim = 0;
	private String name = "";

	public IndividualGroup(LandMarkDefinition LMDefinition, int dim, String name) {
		this.name = name;
		this.LMDef = LMDefinition;
		this.dim = dim;
	}

	/**
	 * Same as the other constructor, with the initial capacity handed to LinkedHashMap.
	 */
	public IndividualGroup(int initialCapacity, LandMarkDefinition LMDefinition, int dim, String name) {
		super(initialCapacity);
		this.name = name;
		this.LMDef = LMDefinition;
		this.dim = dim;
	}

	/**
	 * Clears the entries; the landmark definition and dimension stay for refilling.
	 */
	public void clear() {
		super.clear();
		noIndividuals = 0;
		consensus = null;
		noImages = 0;
	}

	/**
	 * This overloads remove(Object) rather than overriding it; only calls made through this String
	 * version keep noIndividuals in step.
	 */
	public Object remove(String key) {
		Individual removed = super.remove(key);
		if (removed != null)
			noIndividuals--;
		return removed;
	}

	/**
	 * Records the sex in the global flags before inserting. Replacing an existing key leaves the
	 * count unchanged.
	 */
	public Individual put(String key, Individual newInd) {
		// newInd must be non-null and its sex() a valid index into GlobalVariables.sexes, or this
		// throws before the map is touched. The flag is set even when the put replaces an existing
		// entry.
		GlobalVariables.sexes[newInd.sex()] = true;
		if (!containsKey(key))
			noIndividuals++;
		return super.put(key, newInd);
	}

	public int getImageCount() {
		return noImages;
	}

	public int totalNumber() {
		// Rejected individuals are counted here but not in toArray().length; three keys with one
		// rejected give 3 here and 2 there.
		return noIndividuals;
	}

	public int getNoLandmarks(boolean subsetOnly) {
		// Delegates to the landmark definition supplied at construction, so that definition must
		// be non-null.
		return LMDef.getNoLandMarks(subsetOnly);
	}

	/**
	 * Lists only IDs that are neither rejected nor outliers, each followed by "; ".
	 */
	public String toString(boolean isExcluded, boolean isOutlier) {
		// Walks keySet directly, not values(), so rejected entries are reached and then dropped by
		// the test below; for a group named G holding A, B and C with B rejected the result is "G:
		// A; C; ".
		Iterator<String> i = keySet().iterator();
		String data = name + ": ";
		while (i.hasNext()) {
			Individual ind = this.get(i.next());
			if (!ind.isRejected() && !ind.isOutlier()) {
				data = data + ind.ID + "; ";
			}
		}
		return data;
	}

	public Individual[] getSubset(int sex) {
		// Starts from all keys rather than toArray(), which is why the rejected check has to be
		// made here explicitly.
		ArrayList<Individual> subset = new ArrayList<Individual>(10);
		Iterator<String> i = keySet().iterator();
		while (i.hasNext()) {
			Individual ind = this.get(i.next());
			// Keeps individuals of the given sex that are splined and not rejected.
			if ((ind.sex() == sex) && ind.isSplined() && !ind.isRejected()) {
				subset.add(ind);
			}
		}
		// Calls the private static helper with the list, not the instance toArray(), which would
		// return the whole non-rejected group.
		return toArray(subset);
	}

	/**
	 * Copies the list into an array in list order; an empty list gives an empty array.
	 */
	private static Individual[] toArray(ArrayList<Individual> subset) {
		int length = subset.size();
		Individual[] array = new Individual[length];
		for (int index = 0; index < length; index++)
			array[index] = subset.get(index);
		return array;
	}

	/**
	 * Insertion order, rejected individuals excluded.
	 */
	public Individual[] toArray() {
		// values() already returns a filtered copy, so its size and its iteration order agree and
		// the array is filled exactly.
		Collection<Individual> c = this.values();
		int length = c.size();
		Individual[] ind = new Individual[length];
		Iterator<Individual> i = c.iterator();
		for (int index = 0; index < length; index++)
			ind[index] = i.next();
		return ind;
	}

	public Matrix[] getRawLandmarkMatrices(boolean onlySubset, boolean distortionCorrection, boolean rotationCorrection) {
		// Only non-rejected individuals are passed in; the static overload then also drops
		// unsplined ones.
		return getRawLandmarkMatrices(toArray(), onlySubset, distortionCorrection, rotationCorrection);
	}

	public static Matrix[] getRawLandmarkMatrices(Individual[] inds, boolean onlySubset, boolean distortionCorrection, boolean rotationCorrection) {
		ArrayList<Individual> subsubset = new ArrayList<Individual>(10);
		int length = inds.length;
		for (int index = 0; index < length; index++) {
			// Individuals without a spline group, or not splined, are dropped. The result can
			// therefore be shorter than inds, and positions do not line up with it.
			if (inds[index].hasSplineGroup() && inds[index].isSplined())
				subsubset.add(inds[index]);
		}
		length = subsubset.size();
		// inds is rebound to the filtered array so the index in the loop below refers to the kept
		// individuals only.
		inds = toArray(subsubset);
		Matrix[] matrices = new Matrix[length];
		for (int index = 0; index < length; index++)
			matrices[index] = inds[index].getRawLandMarks().getCorrectedDataMatrix(onlySubset, distortionCorrection, rotationCorrection);
		return matrices;
	}

	/**
	 * Applies the same filtering as getRawLandmarkMatrices, so the result can be shorter than
	 * inds; each matrix comes from the individual's spline group, with splineNo and
	 * numberOfSemiLandMarks passed through.
	 */
	public static Matrix[] getSemiLandmarkMatrices(Individual[] inds, int splineNo, int numberOfSemiLandMarks, boolean distortionCorrection, boolean rotationCorrection) {
		ArrayList<Individual> subsubset = new ArrayList<Individual>(10);
		int length = inds.length;
		for (int index = 0; index < length; index++) {
			if (inds[index].hasSplineGroup() && inds[index].isSplined())
				subsubset.add(inds[index]);
		}
		length = subsubset.size();
		inds = toArray(subsubset);
		Matrix[] matrices = new Matrix[length];
		for (int index = 0; index < length; index++)
			matrices[index] = inds[index].getSplineGroup().getSemiLandMarks(splineNo, numberOfSemiLandMarks, distortionCorrection, rotationCorrection);
		return matrices;
	}

	/**
	 * Returns a fresh copy re-keyed by ID, not a live view, so changes to it do not reach this
	 * map. Entries sharing an ID collapse to the last one.
	 */
	public Collection<Individual> values() {
		// A new map is built on every call, so each count or query that goes through toArray()
		// makes a full copy first.
		LinkedHashMap<String, Individual> c = new LinkedHashMap<String, Individual>(10);
		Iterator<Individual> values = super.values().iterator();
		while (values.hasNext()) {
			Individual ind = values.next();
			if (!ind.isRejected())
				c.put(ind.ID, ind);
		}
		return c.values();
	}

	/**
	 * Only non-rejected individuals are reset.
	 */
	public void reset() {
		Iterator<Individual> i = this.values().iterator();
		while (i.hasNext())
			i.next().reset();
	}

	/**
	 * Only non-rejected individuals are saved.
	 */
	public void saveAll() {
		Iterator<Individual> i = this.values().iterator();
		while (i.hasNext())
			i.next().saveData(true);
	}

	public IndividualGroup getFraction(double fraction) {
		// The returned group shares the Individual objects with this one.
		IndividualGroup fractionInd = new IndividualGroup(LMDef, dim, "Fraction");
		Individual[] individuals = this.toArray();
		// series must have no more entries than individuals, because both are indexed by i;
		// individuals[i] is kept when series[i] is at most the cutoff.
		int[] series = Random.seriesInt(individuals.length);
		// The cast truncates: 10 entries at 0.25 give a cutoff of 2.
		int cutoff = (int) (individuals.length * fraction);
		for (int i = 0; i < series.length; i++) {
			if (series[i] <= cutoff) {
				fractionInd.put(individuals[i].ID, individuals[i]);
			}
		}
		return fractionInd;
	}

	////////////////////////////////////////////////////////////////////////////////////
	// Resolve outliers, unsplined individuals and unedited ones
	////////////////////////////////////////////////////////////////////////////////////
	public boolean hasOutliers() {
		// Rejected individuals are never counted here, nor in the other counts and subsets below.
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (individuals[i].isOutlier())
				return true;
		return false;
	}

	public IndividualGroup getOutliers() {
		// Builds a new group named "Outliers" holding the same Individual objects; putting them
		// re-marks their sexes in GlobalVariables.sexes.
		IndividualGroup outlierInd = new IndividualGroup(LMDef, dim, "Outliers");
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (individuals[i].isOutlier())
				outlierInd.put(individuals[i].ID, individuals[i]);
		return outlierInd;
	}

	public int outlierCount() {
		// Counts over the same non-rejected array as hasOutliers, so outlierCount() > 0 exactly
		// when hasOutliers() is true.
		int count = 0;
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (individuals[i].isOutlier())
				count++;
		return count;
	}
	
	public boolean hasUnsplinedIndividuals() {
		// Returns false for an empty or all-rejected group, as does hasSplinedIndividuals.
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (!individuals[i].isSplined())
				return true;
		return false;
	}
	
	public boolean hasSplinedIndividuals() {
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (individuals[i].isSplined())
				return true;
		return false;
	}

	public IndividualGroup getUnsplinedIndividuals() {
		IndividualGroup unsplinedInd = new IndividualGroup(LMDef, dim, "Unsplined");
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (!individuals[i].isSplined())
				unsplinedInd.put(individuals[i].ID, individuals[i]);
		return unsplinedInd;
	}

	public int unsplinedCount() {
		int count = 0;
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (!individuals[i].isSplined())
				count++;
		return count;
	}
	
	/**
	 * unsplinedCount() plus splinedCount() always equals toArray().length, because the two tests
	 * are complementary over the same array.
	 */
	public int splinedCount() {
		int count = 0;
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (individuals[i].isSplined())
				count++;
		return count;
	}

	public boolean hasUneditedIndividuals() {
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (!individuals[i].isEdited())
				return true;
		return false;
	}
	
	public boolean hasEditedIndividuals() {
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (individuals[i].isEdited())
				return true;
		return false;
	}

	public IndividualGroup getUneditedIndividuals() {
		IndividualGroup unEditedInd = new IndividualGroup(LMDef, dim, "Unedited");
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (!individuals[i].isEdited())
				unEditedInd.put(individuals[i].ID, individuals[i]);
		return unEditedInd;
	}

	public int uneditedCount() {
		int count = 0;
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (!individuals[i].isEdited())
				count++;
		return count;
	}
	
	/**
	 * Together with uneditedCount() this sums to toArray().length, since isEdited splits the same
	 * array in two.
	 */
	public int editedCount() {
		int count = 0;
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (individuals[i].isEdited())
				count++;
		return count;
	}
	
	public boolean hasUnfinishedIndividuals() {
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (!individuals[i].isFinished())
				return true;
		return false;
	}
	
	public boolean hasFinishedIndividuals() {
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (individuals[i].isFinished())
				return true;
		return false;
	}

	public IndividualGroup getUnfinishedIndividuals() {
		IndividualGroup unFinishedInd = new IndividualGroup(LMDef, dim, "Unfinished");
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (!individuals[i].isFinished())
				unFinishedInd.put(individuals[i].ID, individuals[i]);
		return unFinishedInd;
	}

	public int unfinishedCount() {
		int count = 0;
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (!individuals[i].isFinished())
				count++;
		return count;
	}
	
	/**
	 * Together with unfinishedCount() this sums to toArray().length; with no non-rejected
	 * individuals both are 0.
	 */
	public int finishedCount() {
		int count = 0;
		Individual[] individuals = toArray();
		for (int i = 0; i < individuals.length; i++)
			if (individuals[i].isFinished())
				count++;
		return count;
	}
}
