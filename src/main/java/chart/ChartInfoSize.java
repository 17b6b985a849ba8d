/*
 * Builds pie and map data for one directory: one slice per immediate subdirectory, sized by its
 * share of the directory total, plus a dark gray slice for the files directly inside it. The files
 * slice is not stored with the subdirectory slices. Instead getChartData appends it to a fresh
 * copy on each call, while getMapData builds its list of subdirectory and per-file entries once
 * and caches it.
 */
package chart;

import app.App;
import app.DirInfo;
import app.FileInfo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ChartInfoSize extends ChartInfo {

	/**
	 * Kept so the overridden getters can read the directory's files and sizes after construction.
	 */
	DirInfo di_ = null;
	boolean fMapDataAvailable = false;
	ArrayList<ChartData> mapData_ = null;

	public ChartInfoSize(DirInfo di) {
		di_ = di;

		double pct = 0;
		double startAngle = 0;

		Random r = new Random();
		// Walks subdirectories from last to first, so the last listed one gets the slice starting
		// at zero degrees.
		for (int n = di.getDirs().size() - 1; n >= 0; n--) {
			ChartDataSize cd = add();
			DirInfo diSub = di.getDirs().get(n);
			pct = (double) diSub.getSize() / di.getSize();

			Color c = new Color(r.nextInt(150) + 50, r.nextInt(150) + 50,
					r.nextInt(150) + 50);

			cd.setSize(pct);
			cd.setColor(c);
			cd.setArcAngle(pct * 360);
			cd.setStartAngle(startAngle);
			cd.setUserObject(diSub.getNode());
			cd.setDataSize(diSub.getSize());
			startAngle += cd.getArcAngle();
		}
	}

	@Override
	public ChartDataSize add() {
		return add(new ChartDataSize());
	}

	public ChartDataSize add(ChartDataSize cd) {
		super.add(cd);
		return cd;
	}

	@Override
	public ArrayList<ChartData> getChartData() {
		if (di_.getFiles().size() == 0) {
			return super.getChartData();
		}

		ArrayList<ChartData> cdl = new ArrayList<ChartData>(
				super.getChartData());

		// This slice stands for loose files rather than a directory, so it reports itself as
		// neither deletable nor traversable and carries no user object.
		ChartDataSize cd = new ChartDataSize() {
			@Override
			public boolean isDeletable() {
				return false;
			}

			@Override
			public boolean isTraversable() {
				return false;
			}
		};
		cdl.add(cd);

		cd.setSize((double) di_.getFileSize() / di_.getSize());
		cd.setColor(Color.darkGray);

		// The files slice starts where the last dir slice ends
		int last = super.getChartData().size() - 1;
		// Example: if the directory slices cover 0 to 270 degrees, the files slice starts at 270
		// and gets 360 - 270 = 90, closing the circle; with no subdirectories it spans the full
		// 360.
		double startAngle = (last == -1) ? 0 : super.getChartData().get(last)
				.getStartAngle() + super.getChartData().get(last).getArcAngle();

		cd.setStartAngle(startAngle);
		cd.setArcAngle(360 - (startAngle));
		cd.setUserObject(null);
		cd.setDataSize(di_.getFileSize());
		cd.setName("Files in folder");
		cd.setLabel("Files in folder (" + App.FormatSize(di_.getFileSize())
				+ ")");

		return cdl;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public ArrayList getMapData() {
		// After the first call the same list is returned without rebuilding, including its
		// per-file entries.
		if (fMapDataAvailable) {
			return mapData_;
		}
		fMapDataAvailable = true;
		// Copies only the subdirectory entries from the parent, so the map has no Files in folder
		// slice; each file gets its own entry below instead.
		mapData_ = new ArrayList<ChartData>(super.getChartData());

		if (di_.getFiles().size() == 0) {
			return mapData_;
		}

		ArrayList<ChartData> cdl = mapData_;
		Random r = new Random();

		for (FileInfo fi : di_.getFiles()) {
			ChartDataSize cd = new ChartDataSize();
			cdl.add(cd);

			cd.setSize((double) fi.getSize() / di_.getSize());

			// Channels from 50 to 99 make file entries darker than the subdirectory slices, whose
			// channels reach 199.
			Color c = new Color(r.nextInt(50) + 50, r.nextInt(50) + 50,
					r.nextInt(50) + 50);
			cd.setColor(c);
			cd.setDataSize(fi.getSize());
			cd.setUserObject(fi);
		}

		Collections.sort(cdl, mapComparator);

		return cdl;
	}

	/**
	 * Sorts by the size fraction rather than the byte count.
	 */
	static final Comparator<ChartData> mapComparator = new Comparator<ChartData>() {
		// ORDER largest to smallest
		public int compare(ChartData d1, ChartData d2) {
			return (d2.size < d1.size ? -1 : (d2.size == d1.size ? 0 : 1));
		}
	};
}
