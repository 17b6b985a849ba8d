/*
 * Counts every file in a directory tree into 22 size buckets and turns the totals into pie slices:
 * 21 buckets whose bounds double from 1 KB up to 1 GB, plus one for 1 GB and above. The
 * constructor runs three steps in a fixed order. First it creates the empty buckets, then it walks
 * the tree adding each file's count and bytes to its bucket, and last it computes each bucket's
 * label, share, angles and color from those totals.
 */
package chart;

import app.App;
import app.DirInfo;
import app.FileInfo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Random;

public class ChartInfoDistributionSize extends ChartInfo {

	/**
	 * Each bound is the exclusive upper edge of one bucket, so a file of exactly 1024 bytes lands
	 * in the 1KB - 2KB bucket, not the first one.
	 */
	private static final long KB512 = (512 * 1024);
	private static final long KB256 = (256 * 1024);
	private static final long KB128 = (128 * 1024);
	private static final long KB64 = (64 * 1024);
	private static final long KB32 = (32 * 1024);
	private static final long KB16 = (16 * 1024);
	private static final long KB8 = (8 * 1024);
	private static final long KB4 = (4 * 1024);
	private static final long KB2 = (2 * 1024);
	private static final long KB = (1 * 1024);

	private static final long MB512 = (512 * 1024 * 1024);
	private static final long MB256 = (256 * 1024 * 1024);
	private static final long MB128 = (128 * 1024 * 1024);
	private static final long MB64 = (64 * 1024 * 1024);
	private static final long MB32 = (32 * 1024 * 1024);
	private static final long MB16 = (16 * 1024 * 1024);
	private static final long MB8 = (8 * 1024 * 1024);
	private static final long MB4 = (4 * 1024 * 1024);
	private static final long MB2 = (2 * 1024 * 1024);
	private static final long MB = (1 * 1024 * 1024);

	/**
	 * The largest product here is 2^30, which still fits in an int, so these int multiplications
	 * widen to long without loss.
	 */
	private static final long GB = (1 * 1024 * 1024 * 1024);

	/**
	 * buildList must run first because the walk fetches buckets by index, and buildChartInfo must
	 * run last because it reads the finished byte totals.
	 */
	public ChartInfoDistributionSize(DirInfo di) {
		buildList();
		buildDistributionInfo(di);
		buildChartInfo();
	}

	/**
	 * The position of each name must match the index that buildDistributionInfo picks for the same
	 * range, so adding or reordering a bucket means changing both methods.
	 */
	private void buildList() {
		ChartData cd = new ChartData();
		cd.setName("0KB - 1KB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("1KB - 2KB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("2KB - 4KB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("4KB - 8KB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("8KB - 16KB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("16KB - 32KB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("32KB - 64KB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("64KB - 128KB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("128KB - 256KB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("256KB - 512KB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("512KB - 1MB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("1MB - 2MB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("2MB - 4MB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("4MB - 8MB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("8MB - 16MB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("16MB - 32MB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("32MB - 64MB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("64MB - 128MB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("128MB - 256MB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("256MB - 512MB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("512MB - 1GB");
		super.add(cd);

		cd = new ChartData();
		cd.setName("Over 1GB");
		super.add(cd);
	}

	/**
	 * Each slice starts where the previous one ended; for example, if the first bucket holds a
	 * quarter of the bytes, its arc is 90 degrees and the next slice starts at 90.
	 */
	private void buildChartInfo() {
		Random r = new Random();
		double angle = 0;
		for (ChartData cd : this.getChartData()) {
			cd.setLabel(cd.getName() + " (" + App.FormatSize(cd.getDataSize())
					+ ")");

			cd.setStartAngle(angle);
			// Empty buckets get a zero share and a zero arc but keep their place and label.
			double pct = (double) cd.getDataSize() / this.getSize();
			cd.setSize(pct);
			cd.setArcAngle(pct * 360);
			angle += cd.getArcAngle();

			// Each channel is drawn from 50 to 199, which keeps colors away from black and white;
			// the unseeded generator gives different colors on every build.
			Color c = new Color(r.nextInt(150) + 50, r.nextInt(150) + 50,
					r.nextInt(150) + 50);
			cd.setColor(c);
		}
	}

	/**
	 * Builds the distribution info for the current dir
	 * 
	 * @param dirInfo
	 *            the current dir info
	 */
	private void buildDistributionInfo(DirInfo dirInfo) {
		ChartData cd = null;
		ArrayList<ChartData> cdList = this.getChartData();
		for (FileInfo fi : dirInfo.getFiles()) {
			// Takes the first bucket whose bound exceeds the size; e.g. a 3000-byte file fails the
			// 1 KB and 2 KB tests and passes the 4 KB one, so it goes to index 2, 2KB - 4KB.
			if (fi.getSize() < KB) {
				cd = cdList.get(0);
			} else if (fi.getSize() < KB2) {
				cd = cdList.get(1);
			} else if (fi.getSize() < KB4) {
				cd = cdList.get(2);
			} else if (fi.getSize() < KB8) {
				cd = cdList.get(3);
			} else if (fi.getSize() < KB16) {
				cd = cdList.get(4);
			} else if (fi.getSize() < KB32) {
				cd = cdList.get(5);
			} else if (fi.getSize() < KB64) {
				cd = cdList.get(6);
			} else if (fi.getSize() < KB128) {
				cd = cdList.get(7);
			} else if (fi.getSize() < KB256) {
				cd = cdList.get(8);
			} else if (fi.getSize() < KB512) {
				cd = cdList.get(9);
			} else if (fi.getSize() < MB) {
				cd = cdList.get(10);
			} else if (fi.getSize() < MB2) {
				cd = cdList.get(11);
			} else if (fi.getSize() < MB4) {
				cd = cdList.get(12);
			} else if (fi.getSize() < MB8) {
				cd = cdList.get(13);
			} else if (fi.getSize() < MB16) {
				cd = cdList.get(14);
			} else if (fi.getSize() < MB32) {
				cd = cdList.get(15);
			} else if (fi.getSize() < MB64) {
				cd = cdList.get(16);
			} else if (fi.getSize() < MB128) {
				cd = cdList.get(17);
			} else if (fi.getSize() < MB256) {
				cd = cdList.get(18);
			} else if (fi.getSize() < MB512) {
				cd = cdList.get(19);
			} else if (fi.getSize() < GB) {
				cd = cdList.get(20);
			} else {
				cd = cdList.get(21);
			}

			// Counts and bytes accumulate across the whole recursion because the buckets live in
			// the shared chart list.
			cd.setFileCount(cd.getFileCount() + 1);
			cd.setDataSize(cd.getDataSize() + fi.getSize());
		}

		// Recursing adds each subdirectory's files to the same buckets, so the chart covers the
		// full tree below the starting directory.
		for (DirInfo di : dirInfo.getDirs()) {
			buildDistributionInfo(di);
		}
	}
}
