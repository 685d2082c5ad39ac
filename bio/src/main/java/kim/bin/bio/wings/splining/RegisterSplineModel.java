/*
 * Registers the master spline model to one wing image. Branch points of the skeleton become
 * joints, and the five model features at indices 0 to 4 are matched to joints in a frame
 * normalised by two reference points. Those matches and two user points then fix an affine map
 * that is applied to every master spline. The constructor runs the steps in order, and the fields
 * joints, featurePoints, bestFeaturePoints and affine carry results between them.
 */
package kim.bin.bio.wings.splining;

import commonSense.math.linear.LUDecomposition;
import commonSense.math.linear.Matrix;
import commonSense.math.linear.PointXD;
import commonSense.math.linear.geometrics.Geometrics;

import java.awt.Point;

import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.spline.SplineGroup;
import kim.bin.bio.wings.util.Side;

public class RegisterSplineModel implements Side {
	private static final int maxNoJoints = 50;
	private static final int NFEATURES = 12;
	/**
	 * Acceptance zone for a match, in units of the frame where the axis point sits at distance
	 * one.
	 */
	private static final double FEAT_ACCP_ZONE = 0.2;
	/**
	 * Joints nearer than this many pixels to the first user point are not tried as the axis point.
	 */
	private static final int TIP_TO_REF_DIST = 180;
	@SuppressWarnings("unused")
	private static final int FEAT_ZONE_PIX = 10;
	
	private Point[] joints = null;
	private double[] affine = new double[6];
	private SplineGroup splines;
	private SplineGroup registeredSplines;
	private PointXD[] userPoints;
	private Individual ind;
	private PointXD[] featurePoints = null;
	private PointXD[] bestFeaturePoints = null;
	private PointXD[] repositionedFeature1 = null;
	private PointXD[] repositionedFeature2 = null;
	private double[] XS = null;
	private int noFeaturePoints = 7;
	private int noFeaturePointsSmall = noFeaturePoints-2;

	/**
	 * If registration throws, the individual is only marked unsplined, and mapmodel still runs
	 * with whatever affine holds.
	 */
	public RegisterSplineModel(int[][] data, SplineGroup splineGroup, PointXD[] userPoints,Individual individual) {
		splines = splineGroup;
		this.userPoints = userPoints;
		ind = individual;
		findJoints(data);
		try {
			registration();
		}
		catch(SpliningException ex) {
			individual.setSplined(false);
		}
		mapmodel();
	}

	/**
	 * A white (255) pixel counts as a joint when a circular walk over its eight neighbours meets
	 * more than two black-to-white steps. That means three or more branches meet there; a pixel
	 * inside a plain line gives two. Border pixels are skipped so every neighbour index stays in
	 * range, and each Point stores the row as x and the column as y.
	 */
	private void findJoints(int[][] data) {
		int i,j,k,k1,nb;
		Point[] tempJoints = new Point[maxNoJoints];
		int rowsMinusOne = data.length - 1;
		int columnsMinusOne = data[0].length - 1;
		int[] di = {0,-1,-1,-1,0,1,1,1,0};
		int[] dj = {1,1,0,-1,-1,-1,0,1,1};
		int jointCount = 0;

		for(i = 1; i < rowsMinusOne; i++) {
			for(j = 1; j < columnsMinusOne; j++) {
				if(data[i][j] == 255) {
					nb = 0;
					for(k = 0; k < 8; k++) {
						k1 = (k+1)%8;
						if(data[i+di[k]][j+dj[k]] == 0 && 
								data[i+di[k1]][j+dj[k1]] == 255)
							nb++;}
					if(nb > 2) {
						//if jointCount >= maxNoJoints then just
						//accept the previous maxNoJoints
						tempJoints[jointCount++] = new Point(i,j);
						if(jointCount >= maxNoJoints) {
							joints = new Point[jointCount];
							System.arraycopy(tempJoints, 0, joints, 0, jointCount);
							return;}}}}}

		joints = new Point[jointCount];
		System.arraycopy(tempJoints, 0, joints, 0, jointCount);
	}

	public Point[] getJoints() {	return joints;}

	public PointXD[] getFeaturePoints() {	return featurePoints;}

	public PointXD[] getBestFeaturePoints() {return bestFeaturePoints;}

	public PointXD[] getF1() {return repositionedFeature1;}

	public PointXD[] getF2() {return repositionedFeature2;}

	private void registration() throws SpliningException{
		int i,j,k,noJoints = joints.length;
		double err, minerr = 1000.0,distance;
		int[] match = new int[noFeaturePoints];
		int[] tmp_match = new int[noFeaturePoints];

		featurePoints = new PointXD[noFeaturePoints];
		repositionedFeature1 = new PointXD[noFeaturePointsSmall ];
		repositionedFeature2 = new PointXD[noFeaturePointsSmall ];
		bestFeaturePoints = new PointXD[noFeaturePoints];

		SplineGroup newSplines = splines.copy();
		double[] tempPoint = null;
		//find relative radius (using splines 1-4!)
		for(i=1; i<=4; i++) {
			tempPoint = newSplines.getSpline(i).getBeginPoint();
			featurePoints[i-1] = new PointXD(tempPoint[0],tempPoint[1]);
			repositionedFeature1[i-1] = new PointXD(0.0,0.0);
			repositionedFeature2[i-1] = new PointXD(0.0,0.0);
		}

		//find relative PC
		tempPoint  = newSplines.getSpline(6).getBeginPoint();
		featurePoints[4] = new PointXD(tempPoint[0],tempPoint[1]);
		repositionedFeature1[4] = new PointXD(0.0,0.0);
		repositionedFeature2[4] = new PointXD(0.0,0.0);

		//find relative tip and reference
		tempPoint  = newSplines.getSpline(0).getBeginPoint();
		featurePoints[5] = new PointXD(tempPoint[0],tempPoint[1]);
		tempPoint  = newSplines.getSpline(5).getEndPoint();
		featurePoints[6] = new PointXD(tempPoint[0],tempPoint[1]);

		//map features onto coordinate system of TP as origin,reference as x coordinate
		//first TP
		double[] delta = new double[2];
		// Frame 1 puts featurePoints[6] at the origin and featurePoints[1] at (1,0), because delta
		// is divided by its squared length. For origin (0,0) and axis point (10,0), delta becomes
		// (0.1,0) and the point (5,5) maps to (0.5,0.5).
		delta[0] = featurePoints[1].getX()-featurePoints[6].getX();
		delta[1] = featurePoints[1].getY()-featurePoints[6].getY(); 
		double tmp = delta[1]*delta[1]+delta[0]*delta[0]; 
		delta[0]/=tmp; delta[1] /= tmp;

		for(j = 0; j < noFeaturePointsSmall ; j++)
			repositionedFeature1[j] = new PointXD((featurePoints[j].getX()-featurePoints[6].getX())*delta[0]
			                                                                                               +(featurePoints[j].getY()-featurePoints[6].getY())*delta[1],
			                                                                                               -(featurePoints[j].getX()-featurePoints[6].getX())*delta[1]
			                                                                                                                                                        +(featurePoints[j].getY()-featurePoints[6].getY())*delta[0]);

		//next incision
		delta[0] = featurePoints[2].getX()-featurePoints[6].getX();
		// Frame 2 takes featurePoints[2] as the axis point, so a joint can be tried as the
		// counterpart of either feature 1 or feature 2.
		delta[1] = featurePoints[2].getY()-featurePoints[6].getY(); 
		tmp = delta[1]*delta[1]+delta[0]*delta[0]; 
		delta[0]/=tmp; delta[1]/=tmp;

		for(j = 0; j < noFeaturePointsSmall ; j++)
			repositionedFeature2[j] = new PointXD((featurePoints[j].getX()-featurePoints[6].getX())*delta[0]
			                                                                                               +(featurePoints[j].getY()-featurePoints[6].getY())*delta[1],
			                                                                                               -(featurePoints[j].getX()-featurePoints[6].getX())*delta[1]
			                                                                                                                                                        +(featurePoints[j].getY()-featurePoints[6].getY())*delta[0]);

		for(i = 0; i < noFeaturePointsSmall ; i++) match[i] = -1;

		// Each joint far enough away is tried as the axis point in both frames, with user point 0
		// as the origin, and the lowest score wins. A score is at most 5 × 0.04 = 0.2, so the
		// first joint tried always beats the starting 1000.
		for(j = 0; j < noJoints; j++) {
			distance = StrictMath.hypot(joints[j].x - userPoints[0].getX(), joints[j].y - userPoints[0].getY());
			//no point in searching if this point is already close (ie, too close) to the top point!
			if(distance < TIP_TO_REF_DIST)
				continue;

			err = evaluate(userPoints[0],joints[j],repositionedFeature1,tmp_match);
			if(err < minerr) {
				minerr = err;
				System.arraycopy(tmp_match, 0, match, 0, noFeaturePointsSmall);
			}
			err = evaluate(userPoints[0],joints[j],repositionedFeature2,tmp_match);
			if(err < minerr) {
				minerr = err;
				System.arraycopy(tmp_match, 0, match, 0, noFeaturePointsSmall);
			}
		}

		// Counts the joints matched to features 0 to 4. Fewer than two aborts registration, which
		// also happens when no joint lies beyond TIP_TO_REF_DIST.
		k = 0;
		for(i = 0; i < noFeaturePointsSmall; i++)
			if(match[i] >= 0) {
				bestFeaturePoints[i] = new PointXD(joints[match[i]].x,joints[match[i]].y);

				k++;}

		if (k < 2) 
			throw new SpliningException();

		// User point 1 pairs with feature 5 and user point 0 with feature 6, the frame origin;
		// match[5] = 1 only flags pair 5 as used.
		bestFeaturePoints[5] = new PointXD(userPoints[1].getX(),userPoints[1].getY());
		bestFeaturePoints[6] = new PointXD(userPoints[0].getX(),userPoints[0].getY());

		match[5] = 1;

		//drop the PC feature when the first feature was matched
		if(match[0] >= 0)
			match[4] = -1;
		determineAffineTransformation(featurePoints,bestFeaturePoints,match);
	}
	
	@SuppressWarnings("unused")
	public Matrix affineAlternative(PointXD[] featurePoints,PointXD[] bestFeaturePoints) {
		Matrix target = new Matrix(featurePoints);
		Matrix reference = new Matrix(bestFeaturePoints);
		return Geometrics.uniformShapeChange(target, reference);
	}


	/**
	 * Fits x' = a0·x + a1·y + a2 and y' = a3·x + a4·y + a5 by least squares over the pairs flagged
	 * in match, with coordinates relative to point 6 of each set. Each pair adds one row for x and
	 * one for y, so R holds up to six pairs. Registration leaves at least two pairs, which gives
	 * at least four rows for the four unknowns, and the translations are chosen so point 6 maps
	 * exactly onto its match.
	 */
	private void determineAffineTransformation(PointXD[] featurePoints,PointXD[] bestFeaturePoints,int match[]) {
		int h,i,j,k,n = 6;
		double[][] R = new double[NFEATURES][4];
		double[] Q = new double[NFEATURES];
		double[][] A = new double[4][4];
		double[] B = new double[4];
		k = 0;
		for(i = 0; i < n; i++)
			if(match[i] >= 0) {
				//for x-coordinate
				R[k][0] = featurePoints[i].getX()-featurePoints[n].getX();
				R[k][1] = featurePoints[i].getY()-featurePoints[n].getY();
				R[k][2] = 0.0; R[k][3] = 0.0;
				Q[k] = bestFeaturePoints[i].getX()-bestFeaturePoints[n].getX();
				k++;
				//for y-coordinate
				R[k][0] = 0.0;
				R[k][1] = 0.0;
				R[k][2] = featurePoints[i].getX()-featurePoints[n].getX();
				R[k][3] = featurePoints[i].getY()-featurePoints[n].getY();
				Q[k] = bestFeaturePoints[i].getY() - bestFeaturePoints[n].getY();
				k++;
			}
		//least squares: normal equations A = R^T R, B = R^T Q
		for(i = 0; i < 4; i++)
			for(j = 0; j < 4; j++)
				for(h = 0; h < k; h++)
					A[i][j] += R[h][i] * R[h][j];

		for(i = 0; i < 4; i++)
			for(h = 0; h < k; h++)
				B[i] += Q[h] * R[h][i];

		LUDecomposition lu = new LUDecomposition(new Matrix(A));
		double[][] X = lu.solve(new Matrix(B)).getData();
		affine[0] = X[0][0];
		affine[1] = X[1][0];
		affine[2] = bestFeaturePoints[n].getX()-(affine[0]*featurePoints[n].getX() + affine[1]*featurePoints[n].getY());
		affine[3] = X[2][0];
		affine[4] = X[3][0];
		affine[5] = bestFeaturePoints[n].getY()-(affine[3]*featurePoints[n].getX() + affine[4]*featurePoints[n].getY());
	}

	/**
	 * Maps each joint into the frame that has ref0 at the origin and ref1 at (1,0), mirroring v
	 * when the side is 1. The joint claims its nearest feature among 0 to 4 if it is closer than
	 * that feature's current best. Each feature keeps at most one joint in fmatch, and an
	 * unclaimed feature adds its initial 0.04, so a lower score means closer and fuller matching.
	 */
	private double evaluate(PointXD ref0, Point ref1, PointXD[] f, int[] fmatch) {
		int i,j,nj;
		double[] fdist = new double[NFEATURES/2];
		double accp_zone = FEAT_ACCP_ZONE,d,dmin,sc,ss,score,tmp,u,v;

		for(i = 0; i < noFeaturePointsSmall; i++) {
			fdist[i] = accp_zone*accp_zone;
			fmatch[i] = -1;
		}

		sc = ref1.getX()-ref0.getX();
		ss = ref1.getY()-ref0.getY();
		tmp = ss*ss+sc*sc; sc /= tmp; ss /= tmp;

		nj = joints.length;

		for(i = 0; i < nj; i++) {
			u = (joints[i].x-ref0.getX())*sc+(joints[i].y-ref0.getY())*ss;
			v = -(joints[i].x-ref0.getX())*ss+(joints[i].y-ref0.getY())*sc;
			//account for flipped images;
			if (ind.getSide() == 1)
				v = -v;

			int target = 0;
			dmin = 100000.0;

			for(j = 0; j < noFeaturePointsSmall; j++) {
				d = StrictMath.hypot(f[j].getX() - u, f[j].getY() - v);
				if (d < dmin) {
					target = j;
					dmin = d;
				}
			}
			if (dmin < fdist[target]) {
				fdist[target] = dmin;
				fmatch[target] = i;
			}
		}
		score = 0.0;
		for(j = 0; j < noFeaturePointsSmall; j++)
			score += fdist[j];

		return score;
	}

	/**
	 * Writes each mapped point back into the array that getData returns, then wraps that array in
	 * a new Spline with the individual's distortions and stores it in a copy of the group.
	 */
	private SplineGroup mapmodel() {
		registeredSplines  = splines.copy();
		int n,i,x;
		int noCurves = splines.getNoSplines();
		Spline tempSpline = null;
		double[][] data = null;
		double[] temp = {0,0};
		for(x = 0; x < noCurves; x++) {
			tempSpline = splines.getSpline(x);
			n = tempSpline.getNoPoints();
			data = tempSpline.getData();
			for (i = 0; i < n; i++) {
				temp[0] = affine[0] * data[i][0] + affine[1] * data[i][1] + affine[2];
				temp[1] = affine[3] * data[i][0] + affine[4] * data[i][1] + affine[5];
				data[i][0] = temp[0]; data[i][1] = temp[1];
			}
			registeredSplines.setSpline(x, new Spline(data,ind.getDistortions()));
		}
		return registeredSplines;
	}

	@SuppressWarnings("unused")
	int findfeature(double x1, double y1, Point[] joints) {
		int i,k = 0,n;
		double x,y,mindis=10000;

		n = joints.length;
		for (i = 0; i < n; i++) {
			x = joints[i].x-x1;
			y = joints[i].y-y1;
			if (x*x+y*y < mindis) {k=i;mindis=x*x+y*y;}
		}
		if (mindis < 100) return k;
		else return -1;
	}
	
	public SplineGroup getRawSplineGroup() {
		return splines;
	}
	
	public SplineGroup getRegisteredSplineGroup() {
		return registeredSplines;
	}
	
	public double[] getAffineTransformations() {
		return affine;
	}

	@SuppressWarnings("unused")
	private void print(double[][] values) {
		String temp = "";
		for(int x = 0; x < values.length; x++) {
			for(int y = 0; y < values[0].length; y++)
				temp += values[x][y]+"\t";
			temp += "\n";
		}
		System.out.println(temp);
	}

	@SuppressWarnings("unused")
	private void print(double[] values) {
		String temp = "";
		for(int x = 0; x < values.length; x++) {
			temp += values[x]+"\n";
		}		
		System.out.println(temp);
	}
}
