/*
 * Stand-in for the edu.umd.cs.treemap library: a plain Mappable.
 */
package edu.umd.cs.treemap;

public class MapItem implements Mappable {
	public double size;
	public Rect bounds = new Rect();
	public int order = 0;
	public int depth = 0;

	public MapItem() {
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	public void setBounds(double x, double y, double w, double h) {
		bounds.setRect(x, y, w, h);
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}
}
