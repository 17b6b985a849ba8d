/*
 * Stand-in for the edu.umd.cs.treemap library: the squarified treemap of
 * van Wijk, Huizing and Bruls. Items are placed largest first, in rows along the
 * shorter side, a row growing while that improves its worst aspect ratio.
 */
package edu.umd.cs.treemap;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SquarifiedLayout extends AbstractMapLayout {

	public SquarifiedLayout() {
	}

	protected void layout(List<? extends Mappable> items, double[] areas, Rect bounds) {
		Integer[] idx = new Integer[areas.length];
		for (int i = 0; i < idx.length; i++) {
			idx[i] = i;
		}
		Arrays.sort(idx, Comparator.comparingDouble(i -> -areas[i]));

		double x = bounds.x, y = bounds.y, w = bounds.w, h = bounds.h;
		int start = 0;
		while (start < idx.length) {
			double side = Math.min(w, h);
			int end = start + 1;
			double rowArea = areas[idx[start]];
			while (end < idx.length
					&& worst(idx, areas, start, end + 1, rowArea + areas[idx[end]], side)
						<= worst(idx, areas, start, end, rowArea, side)) {
				rowArea += areas[idx[end]];
				end++;
			}
			// Lay the row along the shorter side
			double thick = (side > 0) ? rowArea / side : 0;
			double pos = 0;
			for (int k = start; k < end; k++) {
				double len = (rowArea > 0) ? side * areas[idx[k]] / rowArea : 0;
				if (w >= h) {
					items.get(idx[k]).setBounds(x, y + pos, thick, len);
				} else {
					items.get(idx[k]).setBounds(x + pos, y, len, thick);
				}
				pos += len;
			}
			if (w >= h) {
				x += thick;
				w = Math.max(0, w - thick);
			} else {
				y += thick;
				h = Math.max(0, h - thick);
			}
			start = end;
		}
	}

	// Worst aspect ratio of the items start..end-1 laid in a row of the given area
	private static double worst(Integer[] idx, double[] areas, int start, int end, double rowArea, double side) {
		if (rowArea <= 0 || side <= 0) {
			return Double.MAX_VALUE;
		}
		double s2 = side * side, r2 = rowArea * rowArea, worst = 0;
		for (int k = start; k < end; k++) {
			double a = areas[idx[k]];
			double ratio = (a > 0) ? Math.max(s2 * a / r2, r2 / (s2 * a)) : Double.MAX_VALUE;
			worst = Math.max(worst, ratio);
		}
		return worst;
	}
}
