/*
 * Builds a pie chart of duplicated files from the children of the directory's duplicate tree node,
 * with one slice for each child. Each child holds a FileInfo and has one child node per copy.
 * Slices are sorted largest first and only then given their angles, so the biggest group starts at
 * zero degrees.
 */
package chart;

import app.DirInfo;
import app.DuplicateFileTreeNode;
import app.FileInfo;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Random;

public class ChartInfoDuplicates extends ChartInfo {

	public ChartInfoDuplicates(DirInfo di) {
		Random r = new Random();

		DuplicateFileTreeNode nodeDups = di.getDuplicateFileTreeNode();

		double angle = 0;
		Enumeration<DuplicateFileTreeNode> e = (Enumeration) nodeDups.children();
		while (e.hasMoreElements()) {
			DuplicateFileTreeNode node = e.nextElement();
			FileInfo fi = (FileInfo) node.getUserObject();

			ChartData cd = new ChartData();
			// Bytes spent on a group are the file size times the copy count; e.g. a 10 KB file
			// with 3 copies counts as 30 KB.
			cd.setDataSize(fi.getSize() * node.getChildCount());
			cd.setFileCount(node.getChildCount());
			cd.setFileInfo(fi);
			cd.setName(fi.getName());

			cd.setLabel(fi.getName() + " (" + node.getChildCount()
					+ " copies)");

			Color c = new Color(r.nextInt(150) + 50, r.nextInt(150) + 50,
					r.nextInt(150) + 50);
			cd.setColor(c);

			this.add(cd);
		}

		Collections.sort(getChartData(), sizeComparator);
		for (ChartData cd : getChartData()) {
			cd.setStartAngle(angle);
			double pct = (double) cd.getDataSize() / this.getSize();
			cd.setSize(pct);
			cd.setArcAngle(pct * 360);
			angle += cd.getArcAngle();
		}
	}

	/**
	 * Orders by data size, largest first; ties compare as 0 and keep their insertion order, since
	 * Collections.sort is stable.
	 */
	static final Comparator<ChartData> sizeComparator = new Comparator<ChartData>() {
		public int compare(ChartData cd1, ChartData cd2) {
			return (cd1.getDataSize() > cd2.getDataSize()) ? -1
					: (cd1.getDataSize() == cd2.getDataSize()) ? 0 : 1;
		}
	};
}
