/*
 * Keeps the most recently modified files of a tree, labeling each entry with its name and short
 * date and time and putting the date alone on the bar's right. It tracks the oldest modification
 * time inserted so far, so the base class can skip older files once the list is full.
 */
package chart;

import app.DirInfo;
import app.FileInfo;

import java.text.DateFormat;
import java.util.Comparator;

public class ChartInfoTopNewest extends ChartInfoTop {

	public ChartInfoTopNewest(DirInfo di) {
		super(di, comparator);
	}

	public void setLabel(ChartDataTop cd) {
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT);

		cd.setLabel(cd.getName() + " " + df.format(cd.getFileInfo().getDate()));
		cd.setLabelBarRight(df.format(cd.getFileInfo().getDate()));
	}

	@Override
	public boolean isLessThanMinimum(FileInfo fi) {
		return fi.getLastModified() < minDate;
	}

	@Override
	public void setMinimum(FileInfo fi) {
		minDate = (fi.getLastModified() < minDate ? fi.getLastModified()
				: minDate);
	}

	/**
	 * Handles both ChartData and FileInfo because the base class searches its entry list with a
	 * FileInfo key, and any other type fails the cast. An earlier modification time compares as
	 * greater, so older files sort later.
	 */
	static final Comparator<Object> comparator = new Comparator<Object>() {
		// ORDER newest to oldest
		public int compare(Object o1, Object o2) {
			FileInfo fi1 = (o1 instanceof ChartData) ? ((ChartData) o1)
					.getFileInfo() : ((FileInfo) o1);
			FileInfo fi2 = (o2 instanceof ChartData) ? ((ChartData) o2)
					.getFileInfo() : ((FileInfo) o2);

			int ret = (fi1.getLastModified() < fi2.getLastModified() ? 1
					: (fi1.getLastModified() > fi2.getLastModified() ? -1 : 0));

			return ret;
		}
	};
}
