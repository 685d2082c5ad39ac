package kim.geom;

import java.io.Serializable;

/**
 * A circle given by its centre and diameter.
 */
public class Circle implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The centre.
	 */
	public double x, y;

	private double diameter;

	public Circle(double x, double y, double diameter) {
		this.x = x;
		this.y = y;
		this.diameter = diameter;
	}

	public void setCenter(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * True when the point lies on or inside the circle.
	 */
	public boolean contains(double x, double y) {
		double dx = x - this.x;
		double dy = y - this.y;
		double radius = diameter / 2.0;
		return dx * dx + dy * dy <= radius * radius;
	}
}
