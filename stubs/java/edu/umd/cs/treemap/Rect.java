/*
 * Stand-in for the edu.umd.cs.treemap library (University of Maryland treemap
 * layouts), which no package registry serves: only the members DiskFerret calls.
 */
package edu.umd.cs.treemap;

// A rectangle in pixel coordinates
public class Rect {
	public double x, y, w, h;

	public Rect() {
	}

	public Rect(double x, double y, double w, double h) {
		setRect(x, y, w, h);
	}

	public void setRect(double x, double y, double w, double h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
