/*
 * Stand-in for the edu.umd.cs.treemap library: an item a layout places.
 */
package edu.umd.cs.treemap;

public interface Mappable {
	double getSize();
	void setSize(double size);
	Rect getBounds();
	void setBounds(Rect bounds);
	void setBounds(double x, double y, double w, double h);
	int getOrder();
	void setOrder(int order);
	int getDepth();
	void setDepth(int depth);
}
