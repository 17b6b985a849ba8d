/*
 * Models one scanned folder under one filter: its child folders and files, completion flags, and
 * totals over its whole subtree. The child lists are ChangeLists, whose mutators bump a version
 * counter on this folder and every ancestor. computeTotals recomputes sizes and counts only when
 * that version has moved, reading children through their own getters, which cache the same way.
 * The version is also stamped when a duplicate or owner tree node is attached, so callers can tell
 * whether that node is stale. Chart data is looked up in the shared CollectionChartInfo by folder
 * and chart type and built on a miss.
 */
package app;

import chart.ChartInfo;
import chart.ChartInfoDistributionAttributes;
import chart.ChartInfoDistributionAttributesExclusive;
import chart.ChartInfoDistributionDate;
import chart.ChartInfoDistributionSize;
import chart.ChartInfoDuplicates;
import chart.ChartInfoOwner;
import chart.ChartInfoSize;
import chart.ChartInfoTopLargest;
import chart.ChartInfoTopNewest;
import chart.ChartInfoTopOldest;
import chart.ChartInfoTopSmallest;
import chart.ChartInfoType;

import filter.Filter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.tree.DefaultMutableTreeNode;

import util.CollectionChartInfo;

// Contents of one folder under one filter
public class DirInfo {
	private TreeInfo ti_;
	private Filter filter_;
	/**
	 * Set only by addDir on the parent; it is null for a root, which ends the walk in changed()
	 * and makes getPctOfParent return 0.
	 */
	private DirInfo parent_;
	/**
	 * getDirs and getFiles return these lists themselves, so callers' edits also bump the version,
	 * but only through the methods ChangeList overrides.
	 */
	private ChangeList<DirInfo> dirs_ = new ChangeList<DirInfo>();
	private ChangeList<FileInfo> files_ = new ChangeList<FileInfo>();
	/**
	 * Volatile, so a flag written on one thread is seen by readers on others.
	 */
	private volatile boolean dirComplete_ = false;
	private volatile boolean treeComplete_ = false;

	// Totals of the subtree, valid while version_ == totalsVersion_
	private volatile long version_ = 0;
	/**
	 * Starts at -1 while version_ starts at 0, so the first read of any total computes it.
	 */
	private long totalsVersion_ = -1;
	private long size_, fileSize_;
	private int fileCount_, folderCount_;

	/**
	 * Each node is kept with the version current when it was set, for the isDirty checks.
	 */
	private volatile DuplicateFileTreeNode duplicateNode_;
	private volatile long duplicateVersion_;
	private volatile OwnerFileTreeNode ownerNode_;
	private volatile long ownerVersion_;

	public DirInfo(TreeInfo ti, Filter filter) {
		ti_ = ti;
		filter_ = filter;
	}

	public TreeInfo getTreeInfo() {
		return ti_;
	}

	public Filter getFilter() {
		return filter_;
	}

	public ArrayList<DirInfo> getDirs() {
		return dirs_;
	}

	public ArrayList<FileInfo> getFiles() {
		return files_;
	}

	public FileInfo addFile(String name, long lastModified, long size, short attrs) {
		// The new FileInfo records this folder as its folder; adding it through files_ bumps the
		// version.
		FileInfo fi = new FileInfo(name, lastModified, size, attrs, this);
		files_.add(fi);
		return fi;
	}

	public void addDir(DirInfo di) {
		// Linking the parent is what lets later changes inside di reach this folder and above.
		di.parent_ = this;
		dirs_.add(di);
	}

	public boolean getDirComplete() {
		return dirComplete_;
	}

	public void setDirComplete(boolean f) {
		dirComplete_ = f;
	}

	public boolean getTreeComplete() {
		return treeComplete_;
	}

	public void setTreeComplete(boolean f) {
		treeComplete_ = f;
	}

	// Mark this folder and its ancestors as changed
	private void changed() {
		// Example: adding a file to folder b under a under the root bumps b, a and the root, so
		// all three recompute on their next read.
		for( DirInfo di = this; di != null; di = di.parent_ ) {
			di.version_++;
		}
	}

	private synchronized void computeTotals() {
		// The version is read once and stamped at the end; a change made during the computation
		// leaves totalsVersion_ behind, so the next call recomputes.
		long version = version_;
		if( totalsVersion_ == version ) {
			return;
		}
		long fileSize = 0;
		for( FileInfo fi : files_ ) {
			// Negative file sizes count as 0.
			fileSize += Math.max(0, fi.getSize());
		}
		long size = fileSize;
		// The counts cover the subtree but not this folder. Example: 2 files here plus a child
		// holding 3 files and 1 folder gives fileCount 5 and folderCount 2.
		int fileCount = files_.size();
		int folderCount = dirs_.size();
		for( DirInfo di : dirs_ ) {
			// A child whose subtree did not change keeps its version, so its cached totals are
			// reused and only changed branches are recomputed.
			size += di.getSize();
			fileCount += di.getFileCount();
			folderCount += di.getFolderCount();
		}
		// Every total is assigned before the stamp, which marks them valid.
		fileSize_ = fileSize;
		size_ = size;
		fileCount_ = fileCount;
		folderCount_ = folderCount;
		totalsVersion_ = version;
	}

	// Bytes of all files in the subtree
	public long getSize() {
		computeTotals();
		return size_;
	}

	// Bytes of the files directly in this folder
	public long getFileSize() {
		computeTotals();
		return fileSize_;
	}

	public int getFileCount() {
		computeTotals();
		return fileCount_;
	}

	public int getFolderCount() {
		computeTotals();
		return folderCount_;
	}

	public double getPctOfParent() {
		if( parent_ == null || parent_.getSize() == 0 ) {
			return 0;
		}
		// Locale.ROOT keeps '.' as the separator that Double.valueOf expects. "#.##" rounds to at
		// most two decimals, for example 1/3 of the parent gives 33.333… and then 33.33.
		DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return Double.valueOf(twoDForm.format((double)getSize() / parent_.getSize() * 100));
	}

	public DefaultMutableTreeNode getNode() {
		return ti_.getNode();
	}

	public String getPath() {
		return ti_.getPath();
	}

	public String getName() {
		return ti_.getName();
	}

	public Date getDate() {
		return ti_.getDate();
	}

	public long getLastModified() {
		return ti_.getLastModified();
	}

	public String getOwner() {
		return ti_.getOwner();
	}

	public String toString() {
		return ti_.toString();
	}

	public TreemapInfo getTreemapInfoSize() {
		return new TreemapInfo(this);
	}

	// Chart info from the collection, built and stored on a miss
	private ChartInfo getChartInfo(byte ciType, Supplier<ChartInfo> factory) {
		// Keyed by this folder and the chart type; the factory runs only on a miss, and its result
		// is stored for later calls.
		ChartInfo ci = CollectionChartInfo.get().getChartInfo(this, ciType);
		if( ci == null ) {
			ci = factory.get();
			CollectionChartInfo.get().addChartInfo(this, ci, ciType);
		}
		return ci;
	}

	public ChartInfo getChartInfoSize() {
		return getChartInfo(CollectionChartInfo.CI_SIZE, () -> new ChartInfoSize(this));
	}

	public ChartInfo getChartInfoTopLargest() {
		return getChartInfo(CollectionChartInfo.CI_TOPLARGEST, () -> new ChartInfoTopLargest(this));
	}

	public ChartInfo getChartInfoTopSmallest() {
		return getChartInfo(CollectionChartInfo.CI_TOPSMALLEST, () -> new ChartInfoTopSmallest(this));
	}

	public ChartInfo getChartInfoTopOldest() {
		return getChartInfo(CollectionChartInfo.CI_TOPOLDEST, () -> new ChartInfoTopOldest(this));
	}

	public ChartInfo getChartInfoTopNewest() {
		return getChartInfo(CollectionChartInfo.CI_TOPNEWEST, () -> new ChartInfoTopNewest(this));
	}

	public ChartInfo getChartInfoType() {
		return getChartInfo(CollectionChartInfo.CI_TYPE, () -> new ChartInfoType(this));
	}

	public ChartInfo getChartInfoDuplicates() {
		// There is no duplicate chart until a duplicate tree node has been attached.
		if( duplicateNode_ == null ) {
			return null;
		}
		return getChartInfo(CollectionChartInfo.CI_DUPLICATES, () -> new ChartInfoDuplicates(this));
	}

	public ChartInfo getChartInfoDistributionSize() {
		return getChartInfo(CollectionChartInfo.CI_DISTRIBUTIONSIZE, () -> new ChartInfoDistributionSize(this));
	}

	public ChartInfo getChartInfoDistributionDate() {
		return getChartInfo(CollectionChartInfo.CI_DISTRIBUTIONDATE, () -> new ChartInfoDistributionDate(this));
	}

	public ChartInfo getChartInfoDistributionAttributes() {
		return getChartInfo(CollectionChartInfo.CI_DISTRIBUTIONATTRIBUTES, () -> new ChartInfoDistributionAttributes(this));
	}

	public ChartInfo getChartInfoDistributionAttributesExclusive() {
		return getChartInfo(CollectionChartInfo.CI_DISTRIBUTIONATTRIBUTESEXCLUSIVE, () -> new ChartInfoDistributionAttributesExclusive(this));
	}

	public ChartInfo getChartInfoOwner() {
		// Likewise, there is no owner chart until an owner tree node has been attached.
		if( ownerNode_ == null ) {
			return null;
		}
		return getChartInfo(CollectionChartInfo.CI_OWNER, () -> new ChartInfoOwner(this));
	}

	public DuplicateFileTreeNode getDuplicateFileTreeNode() {
		return duplicateNode_;
	}

	public void setDuplicateFileTreeNode(DuplicateFileTreeNode node) {
		// The version is captured first, so a change after this call makes the node dirty.
		duplicateVersion_ = version_;
		duplicateNode_ = node;
	}

	public OwnerFileTreeNode getOwnerFileTreeNode() {
		return ownerNode_;
	}

	public void setOwnerTreeNode(OwnerFileTreeNode node) {
		ownerVersion_ = version_;
		ownerNode_ = node;
	}

	// Dirty once the subtree has changed since the node was set
	public boolean isDirtyDuplicateFileTreeNode() {
		return duplicateVersion_ != version_;
	}

	public boolean isDirtyOwnerFileTreeNode() {
		return ownerVersion_ != version_;
	}

	// A list that marks its folder as changed whenever entries are added or removed
	@SuppressWarnings("serial")
	private class ChangeList<E> extends ArrayList<E> {
		public boolean add(E e) {
			changed();
			return super.add(e);
		}

		public void add(int index, E e) {
			changed();
			super.add(index, e);
		}

		public boolean addAll(Collection<? extends E> c) {
			changed();
			return super.addAll(c);
		}

		public E set(int index, E e) {
			changed();
			return super.set(index, e);
		}

		public E remove(int index) {
			changed();
			return super.remove(index);
		}

		public boolean remove(Object o) {
			// The version is bumped before the call, even when nothing changes, such as removing
			// an absent object; the only effect is an extra recompute.
			changed();
			return super.remove(o);
		}

		public boolean removeAll(Collection<?> c) {
			changed();
			return super.removeAll(c);
		}

		public boolean removeIf(Predicate<? super E> filter) {
			changed();
			return super.removeIf(filter);
		}

		public void clear() {
			changed();
			super.clear();
		}
	}
}
