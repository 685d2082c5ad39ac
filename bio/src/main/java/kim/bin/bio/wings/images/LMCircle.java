/*
 * A Circle built from a PointXD or from raw coordinates plus a diameter. Its text form is x and y
 * separated by a space, and getMagnification returns 1 because nothing here changes it.
 */
package kim.bin.bio.wings.images;

import commonSense.math.linear.PointXD;

import kim.geom.Circle;

public class LMCircle extends Circle
{

	private static final long	serialVersionUID	= 1L;
	
	private float magnification = 1;
	
	public LMCircle(PointXD point, double diameter)
	{
		super(point.getX(), point.getY(), diameter);
	}

	public LMCircle(double x, double y, double diameter)
	{
		super(x, y, diameter);
	}

	@Override
	public String toString()
	{
		return ""+this.x+" "+this.y;
	}
	
	public float getMagnification()
	{
		return this.magnification;
	}
	

}
