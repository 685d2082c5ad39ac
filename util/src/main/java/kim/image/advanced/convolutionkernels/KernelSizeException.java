package kim.image.advanced.convolutionkernels;

/**
 * Thrown when a kernel size is not a positive odd number.
 */
public class KernelSizeException extends Exception {

	private static final long serialVersionUID = 1L;

	public KernelSizeException() {
		super("Kernel size must be a positive odd number");
	}
}
