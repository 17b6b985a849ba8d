/*
 * Wraps another tree renderer and puts a check box before each node whose user object is a File;
 * other nodes are drawn by the delegate alone. A mouse listener on the tree toggles that File in a
 * set when a press lands within the check box's width at the row's left edge, then repaints.
 * getCheckedPaths walks the model from the root and collects only the top-most checked paths. One
 * panel and one check box are reused for every painted cell.
 */
package appGUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree cell renderer that puts a check box before each folder; a click on the box checks it.
 * The checked state is kept by folder, so it survives the nodes being rebuilt.
 */
public class CheckBoxTreeCellRenderer implements TreeCellRenderer {
	private final JTree tree_;
	private final TreeCellRenderer delegate_;
	/**
	 * Reused for every cell; JTree paints a cell with the returned component before asking for the
	 * next one.
	 */
	private final JPanel panel_ = new JPanel(new BorderLayout());
	private final JCheckBox checkBox_ = new JCheckBox();
	/**
	 * Holds File values rather than nodes, so a rebuilt node holding an equal File shows as
	 * checked.
	 */
	private final HashSet<File> checked_ = new HashSet<File>();

	public CheckBoxTreeCellRenderer(JTree tree, TreeCellRenderer delegate) {
		tree_ = tree;
		delegate_ = delegate;
		panel_.setOpaque(false);
		checkBox_.setOpaque(false);
		panel_.add(checkBox_, BorderLayout.WEST);

		tree_.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				TreePath path = tree_.getPathForLocation(e.getX(), e.getY());
				if (path == null) {
					return;
				}
				Rectangle r = tree_.getPathBounds(path);
				File f = getFile(path.getLastPathComponent());
				// Only presses between the row's left edge and the check box's preferred width
				// toggle; presses on the label do not. If remove returns false, the File was not
				// checked, so it is added.
				if (f != null && e.getX() < r.x + checkBox_.getPreferredSize().width) {
					if (!checked_.remove(f)) {
						checked_.add(f);
					}
					tree_.repaint();
				}
			}
		});
	}

	private static File getFile(Object value) {
		if (value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) value).getUserObject() instanceof File) {
			return (File) ((DefaultMutableTreeNode) value).getUserObject();
		}
		return null;
	}

	/**
	 * The checked paths, top-most only: a checked folder stands for all below it
	 */
	public TreePath[] getCheckedPaths() {
		ArrayList<TreePath> paths = new ArrayList<TreePath>();
		Object root = tree_.getModel().getRoot();
		if (root != null) {
			addCheckedPaths(new TreePath(root), paths);
		}
		return paths.toArray(new TreePath[paths.size()]);
	}

	private void addCheckedPaths(TreePath path, ArrayList<TreePath> paths) {
		Object node = path.getLastPathComponent();
		// Nodes without a File give null, which the set never holds, so the walk goes on into
		// their children. Once a path is checked, its subtree is skipped.
		if (checked_.contains(getFile(node))) {
			paths.add(path);
			return;
		}
		for (int i = 0; i < tree_.getModel().getChildCount(node); i++) {
			addCheckedPaths(path.pathByAddingChild(tree_.getModel().getChild(node, i)), paths);
		}
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		Component c = delegate_.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		File f = getFile(value);
		if (f == null) {
			return c;
		}
		checkBox_.setSelected(checked_.contains(f));
		// The delegate's component fills the centre, beside the check box on the left.
		panel_.add(c, BorderLayout.CENTER);
		return panel_;
	}
}
