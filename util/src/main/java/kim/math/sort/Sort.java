package kim.math.sort;

/**
 * Marks classes that sort.
 */
public interface Sort {
}
