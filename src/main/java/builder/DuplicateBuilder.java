package builder;

import app.App;
import app.Config;
import app.DirInfo;
import app.DuplicateFileTreeNode;
import app.FileInfo;
import app.TreeInfo;

import appGUI.Status;
import appGUI.Tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Finds groups of files that match on the enabled keys (name, size, date and optionally checksum)
 * under the selected tree, and stores them on that tree's DirInfo.
 */
public class DuplicateBuilder extends Builder implements Runnable {

	private static DuplicateBuilder duplicateBuilder_ = null;

	private ArrayList<FileInfo> fiList_;

	ArrayList<FileInfo> candidateList_;
	DuplicateFileTreeNode dupTreeNode_;

	private static Config cfg_ = App.get().getConfig();
	/**
	 * The flags are static because the static comparators read them; buildDuplicates refreshes
	 * them before the worker starts.
	 */
	private static boolean fName_;
	private static boolean fSize_;
	private static boolean fDate_;
	private static boolean fCRC_;

	/**
	 * Lazily creates the single instance on first call.
	 */
	public static final DuplicateBuilder get() {
		if (duplicateBuilder_ == null) {
			duplicateBuilder_ = new DuplicateBuilder();
		}

		return duplicateBuilder_;
	}

	public void buildDuplicates() {
		// Stop any existing threads
		stopAny();

		// Options are reread on every build; name and size default to on, date and checksum to
		// off.
		cfg_ = App.get().getConfig();
		fName_ = cfg_.getNodeBooleanContent(true, "Options", "Duplicate", "Name");
		fSize_ = cfg_.getNodeBooleanContent(true, "Options", "Duplicate", "Size");
		fDate_ = cfg_.getNodeBooleanContent(false, "Options", "Duplicate", "Date");
		fCRC_ = cfg_.getNodeBooleanContent(false, "Options", "Duplicate", "CRC");

		// Start thread
		start(true);
	}

	public void run() {
		fiList_ = new ArrayList<FileInfo>();

		TreeInfo ti = Tree.get().getSelectedTreeInfo();
		DirInfo di = ti.getDirInfo(App.get().getFilter());
		try {
			fireBuildEvent();						// Notify thread listeners that we are starting

			buildFileList(di);						// Build list of files for current tree
			// Sorting puts matching files next to each other, which buildDuplicateList relies on.
			Collections.sort(fiList_, fileInfoComparator);			// Sort file list by fileinfo

			candidateList_ = new ArrayList<FileInfo>();

			buildDuplicateList(fiList_, candidateList_, fileInfoComparator); 	// Build duplicate candidates list, always use fileinfo comparator here

			if (fCRC_) {			// If crc option set, get crc value for candidates
				for (int i = 0; i < candidateList_.size(); i++) {
					isStopped();	// See if the thread needs to stop

					FileInfo fi = candidateList_.get(i);
					Status.get().setText(fi.getFullName());
					// Only candidates are checksummed, so files that already differ on the cheaper
					// keys never are.
					fi.computeCheckSum();

					int prog = (int)(((double)i / candidateList_.size()) * 100);
					App.get().setProgress(prog);
				}
				App.get().setProgress(0);
				Collections.sort(candidateList_, fileInfoCRCComparator);	// Groups are runs of equal checksums
			}

			buildDuplicateTreeNodes(candidateList_);		// Build duplicate tree nodes
			sortDuplicateFileTreeNodes();			// Sort duplicates by size descending
			di.setDuplicateFileTreeNode(dupTreeNode_);		// Store duplicates tree list with this directory
		} catch (InterruptedException ex) {
			// Interrupted, do nothing
		} finally {
			// Cleared even when interrupted, so the lists and nodes aren't held between runs.
			fiList_ = null;
			candidateList_ = null;
			dupTreeNode_ = null;

			Status.get().setTextImmediately(ti.getPath());
			App.get().setProgress(0);

			fireCompleteEvent();			// Notify thread listeners that we have completed
			end();
		}
	}

	/**
	 * Rebuilds the root with its groups in sizeComparator order. n is twice the group count, so
	 * the first pass covers 0–50% and the second 50–100%. For example, with 10 groups, second-pass
	 * i=4 gives (10+4)/20 = 70%.
	 */
	private void sortDuplicateFileTreeNodes() throws InterruptedException {
		ArrayList<DuplicateFileTreeNode> duplicateNodes = new ArrayList<DuplicateFileTreeNode>();

		Status.get().setTextImmediately("Sorting duplicate list...");

		int n = dupTreeNode_.getChildCount() * 2;
		int len = dupTreeNode_.getChildCount();
		for (int i = 0; i < len; i+=1) {
			isStopped();								// See if the thread needs to stop

			duplicateNodes.add((DuplicateFileTreeNode)dupTreeNode_.getChildAt(i));

			int prog = (int)(((double)i / n) * 100);
			App.get().setProgress(prog);
		}

		Collections.sort(duplicateNodes, sizeComparator);			// Sort by total duplicate size, largest first

		dupTreeNode_ = new DuplicateFileTreeNode();

		len = duplicateNodes.size();
		for (int i = 0; i < len; i+=1) {
			isStopped();								// See if the thread needs to stop

			dupTreeNode_.add(duplicateNodes.get(i));

			int prog = (int)(((double)(len + i) / n) * 100);
			App.get().setProgress(prog);
		}

		App.get().setProgress(0);
	}

	/**
	 * Adds the group starting at index i and returns the index of the first file outside it, or
	 * the list size. The group node and its first child both hold the first file, so the child
	 * count equals the group's file count.
	 */
	private int addDuplicateTreeNode(ArrayList<FileInfo> inList, int i) {
		FileInfo fi = inList.get(i);

		DuplicateFileTreeNode node = new DuplicateFileTreeNode(fi);
		dupTreeNode_.add(node);
		node.add(new DuplicateFileTreeNode(fi));

		for (i++; i < inList.size(); i+=1) {
			// With checksums on, files equal on the other keys but with different checksums start
			// a new group.
			if (fileInfoCRCComparator.compare(fi, inList.get(i)) != 0) {		// Compare crc as well here
				return i;
			}

			node.add(new DuplicateFileTreeNode(inList.get(i)));
		}

		return inList.size();
	}

	private void buildDuplicateTreeNodes(ArrayList<FileInfo> inList) throws InterruptedException {
		// A single file can't form a group.
		if (inList.size() == 1) {
			return;
		}

		dupTreeNode_ = new DuplicateFileTreeNode();

		Status.get().setTextImmediately("Building duplicate tree nodes...");

		for (int i = 0; i < inList.size(); i+=1) {
			isStopped();								// See if the thread needs to stop

			i = addDuplicateTreeNode(inList, i);			// Add duplicate list node

			// The returned index is the next group's start; decrementing offsets the loop's i+=1.
			// For example, a group at 0..2 returns 3, i becomes 2, and the next pass starts at 3.
			int prog = (int)(((double)--i / inList.size()) * 100);
			App.get().setProgress(prog);
		}

		// Remove duplicate nodes with duplicates count of one
		ArrayList<DuplicateFileTreeNode> nodeList = new ArrayList<DuplicateFileTreeNode>();

		// Groups under two files, such as one left after a checksum split, are collected first and
		// removed afterwards, since removing while indexing children would skip the next one.
		for (int i = 0; i < dupTreeNode_.getChildCount(); i++) {
			isStopped();

			DuplicateFileTreeNode node = (DuplicateFileTreeNode)dupTreeNode_.getChildAt(i);
			if (node.getChildCount() < 2) {
				nodeList.add(node);
			}
		}

		for (DuplicateFileTreeNode node : nodeList) {
			isStopped();
			node.removeFromParent();
		}

		App.get().setProgress(0);
	}

	/**
	 * Copies every element equal to its previous or next neighbour, so inList must already be
	 * sorted by the same comparator. For example, A A B C C C yields A A C C C, in order.
	 */
	private void buildDuplicateList(ArrayList<FileInfo> inList, ArrayList<FileInfo> outList, Comparator<FileInfo> comparator)
			throws InterruptedException {
		if (inList.size() == 1) {
			return;
		}

		Status.get().setTextImmediately("Building duplicate candidate list...");

		for (int i = 0; i < inList.size(); i+=1) {
			isStopped();								// See if the thread needs to stop

			FileInfo fi = inList.get(i);
			FileInfo fiNext = i < inList.size() - 1 ? inList.get(i + 1) : null;			// Forward looking
			FileInfo fiPrev = i > 0 ? inList.get(i - 1) : null;
			if (fiNext != null) {
				if (comparator.compare(fi, fiNext) == 0) {
					outList.add(fi);
				} else if (fiPrev != null && comparator.compare(fi, fiPrev) == 0){
					outList.add(fi);
				}
			} else if (fiPrev != null && comparator.compare(fi, fiPrev) == 0) {
				outList.add(fi);
			}

			int prog = (int)(((double)i / inList.size()) * 100);
			App.get().setProgress(prog);
		}

		App.get().setProgress(0);
	}

	/**
	 * Depth-first: a directory's own files come before those of its subdirectories.
	 */
	private void buildFileList(DirInfo dirInfo) throws InterruptedException {
		isStopped();								// See if the thread needs to stop
		Status.get().setTextImmediately("Building file list...");

		for (FileInfo fi : dirInfo.getFiles()) {
			fiList_.add(fi);
		}

		for (DirInfo di : dirInfo.getDirs()) {
			buildFileList(di);
		}
	}

	// Compares fileinfos, file name, size and date
	static final Comparator<FileInfo> fileInfoComparator = new Comparator<FileInfo>() {
		public int compare(FileInfo f1, FileInfo f2) {
			int retVal = 0;

			// Names compare case-insensitively, sizes largest first, dates oldest first. A
			// disabled key never separates files, and with all keys off every file compares equal.
			if (fName_) {
				retVal = f1.getName().compareToIgnoreCase(f2.getName());
			}

			if (fSize_ && retVal == 0) {
				retVal = f1.getSize() > f2.getSize() ? -1 : f1.getSize() == f2.getSize() ? 0 : 1;
			}

			if (fDate_ && retVal == 0) {
				retVal = f1.getLastModified() < f2.getLastModified() ? -1 : f1.getLastModified() > f2.getLastModified() ? 1 : 0;
			}

			return retVal;
		}
	};

	// Compares fileinfos like fileInfoComparator, then crc
	static final Comparator<FileInfo> fileInfoCRCComparator = new Comparator<FileInfo>() {
		public int compare(FileInfo f1, FileInfo f2) {
			int retVal = 0;

			retVal = fileInfoComparator.compare(f1, f2);

			if (retVal == 0) {
				if (!fCRC_) {
					return 0;
				}

				// Checksums order largest first and only break ties among files already equal on
				// the other keys, so each group stays contiguous after the re-sort.
				retVal = f1.getCheckSum() > f2.getCheckSum() ? -1 : f1.getCheckSum() == f2.getCheckSum() ? 0 : 1;
			}
			return retVal;
		}
	};

	/**
	 * Orders groups by file size times copy count, largest first. For example, 3 copies of 100
	 * bytes (300) come before 2 copies of 120 bytes (240). A childless node counts as one copy.
	 */
	static final Comparator<DuplicateFileTreeNode> sizeComparator = new Comparator<DuplicateFileTreeNode>() {
		public int compare(DuplicateFileTreeNode node1, DuplicateFileTreeNode node2) {
			FileInfo fi1 = (FileInfo)node1.getUserObject();
			FileInfo fi2 = (FileInfo)node2.getUserObject();

			long size1 = (node1.getChildCount() == 0 ? 1 : node1.getChildCount()) * fi1.getSize();	// Size is file size times duplicates
			long size2 = (node2.getChildCount() == 0 ? 1 : node2.getChildCount()) * fi2.getSize();

			return size1 > size2 ? -1 : size1 == size2 ? 0 : 1;
		}
	};
}
