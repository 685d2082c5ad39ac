/*
 * Declares an empty public class with no fields or methods.
 */
package kim.bin.bio.test;

public class CameraTest {
}
