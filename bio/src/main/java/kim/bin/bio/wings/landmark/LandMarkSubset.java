/*
 * A named list of full-set landmark indices; position k in the subset maps to landmark
 * included[k]. included stays null until a setPoints call.
 */
package kim.bin.bio.wings.landmark;

import java.util.StringTokenizer;

public class LandMarkSubset
{
	private String name="";
	private int[] included;
	
	public LandMarkSubset(String name)
	{
		this.name=name;
	}

	public void setPoints(String points)
	{
		// Splits on semicolons, commas, spaces, tabs and newlines, so "0, 3;5" gives {0, 3, 5}; a
		// non-integer token throws NumberFormatException.
		StringTokenizer cells=new StringTokenizer(points,";, \t\n");
		included=new int[cells.countTokens()];
		for (int x=0;x<included.length;x++)
		{
			included[x]=Integer.parseInt(cells.nextToken());
		}
	}

	public void setPoints(int[] points)
	{
		included=new int[points.length];
		System.arraycopy(points, 0, included, 0, points.length);
	}

	public int getNoLandMarks()
	{
		return(included.length);
	}
	
	public int getLocation(int subsetLocation)
	{
		return(included[subsetLocation]);
	}
	
	public int[] getPoints()
	{
		int[] p=new int[this.included.length];
		System.arraycopy(this.included, 0, p, 0, this.included.length);
		return(p);
	}
}
