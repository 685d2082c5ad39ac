package kim.bin.bio.wings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Random;

import javax.imageio.ImageIO;

import kim.bin.bio.wings.fileTypes.CPXFile;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.spline.SplineGroup;

/**
 * Makes a working directory of 320 x 240 gray wing images, dark veins on a light background,
 * drawn after the nine splines of Individual.getTestIndividual(), with their .asc file and the
 * test individual's splines as the master model model.cp0.
 */
public final class WingData {

	/** The folder the program starts in: it holds supportFiles/, images/ and help/. */
	public static final File PROGRAM = new File(System.getProperty("basedir", ".")).getAbsoluteFile();
	public static final File DEFINITION = new File(PROGRAM, "supportFiles/SampleLabDrosoWing.definition");

	private WingData() {
	}

	/** The test individual, read from the files of the fixed paths that it names. */
	public static Individual testIndividual() throws IOException {
		File definition = new File("C:\\java\\projects\\Wings4\\supportFiles\\SampleLabDrosoWing.definition");
		Files.copy(DEFINITION.toPath(), definition.toPath(), StandardCopyOption.REPLACE_EXISTING);
		File dir = new File("c:\\wings\\java\\");
		dir.mkdirs();
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_BYTE_GRAY), "tiff", new File(dir, "upreg30000.tif"));
		return Individual.getTestIndividual();
	}

	/**
	 * Writes wings wing images (wing1000.tif ...) of sex sex with some shape variation: each is
	 * turned, scaled and shifted a little and its veins are bent a little; the last deformed ones
	 * have their veins 1 to 4 bent far out of place.
	 */
	public static SplineGroup make(File dir, int wings, String sex, int deformed) throws IOException {
		SplineGroup model = testIndividual().getSplineGroup();
		CPXFile.save(model, new File(dir, "model.cp0"));
		Random random = new Random(wings);
		try (FileWriter asc = new FileWriter(new File(dir, "wings.asc"))) {
			for (int w = 0; w < wings; w++) {
				double angle = random.nextGaussian() * 0.02, scale = 1 + random.nextGaussian() * 0.02;
				double dx = random.nextGaussian() * 3, dy = random.nextGaussian() * 3;
				double bend = w >= wings - deformed ? 25 : 0;
				double[][] marks = { model.getSpline(5).getEndPoint(), model.getSpline(0).getBeginPoint() };
				BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_BYTE_GRAY);
				Graphics2D g = image.createGraphics();
				g.setColor(new Color(216, 216, 216));
				g.fillRect(0, 0, 320, 240);
				g.setColor(new Color(38, 38, 38));
				g.setStroke(new BasicStroke(3));
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				for (int s = 0; s < model.getNoSplines(); s++) {
					double[][] curve = model.getSpline(s).getBSpline().getCurveCoordinates(100);
					double sway = s > 0 ? random.nextGaussian() * 4 : 0;
					Path2D.Double path = new Path2D.Double();
					for (int p = 0; p < curve.length; p++) {
						double wave = ((s >= 1 && s <= 4 ? bend : 0) + sway) * Math.sin(Math.PI * p / (curve.length - 1));
						double[] q = move(curve[p][0], curve[p][1] + wave, angle, scale, dx, dy);
						if (p == 0)
							path.moveTo(q[0], q[1]);
						else
							path.lineTo(q[0], q[1]);
					}
					g.draw(path);
				}
				g.dispose();
				String name = "wing" + (1000 + w) + ".tif";
				ImageIO.write(image, "tiff", new File(dir, name));
				double[] m0 = move(marks[0][0], marks[0][1], angle, scale, dx, dy);
				double[] m1 = move(marks[1][0], marks[1][1], angle, scale, dx, dy);
				asc.write(name + " " + m0[0] + " " + m0[1] + " " + m1[0] + " " + m1[1] + " Tester 03-02-2010 10:15 WT " + sex
						+ " 0.0025\n");
			}
		}
		return model;
	}

	/** A folder work in dir made by make with wings female wings, none deformed. */
	public static File work(java.nio.file.Path dir, int wings) throws IOException {
		return work(dir, wings, 0);
	}

	/** As work(dir, wings), with the last deformed wings deformed. */
	public static File work(java.nio.file.Path dir, int wings, int deformed) throws IOException {
		File work = dir.resolve("work").toFile();
		work.mkdir();
		make(work, wings, "F", deformed);
		return work;
	}

	/** Turns by angle and scales about the image centre, then shifts. */
	private static double[] move(double x, double y, double angle, double scale, double dx, double dy) {
		double cx = x - 160, cy = y - 120;
		return new double[] { 160 + dx + scale * (Math.cos(angle) * cx - Math.sin(angle) * cy),
				120 + dy + scale * (Math.sin(angle) * cx + Math.cos(angle) * cy) };
	}

	/** The share of the points of spline's curve that lie within px pixels of a dark pixel of image. */
	public static double onVeins(File image, Spline spline, int px) throws IOException {
		BufferedImage veins = ImageIO.read(image);
		double[][] curve = spline.getBSpline().getCurveCoordinates(100);
		int near = 0;
		for (double[] p : curve) {
			boolean dark = false;
			for (int x = (int) p[0] - px; x <= p[0] + px && !dark; x++)
				for (int y = (int) p[1] - px; y <= p[1] + px && !dark; y++)
					dark = x >= 0 && y >= 0 && x < 320 && y < 240 && veins.getRaster().getSample(x, y, 0) < 100;
			if (dark)
				near++;
		}
		return near / (double) curve.length;
	}
}
