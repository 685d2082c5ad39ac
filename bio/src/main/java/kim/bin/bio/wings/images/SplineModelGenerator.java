/*
 * Holds a spline group and a base line, both null; the constructor does nothing.
 */
package kim.bin.bio.wings.images;

import java.awt.geom.Line2D;

import kim.bin.bio.wings.spline.SplineGroup;

public class SplineModelGenerator
{
	SplineGroup splines = null;
	Line2D baseLine = null;
	
	public SplineModelGenerator()
	{
		
	}
}
