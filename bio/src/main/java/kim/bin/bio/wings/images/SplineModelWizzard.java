/*
 * Holds a spline group, base line and image, all null to start; the constructor sets nothing.
 */
package kim.bin.bio.wings.images;

import java.awt.Image;
import java.awt.geom.Line2D;

import kim.bin.bio.wings.spline.SplineGroup;

public class SplineModelWizzard
{
	SplineGroup splines = null;
	Line2D baseLine = null;
	Image image = null;
	
	public SplineModelWizzard()
	{
	}

}
