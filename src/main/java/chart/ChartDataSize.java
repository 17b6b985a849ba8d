/*
 * A chart item whose name and label come from its attached object, either a tree node's TreeInfo
 * or a FileInfo, with the formatted size appended to the label. The stored strings are used only
 * when neither is attached. The item is marked both deletable and traversable.
 */
package chart;

import app.App;
import app.FileInfo;
import app.TreeInfo;

import javax.swing.tree.DefaultMutableTreeNode;

public class ChartDataSize extends ChartData {

	public ChartDataSize() {
	}


	@Override
	public boolean isDeletable() {
		return true;
	}


	@Override
	public boolean isTraversable() {
		return true;
	}


	@Override
	public String getLabel() {
		Object o = getUserObject();

		if (o instanceof DefaultMutableTreeNode) {
			// Assumes any tree node attached here carries a TreeInfo; any other user object fails
			// the cast.
			TreeInfo ti = (TreeInfo) ((DefaultMutableTreeNode) o).getUserObject();
			return ti.getDisplayName() + " (" + App.FormatSize(ti.getSize()) + ")";
		}
		else if (o instanceof FileInfo) {
			FileInfo fi = (FileInfo) o;
			return fi.getFullName() + " (" + App.FormatSize(fi.getSize()) + ")";
		}

		else {
			return super.getLabel();
		}
	}


	@Override
	public String getName() {
		Object o = getUserObject();

		if (o instanceof DefaultMutableTreeNode) {
			TreeInfo ti = (TreeInfo) ((DefaultMutableTreeNode) o).getUserObject();
			return ti.getDisplayName();
		}
		else if (o instanceof FileInfo) {
			FileInfo fi = (FileInfo) o;
			return fi.getName();
		}

		else {
			return super.getName();
		}
	}
}
