package kim.bin.bio.wings.outliers;

import commonSense.math.linear.Matrix;
import commonSense.stats.multivariate.PCA;
import commonSense.stats.multivariate.outliers.MVE;

import java.util.Date;
import java.util.LinkedHashMap;

import javax.swing.JOptionPane;

import kim.bin.bio.wings.LogFrame;
import kim.bin.bio.wings.individual.Alignment;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.individual.IndividualGroup;
import kim.bin.bio.wings.individual.IndividualHeapSort;
import kim.bio.Sex;
import kim.math.alignment.util.AlignmentMatrices;
import kim.math.sort.Sort;

/**
 * Outliers: outlier detection for the sex subsets of an IndividualGroup.
 * 
 */


public class Outliers 
														  implements Sex, OutlierType, Sort {

	/**
	 * Scores each sex subset that has at least 30 members, first on landmarks and then on
	 * outlines. Returns the outliers sorted by Mahalanobis distance, or null when none are found.
	 */
	public static Individual[] findOutliers(IndividualGroup individuals, boolean onlySubset) {

		/* Use MVE to detect outliers. Run Mahalanobis distance
		 * calculation on the fly.
		 */

		LogFrame.log("Total: " + individuals.size());


		// Find subset subjects (1 = males, 3 = pseudomales, 2 = females)
		Individual[] males = individuals.getSubset(1);
		Individual[] pseudomales = individuals.getSubset(3);
		Individual[] females = individuals.getSubset(2);

		int no_males = males.length,
		no_pseudomales = pseudomales.length,
		no_females = females.length;
		LogFrame.log("Males: " + no_males + ";" + "  females: " + no_females);


		// Use these for the outlier detection
		LinkedHashMap<Individual,Double> outliers = new LinkedHashMap<Individual,Double>(10);


		Date start = new Date();
		LogFrame.log("(Outliers.findOutliers) Start: " + start);


		// MALE OUTLIER DETECTION
		if (males.length > 0) {
			// A subset of 1 to 29 members only shows a dialog and is skipped. An empty subset is
			// skipped without a dialog.
			if (males.length < 30) {
				JOptionPane.showMessageDialog(null,"Not enough males (" + males.length + ") to include in the outlier detection.");
			}

			else {

				// Separate landmarks and outlines, for the different methods

				// Landmarks
				Alignment algMales = new Alignment(males);
				Matrix[] alignedMales = algMales.landMarkGPA(true);
				Matrix guys = AlignmentMatrices.combineSpecimenMatrices(alignedMales);

				PCA mpca = new PCA(guys, 0);
				// Keeps every row, one per male, and only the first noPositiveEigenvalues()
				// factor-score columns.
				Matrix factorScores = mpca.getFactorScores().getSubMatrix(0, guys.getRowDimension()-1, 0, mpca.noPositiveEigenvalues()-1);

				MVE maleMVE = new MVE(factorScores, false);

				// The loops below take row x of the MVE results to be males[x]. Alignment and PCA
				// must keep the input order for this to hold.
				int[] maleOutliers1 = maleMVE.getOutliers();
				double[] maleMD1 = maleMVE.getDistances(4);

				// An outlier flag of 0 marks an outlier
				for (int x = 0;  x < maleOutliers1.length;  x++) {
					males[x].setMVEPerformed(true);

					if (maleOutliers1[x] == 0) {
						males[x].MD = maleMD1[x];
						males[x].setOutlierType(OutlierType.LM_OUTLIER);
						// The map keeps insertion order. A later put on an existing key keeps its
						// first position.
						outliers.put(males[x], new Double(maleMD1[x]));
						males[x].increaseOutlierIteration();
					}
				}


				// Outlines (use deep points here)
				alignedMales = algMales.outlineGPA(12);
				guys = AlignmentMatrices.combineSpecimenMatrices(alignedMales);
				mpca = new PCA(guys, 0);

				maleMVE = new MVE(mpca.getFactorScores().getSubMatrix(0, guys.getRowDimension()-1,0, mpca.noPositiveEigenvalues()-1), false);

				int[] maleOutliers2 = maleMVE.getOutliers();
				double[] maleMD2 = maleMVE.getDistances(4);


				// The outline pass retypes an earlier landmark outlier as OUTLINE_OUTLIER even
				// when the landmark distance is kept. MD, the map entry and the iteration count
				// change only when the outline distance is larger. So each entry holds the larger
				// of the two distances.
				for (int x = 0;  x < maleOutliers2.length;  x++) {
					if (maleOutliers2[x] == 0) {
						// Check if this one has been detected before.
						if (outliers.containsKey(males[x])) {
							double d = outliers.get(males[x]).doubleValue();
							males[x].setOutlierType(OutlierType.OUTLINE_OUTLIER);

							// If the old MD is smaller, replace!
							if (maleMD2[x] > d) {
								males[x].MD = maleMD2[x];
								outliers.put(males[x], new Double(maleMD2[x]));
								males[x].increaseOutlierIteration();
							}


							// Otherwise, leave the old outlier in the collection
						}

						// No earlier occurrence? Add to the collection of outliers
						else {
							males[x].MD = maleMD2[x];
							males[x].setOutlierType(OutlierType.OUTLINE_OUTLIER);

							outliers.put(males[x], new Double(maleMD2[x]));
							males[x].increaseOutlierIteration();
						}
					}
				}
			}//else

		}




		// PSEUDOMALE OUTLIER DETECTION
		if (pseudomales.length > 0) {
			// This uses the same 30-member threshold and two-pass rule as the male block.
			if (pseudomales.length < 30)
				JOptionPane.showMessageDialog(null,"Not enough pseudomales (" + pseudomales.length + ") to include in the outlier detection.");
			else {

				// Separate landmarks and outlines, for the different methods

				// Landmarks
				Alignment algPseudoMales = new Alignment(pseudomales);
				Matrix[] alignedPseudoMales = algPseudoMales.landMarkGPA(true);
				Matrix pseudoGuys = AlignmentMatrices.combineSpecimenMatrices(alignedPseudoMales);
				PCA mpca = new PCA(pseudoGuys, 0);
				Matrix factorScores = mpca.getFactorScores().getSubMatrix(0, pseudoGuys.getRowDimension()-1,0, mpca.noPositiveEigenvalues()-1);

				MVE pseudoMaleMVE = new MVE(factorScores, false);
				int[] pseudoMaleOutliers1 = pseudoMaleMVE.getOutliers();
				double[] pseudoMaleMD1 = pseudoMaleMVE.getDistances(4);

				for (int x = 0;  x < pseudoMaleOutliers1.length;  x++) {
					// Every scored pseudomale is marked as performed, not only the outliers.
					pseudomales[x].setMVEPerformed(true);
					if (pseudoMaleOutliers1[x] == 0) {
						pseudomales[x].MD = pseudoMaleMD1[x];
						pseudomales[x].setOutlierType(OutlierType.LM_OUTLIER);
						outliers.put(pseudomales[x], new Double(pseudoMaleMD1[x]));
						pseudomales[x].increaseOutlierIteration();
					}
				}


				// Outlines (use deep points here)
				alignedPseudoMales = algPseudoMales.outlineGPA(12);
				pseudoGuys = AlignmentMatrices.combineSpecimenMatrices(alignedPseudoMales);
				mpca = new PCA(pseudoGuys, 0);
				pseudoMaleMVE = new MVE(mpca.getFactorScores().getSubMatrix(0, pseudoGuys.getRowDimension()-1,0, mpca.noPositiveEigenvalues()-1), false);

				int[] pseudoMaleOutliers2 = pseudoMaleMVE.getOutliers();
				double[] pseudoMaleMD2 = pseudoMaleMVE.getDistances(4);

				for (int x = 0;  x < pseudoMaleOutliers2.length;  x++) {
					// There are no braces here, so this if governs the whole if/else below it.
					if (pseudoMaleOutliers2[x] == 0)
						// Check if this one has been detected before.
						if (outliers.containsKey(pseudomales[x])) {
							double d = outliers.get(pseudomales[x]).doubleValue();
							pseudomales[x].setOutlierType(OutlierType.OUTLINE_OUTLIER);

							// If the old MD is smaller, replace!
							if (pseudoMaleMD2[x] > d) {
								pseudomales[x].MD = pseudoMaleMD2[x];
								outliers.put(pseudomales[x], new Double(pseudoMaleMD2[x]));
								pseudomales[x].increaseOutlierIteration();
							}


							// Otherwise, leave the old outlier in the collection
						}

						// No earlier occurrence? Add to the collection of outliers
						else {
							pseudomales[x].MD = pseudoMaleMD2[x];
							pseudomales[x].setOutlierType(OutlierType.OUTLINE_OUTLIER);

							outliers.put(pseudomales[x], new Double(pseudoMaleMD2[x]));
							pseudomales[x].increaseOutlierIteration();
						}
				}
			}//else

		}




		// FEMALE OUTLIER DETECTION
		if (females.length > 0) {
			// This uses the same 30-member threshold and two-pass rule as the male block.
			if (females.length < 30)
				JOptionPane.showMessageDialog(null,"Not enough females (" + females.length + ") to include in the outlier detection.");
			else {
				// Separate landmarks and outlines, for the different methods

				// Landmarks
				Alignment algFemales = new Alignment(females);
				Matrix[] alignedFemales = algFemales.landMarkGPA(true);
				Matrix gals = AlignmentMatrices.combineSpecimenMatrices(alignedFemales);
				PCA fpca = new PCA(gals, 0);


				MVE femaleMVE = new MVE(fpca.getFactorScores().getSubMatrix(0, gals.getRowDimension()-1,0, fpca.noPositiveEigenvalues()-1), false);

				int[] femaleOutliers1 = femaleMVE.getOutliers();
				double[] femaleMD1 = femaleMVE.getDistances(4);


				for (int x = 0;  x < femaleOutliers1.length;  x++) {
					females[x].setMVEPerformed(true);
					if (femaleOutliers1[x] == 0) {
						females[x].MD = femaleMD1[x];
						females[x].setOutlierType(OutlierType.LM_OUTLIER);

						outliers.put(females[x], new Double(femaleMD1[x]));
						females[x].increaseOutlierIteration();
					}
				}



				// Outlines (use deep points here)
				alignedFemales = algFemales.outlineGPA(12);
				gals = AlignmentMatrices.combineSpecimenMatrices(alignedFemales);
				fpca = new PCA(gals, 0);

				femaleMVE = new MVE(fpca.getFactorScores().getSubMatrix(0, gals.getRowDimension()-1,0, fpca.noPositiveEigenvalues()-1), false);

				int[] femaleOutliers2 = femaleMVE.getOutliers();
				double[] femaleMD2 = femaleMVE.getDistances(4);

				for (int x = 0;  x < femaleOutliers2.length;  x++) {
					// There are no braces here, so this if governs the whole if/else below it.
					if (femaleOutliers2[x] == 0)
						// Check if this one has been detected before.
						if (outliers.containsKey(females[x])) {
							double d = outliers.get(females[x]).doubleValue();
							females[x].setOutlierType(OutlierType.OUTLINE_OUTLIER);

							// If the old MD is smaller, replace!
							if (femaleMD2[x] > d) {
								females[x].MD = femaleMD2[x];
								outliers.put(females[x], new Double(femaleMD2[x]));
								females[x].increaseOutlierIteration();
							}


							// Otherwise, leave the old outlier in the collection
						}

						// No earlier occurrence? Add to the collection of outliers
						else {
							females[x].MD = femaleMD2[x];
							females[x].setOutlierType(OutlierType.OUTLINE_OUTLIER);

							outliers.put(females[x], new Double(femaleMD2[x]));
							females[x].increaseOutlierIteration();
						}
				}

			}//else

		}






		int n = outliers.size();

		Individual[] outlierInd = new Individual[n];
		double[] outlierMD = new double[n] ;

		// Keys and values come from the same unchanged map, so their iteration orders match index
		// by index.
		Object[] keys = outliers.keySet().toArray();
		Object[] values = outliers.values().toArray();

		for (int x = 0;  x < n;  x++) {
			outlierInd[x] = (Individual) keys[x];
			outlierMD[x] = ((Double)values[x]).doubleValue();
		}


		// Order by Mahalanobis distance
		if (outlierMD.length > 0) {// If no outliers, this length is 0!

			// outlierMD and outlierInd are parallel arrays, so outlierMD[x] belongs to
			// outlierInd[x].
			IndividualHeapSort ohs = new IndividualHeapSort(outlierMD, outlierInd);

			ohs.sortDirection(1);

			return ohs.getSortedIndividuals();
		}

		// Callers get null rather than an empty array when no subset produced an outlier.
		return null;
	}
}
