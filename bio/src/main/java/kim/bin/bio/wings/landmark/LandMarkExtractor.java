/*
 * Turns a landmark definition and a group of fitted splines into coordinates, taking each landmark
 * as the begin or end point of a spline named in its LandMarkLocation. The instance method wraps
 * the result for one individual in a LandMarks object; the static methods do the lookup for any
 * spline group and definition.
 */
package kim.bin.bio.wings.landmark;

import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.spline.SplineGroup;

public class LandMarkExtractor
{
	private Individual ind;
	
	public LandMarkExtractor(Individual ind)
	{
		this.ind=ind;
	}

	public LandMarks extractLandMarks()
	{
		LandMarkDefinition LMDef = ind.getLandMarkDefinition();
		SplineGroup splines = this.ind.getSplineGroup();
		// All landmarks are extracted, so the result is marked as not subset-only.
		return(new LandMarks(ind.getLandMarkDefinition(), extractLandMarks(splines, LMDef), ind.getDistortions(), false, this.ind.getSide()));
	}
	
	public static double[][] extractLandMarks(SplineGroup splines, LandMarkDefinition LMDef)
	{
		LandMarkLocation LMLoc=null;
		int splineNo=-1;
		// Uses the full count, so no subset has to be set.
		int points=LMDef.getNoLandMarks(false);
		double[][] data=new double[points][2];
		
		for(int x=0;x<points;x++)
		{
			LMLoc=LMDef.getLandMarkLocation(x, false);
			
			// A begin point is preferred; the end point is used only when no slot is marked BEGIN,
			// since getBeginLocationSplineNo then returns -1.
			splineNo=LMLoc.getBeginLocationSplineNo();
			if(splineNo!=-1)
			{
				data[x]=splines.getSpline(splineNo).getBeginPoint();
			}
			
			else
			{
				
				splineNo=LMLoc.getEndLocationSplineNo();
				if (splineNo!=-1)
				{
					data[x]=splines.getSpline(splineNo).getEndPoint();
				}
				else
				{
					// Reached when no spline slot of the location is marked as begin or end, for
					// example a location never set.
					throw new Error("What the heck is going on here. Landmark "+x+" can not be extracted");
				}
			}
		}
		
		return(data);
	}

	public static double[][] extractUserMarks(SplineGroup splines, LandMarkDefinition LMDef)
	{
		LandMarkLocation LMLoc=null;
		int splineNo=-1;
		double[][] data=new double[2][2];
		
		for(int x=0;x<2;x++)
		{
			// Both user marks must have been set on the definition; an unset one is null and fails
			// on the next call.
			LMLoc=LMDef.getUserMarkLocation(x);
			
			splineNo=LMLoc.getBeginLocationSplineNo();
			if(splineNo!=-1)
			{
				data[x]=splines.getSpline(splineNo).getBeginPoint();
			}
			
			else
			{
				
				splineNo=LMLoc.getEndLocationSplineNo();
				if (splineNo!=-1)
				{
					data[x]=splines.getSpline(splineNo).getEndPoint();
				}
				else
				{
					throw new Error("What the heck is going on here. Landmark "+x+" can not be extracted");
				}
			}
		}
		
		return(data);
	}
	
}
