/*
 * Declares an empty utility class that has no fields or methods.
 */
package kim.bin.bio.wings.util;

public class CPFileRepair {
}
