package chart;

import app.App;
import app.DirInfo;
import app.FileInfo;

import appGUI.TabTop;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * Collects the top listSize_ files across the whole tree, in comparator order. Subclasses set the
 * ordering and the skip test.
 */
public class ChartInfoTop extends ChartInfo {

	private ArrayList<ChartDataTop> files_ = new ArrayList<ChartDataTop>();

	public Long min = Long.MAX_VALUE;
	public long max = -1L;

	public long minDate = Long.MAX_VALUE;
	public long maxDate = Long.MIN_VALUE;

	private long size_ = 0;
	private short listSize_ = (short) TabTop.maxFiles_;

	private Comparator<Object> comparator_;

	public ChartInfoTop(DirInfo di, Comparator<Object> comparator) {
		comparator_ = comparator;

		buildTopFileList(di);
		buildFileInfo();
		buildChartInfo();
	}

	private void buildChartInfo() {
		for (ChartDataTop cd : files_) {
			super.add(cd);
		}
	}

	/**
	 * The total must be known before any share can be computed, so it is summed in a separate pass
	 * first.
	 */
	private void buildFileInfo() {
		Random r = new Random();

		// First calculate the total size
		for (ChartDataTop cd : files_) {
			size_ += cd.getFileInfo().getSize();
		}

		double angle = 0;
		for (ChartDataTop cd : files_) {
			cd.setDataSize(cd.getFileInfo().getSize());
			cd.setName(cd.getFileInfo().getName());
			setLabel(cd);

			cd.setStartAngle(angle);
			double pct = ((double) cd.getFileInfo().getSize()) / size_;
			cd.setSize(pct);
			cd.setArcAngle(pct * 360);
			angle += cd.getArcAngle();

			Color c = new Color(r.nextInt(150) + 50, r.nextInt(150) + 50,
					r.nextInt(150) + 50);
			cd.setColor(c);
		}
	}

	public void setLabel(ChartDataTop cd) {
		cd.setLabel(cd.getFileInfo().getName() + " ("
				+ App.FormatSize(cd.getFileInfo().getSize()) + ")");
	}

	/**
	 * The base class never skips a file. Subclasses override this, together with setMinimum, to
	 * skip files that cannot enter a full list.
	 */
	public boolean isLessThanMinimum(FileInfo fi) {
		return false;
	}

	public void setMinimum(FileInfo fi) {
	}

	/**
	 * Build the list of top files in this directory tree
	 * 
	 * @param di
	 *            the current directory
	 */
	private void buildTopFileList(DirInfo di) {
		for (FileInfo fi : di.getFiles()) {
			// Shortcut for performance
			if (isLessThanMinimum(fi) && files_.size() == listSize_) {
				continue;
			}

			// If this is a candidate for the top X the find the correct index
			// to insert in to the sorted list and insert it
			int i = Collections.binarySearch(files_, fi, comparator_);
			if (i < listSize_) {
				ChartDataTop cd = new ChartDataTop();
				cd.setFileInfo(fi);
				if (i < 0) {
					// binarySearch returns -(insertion point) - 1 when there is no match. For
					// example, -3 becomes index 2.
					i = i * -1 - 1;
				}
				files_.add(i, cd);
				setMinimum(fi);
			}

			// If the list is greater than the desired size then trim the list
			if (files_.size() > listSize_) {
				// At most one file is added per step, so removing the entry at listSize_ brings
				// the list back to its limit.
				files_.remove(listSize_);
			}
		}

		// Process the sub dirs
		for (DirInfo dirInfo : di.getDirs()) {
			buildTopFileList(dirInfo);
		}
	}
}
