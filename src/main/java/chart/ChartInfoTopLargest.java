/*
 * Keeps the largest files of a tree by giving the base class a comparator that sorts by size,
 * largest first. It also tracks the smallest size inserted so far, so the base class can skip
 * files too small to enter a full list.
 */
package chart;

import app.DirInfo;
import app.FileInfo;

import java.util.Comparator;

public class ChartInfoTopLargest extends ChartInfoTop {

	public ChartInfoTopLargest(DirInfo di) {
		super(di, comparator);
	}

	@Override
	public boolean isLessThanMinimum(FileInfo fi) {
		return fi.getSize() < min;
	}

	@Override
	public void setMinimum(FileInfo fi) {
		min = Math.min(min, fi.getSize());
	}

	/**
	 * Accepts both list entries and bare FileInfo keys because the base class binary-searches its
	 * ChartDataTop list with a FileInfo; any other object counts as size 0.
	 */
	static final Comparator<Object> comparator = new Comparator<Object>() {
		// ORDER largest to smallest
		public int compare(Object o1, Object o2) {
			long size1 = (o1 instanceof ChartData) ? ((ChartData) o1)
					.getFileInfo().getSize()
					: ((o1 instanceof FileInfo) ? ((FileInfo) o1).getSize() : 0);
			long size2 = (o2 instanceof ChartData) ? ((ChartData) o2)
					.getFileInfo().getSize()
					: ((o2 instanceof FileInfo) ? ((FileInfo) o2).getSize() : 0);

			return (size1 == size2 ? 0 : (size1 < size2 ? 1 : -1));
		}
	};
}
