package kim.bin.bio.wings.splining;

/**
 * Descent constants; FitSplines keeps its own copies of these values.
 */
public class FitModel
{
	// maximum number of descent iterations per curve
	static final int MAX_ITER = 100;
	static final double ENERGY_EPS = 0.1;

	static final double INIT_OMEGA = 0.002;
	static final double T_OMEGA = 0.001;
	static final double MIN_OMEGA = 0.0001;
	static final double OVERSHOOT = 0.01;
	static final int NP = 20;
}
