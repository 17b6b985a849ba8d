package chart;

import app.App;
import app.DirInfo;
import app.FileInfo;

import java.awt.Color;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

/**
 * Pie chart of file bytes bucketed by age of last modification. All sixteen periods always exist
 * in the oldest-first order of buildList, and they are never sorted by size.
 */
public class ChartInfoDistributionDate extends ChartInfo {

	// Millseconds in a DAY (24 hours)
	private final static long DAY = (1000 * 60 * 60 * 24);

	// Millseconds in a WEEK (7 days)
	private final static long WEEK = (DAY * 7);

	// Millseconds in a MONTH (30 days)
	private final static long MONTH = (DAY * 30);

	// Millseconds in a QUARTER (1/4 year, 90 days)
	private final static long QUARTER = (DAY * 90);

	// Millseconds in a HALF YEAR (180 days)
	private final static long YEARHALF = (DAY * 180);

	// Millseconds in a YEAR (365 days)
	private final static long YEAR = (DAY * 365);

	// Millseconds in 2 YEARS (365 * 2 days)
	private final static long YEAR2 = (DAY * 365 * 2);

	// Millseconds in 3 YEARS (365 * 3 days)
	private final static long YEAR3 = (DAY * 365 * 3);

	// Millseconds in 4 YEARS (365 * 4 + 1 days)
	private final static long YEAR4 = (DAY * (365 * 4 + 1));

	// Millseconds in 5 YEARS (365 * 5 + 1 days)
	private final static long YEAR5 = (DAY * (365 * 5 + 1));

	// Millseconds in 6 YEARS (365 * 6 + 1 days)
	private final static long YEAR6 = (DAY * (365 * 6 + 1));

	// Millseconds in 7 YEARS (365 * 7 + 1 days)
	private final static long YEAR7 = (DAY * (365 * 7 + 1));

	// Millseconds in 8 YEARS (365 * 8 + 2 days)
	private final static long YEAR8 = (DAY * (365 * 8 + 2));

	// Millseconds in 9 YEARS (365 * 9 + 2 days)
	private final static long YEAR9 = (DAY * (365 * 9 + 2));

	// Millseconds in 10 YEARS (365 * 10 + 2 days)
	private final static long YEAR10 = (DAY * (365 * 10 + 2));


	/**
	 * Constructor
	 * 
	 * @param di
	 */
	public ChartInfoDistributionDate(DirInfo di) {
		// Build list of time periods
		buildList();

		// Build name/size list for di
		buildDistributionInfo(di, new Date());

		// Build chart info
		buildChartInfo();
	}


	/**
	 * Build time period list
	 */
	private void buildList() {
		// Names here must match the strings passed to getPeriodChartData exactly. A mismatch
		// returns null there and throws NullPointerException when the file is counted. Periods
		// with no files keep size 0 and a 0 degree arc.
		ChartData cd;

		cd = new ChartData();
		cd.setName("Over 10 years");
		super.add(cd);

		cd = new ChartData();
		cd.setName("Over 9 years");
		super.add(cd);

		cd = new ChartData();
		cd.setName("Over 8 years");
		super.add(cd);

		cd = new ChartData();
		cd.setName("Over 7 years");
		super.add(cd);

		cd = new ChartData();
		cd.setName("Over 6 years");
		super.add(cd);

		cd = new ChartData();
		cd.setName("Over 5 years");
		super.add(cd);

		cd = new ChartData();
		cd.setName("Over 4 years");
		super.add(cd);

		cd = new ChartData();
		cd.setName("Over 3 years");
		super.add(cd);

		cd = new ChartData();
		cd.setName("Over 2 years");
		super.add(cd);

		cd = new ChartData();
		// Holds ages from 365 days up to just under 730 days. Each "Over N years" period likewise
		// holds N to N+1 years, with leap days added from YEAR4 up.
		cd.setName("Over 1 year");
		super.add(cd);

		cd = new ChartData();
		cd.setName("1/2 - 1 year");
		super.add(cd);

		cd = new ChartData();
		cd.setName("91 - 180 days");
		super.add(cd);

		cd = new ChartData();
		cd.setName("31 - 90 days");
		super.add(cd);

		cd = new ChartData();
		cd.setName("8 - 30 days");
		super.add(cd);

		cd = new ChartData();
		cd.setName("2 - 7 days");
		super.add(cd);

		cd = new ChartData();
		cd.setName("1 day");
		super.add(cd);
	}


	/**
	 * Build chart info
	 */
	private void buildChartInfo() {
		// getSize is first called in this loop, after every period is filled, so the cached total
		// covers them all.
		double angle = 0;
		Random r = new Random();

		for (ChartData cd : getChartData()) {
			// Set label to display on pie wedge
			cd.setLabel(cd.getName() + " (" + App.FormatSize(cd.getDataSize()) + ")");

			// Set start angle
			cd.setStartAngle(angle);

			// Set size
			double size = getSize() == 0 ? 0 : cd.getDataSize() / (double) getSize();
			// A period holding 50 of 200 total bytes gets 0.25, which is a 90 degree arc.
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
	 * Build distribution info based on last modified date
	 * 
	 * @param dirInfo
	 * @param now
	 */
	private void buildDistributionInfo(DirInfo dirInfo, Date now) {
		ChartData cd = null;

		for (FileInfo fi : dirInfo.getFiles()) {
			// Boundaries use strict comparison against the single captured now. A file exactly one
			// DAY old falls into "2 - 7 days", and future timestamps land in "1 day". A file
			// modified 100 days ago fails the QUARTER test (90 days), passes YEARHALF (180 days),
			// and goes to "91 - 180 days".
			if (fi.getLastModified() > now.getTime() - DAY) {
				//Last modified within the last day
				cd = getPeriodChartData("1 day");
			}
			else if (fi.getLastModified() > now.getTime() - WEEK) {
				//Last modified within the last 2-7 days
				cd = getPeriodChartData("2 - 7 days");
			}
			else if (fi.getLastModified() > now.getTime() - MONTH) {
				//Last modified within the last 8-30 days
				cd = getPeriodChartData("8 - 30 days");
			}
			else if (fi.getLastModified() > now.getTime() - QUARTER) {
				//Last modified within the last 31-90 days
				cd = getPeriodChartData("31 - 90 days");
			}
			else if (fi.getLastModified() > now.getTime() - YEARHALF) {
				//Last modified within the last 91-180 days
				cd = getPeriodChartData("91 - 180 days");
			}
			else if (fi.getLastModified() > now.getTime() - YEAR) {
				//Last modified within the last 181 days to 1 year
				cd = getPeriodChartData("1/2 - 1 year");
			}
			else if (fi.getLastModified() > now.getTime() - YEAR2) {
				//Last modified within the last 1 - 2 years
				cd = getPeriodChartData("Over 1 year");
			}
			else if (fi.getLastModified() > now.getTime() - YEAR3) {
				//Last modified within the last 2 - 3 years
				cd = getPeriodChartData("Over 2 years");
			}
			else if (fi.getLastModified() > now.getTime() - YEAR4) {
				//Last modified within the last 3 - 4 years
				cd = getPeriodChartData("Over 3 years");
			}
			else if (fi.getLastModified() > now.getTime() - YEAR5) {
				//Last modified within the last 4 - 5 years
				cd = getPeriodChartData("Over 4 years");
			}
			else if (fi.getLastModified() > now.getTime() - YEAR6) {
				//Last modified within the last 5 - 6 years
				cd = getPeriodChartData("Over 5 years");
			}
			else if (fi.getLastModified() > now.getTime() - YEAR7) {
				//Last modified within the last 6 - 7 years
				cd = getPeriodChartData("Over 6 years");
			}
			else if (fi.getLastModified() > now.getTime() - YEAR8) {
				//Last modified within the last 7 - 8 years
				cd = getPeriodChartData("Over 7 years");
			}
			else if (fi.getLastModified() > now.getTime() - YEAR9) {
				//Last modified within the last 8 - 9 years
				cd = getPeriodChartData("Over 8 years");
			}
			else if (fi.getLastModified() > now.getTime() - YEAR10) {
				//Last modified within the last 9 - 10 years
				cd = getPeriodChartData("Over 9 years");
			}
			else {
				// Catches every file at least YEAR10 old.
				cd = getPeriodChartData("Over 10 years");
			}

			// Increment file count
			cd.setFileCount(cd.getFileCount() + 1);

			// Add item size to chart data
			cd.setDataSize(cd.getDataSize() + fi.getSize());
		}

		// Passes the same now down, so files in every subdirectory are measured against one
		// instant.
		for (DirInfo di : dirInfo.getDirs()) {
			// Add di's subdirs and files
			buildDistributionInfo(di, now);
		}
	}


	/**
	 * Get chart data for time period
	 * 
	 * @param s time period name
	 * @return chart data matching period
	 */
	private ChartData getPeriodChartData(String s) {
		ChartData cd;

		// Linear scan by name over the sixteen periods, done once per file.
		for (Iterator i = getChartData().iterator(); i.hasNext();) {
			cd = (ChartData) i.next();

			// If cd is for desired time period...
			if (s.compareTo(cd.getName()) == 0) {
				return cd;
			}
		}

		// Time period chart data not found
		return null;
	}
}
