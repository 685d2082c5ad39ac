/*
 * Fills an array with 1..n, then shuffles it in place by a Fisher–Yates pass using the current
 * thread's generator.
 */
package kim.math;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random series.
 */
public class Random {

	/**
	 * The numbers 1..n in random order.
	 */
	public static int[] seriesInt(int n) {
		int[] series = new int[n];
		for (int i = 0; i < n; i++)
			series[i] = i + 1;
		ThreadLocalRandom random = ThreadLocalRandom.current();
		for (int i = n - 1; i > 0; i--) {
			// j ranges over 0..i inclusive, so every order is equally likely.
			int j = random.nextInt(i + 1);
			int swap = series[i];
			series[i] = series[j];
			series[j] = swap;
		}
		return series;
	}
}
