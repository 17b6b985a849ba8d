/*
 * Mappable item for the treemap layout library. It holds the bounds, size weight, order and depth
 * that the layout reads and writes, plus a payload object, which TreemapInfo sets to a
 * subdirectory's DirInfo.
 */
package app;

import edu.umd.cs.treemap.Mappable;
import edu.umd.cs.treemap.Rect;

// Treemap entry
public class TreemapData implements Mappable {
	/**
	 * Starts as an empty Rect so that the four-number setBounds can write into it without an
	 * earlier setBounds(Rect).
	 */
	private Rect   rect_ = new Rect();
	private double size_;
	private int    order_;
	private int    depth_;
	private Object o_;
	
	public TreemapData(Object o) {
		o_ = o;
	}
	
	public TreemapData() {
	}

	public Object getObject() {
		return o_;
	}
	
	@Override
	public Rect getBounds() {
		return rect_;
	}

	@Override
	public int getDepth() {
		return depth_;
	}

	@Override
	public int getOrder() {
		return order_;
	}

	@Override
	public double getSize() {
		return size_;
	}

	@Override
	public void setBounds(Rect rect) {
		// Keeps the given Rect itself, so later four-number updates change that same object.
		rect_ = rect;
	}

	@Override
	public void setBounds(double x, double y, double w, double h) {
		rect_.setRect(x, y, w, h);
	}

	@Override
	public void setDepth(int depth) {
		depth_ = depth;
	}

	public void setObject(Object o) {
		o_ = o;
	}

	@Override
	public void setOrder(int order) {
		order_ = order;
	}

	@Override
	public void setSize(double size) {
		size_ = size;
	}
}
