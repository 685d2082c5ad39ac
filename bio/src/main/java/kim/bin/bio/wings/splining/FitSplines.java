/*
 * Fits a group of wing-vein splines to an image by gradient descent on an energy field built from
 * that image. The constructor builds the EnergyField and the baseline between the two user marks.
 * fitSplines then copies the splines and works through them curve by curve in index order: it pins
 * each end either to that baseline or to a lower-numbered curve that is already fitted, then moves
 * the interior control points and slides the ends along a quadratic segment while the curve's
 * energy drops. curveEnergyEvaluation fills the shared gradient array from the slopes fx and fy
 * that pixelEnergyEvaluation sets for each sample, so the two must run in that nesting.
 */
package kim.bin.bio.wings.splining;

import commonSense.math.curves.BSplineMath;
import commonSense.math.linear.LineXD;
import commonSense.math.linear.PointXD;

import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.spline.SplineGroup;
import kim.image.advanced.convolutionkernels.KernelSizeException;

//--------------------------------------------------------- 
//FitSplines: Basically implementation of a class to allow the splines to be adjusting to fit 
// the image of the arch wing
//---------------------------------------------------------
public class FitSplines {

	private static final long serialVersionUID = 1L;

	private static final int MAX_ITER = 100;
	private static final double ENERGY_EPS = 0.1;
	private static final double INIT_OMEGA = 0.002;
	private static final double T_OMEGA = 0.001;
	private static final double MIN_OMEGA = 0.0001;
	private static final double OVERSHOOT = 0.01;
	private static final int THRESHOLD = 2;
	private static final double EXP_RATE = 0.12;	
	private static final int NP = 20;
	
	/**
	 * Per-control-point energy gradient written by curveEnergyEvaluation; it has NP rows, so a
	 * curve may have at most 20 control points.
	 */
	private double[][] gradient = new double[NP][2];
	/**
	 * Coefficients of the quadratic segment the begin point slides on: row 0 is the t² term, row 1
	 * the t term and row 2 the constant, with columns for x and y; c1 does the same for the end
	 * point.
	 */
	private double[][] c0 = new double[3][2];
	private double[][] c1 = new double[3][2];
	/**
	 * Energy slopes along x and y at the last point passed to pixelEnergyEvaluation.
	 */
	private double fx = 0.0;
	private double fy = 0.0;
	
	private EnergyField ef = null;
	private double[][] energyData = null;

	private  LineXD baseLine = null;
	private  SplineGroup splines = null;
	private  PointXD[] userMarks = null;
	private  SplineGroup newSplines = null;
	
	
	public FitSplines (int[][] imageData, SplineGroup splines, PointXD[] userMarks) throws KernelSizeException
	{
		this.splines = splines;
		this.userMarks = userMarks;
		// userMarks needs at least two points; the line runs from mark 1 to mark 0.
		this.baseLine = new LineXD(userMarks[1], userMarks[0]);
		ef = new EnergyField(imageData);
		this.energyData = ef.getEnergyData();
	}

	
	
	
	public SplineGroup fitSplines() throws KernelSizeException
	{
		
		// Entry k names the curve that curve k's begin (or end) point lies on, or -1 for the
		// marked baseline. Every named curve has a lower index than k, so it is already fitted
		// when used, and the group may hold at most nine curves.
		int[] beginPointLocation = {-1, 0, 0, 0, 0, 0, 1, 2, 1};
		int[] endPointLocation = {-1, -1, -1, -1, 3, -1, 2, 3, 0};
		double[][] cut = new double[3][2]; 
		double[][] tempControl = new double[NP][2];
		PointXD tempPoint = null;
		PointXD tempVector = null;
		double[] distortions = null;
		newSplines = splines.copy();
		// Every fitted spline reuses the distortions of spline 0.
		distortions = newSplines.getSpline(0).getDistortions();
		double t0 = 0.0; 
		double t1 = 1.0; 
		// cut is a quadratic with no t² term and t0 = 0, t1 = 1, so evaluating it gives
		// userMarks[1] at t = 0 and userMarks[0] at t = 1.
		cut[0][0] = 0.0;
		cut[0][1] = 0.0;
		cut[1][0] = (userMarks[0].getX() - userMarks[1].getX())/(t1-t0);
		cut[1][1] = (userMarks[0].getY() - userMarks[1].getY())/(t1-t0);			
		cut[2][0] = userMarks[1].getX() - cut[1][0]*t0;
		cut[2][1] = userMarks[1].getY() - cut[1][1]*t0;
		double[][] tempC = new double[3][2];
		double tmpt = -1.0; 
		
		int ncurves = newSplines.getNoSplines();
		double[][] controlPointData = null;
		int noCp;
		
			
		for (int k = 0; k < ncurves; k++)
		{
			noCp = newSplines.getSpline(k).getNoPoints();
			controlPointData = newSplines.getSpline(k).getData();
			tempControl = new double[controlPointData.length][2];

			if (beginPointLocation[k] < 0) // begin point is on the user marked line
			{
				for (int i = 0; i < 3; i++)
				{
					this.c0[i][0] = cut[i][0];
					this.c0[i][1] = cut[i][1];
				}
				t0 = baseLine.getFraction(controlPointData[0][0], controlPointData[0][1]);
				tempPoint = baseLine.getPointOnLine(t0);
				tempControl[0][0] = tempPoint.getX();
				tempControl[0][1] = tempPoint.getY();
			}
			else
			{
				// findsegment fills c0 with the segment of the other curve that is nearest the
				// begin point and returns the local parameter, while the point itself is snapped
				// to that curve's closest point.
				t0 = this.findsegment(newSplines.getSpline(beginPointLocation[k]), controlPointData[0][0], controlPointData[0][1], this.c0);
				tempVector = newSplines.getSpline(beginPointLocation[k]).getBSplineMath().findClosestPoint(controlPointData[0][0], controlPointData[0][1]);
				tempControl[0][0] = tempVector.getX();
				tempControl[0][1] = tempVector.getY();	
			}
			
			if (endPointLocation[k] < 0) // end point is on the user marked line
			{
				for (int i = 0; i < 3; i++)
				{
					this.c1[i][0] = cut[i][0];
					this.c1[i][1] = cut[i][1];
				}
				t1 = baseLine.getFraction(controlPointData[noCp-1][0], controlPointData[noCp-1][1]);
				tempPoint = baseLine.getPointOnLine(t1);
				tempControl[noCp-1][0] = tempPoint.getX();
				tempControl[noCp-1][1] = tempPoint.getY();
			}
			else
			{
				t1 = this.findsegment(newSplines.getSpline(endPointLocation[k]), controlPointData[noCp-1][0], controlPointData[noCp-1][1], this.c1);
				tempVector = newSplines.getSpline(endPointLocation[k]).getBSplineMath().findClosestPoint(controlPointData[noCp-1][0], controlPointData[noCp-1][1]);
				tempControl[noCp-1][0] = tempVector.getX();
				tempControl[noCp-1][1] = tempVector.getY();				
			}
			
			// the begin segment of curve 1 is reused, shifted, as the end segment of curve 8
			if (k == 1)
			{
				// Stores curve 1's segment relative to its own begin point. At k = 8, adding curve
				// 8's end point back translates the segment so that parameter tmpt lands on that
				// end, and the re-matching below is skipped for k = 8 so this segment stays in
				// use.
				tempC[0][0] = this.c0[0][0];
				tempC[1][0] = this.c0[1][0];
				tempC[2][0] = this.c0[2][0] - controlPointData[0][0];
				tempC[0][1] = this.c0[0][1];
				tempC[1][1] = this.c0[1][1];
				tempC[2][1] = this.c0[2][1] - controlPointData[0][1];
				tmpt = t0;
			}
			else if (k == 8)
			{
				this.c1[0][0] = tempC[0][0];
				this.c1[1][0] = tempC[1][0];
				this.c1[2][0] = tempC[2][0] + controlPointData[noCp-1][0];
				this.c1[0][1] = tempC[0][1];
				this.c1[1][1] = tempC[1][1];
				this.c1[2][1] = tempC[2][1] + controlPointData[noCp-1][1];
				t1 = tmpt;
			}

			// Each step starts from omega = 0.002 and halves it after every trial, so at most five
			// trials run (0.002 down to 0.000125) before omega drops below MIN_OMEGA.
			for (int j = 0; j < MAX_ITER; j++)
			{
				double omega = INIT_OMEGA;
				// This call also refills gradient for the current points, and the trials step
				// along that gradient.
				double startEnergy = this.curveEnergyEvaluation(controlPointData);
				double[] doubleTemp;
				double dt0; 
				double tw0;
				double dt1; 
				double tw1;
				double newEnergy;
				do
				{
					for ( int i = 1; i < noCp-1; i++)
					{
						tempControl[i][0] = controlPointData[i][0] - omega*gradient[i][0];
						tempControl[i][1] = controlPointData[i][1] - omega*gradient[i][1];
					}

					//move begin point
					doubleTemp = this.qdprime(this.c0, t0);
					// Chain rule: the end point's gradient dotted with the segment tangent gives
					// the energy slope in t, which is further scaled by T_OMEGA.
					dt0 = this.gradient[0][0]*doubleTemp[0] + this.gradient[0][1]*doubleTemp[1];
					tw0 = t0 - omega*dt0*T_OMEGA;
					// The parameter may run up to 1% past either end of the segment; beyond that
					// it is clamped.
					if ( tw0 < (0.0 - OVERSHOOT) )
					{
						tw0 = 0.0 - OVERSHOOT;
					}
					else if ( tw0 > (1.0 + OVERSHOOT) )
					{
						tw0 = 1.0 + OVERSHOOT;
					}
					doubleTemp = this.qdeval(this.c0,tw0);
					tempControl[0][0] = doubleTemp[0];
					tempControl[0][1] = doubleTemp[1];

					//move end point
					doubleTemp = this.qdprime(this.c1, t1);
					dt1 = this.gradient[noCp-1][0]*doubleTemp[0] + this.gradient[noCp-1][1]*doubleTemp[1];
					tw1 = t1 - omega*dt1*T_OMEGA;
					if ( tw1 < (0.0 - OVERSHOOT) )
					{
						tw1 = 0.0 - OVERSHOOT;
					}
					else if ( tw1 > (1.0 + OVERSHOOT) )
					{
						tw1 = 1.0 + OVERSHOOT;
					}
					doubleTemp = this.qdeval(c1,tw1);
					tempControl[noCp-1][0] = doubleTemp[0];
					tempControl[noCp-1][1] = doubleTemp[1];

					newEnergy = this.curveEnergyEvaluation(tempControl);
					// A rejected trial left its own gradient; the next one steps along the start's.
					if ( newEnergy >= startEnergy ) this.curveEnergyEvaluation(controlPointData);
					omega = omega/2.0;
				}while( newEnergy >= startEnergy && omega > MIN_OMEGA );

				// If a begin parameter has left [0, 1] on another curve, the point is re-matched
				// to that curve's nearest segment, so c0 and t0 describe the segment it now sits
				// on; baseline ends are never re-matched and may sit up to OVERSHOOT past a mark.
				if ( (tw0 < 0.0 || tw0 > 1.0 ) && beginPointLocation[k] >= 0 )
				{
					tw0 = this.findsegment( newSplines.getSpline(beginPointLocation[k]), tempControl[0][0], tempControl[0][1], this.c0);
					doubleTemp = this.qdeval(this.c0,tw0);
					tempControl[0][0] = doubleTemp[0];
					tempControl[0][1] = doubleTemp[1];
				}

				if ( (tw1 < 0.0 || tw1 > 1 ) && endPointLocation[k] >= 0 && k != 8 )
				{
					tw1 = this.findsegment( newSplines.getSpline(endPointLocation[k]), tempControl[noCp-1][0], tempControl[noCp-1][1], this.c1);
					doubleTemp = this.qdeval(this.c1,tw1);
					tempControl[noCp-1][0] = doubleTemp[0];
					tempControl[noCp-1][1] = doubleTemp[1];
				}
				
				// The last trial is copied back even when it did not lower the energy.
				for ( int i = 0; i < noCp; i++)
				{
					controlPointData[i][0] = tempControl[i][0];
					controlPointData[i][1] = tempControl[i][1];
				}
				t0 = tw0;
				t1 = tw1;
				// The descent stops once a step changes the energy by less than ENERGY_EPS, e.g.
				// from 100.05 to 100.0.
				if ( StrictMath.abs(newEnergy - startEnergy) < ENERGY_EPS )
				{
					break;
				}
			}
 			new Spline(controlPointData,distortions);
			// Replaces curve k in the copied group, so later curves attached to curve k are
			// matched against its fitted shape.
			newSplines.setSpline(k, new Spline(controlPointData,distortions));
		}
		return newSplines;
	}

	
	
	// Finds the parameter of the point on the spline closest to (x0, y0) and stores the
	// quadratic coefficients of the segment holding it in c.
    double findsegment(Spline spline, double x0, double y0, double[][] c)
    {
		double pt = 0.0;

		int nsamps = 10;
		double xold = 0.0; 
		double yold = 0.0; 
		double xnew = 0.0;
		double ynew = 0.0;
		double d; 
		double r0; 
	    double dmin = 1e6;
	    double a0 = 0.0;
	    double b0 = 0.0;
	    double a1 = 0.0;
	    double b1 = 0.0;
	    double a2 = 0.0;
	    double b2  = 0.0;
	    int noCp = spline.getNoPoints();
	    double[][] cpData = spline.getData();
	    double x1;
	    double y1;
	    double x2;
	    double y2; 
	    double x3;
	    double y3;
	    double dx; 
	    double dy;
	    double delta = 1.0/nsamps;
	    double t;
	
		// Each interior control point i spans one quadratic B-spline segment, running from the
		// midpoint of points i-1 and i at t = 0 to the midpoint of points i and i+1 at t = 1. The
		// first and last segments use a reflected outer point, e.g. 2·P0 − P1, so the curve starts
		// at P0 and ends at the last point.
		for ( int i = 1; i < noCp-1; i++)
		{
			x1 = cpData[i-1][0];
			y1 = cpData[i-1][1];
		    x2 = cpData[i][0];
		    y2 = cpData[i][1];
		    x3 = cpData[i+1][0];
		    y3 = cpData[i+1][1];
	
		    if ( i == 1 )
		    {
		    	x1 = 2.0*x1 - x2;
		    	y1 = 2.0*y1 - y2;
		    }
		    if ( i == noCp-2 )
		    {
		    	x3 = 2.0*x3 - x2;
		    	y3 = 2.0*y3 - y2;
		    }
		    
		    a0 = 0.5*(x1 + x3) - x2;
		    b0 = 0.5*(y1 + y3) - y2;
		    a1 = x2 - x1;
		    b1 = y2 - y1;
		    a2 = 0.5*(x1 + x2);
		    b2 = 0.5*(y1 + y2);
		
		    xold = a2;
		    yold = b2;
		
		    // The first segment's start point seeds the best distance and replaces the 1e6
		    // sentinel.
		    if (i == 1)
		    {
				pt = 0.0;
				dmin = StrictMath.hypot( x0 - xold, y0 - yold);
				c[0][0] = a0;
				c[1][0] = a1;
				c[2][0] = a2;
				c[0][1] = b0;
				c[1][1] = b1;
				c[2][1] = b2;
			}	
		    
		    
			// Each segment is walked as ten chords; for example, t = 0.3 is the end of the third
			// chord.
			for ( int j = 1; j <= nsamps; j++ )
			{
				t = j*delta;
				xnew = (a0*t+a1)*t+a2;
				ynew = (b0*t+b1)*t+b2;
	
				dx = xnew - xold;
				dy = ynew - yold;
		
				// r0 is where the target projects onto the chord as a fraction of its length; a
				// zero-length chord gives NaN, which fails the range test.
				r0 = ((x0-xold)*dx + (y0-yold)*dy)/(dx*dx + dy*dy);
		
				if(r0 > -0.001 && r0 < 1.001)
				{
			    	d = StrictMath.abs((x0 - xold)*dy - (y0 - yold)*dx)/StrictMath.hypot(dx,dy);	
			    	if(d < dmin)
			    	{
			    		// This is the local parameter, e.g. j = 3 with r0 = 0.4 gives 0.24.
			    		pt = (j-1 + r0)*delta;
			    		dmin = d;
			    		c[0][0] = a0;
						c[1][0] = a1;
						c[2][0] = a2;
						c[0][1] = b0;
						c[1][1] = b1;
						c[2][1] = b2;
			    	}
				}
		
				// The distance to the chord's start point covers targets that project off the ends
				// of every chord.
				d = StrictMath.hypot(x0 - xold,y0 - yold);
				if(d < dmin)
				{
					pt = (j-1)*delta;
					dmin = d;
			    	c[0][0] = a0;
					c[1][0] = a1;
					c[2][0] = a2;
					c[0][1] = b0;
					c[1][1] = b1;
					c[2][1] = b2;
				}	
				xold = xnew;
				yold = ynew;
			}
		}
		
		// After the loops, (xold, yold) is the curve's last point, which is t = 1 of the last
		// segment.
		d = StrictMath.hypot(x0 - xold, y0 - yold);

		if (d < dmin)
		{
			pt = 1.0;
			c[0][0] = a0;
			c[1][0] = a1;
			c[2][0] = a2;
			c[0][1] = b0;
			c[1][1] = b1;
			c[2][1] = b2;
		}
	
		return pt;
	}
	
	//Returns the energy for the entire spline.  Also sets the gradient for each control point.
    double curveEnergyEvaluation(double[][] cpData)
    {
    	double sum = 0.0;
		double delta = 1.0/25;
        int np = cpData.length;
        double t;
        double a;
        double b;
        double c;
        double a1, b1, c1, x, x1, y, y1;
        double ds, pixelEnergy; 
		for (int i = 0; i < np; i++)
		{
			this.gradient[i][0] = 0.0;
			this.gradient[i][1] = 0.0;
		}

		// Integrates energy times the arc-length element over each segment, using 25 samples at t
		// = 0, 0.04, …, 0.96 in a rectangle rule that is scaled by delta at the end.
		for ( int i = 1; i < np-1; i++ )
	    {
	    	for ( int it = 0; it < 25; it++ )
	    	{
	    		t = it*delta;

		    	// Quadratic uniform B-spline weights and their t-derivatives; at t = 0 they are
		    	// 0.5, 0.5 and 0, which gives the midpoint of points i-1 and i.
		    	a = (1.0-t) * (1.0-t)/2.0;
		    	b = 0.5+t-t*t;
		    	c = t*t/2.0;
		    	a1 = t-1.0;
		    	b1 = 1.0-2.0*t;
		    	c1 = t ;
		    	// Folds the reflected point 2·P0 − P1 into the weights, so at t = 0 on the first
		    	// segment a = 1 and b = 0 and the curve starts exactly at P0; the last segment is
		    	// handled the same way at its far end.
		    	if ( i == 1 )
		    	{
		    		b = b-a;
		    		a = 2.0*a;
		    		b1 = b1-a1;
		    		a1 = 2.0*a1;
		    	}
		    	if (i == np-2) {
		    		b = b-c;
		    		c = 2.0*c;
		    		b1 = b1-c1;
		    		c1 = 2.0*c1;
		    	}

		    	x = cpData[i-1][0]*a + cpData[i][0]*b + cpData[i+1][0]*c;
		    	y = cpData[i-1][1]*a + cpData[i][1]*b + cpData[i+1][1]*c;
		    	x1 = cpData[i-1][0]*a1 + cpData[i][0]*b1 + cpData[i+1][0]*c1;
		    	y1 = cpData[i-1][1]*a1 + cpData[i][1]*b1 + cpData[i+1][1]*c1;

				// This call must come before the gradient lines, which read the fx and fy it sets
				// for this sample.
				pixelEnergy = this.pixelEnergyEvaluation(x, y);				

		    	// ds is zero where the tangent vanishes, and the divisions below then yield
		    	// infinities or NaN.
		    	ds = StrictMath.hypot(x1,y1);
		    	sum = sum + pixelEnergy*ds;
		    	// For each of the three control points, the derivative of pixelEnergy·ds is the
		    	// field slope times the basis weight times ds, plus the energy times the rate of
		    	// change of the tangent length.
		    	gradient[i-1][0] = gradient[i-1][0] + fx*a*ds + pixelEnergy*x1*a1/ds;
		    	gradient[i-1][1] = gradient[i-1][1] + fy*a*ds + pixelEnergy*y1*a1/ds;
		    	gradient[i][0] = gradient[i][0] + fx*b*ds 	+ pixelEnergy*x1*b1/ds;
		    	gradient[i][1] = gradient[i][1] + fy*b*ds 	+ pixelEnergy*y1*b1/ds;
		    	gradient[i+1][0] = gradient[i+1][0] + fx*c*ds + pixelEnergy*x1*c1/ds;
		    	gradient[i+1][1] = gradient[i+1][1] + fy*c*ds + pixelEnergy*y1*c1/ds;
	    	}
	    }
	    
		sum = sum*delta;
		
			
		for ( int i = 0; i < np; i++)
		{	
	    	gradient[i][0] = gradient[i][0]*delta;
			gradient[i][1] = gradient[i][1]*delta;
	    }
		
		return sum;

    }	

    
    
 
	double curveEnergyEvaluation(Spline spline, double[][] gradient, double[][] energyData)
    {
        BSplineMath bsm = spline.getBSplineMath();
        spline.getBSpline();
		double length = bsm.curveLength();
		int noSamples = (int)length/5;		
		double t = 0;
		for (int x = 0; x < noSamples; x++)
		{
			t = (double)x/(double)noSamples;
		}					
		
		return 0.0;
    }	


	    
	

	// Bilinearly interpolated energy at a point of the energy field; also sets the slopes fx and fy.
	double pixelEnergyEvaluation(PointXD point)
	{
		return this.pixelEnergyEvaluation(point.getX(), point.getY());
	}
	
	
	
	
	double pixelEnergyEvaluation(double x, double y)
    {
    	// The first index of energyData is x and the second is y.
    	int nc = energyData.length;
    	int nr = energyData[0].length;
    	int ix = (int)x;
    	// Casts truncate toward zero, so an x in (-1, 0) gives ix = 0 with a negative tx.
    	int iy = (int)y;
    	double tx = x - ix;
    	double ty = y - iy;
		
    	// A point without a full 2×2 neighbourhood counts as maximum energy with zero slope.
    	if (iy < 0 || iy >= nr -1 || ix < 0 || ix >= nc - 1)
		{
			fy = 0.0;
			fx = 0.0;
			return 255.0;
		}
		
		// fx is the x-derivative of the bilinear patch, blended across y; fy is the y-derivative,
		// blended across x.
		fx = (energyData[ix+1][iy] - energyData[ix][iy])*(1-ty) + (energyData[ix+1][iy+1] - energyData[ix][iy+1])*ty;
		fy = (energyData[ix][iy+1] - energyData[ix][iy])*(1-tx) + (energyData[ix+1][iy+1] - energyData[ix+1][iy])*tx;
			
		// Bilinear blend: for example, tx = 0.25 and ty = 0.5 weight the corners [ix][iy],
		// [ix+1][iy], [ix][iy+1] and [ix+1][iy+1] by 0.375, 0.125, 0.375 and 0.125.
		return (energyData[ix][iy]*(1-tx) + energyData[ix+1][iy]*tx)*(1-ty) + (energyData[ix][iy+1]*(1-tx) + energyData[ix+1][iy+1]*tx)*ty;
    }	
	
	
	
	
	
	/**
	 * Debug output of the first two columns of each row.
	 */
	private void print(double[][] values)
	{
		String temp = "";
		for (int x = 0; x < values.length; x++)
		{
			temp = temp + values[x][0] + "\t" + values[x][1] + "\n";
		}
		System.out.println(temp);
		return;
	}
	
	private void print(double[] values)
	{
		System.out.println(values[0] + "\t" + values[1] + "\n");
		return;
	}
	
	// evaluates the quadratic with coefficient rows values at x
	private double[] qdeval(double[][] values, double x)
	{
    	// Horner form of row0·x² + row1·x + row2 for each coordinate.
    	double[] temp = {(values[0][0]*x + values[1][0])*x + values[2][0],(values[0][1]*x + values[1][1])*x + values[2][1]  };
    	return temp;
    }
	
	// derivative of the quadratic with coefficient rows values at x
	private double[] qdprime(double[][] values, double x)
	{
    	double[] temp = {2*values[0][0]*x + values[1][0] , 2*values[0][1]*x + values[1][1]};
    	return temp;
    }
	
	/**
	 * Busy-waits for n milliseconds by polling the clock, keeping the thread running throughout.
	 */
	public static void wait (double n) 
	{
		  long t0, t1;
	
		  t0 = System.currentTimeMillis();
		  do {
		    t1 = System.currentTimeMillis();
		  }
		  while (t1 - t0 < n);
		}	
	
	
	
	/**
	 * Null until fitSplines has run.
	 */
	public SplineGroup getFitSplineGroup()
	{
		return this.newSplines;
	}

}
