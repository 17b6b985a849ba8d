/*
 * Builds a pie chart of space per owner from the children of the directory's owner tree node. Each
 * child's FileInfo supplies the owner name, and the node's size_ field supplies the bytes. Once
 * all slices are added they are sorted largest first, and angles are then assigned in that order,
 * so each slice begins where the previous one ends.
 */
package chart;

import app.App;
import app.DirInfo;
import app.FileInfo;
import app.OwnerFileTreeNode;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Random;

public class ChartInfoOwner extends ChartInfo {

	public ChartInfoOwner(DirInfo di) {
		Random r = new Random();

		OwnerFileTreeNode nodeOwn = di.getOwnerFileTreeNode();

		double angle = 0;
		Enumeration<OwnerFileTreeNode> e = (Enumeration) nodeOwn.children();
		while (e.hasMoreElements()) {
			OwnerFileTreeNode node = e.nextElement();
			FileInfo fi = (FileInfo) node.getUserObject();

			ChartData cd = new ChartData();
			// The byte total comes from the node itself; the FileInfo is used only for the owner
			// name.
			cd.setDataSize(node.size_);
			cd.setFileInfo(fi);
			cd.setName(fi.getOwner());
			cd.setLabel(fi.getOwner() + " (" + App.FormatSize(cd.getDataSize())
					+ ")");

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

	static final Comparator<ChartData> sizeComparator = new Comparator<ChartData>() {
		public int compare(ChartData cd1, ChartData cd2) {
			return (cd1.getDataSize() > cd2.getDataSize()) ? -1
					: (cd1.getDataSize() == cd2.getDataSize()) ? 0 : 1;
		}
	};
}
