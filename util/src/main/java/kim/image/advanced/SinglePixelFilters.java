package kim.image.advanced;

/**
 * Point operations on 8-bit grey data. Each returns a new array and leaves its input alone.
 */
public class SinglePixelFilters {

	/**
	 * 255 - v for every value.
	 */
	public static int[][] invert(int[][] data) {
		int[][] result = new int[data.length][];
		for (int x = 0; x < data.length; x++) {
			result[x] = new int[data[x].length];
			for (int y = 0; y < data[x].length; y++)
				result[x][y] = 255 - data[x][y];
		}
		return result;
	}

	/**
	 * A binary image: 255 where the value is above threshold, 0 where it is at or below it.
	 */
	public static int[][] threshold(int[][] data, int threshold) {
		int[][] result = new int[data.length][];
		for (int x = 0; x < data.length; x++) {
			result[x] = new int[data[x].length];
			for (int y = 0; y < data[x].length; y++)
				result[x][y] = (data[x][y] > threshold) ? 255 : 0;
		}
		return result;
	}
}
