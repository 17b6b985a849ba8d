package chart;

import app.App;
import app.DirInfo;
import app.FileInfo;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * Pie chart with one item per attribute name. A file with several listed bits is counted under
 * each of them, so item totals can exceed the bytes the files hold.
 */
public class ChartInfoDistributionAttributesExclusive extends ChartInfo {

	/**
	 * Constructor
	 * 
	 * @param di
	 */
	public ChartInfoDistributionAttributesExclusive(DirInfo di) {
		this.id = "ChartInfoDistributionAttributesExclusive";

		// Build name/size list for di
		buildDistributionInfo(di);

		// Sort into decending order by size
		Collections.sort(getChartData(), sizeComparator);

		// Build chart info
		buildChartInfo();
	}


	/**
	 * Build chart info
	 */
	private void buildChartInfo() {
		// getSize is first called in this loop, after every item exists, so the cached total
		// covers all of them.
		double angle = 0;
		Random r = new Random();

		for (ChartData cd : getChartData()) {
			// Set label to display on pie wedge
			cd.setLabel(cd.getName() + " (" + App.FormatSize(cd.getDataSize()) + ")");

			// Set start angle
			cd.setStartAngle(angle);

			// Set size
			double size = getSize() == 0 ? 0 : cd.getDataSize() / (double) getSize();
			// Fraction of the summed item sizes. A lone 10-byte file marked Archive and Hidden
			// gives a total of 20 and two wedges of 180 degrees.
			cd.setSize(size);

			// Set arc angle
			cd.setArcAngle(size * 360);

			// Set next start angle
			angle += cd.getArcAngle();

			// Set color
			Color c = new Color(r.nextInt(150) + 50, r.nextInt(150) + 50, r.nextInt(150) + 50);
			// Each channel falls in 50..199; colors differ from run to run.
			cd.setColor(c);
		}
	}


	/**
	 * Build distribution info based on file attributes
	 * 
	 * @param dirInfo
	 */
	private void buildDistributionInfo(DirInfo dirInfo) {

		for (FileInfo fi : dirInfo.getFiles()) {
			// Get file attributes
			int attributes = fi.getAttributes();

			// Set chart data
			buildAttributeChartData(fi, attributes);
		}

		for (DirInfo di : dirInfo.getDirs()) {
			// Add di's subdirs and files
			buildDistributionInfo(di);
		}
	}


	/**
	 * Build data for each attribute value set
	 * 
	 * @param fi
	 * @param attributes
	*/
	private void buildAttributeChartData(FileInfo fi, int attributes) {
		// A value with none of these bits adds the file to no item.
		if ((attributes & 0x20) == 0x20) {
			setAttributeChartData(fi, "Archive");
		}

		if ((attributes & 0x800) == 0x800) {
			setAttributeChartData(fi, "Compressed");
		}

		if ((attributes & 0x10) == 0x10) {
			setAttributeChartData(fi, "Directory");
		}

		if ((attributes & 0x4000) == 0x4000) {
			setAttributeChartData(fi, "Encrypted");
		}

		if ((attributes & 0x2) == 0x2) {
			setAttributeChartData(fi, "Hidden");
		}

		if ((attributes & 0x80) == 0x80) {
			setAttributeChartData(fi, "Normal");
		}

		if ((attributes & 0x2000) == 0x2000) {
			setAttributeChartData(fi, "Not Indexed");
		}

		if ((attributes & 0x1000) == 0x1000) {
			setAttributeChartData(fi, "Offline");
		}

		if ((attributes & 0x1) == 0x1) {
			setAttributeChartData(fi, "Read Only");
		}

		if ((attributes & 0x400) == 0x400) {
			setAttributeChartData(fi, "Reparse Point");
		}

		if ((attributes & 0x200) == 0x200) {
			setAttributeChartData(fi, "Sparse File");
		}

		if ((attributes & 0x4) == 0x4) {
			setAttributeChartData(fi, "System");
		}

		if ((attributes & 0x100) == 0x100) {
			setAttributeChartData(fi, "Temporary");
		}
	}


	/**
	 * Set data for attribute.  Individual file size AND count are added.
	 * 
	 * @param fi
	 * @param s
	 */
	private void setAttributeChartData(FileInfo fi, String s) {
		ChartData cd = null;

		// Get chart data for attribute
		for (ChartData chartData : getChartData()) {
			// Must match exactly the display name passed from buildAttributeChartData, or a
			// duplicate item is created.
			if (s.compareTo(chartData.getName()) == 0) {
				cd = chartData;
				break;
			}
		}

		// If no ChartData list exists for s, create it
		if (cd == null) {
			cd = new ChartData();
			cd.setName(s);
			this.add(cd);
		}

		// Increment file size and count
		cd.setFileCount(cd.getFileCount() + 1);
		cd.setDataSize(cd.getDataSize() + fi.getSize());
	}


	static final Comparator<ChartData> sizeComparator = new Comparator<ChartData>() {

		@Override
		public int compare(ChartData cd1, ChartData cd2) {
			// Sorts descending by data size; equal sizes keep their order.
			return (cd1.getDataSize() > cd2.getDataSize()) ? (-1) : (cd1.getDataSize() == cd2.getDataSize()) ? 0 : 1;
		}
	};

}
