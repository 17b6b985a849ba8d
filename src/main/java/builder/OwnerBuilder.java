/*
 * Groups the files under the selected tree by owner as one background run. It gathers the files
 * recursively, fills in missing owners through the native GetOwnerSid call, and sorts the flat
 * list by owner. It then walks that list in runs to build a root, owner, directory path, file
 * tree. Sizes and percentages relative to the selected directory are computed bottom-up, owners
 * are reordered largest first, and the result is stored on the directory. fiList_ and
 * ownerTreeNode_ hold state only for the length of one run and are cleared in the finally block.
 */
package builder;

import app.App;
import app.DirInfo;
import app.FileInfo;
import app.OwnerFileTreeNode;
import app.TreeInfo;

import appGUI.Status;
import appGUI.Tree;

import com.sun.jna.Native;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

import dll.DfNative;

public class OwnerBuilder extends Builder implements Runnable {

	/**
	 * Created on the first call to get and returned on every later call.
	 */
	private static OwnerBuilder ownerBuilder_ = null;

	/**
	 * Flat list of every file under the selected directory, filled and sorted during a run and set
	 * to null when the run ends.
	 */
	private ArrayList<FileInfo> fiList_;
	/**
	 * Root of the owner tree being built; it stays null when there are no files, and the run then
	 * stores null on the directory.
	 */
	OwnerFileTreeNode ownerTreeNode_;

	public static final OwnerBuilder get() {
		if (ownerBuilder_ == null) {
			ownerBuilder_ = new OwnerBuilder();
		}
		return ownerBuilder_;
	}

	public void buildOwners() {
		// Stop any existing threads
		stopAny();

		// Start thread
		start(true);
	}

	public void run() {
		fiList_ = new ArrayList<FileInfo>();

		TreeInfo ti = Tree.get().getSelectedTreeInfo();
		DirInfo diFull = ti.getDirInfo(App.get().getFilter());
		DirInfo di = ti.getDirInfo(App.get().getFilter());
		try {
			fireBuildEvent();					// Notify thread listeners that we are starting

			Status.get().setTextImmediately("Sorting dir list...");
			// The top-level subdirectories are put in path order for the build, and the finally
			// block sorts them back by size, ascending, even if the run is interrupted.
			Collections.sort(diFull.getDirs(), dirNameComparator);	// Sort dirs by path

			Status.get().setTextImmediately("Building file list...");
			buildFileList(di);					// Build list of files for current tree

			Status.get().setTextImmediately("Building file owner...");
			buildFileOwner(di);					// Build files list owner

			Status.get().setTextImmediately("Sorting by owner...");
			// Each directory's files were appended contiguously, and Collections.sort is stable,
			// so within one owner the files of the same path stay adjacent, which the path-node
			// runs rely on.
			Collections.sort(fiList_, fileInfoComparator);

			Status.get().setTextImmediately("Building owner tree nodes...");
			buildOwnerTreeNodes();					// Build the owner tree nodes

			Status.get().setTextImmediately("Sorting owner tree nodes...");
			sortOwnerFileTreeNodes(di);
			di.setOwnerTreeNode(ownerTreeNode_);			// Store the owner tree nodes
		} catch (InterruptedException ex) {
			// Interrupted, do nothing
		} finally {
			Collections.sort(diFull.getDirs(), dirSizeComparator);

			fiList_ = null;
			ownerTreeNode_ = null;

			Status.get().setTextImmediately(ti.getPath());
			App.get().setProgress(0);

			fireCompleteEvent();			// Notify thread listeners that we have completed
			end();
		}
	}

	private long getOwnerSize(OwnerFileTreeNode node, DirInfo di) throws InterruptedException {
		long size = 0;

		// Each child of an owner node is a path node, and each child of a path node is a file
		// node, so two levels of loops cover every file of the owner.
		for (Enumeration<OwnerFileTreeNode> e = (Enumeration) node.children(); e.hasMoreElements(); ) {
			isStopped();

			long sizePath = 0;
			OwnerFileTreeNode nodePath = e.nextElement();		// All these nodes are paths/owner pairs
			for (Enumeration<OwnerFileTreeNode> ePath = (Enumeration) nodePath.children(); ePath.hasMoreElements(); ) {
				isStopped();

				OwnerFileTreeNode nodeFile = ePath.nextElement();
				FileInfo fi = (FileInfo)nodeFile.getUserObject();
				nodeFile.size_ = fi.getSize();
				// Percent of the selected directory's size, with zero when that size is zero: for
				// example, a 250-byte file in a 1000-byte directory gives 25.0.
				nodeFile.pct_ = di.getSize() == 0 ? 0 : ((double)fi.getSize() / di.getSize()) * 100;
				size += fi.getSize();
				sizePath += fi.getSize();
			}
			nodePath.size_ = sizePath;
			nodePath.pct_ = di.getSize() == 0 ? 0 : ((double)sizePath / di.getSize()) * 100;
		}

		return size;
	}

	private void sortOwnerFileTreeNodes(DirInfo di) throws InterruptedException {
		if (ownerTreeNode_ == null)
			return;

		for (Enumeration<OwnerFileTreeNode> e = (Enumeration) ownerTreeNode_.children(); e.hasMoreElements(); ) {
			isStopped();
			OwnerFileTreeNode node = e.nextElement();		// These nodes are owner names
			node.size_ = getOwnerSize(node, di);			// Calculate owner size
			node.pct_ = di.getSize() == 0 ? 0 : ((double)node.size_ / di.getSize()) * 100;	// Calculate owner percentage
		}

		// Sort owners, largest first
		ArrayList<OwnerFileTreeNode> ownerNodes = new ArrayList<OwnerFileTreeNode>();
		for (int i = 0; i < ownerTreeNode_.getChildCount(); i++) {
			isStopped();
			ownerNodes.add((OwnerFileTreeNode)ownerTreeNode_.getChildAt(i));
		}

		Collections.sort(ownerNodes, sizeComparator);		// Sort owners largest first

		// A new root is built and the sorted owner nodes are re-added to it, so the child order
		// follows the size ranking.
		ownerTreeNode_ = new OwnerFileTreeNode();

		// Re-add sorted nodes with their child nodes
		for (OwnerFileTreeNode ownerNode : ownerNodes) {
			isStopped();
			ownerTreeNode_.add(ownerNode);
		}
	}

	/**
	 * Adds one owner node and consumes the run of entries with the same owner. It returns the
	 * index of the first entry with a different owner, or the list size.
	 */
	private int buildOwnerNode(int index) throws InterruptedException {
		FileInfo fileInfo = fiList_.get(index);
		OwnerFileTreeNode node = new OwnerFileTreeNode(fileInfo);
		node.setText(fileInfo.getOwner());
		ownerTreeNode_.add(node);

		for (int i = index; i < fiList_.size(); i+=1) {
			isStopped();
			FileInfo fi = fiList_.get(i);
			if (fi.getOwner().compareTo(fileInfo.getOwner()) != 0) {
				return i;
			}

			// buildOwnerPathNode returns the next unconsumed index, and the loop's increment
			// undoes the minus one.
			i = buildOwnerPathNode(node, i) - 1;
		}

		return fiList_.size();
	}

	// This builds file paths
	private int buildOwnerPathNode(OwnerFileTreeNode ownerNode, int index) throws InterruptedException {
		FileInfo fileInfo = fiList_.get(index);
		OwnerFileTreeNode node = new OwnerFileTreeNode(fileInfo);
		node.setText(fileInfo.getPath());
		ownerNode.add(node);

		for (int i = index; i < fiList_.size(); i+=1) {
			isStopped();
			FileInfo fi = fiList_.get(i);
			// A run ends when either the path or the owner changes, so one path never spills into
			// the next owner.
			if (fi.getPath().compareTo(fileInfo.getPath()) != 0 || fi.getOwner().compareTo(fileInfo.getOwner()) != 0) {
				return i;		// Return the next index
			}

			OwnerFileTreeNode nodeFile = new OwnerFileTreeNode(fi);
			nodeFile.setText(fi.getName());
			node.add(nodeFile);
		}

		return fiList_.size();
	}

	private void buildOwnerTreeNodes() throws InterruptedException {
		if (fiList_.size() == 0)
			return;

		ownerTreeNode_ = new OwnerFileTreeNode();

		Status.get().setTextImmediately("Building owner tree");

		for (int i = 0; i < fiList_.size(); i+=1) {
			isStopped();
			// Example with owners A, A, B: buildOwnerNode(0) returns 2, so i becomes 1 and then 2.
			// buildOwnerNode(2) returns 3, so i becomes 2 and then 3, and the loop ends.
			i = buildOwnerNode(i) - 1;			// Build the nodes for each owner
		}
	}

	private void buildFileList(DirInfo dirInfo) throws InterruptedException {
		Status.get().setTextImmediately("Building file list");
		for (FileInfo fi : dirInfo.getFiles()) {
			isStopped();
			fiList_.add(fi);
		}

		for (DirInfo di : dirInfo.getDirs()) {
			isStopped();
			buildFileList(di);
		}
	}

	// Use the native library to set file owner
	private void buildFileOwner(DirInfo dirInfo) throws InterruptedException {
		// The buffer is reused for every call, and Native.toString reads it up to the first zero
		// byte.
		final int bufSize  = 2048;
		byte[] buf = new byte[bufSize];

		for (int i = 0; i < fiList_.size(); i+=1) {
			isStopped();
			FileInfo fi = fiList_.get(i);

			Status.get().setText(fi.getFullName());

			// Only files without an owner are queried, so owners set by an earlier run are kept.
			if (fi.getOwner() == null) {
				// A return of zero is taken as success; any other result records the owner as
				// "unknown".
				if (DfNative.INSTANCE.GetOwnerSid(fi.getFullName(), buf, bufSize) == 0) {
					fi.setOwnerBySid(Native.toString(buf));
				} else {
					fi.setOwnerBySid("unknown");
				}
			}

			int prog = (int)(((double)i / fiList_.size()) * 100);
			App.get().setProgress(prog);
		}

		App.get().setProgress(0);
	}

	static final Comparator<DirInfo> dirSizeComparator = new Comparator<DirInfo>() {
		public int compare(DirInfo d1, DirInfo d2) {
			return d1.getSize() < d2.getSize() ? -1 : d1.getSize() == d2.getSize() ? 0 : 1;
		}
	};

	static final Comparator<DirInfo> dirNameComparator = new Comparator<DirInfo>() {
		public int compare(DirInfo d1, DirInfo d2) {
			return d1.getPath().compareToIgnoreCase(d2.getPath());
		}
	};

	// Sort by owner
	static final Comparator<FileInfo> fileInfoComparator = new Comparator<FileInfo>() {
		public int compare(FileInfo f1, FileInfo f2) {
			int retVal = 0;

			// The case-sensitive tie-break keeps owners that differ only in letter case apart.
			// buildOwnerNode compares owners with compareTo, so interleaved names would split one
			// owner into several nodes.
			retVal = f1.getOwner().compareToIgnoreCase(f2.getOwner());
			if (retVal == 0)
				retVal = f1.getOwner().compareTo(f2.getOwner());	// keep each owner's files together

			return retVal;
		}
	};

	/**
	 * Orders nodes by the size_ filled in by getOwnerSize, largest first.
	 */
	static final Comparator<OwnerFileTreeNode> sizeComparator = new Comparator<OwnerFileTreeNode>() {
		public int compare(OwnerFileTreeNode node1, OwnerFileTreeNode node2) {
			return (node1.size_ > node2.size_ ? -1 : node1.size_ == node2.size_ ? 0 : 1);
		}
	};
}
