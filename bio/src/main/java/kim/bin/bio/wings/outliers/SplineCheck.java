package kim.bin.bio.wings.outliers;

import commonSense.math.linear.Matrix;
import commonSense.math.linear.PointXD;
import commonSense.math.linear.geometrics.DoubleProcrustes;
import commonSense.math.linear.geometrics.Geometrics;

import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.landmark.LandMarkExtractor;
import kim.bin.bio.wings.spline.SplineGroup;

/**
 * Class to calculate the Procrustes distance between a given spline model and 
 * an individual spline group, using the given landmark definition.
 * 
 */
public class SplineCheck {

    /**
     * This is a static helper with no instances.
     */
    private SplineCheck() {
    }//SplineCheck()

    /**
     * Index 0 is always master and index 1 is check, in both the landmark pair and the user-mark
     * pair. Reordering only one pair would superimpose mismatched shapes. The user marks are given
     * by the caller and are not extracted from check.
     */
    public static double evaluate(SplineGroup master, SplineGroup check, PointXD[] userMarks, LandMarkDefinition LMDef) {
        // Extract landmarks from master and check
        double[][] masterLandMarks = LandMarkExtractor.extractLandMarks(master, LMDef),
                masterUserMarks = LandMarkExtractor.extractUserMarks(master, LMDef);
        
        double[][] checkLandMarks = LandMarkExtractor.extractLandMarks(check, LMDef);
        
        Matrix[] landMarkMatrices = {new Matrix(masterLandMarks), 
        							new Matrix(checkLandMarks)};
        Matrix[] userMarkMatrices = {new Matrix(masterUserMarks), 
        		new Matrix(userMarks)};
        
        // Perform double Procrustes superimposition
        DoubleProcrustes procrustes = new DoubleProcrustes(userMarkMatrices,landMarkMatrices);
        
        // result[0] and result[1] keep the master and check order that went in.
        Matrix[] result = procrustes.getShapeMatrices();
        
        // Calculate the distance between the two matrices
        return Geometrics.calculateProcrustesDistance(result[0], result[1]);
        
    }//evaluate()
}//class
