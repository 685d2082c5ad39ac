package kim.image.advanced.convolutionkernels;

import java.util.Arrays;

/**
 * Neighbourhood filters on rectangular int data.
 */
public class SpatialFilters {

	/**
	 * A new array in which each value is the median of the kernelSize x kernelSize window around
	 * it. Cells closer than (kernelSize-1)/2 to the border stay 0, as in the averaging filters.
	 * The input is not changed.
	 */
	public static int[][] medianSmoothing(int[][] data, int kernelSize) throws KernelSizeException {
		if (kernelSize < 1 || (kernelSize % 2) != 1)
			throw new KernelSizeException();
		int edge = (kernelSize - 1) / 2;
		int width = data.length;
		int height = (width == 0) ? 0 : data[0].length;
		int[][] smoothed = new int[width][height];
		int[] window = new int[kernelSize * kernelSize];

		for (int i = edge; i < width - edge; i++) {
			for (int j = edge; j < height - edge; j++) {
				int n = 0;
				for (int x = i - edge; x <= i + edge; x++)
					for (int y = j - edge; y <= j + edge; y++)
						window[n++] = data[x][y];
				Arrays.sort(window);
				smoothed[i][j] = window[window.length / 2];
			}
		}
		return smoothed;
	}
}
