/*
 * Stand-in for the edu.umd.cs.treemap library: full-width horizontal bands,
 * stacked top to bottom in list order.
 */
package edu.umd.cs.treemap;

import java.util.List;

public class SliceLayout extends AbstractMapLayout {

	public SliceLayout() {
	}

	protected void layout(List<? extends Mappable> items, double[] areas, Rect bounds) {
		double y = bounds.y;
		for (int i = 0; i < areas.length; i++) {
			double h = (bounds.w > 0) ? areas[i] / bounds.w : 0;
			items.get(i).setBounds(bounds.x, y, bounds.w, h);
			y += h;
		}
	}
}
