/*
 * Keeps a history of selected tree paths in static state that every instance shares. Constructing
 * an instance resets the history and disables the back and forward controls on the frame. add
 * records a new path and drops any forward entries. back and forward reselect an older or newer
 * path and set ignore_, so the next call to add is skipped once instead of being recorded.
 */
package util;

import appGUI.Frame;
import appGUI.Tree;

import java.util.LinkedList;

import javax.swing.tree.TreePath;

/**
 * Back/forward navigation history of the tree selection
 */
public class BackForward {
	private static LinkedList<TreePath> ll = new LinkedList<TreePath>();
	private static Tree tree_;
	private static Frame frame_;
	private static boolean ignore_ = false;
	/**
	 * last_ counts the entries up to and including the current one, so the current path is
	 * ll.get(last_ - 1). Entries from index last_ onward are forward history.
	 */
	private static int last_ = 0;
	
	public BackForward(Frame frame) {
		frame_ = frame;
		ll.clear();
		last_ = 0;
		ignore_ = false;
		frame_.btnBack.setEnabled(false);
		frame_.btnForward.setEnabled(false);
		frame_.menuViewGoToBack.setEnabled(false);
		frame_.menuViewGoToForward.setEnabled(false);
	}
	
	public void add(TreePath tp) {
		if (tp == null) {
			return;
		}
		if (ignore_) {
			ignore_ = false;
			return;
		}
		tree_ = Tree.get();
		// Forward history is truncated from the end. For example, with 5 entries and last_ 3,
		// indices 4 and 3 are removed and 3 entries remain.
		for (int n = ll.size() -1; n >= last_; n--) {
			ll.removeLast();
		}
		ll.add(tp);
		last_ = ll.size();
		frame_.btnForward.setEnabled(false);
		frame_.menuViewGoToForward.setEnabled(false);
		if (last_ >= 2) {
			frame_.btnBack.setEnabled(true);
			frame_.menuViewGoToBack.setEnabled(true);
		}
	}
		
	public  static void back() {
		if (frame_ == null) {
			return;
		}
		if (ll.size() <= 1) {
			return;
		}
		if (last_ < 2) {
			return;
		}
 		ignore_ = true;
		// The current entry is last_ - 1, so the previous one is last_ - 2. With last_ 3 this
		// selects index 1 and last_ becomes 2.
		tree_.setSelectionPath(ll.get(last_ - 2));
		last_--;
		if (last_ == 1) {
			frame_.btnBack.setEnabled(false);
			frame_.menuViewGoToBack.setEnabled(false);
		}
		frame_.btnForward.setEnabled(true);
		frame_.menuViewGoToForward.setEnabled(true);
	}

	public static void forward() {
		if (frame_ == null) {
			return;
		}
		if (ll.size() == 0) {
			return;
		}
		if (last_ < 1) {
			return;
		}
		if (last_ >= ll.size()) {
			return;
		}
		
 		ignore_ = true;
 		
		// Index last_ is the first forward entry. Selecting it and incrementing last_ makes it the
		// current one.
		tree_.setSelectionPath(ll.get(last_));
		last_++;
		if (last_ == ll.size()) {
			frame_.btnForward.setEnabled(false);
			frame_.menuViewGoToForward.setEnabled(false);
		}
		frame_.btnBack.setEnabled(true);
		frame_.menuViewGoToBack.setEnabled(true);
	}
}
