package kim.bin.bio.wings.landmark;

import kim.bin.bio.wings.spline.SplineLocationConstants;

/**
 * Holds up to two spline references for one landmark. In each slot, -1 means unset, status 0 means
 * the spline's begin and status 1 means its end.
 */
public class LandMarkLocation implements SplineLocationConstants
{
	private int landMarkNo=-1;
	private int[] splineNo={-1, -1};
	private int[] locationStatus={-1, -1};
	private double[] parameters={-1, -1};
	
	public LandMarkLocation(int LMNo)
	{
		this.landMarkNo=LMNo;
	}
	
	public void setLocation(int firstSpline, int firstSplineLocationStatus, int secondSpline, int secondSplineLocationStatus)
	{
		this.splineNo[0]=firstSpline;
		this.locationStatus[0]=firstSplineLocationStatus;
		// The parameter follows the status: 0 at a begin and 1 at an end. Any other status keeps
		// the previous parameter.
		if(firstSplineLocationStatus==END) 
			parameters[0]=1;
		if(firstSplineLocationStatus==BEGIN) 
			parameters[0]=0;

		this.splineNo[1]=secondSpline;
		this.locationStatus[1]=secondSplineLocationStatus;
		if(secondSplineLocationStatus==END) 
			parameters[1]=1;
		if(secondSplineLocationStatus==BEGIN) 
			parameters[1]=0;
	}

	/**
	 * Clears the second slot but leaves both parameters untouched.
	 */
	public void setLocation(int firstSpline, int firstSplineLocationStatus)
	{
		this.splineNo[0]=firstSpline;
		this.splineNo[1]=-1;
		this.locationStatus[0]=firstSplineLocationStatus;
		this.locationStatus[1]=-1;
	}

	
	/**
	 *  Returns true if the spline occurs in the definition of ths landmark
	 */
	public boolean onSpline(int spline)
	{
		//No spline number provided
		if (spline<0) return(false);
		
		//Matches one spline that has been entered
		if (this.splineNo[0]==spline || this.splineNo[1]==spline) 
		{
			return(true);
		}
		//It does not match any of them
		return(false);
	}
	
	public int[] getSplineNos()
	{
		// Returns the internal array, so changes to it alter this location.
		return(this.splineNo);
	}
	
	/**
	 * Both of the other location's splines are checked, the first before the second; an unset
	 * slot (-1) matches nothing. Returns -1 when no spline is shared.
	 */
	public int sameSpline(LandMarkLocation LMLocation)
	{
		int[] otherSplineNo=LMLocation.getSplineNos();
		if(otherSplineNo[0]>=0)
		{
			if (otherSplineNo[0]==this.splineNo[0])
				return(this.splineNo[0]);
			if (otherSplineNo[0]==this.splineNo[1])
				return(this.splineNo[1]);
		}
		if(otherSplineNo[1]>=0)
		{
			if (otherSplineNo[1]==this.splineNo[0])
				return(this.splineNo[0]);
			if (otherSplineNo[1]==this.splineNo[1])
				return(this.splineNo[1]);
		}
		return(-1);
	}
	
	public int getBeginLocationSplineNo()
	{
		// The first slot wins when both slots meet the condition.
		if (locationStatus[0]==BEGIN)
			return(splineNo[0]);
		if (locationStatus[1]==BEGIN)
			return(splineNo[1]);
		return(-1);
	}
	
	/**
	 * 
	 * @return -1 if fails otherwise the splinenumber of the end of the spline can be found
	 */
	public int getEndLocationSplineNo()
	{
		if (locationStatus[0]==END)
			return(splineNo[0]);
		if (locationStatus[1]==END)
			return(splineNo[1]);
		return(-1);
	}

	/**
	 * Returns the other slot, which can be -1 when only one spline is set.
	 */
	public int getMatchingSplineNo(int splineNumber) 
	{
		if(this.splineNo[0]==splineNumber)
			return(this.splineNo[1]);
		if(this.splineNo[1]==splineNumber)
			return(this.splineNo[0]);
		return(-1);
	}

	public boolean setParameter(double parameter, int splineNumber) 
	{
		if(this.splineNo[0]==splineNumber)
		{
			this.parameters[0] = parameter;
			return(true);
		}
		if(this.splineNo[1]==splineNumber)
		{
			this.parameters[1] = parameter;
			return(true);
		}
		return(false);
	}
	
	/**
	 * A result of -1 cannot be told apart from a parameter that was never set.
	 */
	public double getParameter(int splineNumber) 
	{
		if(this.splineNo[0]==splineNumber)
			return(this.parameters[0]);
		if(this.splineNo[1]==splineNumber)
			return(this.parameters[1]);
		return(-1);
	}
	
	public void setLandMarkNumber(int LMNo)
	{
		landMarkNo=LMNo;
	}

	public int getLandMarkNumber()
	{
		return(landMarkNo);
	}
}
