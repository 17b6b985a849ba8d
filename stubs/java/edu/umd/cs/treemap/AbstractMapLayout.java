/*
 * Stand-in for the edu.umd.cs.treemap library: lays items out in a rectangle,
 * each getting an area in proportion to its size. The caller's list keeps its order.
 */
package edu.umd.cs.treemap;

import java.util.List;

public abstract class AbstractMapLayout {

	public void layout(List<? extends Mappable> items, Rect bounds) {
		int n = items.size();
		if (n == 0) {
			return;
		}
		double[] sizes = new double[n];
		double total = 0;
		for (int i = 0; i < n; i++) {
			double s = items.get(i).getSize();
			sizes[i] = (s > 0) ? s : 0;   // NaN and negative sizes count as 0
			total += sizes[i];
		}
		// Areas in pixels; a total of 0 gives zero-area rectangles
		double scale = (total > 0) ? bounds.w * bounds.h / total : 0;
		for (int i = 0; i < n; i++) {
			sizes[i] *= scale;
		}
		layout(items, sizes, bounds);
	}

	// Sets the bounds of every item; areas are already in pixels
	protected abstract void layout(List<? extends Mappable> items, double[] areas, Rect bounds);
}
