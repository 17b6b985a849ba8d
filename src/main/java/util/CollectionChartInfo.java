package util;

import app.DirInfo;

import chart.ChartInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Chart info
 */
public class CollectionChartInfo {
	/**
	 * Shared single instance. Only get is synchronized, not the list methods.
	 */
	private static CollectionChartInfo collectionChartInfo_ = null;
	private ArrayList<ChartInfoData> listChartInfo_;   // chart info collection
	
	// Chart info type
	public static byte CI_SIZE  = 0x01;
	public static byte CI_TOPLARGEST = 0x02;
	public static byte CI_TOPSMALLEST = 0x03;
	public static byte CI_TOPOLDEST = 0x04;
	public static byte CI_TOPNEWEST = 0x05;
	public static byte CI_TYPE  = 0x06;
	public static byte CI_DUPLICATES  = 0x07;
	public static byte CI_DISTRIBUTIONSIZE  = 0x08;
	public static byte CI_DISTRIBUTIONDATE  = 0x09;
	public static byte CI_DISTRIBUTIONATTRIBUTES  = 0x0A;
	public static byte CI_DISTRIBUTIONATTRIBUTESEXCLUSIVE  = 0x0B;
	public static byte CI_OWNER  = 0x0C;

	public static final synchronized CollectionChartInfo get() {
		if (collectionChartInfo_ == null) {
			collectionChartInfo_ = new CollectionChartInfo();
		}
		return collectionChartInfo_;
	}

	private CollectionChartInfo() {
		listChartInfo_ = new ArrayList<ChartInfoData>();  
	}
	
	/**
	 * get chart info
	 * @param di DirInfo for chart info
	 * @param ciType chart info type
	 * @return chart info
	 */
	public ChartInfo getChartInfo(DirInfo di, byte ciType) {
		// The probe has a null ci because the comparator never looks at ci.
		ChartInfoData cid = new ChartInfoData(di, null, ciType);
		// binarySearch needs the list sorted by comparator. addChartInfo keeps that order.
		int i = Collections.binarySearch(listChartInfo_, cid, comparator);
		if (i < 0) {
			return null;
		}
		return listChartInfo_.get(i).ci;
	}

	/**
	 * add chart info to collection
	 * @param di DirInfo for chart info
	 * @param ci chart info
	 * @param ciType chart info type
	 */
	public void addChartInfo(DirInfo di, ChartInfo ci, byte ciType) {
		ChartInfoData cid = new ChartInfoData(di, ci, ciType);
		int i = Collections.binarySearch(listChartInfo_, cid, comparator);
		if (i < 0) {
			// Converts -(insertion point) - 1 back to the insertion point, e.g. -3 becomes 2. An
			// existing equal key is not replaced; both entries stay, and getChartInfo may return
			// either.
			i = i * -1 - 1;
		}
		listChartInfo_.add(i, cid);
	}

	/**
	 * Remove all chart info 
	 */
	public void removeAll() {
		// Replaces the list instead of clearing it.
		listChartInfo_ = new ArrayList<ChartInfoData>();  
	}

	/**
	 * Remove chart info for a dir
	 * @param di DirInfo to remove chart info for
	 */
	public void removeChartInfo(DirInfo di) {
		ArrayList<ChartInfoData> listDel = new ArrayList<ChartInfoData>();  
		for (ChartInfoData cid : listChartInfo_) {
			// Matches by identity, not equals.
			if (cid.di == di)
				listDel.add(cid);
		}
		// Removal happens in a second pass because removing during the first loop would break its
		// iterator.
		for (ChartInfoData cid : listDel) {
			listChartInfo_.remove(cid);
		}
	}
	
	/**
	 * Comparator by chart info type, filter name and path
	 */
	static final Comparator<Object> comparator = 
		new Comparator<Object>() {
		@Override
		public int compare(Object o1, Object o2) {
			ChartInfoData cid1 = (ChartInfoData)o1;
			ChartInfoData cid2 = (ChartInfoData)o2;
			// Orders by type, then filter name ignoring case (no filter counts as ""), then path
			// ignoring case.
			int i = cid1.ciType - cid2.ciType;
			if (i == 0) {
				String fn1 = cid1.di.getFilter() == null ? "" : cid1.di.getFilter().getName();
				String fn2 = cid2.di.getFilter() == null ? "" : cid2.di.getFilter().getName();
				i = fn1.compareToIgnoreCase(fn2);
				if (i == 0) 
					return cid1.di.getPath().compareToIgnoreCase(cid2.di.getPath());
			}
			return i;
		}
	};
	
	
	//**************************************************************************
	/**
	 * Class keeps dir info, chart info type and ChartInfo class
	 */
	private class ChartInfoData {
		DirInfo di;
		ChartInfo ci;
		byte ciType;
		
		public ChartInfoData(DirInfo di, ChartInfo ci, byte ciType) {
			this.di = di;
			this.ci = ci;
			this.ciType = ciType;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
	  // Refusing clone keeps the single instance unique.
	  throw new CloneNotSupportedException(); 
	}
}
