package chart;

import java.util.ArrayList;

public class ChartInfo {

	public String id = "";

	// Maximum size of any item in data_ ArrayList
	private long maxItemSize_ = Long.MIN_VALUE;

	// Total size of all of items in data_ ArrayList
	private long size_ = Long.MIN_VALUE;

	// Chart data
	private ArrayList<ChartData> data_ = new ArrayList<>();


	/**
	 * Construct ChartInfo
	 */
	public ChartInfo() {
	}


	/**
	 * Add new empty chart data item
	 * 
	 * @return added chart data
	 */
	public ChartData add() {
		return add(new ChartData());
	}


	/**
	 * Add chart data
	 * 
	 * @param cd
	 * @return cd
	 */
	public ChartData add(ChartData cd) {
		data_.add(cd);

		return cd;
	}


	public ChartData add(int index, ChartData cd) {
		// Index must be within 0..size, or ArrayList throws IndexOutOfBoundsException.
		data_.add(index, cd);

		return cd;
	}


	/**
	 * Get size of all chart data
	 * 
	 * @return total size
	 */
	public long getSize() {
		// If size_ hasn't been totaled...
		if (size_ == Long.MIN_VALUE) {
			size_ = 0;

			for (ChartData cd : getChartData()) {
				size_ += cd.getDataSize();
			}
		}

		return size_;
	}


	/**
	 * Get maximum chart data item size
	 * 
	 * @return maximum item size
	 */
	public long getMaxItemSize() {
		// If maximum chart data item size hasn't been determined...
		if (maxItemSize_ == Long.MIN_VALUE) {
			// On an empty list the result stays Long.MIN_VALUE, and this loop reruns on every
			// call.
			for (ChartData cd : getChartData()) {
				maxItemSize_ = Math.max(maxItemSize_, cd.getDataSize());
			}
		}

		return maxItemSize_;
	}


	/**
	 * Get chart data
	 * 
	 * @return chart data
	 */
	public ArrayList<ChartData> getChartData() {
		return data_;
	}


	/**
	 * Get map data
	 * 
	 * @return map data
	 */
	public ArrayList<ChartData> getMapData() {
		// Returns the same list as getChartData, so changes made through either are shared.
		return getChartData();
	}
}
