/*
 * Keeps the record of one wing: its image and file codes, two user marks that set its side,
 * distortion and pixel-to-mm factors, outlier and workflow flags, and a fitted spline group with a
 * stack of earlier groups. loadRawImageData reads the image from the global work directory and
 * shrinks it to a grey [x][y] grid that covers a 320 x 240 frame, and it stores the shrink factor
 * that the scaled getters later divide or multiply by. A new spline group comes in through
 * setSplineGroup, which first pushes the current group onto the stack, or through
 * replaceSplineGroup, which drops that history. saveData writes the .cp file through CPFile and,
 * when the global properties ask for it, an overlay image. The workflow flags map to and from
 * IndividualStatus values, and rejection outranks every other flag.
 */
package kim.bin.bio.wings.individual;

import commonSense.math.linear.PointXD;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageOutputStream;
import javax.media.jai.GraphicsJAI;

import kim.bin.bio.wings.GlobalVariables;
import kim.bin.bio.wings.fileTypes.CPFile;
import kim.bin.bio.wings.fileTypes.LandMarkDefinitionFile;
import kim.bin.bio.wings.images.DataToImage;
import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.landmark.LandMarkExtractor;
import kim.bin.bio.wings.landmark.LandMarks;
import kim.bin.bio.wings.outliers.OutlierType;
import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.spline.SplineGroup;
import kim.bin.bio.wings.splining.SpliningParameterSet;
import kim.bin.bio.wings.util.Side;
import kim.bio.Sex;
import kim.image.ImageFile;

/**
 * Outlier constants such as NO_OUTLIER and DOUBLE_OUTLIER are used unqualified and come in through
 * the implemented interfaces; sex() is the method that serves Sex.
 */
public class Individual implements Sex, Side, OutlierType {

    private int side = 0; // 0 = upright, 1 = upside down

    /**
     * Holds the two marks from setUserMarkCoordinates. They stay null until that call, so the mark
     * getters throw before it.
     */
    private PointXD[] userMarks = new PointXD[2];

    /**
     * distortion coefficients, one per dimension
     */
    public double[] distortions = null;

    public double[] corrections = null;

    /**
     * the scale factor that converts pixels to mm
     */
    public double pixelToMmScaling = 0.0;

    /**
     * The image name up to its first '.', set by setWingCode and used in the file checks and the
     * outlier message.
     */
    private String wingCode = "";

    /**
     * The value of characters 4 to 7 of the name given to setWingCode, or whatever was set
     * directly. Leading zeros are lost, so "0123" becomes 123.
     */
    private int wingCodeNumber = 0;

    private String imageFileName = "";

    /*
     * outlier iteration:
     * 0 = not an outlier
     * >0 = outlier
     */
    private int outlier = 0;

    private LandMarkDefinition LMDefinition;

    public String comment = "";

    public String ID = "";

    public String strainID = "";
    
    public String date = "";

    public String time = "";

    public int sex = 0;
    
    /*
     * who imaged the wing?
     */
    public String imagedBy = "";
    
    /*
     * who splined the image?
     */
    public String splinedBy = "";

    public double centroidSize = 0.0;

    /**
     * Mahalanobis distance of image relative to mean
     * (set by outlier detection method)
     */
    public double MD = 0.0;

    private boolean wingFileExists = false;

    private boolean imageFileExists = false;

    private boolean cpFileExists = false;

    /**
     * The factor from loadRawImageData: original size divided by stored size. It stays 1.0 until
     * an image is loaded, so before that the scaled getters return unscaled values.
     */
    private double imageScaler = 1.0;

    /**
     * Grey values from 0 to 255, indexed [x][y] over the shrunk image. It is null until
     * loadRawImageData runs.
     */
    private int[][] rawData = null;

    public int dim = 0;
    
    public int splineVersion = 0;

    /**
     * The current spline group; null means none, which hasSplineGroup reports. Earlier groups live
     * in splineStack.
     */
    private SplineGroup fittedSplines = null;

    /*
     * master splines used for joint fitting;
     * by default the global master spline group
     */
    public SplineGroup masterSplines = null;
    
    /**
     * Set together with masterSplines from the global values in setDefaultParameters.
     */
    public String cpMasterFile = null;
    
    /*
     * keep records of splines from previous iterations
     */
    public Stack<SplineGroup> splineStack = new Stack<SplineGroup>();

    /*
     * 0 = not an outlier
     * 1 = landmark outlier
     * 2 = outline outlier
     * 4 = double outlier
     */
    public int outlierType = 0;

    /*
     * splining parameters set by user by hand for each individual
     */
    public SpliningParameterSet splineParameters = new SpliningParameterSet();
    
    /*
     * procrustes distance to mean configuration
    */
    public double procrustesDistance;

    /*
     * a user can decide to use a different set of splining parameters
     */
    private boolean hasIndividualSpliningParameters = false;
    
    public boolean isDebugged = false;
    
    public boolean ready = false;

    private boolean rejected = false;

    private boolean userDataLoaded = false;

    private boolean imageLoaded = false;

    private boolean isSplined = false;

    private boolean isEdited = false;

    private boolean isFinished = false;

    private boolean MVEPerformed = false;

    /**
     * dimension must be at least 2, because slots 0 and 1 are written without a check and a
     * smaller array throws. Slot 1 starts at 0.986 and every other slot at 1.0.
     */
    public Individual(LandMarkDefinition LandMarkDef, int dimension) {
        LMDefinition = LandMarkDef;
        dim = dimension;
        distortions = new double[dim];
        distortions[0] = 1.0;
        distortions[1] = 0.986;
        for (int x = 2; x < dim; x++) {
            distortions[x] = 1.0;
        }
    }

    /**
     * Copies into the existing array, so a longer dis throws ArrayIndexOutOfBoundsException and a
     * shorter one leaves the later slots as they were.
     */
    public void setDistortions(double[] dis) {
        System.arraycopy(dis, 0, distortions, 0, dis.length);
    }

    public LandMarkDefinition getLandMarkDefinition() {
        return LMDefinition;
    }

    public int getNoLandMarks() {
        return LMDefinition.getNoLandMarks();
    }

    /**
     * The name is stored even when the file is missing. The result and imageFileExists() both say
     * whether the file is there at the moment of this call.
     */
    public boolean setImageFile(String imageFileName) {
        this.imageFileName = imageFileName;
        if (new File(GlobalVariables.workDirectory, File.separator + imageFileName).exists()) {
            imageFileExists = true;
            return true;
        } else {
            imageFileExists = false;
            return false;
        }
    }

    public boolean imageFileExists() {
        return imageFileExists;
    }

    public int getSide() {
        return side;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getWingCode() {
        return wingCode;
    }

    public int getWingCodeNumber() {
        // The number setWingCode parsed or setWingCodeNumber set.
        return wingCodeNumber;
    }

    public void setWingCodeNumber(int num) {
        wingCodeNumber = num;
    }

    /**
     * The code keeps everything before the first '.', so "wing0123.tif" becomes "wing0123". The
     * number comes from characters 4 to 7 of the argument, giving 123. An argument shorter than
     * eight characters, like one without a number there, keeps the code and gives false.
     */
    public boolean setWingCode(String wingCode) {
        // With no '.' at all, the whole argument becomes the code.
        int last = wingCode.indexOf('.');
        last = (last == -1) ? wingCode.length() : last;
        this.wingCode = wingCode.substring(0, last);
        try {
            // The number is taken from the argument, not from the trimmed code. On failure the old
            // number stays, fileCheck is skipped and the existence flags keep their previous
            // values.
            this.wingCodeNumber = Integer.parseInt(wingCode.substring(4, 8));
        } catch (NumberFormatException | StringIndexOutOfBoundsException nfe) {
            return false;
        }
        return fileCheck();
    }

    private boolean fileCheck() {
        // Each file counts if either name form exists. For code "wing0123" with number 123, the
        // candidates are wing0123.tif and wing123.tif, and the same pair with .cp. Both a .tif and
        // a .cp must be found for true.
        wingFileExists = (new File(GlobalVariables.workDirectory, File.separator + wingCode + ".tif").exists()) ||
                new File(GlobalVariables.workDirectory, File.separator + "wing" + wingCodeNumber + ".tif").exists();
        cpFileExists = (new File(GlobalVariables.workDirectory, File.separator + wingCode + ".cp").exists()) ||
                new File(GlobalVariables.workDirectory, File.separator + "wing" + wingCodeNumber + ".cp").exists();
        return wingFileExists && cpFileExists;
    }

    /**
     * Both points must be non-null. Equal y values give side 0.
     */
    public void setUserMarkCoordinates(PointXD firstPoint, PointXD secondPoint) {
        userMarks[0] = firstPoint;
        userMarks[1] = secondPoint;
        // Each call sets the side afresh from the marks given.
        if (userMarks[0].getY() > userMarks[1].getY()) {
            side = 1;
            System.out.println(ID + " is upside down");
        } else {
            side = 0;
        }
    }

    public String getUserMarkCoordinates(boolean scaled, boolean rotationCorrection, String delimiter) {
        double scaler = (scaled) ? imageScaler : 1.0;
        // Only y is shifted. For side 1 the shift is -480, so y - (-480) adds 480 before the
        // division; side 0 leaves y as is.
        int rotation = (rotationCorrection) ? -side * 480 : 0;

        // Worked case: side 1, both flags true, imageScaler 4.0, first mark (100, 50). That gives
        // "25.0" for x and (50 + 480) / 4 = 132.5 for y, and the second mark follows the same way.
        return (userMarks[0].getX() / scaler) + delimiter +
                (userMarks[0].getY() - rotation) / scaler + delimiter +
                (userMarks[1].getX() / scaler) + delimiter +
                (userMarks[1].getY() - rotation) / scaler;
    }

    /**
     * Same arithmetic as getUserMarkCoordinates, but it returns two new points instead of text, so
     * changing them leaves the stored marks alone.
     */
    public PointXD[] getUserMarkCoordinateValues(boolean scaled, boolean rotationCorrection) {
        double scaler = (scaled) ? imageScaler : 1.0;
        int rotation = (rotationCorrection) ? -side * 480 : 0;
        PointXD[] out = new PointXD[2];
        out[0] = new PointXD(userMarks[0].getX() / scaler, (userMarks[0].getY() - rotation) / scaler);
        out[1] = new PointXD(userMarks[1].getX() / scaler, (userMarks[1].getY() - rotation) / scaler);
        return out;
    }

    /**
     * Space-separated form of getUserMarkCoordinates.
     */
    public String getManualCoordinates(boolean scaled, boolean rotationCorrection) {
        return getUserMarkCoordinates(scaled, rotationCorrection, " ");
    }

    public void setImageStatus(boolean imageLoaded) {
        this.imageLoaded = imageLoaded;
    }

    public boolean hasImageLoaded() {
        return imageLoaded;
    }

    public void setUserDataStatus(boolean userDataLoaded) {
        this.userDataLoaded = userDataLoaded;
        // Each change is printed to standard output, and getUserDataStatus prints on every read.
        System.out.println("" + this + " has ASC data set to: " + userDataLoaded);
    }

    public boolean getUserDataStatus() {
        System.out.println("" + this + " has ASC data: " + userDataLoaded);
        return userDataLoaded;
    }

    protected void setOutlier(int iteration) {
        outlier = iteration;
    }

    public int getOutlierIteration() {
        return outlier;
    }

    /**
     * Adds one and returns the new count, which makes isOutlier true from the first call on.
     */
    public int increaseOutlierIteration() {
        return ++outlier;
    }

    /**
     * True for an individual that outlier detection typed (outlierType) or that an outlier
     * iteration counts.
     */
    public boolean isOutlier() {
        return (outlier > 0 || outlierType > 0) ? true : false;
    }

    /**
     * Unlike setSplineGroup, this clears the history first and does not push the current group, so
     * no earlier group can be recovered afterwards.
     */
    public void replaceSplineGroup(SplineGroup group) {
        splineStack.clear();
        fittedSplines = group.copy();
    }

    public SplineGroup getSplineGroup() {
        return fittedSplines;
    }

    public int getNoSplines() {
        // Throws when no group is set; check hasSplineGroup first.
        return fittedSplines.getNoSplines();
    }

    public void setPixelToMmScaling(double pixelToMmScaling) {
        this.pixelToMmScaling = pixelToMmScaling;
    }

    /**
     * With scaled, the factor is multiplied by imageScaler. For example, 50E-6 with a scaler of
     * 4.0 gives 2E-4.
     */
    public double getPixelToMmScaling(boolean scaled) {
        if (scaled) {
            return pixelToMmScaling * imageScaler;
        }
        return pixelToMmScaling;
    }

    public double getScaler() {
        return imageScaler;
    }

    public void setComment(String comment) {
        // Always adds a leading space, so the first call on an empty comment "x" gives " x".
        this.comment = this.comment + " " + comment;
    }

    public String getComment() {
        return comment;
    }

    public int sex() {
        return sex;
    }

    public boolean hasSplineGroup() {
        if (fittedSplines == null) {
            return false;
        }
        return true;
    }

    public void setSplineGroup(SplineGroup group) {
        // The old group is pushed before the new one goes in; with no current group nothing is
        // pushed. What is stored is the result of group.copy(), not the argument itself.
        stackSplines();
        fittedSplines = group.copy();
    }

    public boolean stackSplines() {
        if (fittedSplines == null) {
            return false;
        }
        // What is pushed is a copy, so later changes to fittedSplines do not reach the stack
        // entry.
        splineStack.push(fittedSplines.copy());
        return true;
    }

    public LandMarks getRawLandMarks() {
        // Each call makes a new extractor over this individual, so the landmarks follow the state
        // of the moment.
        return new LandMarkExtractor(this).extractLandMarks();
    }

    public double[] getDistortions() {
        // Returns the live array, so changes by the caller reach this individual;
        // getDistortionsCopy gives a separate array.
        return distortions;
    }

    public double[] getDistortionsCopy() {
        double[] out = new double[distortions.length];
        System.arraycopy(distortions, 0, out, 0, out.length);
        return out;
    }

    /**
     * Drops the spline group, its history and the splining and editing flags. Outlier, rejection,
     * finish and image state are left as they were.
     */
    public void reset() {
        splineVersion = 0;
        splineStack.clear();
        fittedSplines = null;
        isSplined = false;
        isEdited = false;
    }

    public void setOutlierType(int outlierType) {
        // Once a type is set, any further call turns it into DOUBLE_OUTLIER, whatever the
        // argument.
        if (this.outlierType > 0) {
            this.outlierType = DOUBLE_OUTLIER;
        } else {
            this.outlierType = outlierType;
        }
    }

    public String getOutlierMessage() {
        // splineVersion is shown as the round. A type that matches none of the four branches
        // leaves only this prefix.
        String msg = "Editing " + ID + "/" + wingCode + " (round:" + splineVersion + "): ";
        if (outlierType == NO_OUTLIER) {
            msg += "not an outlier";
        } else if (outlierType == DOUBLE_OUTLIER) {
            msg += "double outlier, outlier value " + MD;
        } else if (outlierType == LM_OUTLIER) {
            msg += "landmark outlier, outlier value " + MD;
        } else if (outlierType == OUTLINE_OUTLIER) {
            msg += "outline outlier, outlier value " + MD;
        }

        return msg;
    }

    @Override
    public String toString() {
        return ID;
    }

    public int[][] getRawImageData() {
        return rawData;
    }

    public boolean hasRawImageData() {
        return (rawData != null) ? true : false;
    }

    public int[][] loadRawImageData() throws IOException {
        // Any image ImageIO can read works. Failure to read throws IOException to the caller.
        BufferedImage originalImage = ImageIO.read(new File(GlobalVariables.workDirectory, getImageFileName()));

        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        // scale down so that the image just covers a 320 x 240 frame
        imageScaler = StrictMath.min(width / 320.0, height / 240.0);

        // Example: 1600 x 960 gives min(5.0, 4.0) = 4.0, so 400 x 240. An image smaller than the
        // frame gets a factor below 1 and is enlarged.
        int newWidth = (int) (width / imageScaler);
        int newHeight = (int) (height / imageScaler);

        BufferedImage scaledImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_BYTE_GRAY);

        Graphics2D g2d = scaledImage.createGraphics();

        // Drawing into a TYPE_BYTE_GRAY image turns colour into one grey byte per pixel.
        g2d.drawImage(originalImage, 0, 0, newWidth, newHeight, null);

        WritableRaster ras = scaledImage.copyData(null);

        DataBufferByte db = (DataBufferByte) ras.getDataBuffer();
        // The bytes run row by row, so the loop below walks y outside and x inside to match that
        // order when filling the [x][y] grid.
        byte[] rawByteData = db.getData();

        rawData = new int[newWidth][newHeight];

        int count = 0;
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                // The mask turns Java's signed byte into a value from 0 to 255.
                rawData[x][y] = rawByteData[count++] & 0x00FF;
            }
        }

        setImageStatus(true);
        // A newly loaded image is no outlier until outlier detection flags it again.
        outlierType = NO_OUTLIER;

        return rawData;
    }

    /**
     * Builds a fixture with nine splines, from the definition file at a fixed path and an image in
     * a work directory it sets itself. Any exception is printed and null is returned.
     */
    public static Individual getTestIndividual() {

        double[][] data1 = {{275.200012207031,127.199996948242},{272  ,160.800003051757},{234.275687, 189.029912},{161.600006103515,202},{140.374931,196.078966},{121.874218,198.629802},{55.6509,182.85258},{23.034116,154.170625},{27.799746,123.231341},{78.504819,83.319664},{198.688625,75.815377},{234.661109,  94.691614},{250  ,100},{267.200012207031,99.1999969482421}};
        double[][] data2 = {{140.985612131153, 197.161627828226},{148.889515,  175.998299},{178.681665,  157.469687},{228.010821,  132.795801},{272.313004,118.23732}};
        double[][] data3 = {{38.1919154673165,167.477026339603},{90.548884,153.942264},{135.191356,145.841051},{153.199996948242,145.199996948242},{184.800003051757,134},{214  ,122},{224.492535,121.65341},{271.200012207031,110.800003051757}};
        double[][] data4 = {{25.1626166971338,144.200547375038},{62.127549,132.258034},{138.025749,115.566659},{187.842415,109.425673},{213.199996948242,115.599998474121},{247.600006103515,108.400001525878},{  258  ,108.800003051757},{269.200012207031,  104.400001525878}};
        double[][] data5 = {{51.4094887340179, 104.663894575844},{ 66  ,108.400001525878},{150  ,   94},{217.600006103515,100.800003051757},{246.800003051757,101.199996948242},{253.29489081797,108.608660172137}};
        double[][] data6 = {{221.220531606021, 87.6151652363157},{227.564537,  80.65883},{263.289935,87.003621}};
        double[][] data7 = {{161.265679082473,168.422297708006},{153.795403, 163.342001},{152.976564042113,144.316020902669}};
        double[][] data8 = {{213.724948378206, 122.849912418352},{213.600006103515,119.199996948242},{212.385707231244, 113.933023012804}};
        double[][] data9 = {{258.14426436225, 123.010054438417},{261.714832,129.946153},{265.328519,129.150997}, {259.720008, 152.186556}};

        SplineGroup splines = new SplineGroup(9);

        // Each spline gets the same two factors of 1.
        final double[] d = {1, 1};
        splines.setSpline(0, new Spline(data1, d));
        splines.setSpline(1, new Spline(data2, d));
        splines.setSpline(2, new Spline(data3, d));
        splines.setSpline(3, new Spline(data4, d));
        splines.setSpline(4, new Spline(data5, d));
        splines.setSpline(5, new Spline(data6, d));
        splines.setSpline(6, new Spline(data7, d));
        splines.setSpline(7, new Spline(data8, d));
        splines.setSpline(8, new Spline(data9, d));

        try {

            LandMarkDefinition lmdef =
                    LandMarkDefinitionFile.load(new File("C:\\java\\projects\\Wings4\\supportFiles\\SampleLabDrosoWing.definition"));

            Individual ind = new Individual(lmdef, 2);
            // This replaces the global work directory for the whole program, not just for this
            // fixture.
            GlobalVariables.workDirectory = new File("c:\\wings\\java\\");

            // The image must exist before loadRawImageData, which sets imageScaler; setSplineGroup
            // then pushes nothing, because no group exists yet.
            ind.setImageFile("upreg30000.tif");
            ind.loadRawImageData();
            ind.setSplineGroup(splines);

            ind.ID = "First";
            // The first mark has the smaller y (87.0 against 127.2), so side stays 0.
            ind.setUserMarkCoordinates(new PointXD(263.289935 , 87.003621), new PointXD(275.200012207031,127.1999969482421));
            ind.imagedBy = "Robin";
            ind.date = "date";
            ind.time = "time";
            ind.strainID = "strainID";
            ind.sex = 1;
            ind.pixelToMmScaling = 50E-6;
            // Set directly, so wingCode stays empty and fileCheck never runs.
            ind.wingCodeNumber = 1000;

            return ind;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like getTestIndividual, but it reads original.tif from whatever work directory is set
     * globally at the time and sets only the ID besides the splines.
     */
    public static Individual getTestIndividual2() {

        double[][] data1 = {{280.12,132.45},{283.627470,167.595280},{243.695752,197.088857},{167.572783,213.500991},{65.729524,200.601445},{22.271636,150.478175},{85.117022,97.530012},{219.462513,85.496378},{246.278212,99.716742},{263.477160,102.902793},{271.691739,100.844021}};
        double[][] data2 = {{144.678201,209.539391},{145.616804,192.119089},{176.126148,170.766604},{225.626807,139.477017},{276.058984,117.221190}};
        double[][] data3 = {{51.152936,182.619767},{92.545563,167.563686},{139.828156,158.112094},{156.304951,152.016128},{187.990775,137.552254},{212.761179,125.477258},{224.310960,126.585469},{273.643655,108.163708}};
        double[][] data4 = {{35.239104,157.261710},{74.471632,141.834853},{149.841852,123.131816},{193.233618,117.072106},{206.276986,119.239079},{242.115888,109.880914},{250.297578,106.288803},{271.325822,99.471832}};
        double[][] data5 = {{72.030771,111.839771},{105.099355,113.080105},{167.533222,104.858576},{243.617707,103.165878},{251.170831,106.203453}};
        double[][] data6 = {{231.001961,91.775675},{236.479833,84.145405},{267.884731,86.567741}};
        double[][] data7 = {{158.724275,183.034616},{152.732226,168.913110},{149.038500,154.699991}};
        double[][] data8 = {{211.783555,126.927884},{211.795903,126.916910},{209.564901,117.732639}};
        double[][] data9 = {{262.688429,123.210751},{268.751911,134.547812},{265.002699,148.036555},{263.555313,163.155990}};

        SplineGroup splines = new SplineGroup(9);

        final double[] d = {1, 1};
        splines.setSpline(0, new Spline(data1, d));
        splines.setSpline(1, new Spline(data2, d));
        splines.setSpline(2, new Spline(data3, d));
        splines.setSpline(3, new Spline(data4, d));
        splines.setSpline(4, new Spline(data5, d));
        splines.setSpline(5, new Spline(data6, d));
        splines.setSpline(6, new Spline(data7, d));
        splines.setSpline(7, new Spline(data8, d));
        splines.setSpline(8, new Spline(data9, d));

        try {

            LandMarkDefinition lmdef =
                    LandMarkDefinitionFile.load(new File("C:\\java\\projects\\Wings4\\supportFiles\\SampleLabDrosoWing.definition"));

            Individual ind = new Individual(lmdef, 2);

            ind.setImageFile("original.tif");
            ind.loadRawImageData();
            ind.setSplineGroup(splines);

            ind.ID = "Second";

            return ind;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does nothing without a spline group. Returns false when an IOException was logged, true
     * otherwise. An imageFileName with no '.' makes the substring throw, and that
     * exception is not caught here.
     */
    public boolean saveData(boolean saveImage) {
        if (hasSplineGroup()) {
            try {
                String name = imageFileName.substring(0, imageFileName.lastIndexOf('.'));
                // The .cp file takes the image name with its last extension replaced, so
                // wing0123.tif becomes wing0123.cp in the work directory.
                CPFile.save(new File(GlobalVariables.workDirectory, (name + ".cp")), this);
                // The overlay is written only when saveImage is set and the property overlay.store
                // parses as true.
                if (saveImage && Boolean.parseBoolean(GlobalVariables.props.getProperty("overlay.store"))) {

                    BufferedImage originalImage = null;
                    double overlayScaler = imageScaler;

                    // "originalSize" redraws at full resolution and multiplies spline points by
                    // imageScaler. Any other value draws over an image made from rawData at factor
                    // 1.0, which puts the points on the rawData pixel grid.
                    if (GlobalVariables.props.getProperty("overlay.size").equalsIgnoreCase("originalSize")) {
                        originalImage = ImageIO.read(new File(GlobalVariables.workDirectory, getImageFileName()));
                    } else {
                        originalImage = DataToImage.createImage(rawData);
                        overlayScaler = 1.0;
                    }

                    BufferedImage overlaidImage = new BufferedImage(originalImage.getWidth(), originalImage.getHeight(), BufferedImage.TYPE_INT_RGB);
                    Graphics2D g2d = overlaidImage.createGraphics();

                    final GraphicsJAI graphicsJAI = GraphicsJAI.createGraphicsJAI(g2d, null);
                    graphicsJAI.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    if (originalImage != null) {
                        graphicsJAI.drawImage(originalImage, 0, 0, null);
                    }
                    // Outliers get only the text and no splines, so the overlay shows why the wing
                    // was set aside.
                    if (isOutlier()) {
                        graphicsJAI.drawString("R E J E C T E D", 25, 25);
                    } else {
                        if (fittedSplines != null) {
                            int noSplines = fittedSplines.getNoSplines();

                            int no = 0;

                            int[] xx = null;
                            int[] yy = null;
                            double[][] data = null;
                            for (int x = 0; x < noSplines; x++) {
                                // Spline x takes colour x, so GlobalVariables.colors needs at
                                // least as many entries as there are splines. Null splines are
                                // skipped but still use up their colour index.
                                graphicsJAI.setColor(GlobalVariables.colors[x]);
                                if (fittedSplines.getSpline(x) != null) {
                                    data = fittedSplines.getSpline(x).getData();
                                    no = data.length;
                                    for (int y = 0; y < no; y++) {
                                        // Each data point is drawn as a 4-pixel circle.
                                        graphicsJAI.drawOval((int) ((data[y][0] - 2) * overlayScaler), (int) ((data[y][1] - 2) * overlayScaler), 4, 4);
                                    }
                                    // The curve is sampled at ten times the row count. For 5 rows
                                    // that gives 50 points, asked for with 49, and the loop reads
                                    // 50 rows of the result.
                                    no = fittedSplines.getSpline(x).getRowDimension() * 10;
                                    data = fittedSplines.getSpline(x).getBSpline().getCurveCoordinates(no - 1);
                                    xx = new int[no];
                                    yy = new int[no];
                                    for (int y = 0; y < no; y++) {
                                        xx[y] = (int) (data[y][0] * overlayScaler);
                                        yy[y] = (int) (data[y][1] * overlayScaler);
                                    }
                                    graphicsJAI.drawPolyline(xx, yy, no);
                                }
                            }
                        }
                    }

                    // Opened only now, so a failure while drawing leaves no stream open.
                    FileImageOutputStream out = new FileImageOutputStream(new File(GlobalVariables.workDirectory,
                            name + ".overlay." + GlobalVariables.props.getProperty("overlay.fileType")));
                    // The file name is the base name plus ".overlay." plus the type, so wing0123
                    // with type png becomes wing0123.overlay.png.
                    ImageFile.save(overlaidImage, out, GlobalVariables.props.getProperty("overlay.fileType"));
                }
            } catch (FileNotFoundException ex) {
                Logger.getLogger(Individual.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            } catch (IOException ex) {
                Logger.getLogger(Individual.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        }
        return true;
    }

    public double getProcrustesDistance() {
        return procrustesDistance;
    }

    public void setProcrustesDistance(double procrustesDistance) {
        this.procrustesDistance = procrustesDistance;
    }

    public boolean setDefaultParameters() {
        // This stores the global group itself, not a copy, so changes to the global group show up
        // here. It always returns true.
        masterSplines = GlobalVariables.masterSplineGroup;
        cpMasterFile = GlobalVariables.cpMasterFile;
        hasIndividualSpliningParameters = false;
        return true;
    }

    public void setSpliningParameters(SpliningParameterSet splineParameters) {
        // The stored set is whatever copy() returns, not the argument itself.
        this.splineParameters = splineParameters.copy();
        hasIndividualSpliningParameters = true;
    }

    public boolean hasIndividualSpliningParameters() {
        // The answer comes from isComplete() on the current parameter set.
        return splineParameters.isComplete();
    }

    public boolean isRejected() {
        return rejected;
    }

    public void setRejected(boolean b) {
        this.rejected = b;
    }

    public boolean isSplined() {
        return isSplined;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setSplined(boolean b) {
        this.isSplined = b;
    }

    public void setEdited(boolean b) {
        this.isEdited = b;
    }

    public void setFinished(boolean b) {
        this.isFinished = b;
    }

    /**
     * Same flag as isSplined().
     */
    public boolean hasBeenSplined() {
        return isSplined;
    }

    /**
     * The state as an IndividualStatus value, derived from the flags.
     */
    public int getProcessingStatus() {
        // The first flag that is set decides the status, in this order: rejected, finished,
        // edited, splined, image loaded, user data. With none set, the status is NEW.
        return rejected ? IndividualStatus.EXCLUDED : isFinished ? IndividualStatus.FINISHED
                : isEdited ? IndividualStatus.CORRECTED : isSplined ? IndividualStatus.SPLINED
                : imageLoaded ? IndividualStatus.IMAGELOADED : userDataLoaded ? IndividualStatus.ASC : IndividualStatus.NEW;
    }

    /**
     * Sets the flags from an IndividualStatus value; EXCLUDED only rejects.
     */
    public void setProcessingStatus(int status) {
        // The >= tests need IndividualStatus to order SPLINED before CORRECTED before FINISHED.
        // For EXCLUDED the other flags keep their old values, and imageLoaded and userDataLoaded
        // are never changed here.
        rejected = status == IndividualStatus.EXCLUDED;
        if (!rejected) {
            isSplined = status >= IndividualStatus.SPLINED;
            isEdited = status >= IndividualStatus.CORRECTED;
            isFinished = status == IndividualStatus.FINISHED;
        }
    }

    /**
     * has the MVE step been performed?
     */
    public boolean hasMVEPerformed() {
        return MVEPerformed;
    }

    /**
     * sets the MVE performance flag
     */
    public void setMVEPerformed(boolean MVEPerformed) {
        this.MVEPerformed = MVEPerformed;
    }

}
