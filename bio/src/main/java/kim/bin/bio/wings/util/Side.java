/*
 * Integer codes for the two sides: LEFT is 0 and RIGHT is 1.
 */
package kim.bin.bio.wings.util;

public interface Side {
  public static final int LEFT = 0;
  public static final int RIGHT = 1;
}
