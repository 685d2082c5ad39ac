package kim.bin.bio.wings.fileTypes;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Iterator;

import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.individual.IndividualGroup;
import kim.bin.bio.wings.landmark.LandMarkDefinition;

/**
 * This class reads in a directory with files into an IndividualGroup. Each root CP file
 * represents a single individual, while any appended CP files represent the user edits.
 * The syntax for root file names is "wing[no].cp", while the syntax for appendices is
 * "wing[no].[append no].cp". For further information see: CPFile and CPFilter.
 * 
 *
 */
public class CPDirReader {

    /**
     * This method reads and returns the CP files as a new IndividualGroup using
     * the given LandMark definition and 2 as number of distortion parameters.
     * @param dir, Directory with the CP files.
     * @param dis, distortion values set on every Individual.
     * @param LMDefinition, LandMark definition to use.
     * @return IndivdualGroup with the CP files as Individuals. 
     */
    public static IndividualGroup extractFolder(File dir, double[] dis, LandMarkDefinition LMDefinition) {
        // The new group gets 2 distortion parameters and an empty name.
        IndividualGroup individuals = new IndividualGroup(LMDefinition, 2, "");
        return extractFolder(individuals, dir, dis, LMDefinition);
    }

    /**
     * This method reads the CP files and adds them to an IndividualGroup.
     * 
     * @param individuals, IndividualGroup where the new Individuals is to be added to.
     * @param dir, Directory with the CP files.
     * @param dis, distortion values set on every Individual.
     * @param LMDefinition, LandMark definition to use.
     * @return IndividualGroup where the Individuals is added to 
     */
    public static IndividualGroup extractFolder(IndividualGroup individuals, File dir, double[] dis, LandMarkDefinition LMDefinition) {
        System.out.println("Recieved a indGroup with " + individuals.size() + " individuals");
        // dir must be a readable directory, since listFiles returns null otherwise and
        // files.length would then throw.
        File[] files = dir.listFiles((FilenameFilter) new CPFilter(false));

        HashMap<Integer, Integer> maxCounts = new HashMap<>(10);
        Integer key = null, count = null;
        Integer zero = new Integer(0);
        
        String fileName = "";
        for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
            //get only the needed numbers from file name. Numbers are postitioned as follows: 
            // wingNNNN.N.cp
            fileName = files[fileIndex].getName();

            // File names must follow the fixed layout, or new Integer throws. The wing number is
            // characters 4 to 7, and the appendix is the single character at index 9. For example,
            // "wing0012.3.cp" gives key 12 and count 3, so appendices above 9 cannot be expressed.
            key = new Integer(fileName.substring(4, 8));
            
            if (fileName.indexOf('.') == fileName.lastIndexOf('.')) {
                count = zero; //filename is wingNNNN.cp
            } else {
                count = new Integer(fileName.substring(9, 10));
            }

            // Only the highest appendix number seen for each wing is kept.
            if (maxCounts.get(key) == null) {
                maxCounts.put(key, count);
            } else {
                maxCounts.put(key, largerInt(maxCounts.get(key), count));
            }
        }
        
        Individual ind = null;
        Iterator<Integer> it = maxCounts.keySet().iterator();
        int number = 0, noCP = 0;
        Integer wingKey=null;
        
        // A failure stops reading the remaining wings. Individuals already added stay in the
        // group, and the group is still returned.
        try {
            while (it.hasNext()) {
                
                wingKey = it.next();
                number = wingKey.intValue();
                noCP = maxCounts.get(wingKey).intValue();

                ind = CPFile.read(new File(dir, "wing" + String.format("%04d", number) + ".cp"), LMDefinition, 2);
                // The ID is prefixed with the directory, so wings read from different folders get
                // distinct keys.
                ind.ID = "" + dir + File.separator + ind.ID;
                ind.setDistortions(dis) ;
                individuals.put(ind.ID, ind);

                // Appendices are applied in order from 1 to the highest number found. Any appendix
                // at all marks the individual as edited.
                if (noCP > 0) {
                    ind.setEdited(true);
                    for (int x = 1; x <= noCP; x++) {
                        ind = CPFile.add(new File(dir, "wing" + String.format("%04d", number) + "." + x + ".cp"), ind);

                    }
                }
            }

        } catch (Exception e) { 
            System.out.println(  "Problems with wing: "+number  );
            e.printStackTrace();
        }

        return individuals;
    }

    /**
     * This method returns the <code>Integer</code> with the largest value.
     * 
     * @param first, first object.
     * @param second, second object.
     * @return <code>Integer</code> greatest of the parameters first and second. 
     */
    private static Integer largerInt(Integer first, Integer second) {
        // On equal values the second argument is returned, which has the same value.
        if (first.intValue() > second.intValue()) {
            return first;
        }
        return second;
    }
}
