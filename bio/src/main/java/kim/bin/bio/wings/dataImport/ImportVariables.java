/*
 * Names the import columns as string constants whose text equals the header labels in
 * ImportTable's columnNames. Code can then refer to a column by constant instead of repeating the
 * label. Here each z-axis entry sits beside its x and y siblings, while the table lists the z-axis
 * labels last.
 */
package kim.bin.bio.wings.dataImport;

public interface ImportVariables {
    public static final String imageFileName = "Image file name";
    public static final String cpFileName = "CP file name";
    public static final String userMark1X = "User mark 1.x";
    public static final String userMark1Y = "User mark 1.y";
    public static final String userMark1Z = "User mark 1.z";
    public static final String userMark2X = "User mark 2.x";
    public static final String userMark2Y = "User mark 2.y";
    public static final String userMark2Z = "User mark 2.z";
    public static final String imagedBy = "Imaged by";
    public static final String splinedBy = "Splined by";
    public static final String date = "Date";
    public static final String time = "Time";
    public static final String genotype = "Genotype/treatment";
    public static final String sex = "Sex";
    public static final String scale = "Scale";
    public static final String distortionX = "Camera distortion x-axis";
    public static final String distortionY = "Camera distortion y-axis";
    public static final String distortionZ = "Camera distortion z-axis";
    
}
