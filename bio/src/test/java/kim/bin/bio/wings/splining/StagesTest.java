/*
 * Tests pieces of the splining stages on tiny made-up inputs. The opening of an int array and of a
 * gray image must agree around a step edge. A ProfileCanvas of two-row data built with true must
 * paint black at the centre of a 100 x 10 image. A FitSplines whose energy refuses every trial
 * must retry with a step half as long along the same direction.
 */
package kim.bin.bio.wings.splining;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import commonSense.math.linear.PointXD;
import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.spline.SplineGroup;

/** The splining stages on small made-up data. */
class StagesTest {

	@Test
	void theImageOpeningDilatesOverTheNeighbourhoodAsTheArrayOpeningDoes() throws Exception {
		// a step from 100 to 200 between columns 5 and 6: at the foot of the step the top-hat is 10
		BufferedImage image = new BufferedImage(12, 9, BufferedImage.TYPE_BYTE_GRAY);
		// The array is indexed [y][x] while the raster takes (x, y); the loop writes the same step
		// value to both.
		int[][] data = new int[9][12];
		for (int y = 0; y < 9; y++)
			for (int x = 0; x < 12; x++)
				image.getRaster().setSample(x, y, 0, data[y][x] = x < 6 ? 100 : 200);
		int[][] opened = PixelProcessing.opening(data, 2, 10);
		BufferedImage openedImage = PixelProcessing.opening(image, 2, 10);
		assertEquals(10, opened[4][6]);
		// Rows 3 to 5 and columns 3 to 8 around the step are compared, away from the image
		// borders.
		for (int y = 3; y < 6; y++)
			for (int x = 3; x < 9; x++)
				assertEquals(opened[y][x], openedImage.getRaster().getSample(x, y, 0), "x " + x + ", y " + y);
	}

	@Test
	void aRotatedProfileOfWideDataStartsAtItsMiddleRow() {
		double[][] data = new double[2][10];
		// Row 1 is 130 throughout and row 0 stays 0.
		java.util.Arrays.fill(data[1], 130);
		BufferedImage image = new BufferedImage(100, 10, BufferedImage.TYPE_INT_RGB);
		new ProfileCanvas(data, true).paint(image.createGraphics());
		// Opaque black at pixel (50, 5), the middle of the image.
		assertEquals(0xFF000000, image.getRGB(50, 5));
	}

	@Test
	void aRetriedStepMovesAlongTheStartGradient() throws Exception {
		// a vein along y = 30 and a curve beside it whose every trial step is refused
		int[][] image = new int[60][60];
		// This array is indexed [x][y], so the vein is the line y = 30 that the comment describes.
		for (int x = 0; x < 60; x++)
			image[x][30] = 50;
		SplineGroup group = new SplineGroup(1);
		group.setSpline(0, new Spline(new double[][] { { 10, 25 }, { 20, 27 }, { 30, 28 }, { 40, 27 }, { 50, 25 } }, new double[] { 1, 1 }));
		List<double[][]> calls = new ArrayList<>();
		List<Boolean> trials = new ArrayList<>();
		// An anonymous subclass wraps curveEnergyEvaluation. The first array it sees is taken as
		// the start, and every call records points 1 to 3. Any other array gets Double.MAX_VALUE,
		// so every trial step fails and is retried.
		new FitSplines(image, group, new PointXD[] { new PointXD(50, 25), new PointXD(10, 25) }) {
			double[][] start;

			@Override
			double curveEnergyEvaluation(double[][] cpData) {
				double energy = super.curveEnergyEvaluation(cpData);
				if (start == null)
					start = cpData;
				calls.add(new double[][] { cpData[1].clone(), cpData[2].clone(), cpData[3].clone() });
				trials.add(cpData != start);
				// Identity, not content, tells the start from a trial, so a trial equal in value
				// to the start still counts as a trial.
				return cpData == start ? energy : Double.MAX_VALUE;
			}
		}.fitSplines();
		// calls 0, 1 and the next trial after 1: the start points and two trials of halving steps
		int first = trials.indexOf(true), second = trials.subList(first + 1, trials.size()).indexOf(true) + first + 1;
		// s is the call just before the first trial, holding the start points; t1 and t2 are the
		// first two trials.
		double[][] s = calls.get(first - 1), t1 = calls.get(first), t2 = calls.get(second);
		// Each coordinate of the second trial must lie at half the first trial's offset from the
		// start, within 1e-12; e.g. a first offset of 0.8 gives 0.4.
		for (int i = 0; i < 3; i++)
			for (int c = 0; c < 2; c++)
				assertEquals((t1[i][c] - s[i][c]) / 2, t2[i][c] - s[i][c], 1e-12, "point " + (i + 1));
	}
}
