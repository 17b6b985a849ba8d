package chart;

import app.App;
import app.DirInfo;
import app.FileInfo;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

/**
 * Pie chart of file bytes across the whole directory tree, with one item per exact attribute
 * value. It groups first, then names, sorts and lays out, so labels use readable names and wedges
 * run largest first.
 */
public class ChartInfoDistributionAttributes extends ChartInfo {


	/**
	 * Constructor
	 * 
	 * @param di
	 */
	public ChartInfoDistributionAttributes(DirInfo di) {
		// Build name/size list for di
		buildDistributionInfo(di);

		// Build name list from attributes
		buildAttributeNames();

		// Sort attributes by size
		Collections.sort(getChartData(), sizeComparator);

		// Build chart info
		buildChartInfo();
	}


	/**
	 * Build attribute names for chart items
	 */
	private void buildAttributeNames() {
		// Two values that differ only in bits not listed here become separate items with the same
		// name.
		for (ChartData cd : getChartData()) {
			// Name currently holds the attribute bits as a decimal string
			int attributes = Integer.parseInt(cd.getName());
			// Cleared before the bit checks so setName can append. For example, 0x21 becomes
			// "Archive, Read Only", and a value with none of these bits keeps an empty name.
			cd.setName("");

			if ((attributes & 0x20) == 0x20) {
				setName(cd, "Archive");
			}

			if ((attributes & 0x800) == 0x800) {
				setName(cd, "Compressed");
			}

			if ((attributes & 0x10) == 0x10) {
				setName(cd, "Directory");
			}

			if ((attributes & 0x4000) == 0x4000) {
				setName(cd, "Encrypted");
			}

			if ((attributes & 0x2) == 0x2) {
				setName(cd, "Hidden");
			}

			if ((attributes & 0x80) == 0x80) {
				setName(cd, "Normal");
			}

			if ((attributes & 0x2000) == 0x2000) {
				setName(cd, "Not Indexed");
			}

			if ((attributes & 0x1000) == 0x1000) {
				setName(cd, "Offline");
			}

			if ((attributes & 0x1) == 0x1) {
				setName(cd, "Read Only");
			}

			if ((attributes & 0x400) == 0x400) {
				setName(cd, "Reparse Point");
			}

			if ((attributes & 0x200) == 0x200) {
				setName(cd, "Sparse File");
			}

			if ((attributes & 0x4) == 0x4) {
				setName(cd, "System");
			}

			if ((attributes & 0x100) == 0x100) {
				setName(cd, "Temporary");
			}
		}
	}


	// add attribute name to pie chart item name
	private void setName(ChartData cd, String attribName) {
		// Puts a separator only between names, never before the first.
		if (cd.getName().length() != 0) {
			cd.setName(cd.getName() + ", ");
		}

		cd.setName(cd.getName() + attribName);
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
			// Fraction of the total. Sizes 300 and 100 give 0.75 and 0.25, which become arcs of
			// 270 and 90 degrees starting at 0 and 270. A zero total gives every wedge 0 rather
			// than dividing by zero.
			cd.setSize(size);

			// Set arc angle
			cd.setArcAngle(size * 360);

			// Set next start angle
			angle += cd.getArcAngle();

			// Set color
			Color c = new Color(r.nextInt(150) + 50, r.nextInt(150) + 50, r.nextInt(150) + 50);
			// Each channel falls in 50..199, which keeps colors away from black and white. Colors
			// differ from run to run.
			cd.setColor(c);
		}
	}


	/**
	 * Build distribution info based on attributes
	 * 
	 * @param dirInfo
	 */
	private void buildDistributionInfo(DirInfo dirInfo) {
		ChartData cd = null;

		for (FileInfo fi : dirInfo.getFiles()) {
			// Get file attributes
			int attributes = fi.getAttributes();

			// Get chart data for attributes
			cd = getAttributeChartData(attributes);

			// Add item size to chart data
			cd.setDataSize(cd.getDataSize() + fi.getSize());

			// Increment file count
			cd.setFileCount(cd.getFileCount() + 1);
		}

		// Recurses into every subdirectory, so the totals cover the whole tree.
		for (DirInfo di : dirInfo.getDirs()) {
			// Add di's subdirs and files
			buildDistributionInfo(di);
		}
	}


	/**
	 * Get chart data for attributes
	 * 
	 * @param attributes
	 * @return chart data matching attributes
	 */
	private ChartData getAttributeChartData(int attributes) {
		ChartData cd;
		// Items are keyed by the decimal string of the attributes until buildAttributeNames
		// replaces it, so this lookup works only before naming.
		String s = Integer.toString(attributes);

		for (Iterator i = getChartData().iterator(); i.hasNext();) {
			cd = (ChartData) i.next();

			// If cd is for desired attributes...
			if (s.compareTo(cd.getName()) == 0) {
				return cd;
			}
		}

		// ChartData for attributes not found, so create it
		cd = new ChartData();
		cd.setName(s);
		this.add(cd);

		return cd;
	}


	static final Comparator<ChartData> sizeComparator = new Comparator<ChartData>() {

		@Override
		public int compare(ChartData cd1, ChartData cd2) {
			// Sorts descending by data size. Equal sizes compare as 0, so the stable
			// Collections.sort keeps their order.
			return (cd1.getDataSize() > cd2.getDataSize()) ? (-1) : (cd1.getDataSize() == cd2.getDataSize()) ? 0 : 1;
		}
	};

}
