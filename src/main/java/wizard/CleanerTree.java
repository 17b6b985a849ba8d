/*
 * Shows a lazily loaded folder tree for picking locations, rooted at the file system's Desktop,
 * with check boxes drawn by a CheckBoxTreeCellRenderer that wraps the inner TreeCellRenderer.
 * buildRootNode creates the root and its traversable children, and gives each child a placeholder
 * child so it shows an expand handle. treeWillExpand swaps that placeholder for real subfolders
 * just before a node opens. After each mouse release the checked paths are examined, and the
 * owning LocationsPanel is told whether a location problem exists. getTreePaths hands the same
 * checked paths to callers.
 */
package wizard;

import appGUI.CheckBoxTreeCellRenderer;

import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CleanerTree extends JTree implements TreeExpansionListener, TreeWillExpandListener {
	/**
	 * Built once in the constructor from buildRootNode; treeWillExpand then edits its nodes in
	 * place.
	 */
	private DefaultTreeModel treeModel_;
	private FileSystemView fsv_ = FileSystemView.getFileSystemView();
	/**
	 * Paints check boxes around the inner renderer and supplies the checked paths read by both the
	 * mouse listener and getTreePaths.
	 */
	private CheckBoxTreeCellRenderer treeCellRenderer;
	/**
	 * Owning panel, which receives setProblem after every mouse release.
	 */
	private LocationsPanel lp_;

	public CleanerTree(LocationsPanel lp) {
		lp_ = lp;

		// Create and add a tree cell renderer that displays checkboxes
		treeCellRenderer = new CheckBoxTreeCellRenderer(this, new TreeCellRenderer());

		// Add event listeners
		addTreeExpansionListener(this);
		// The will-expand listener is what makes lazy loading work; without it, opening a node
		// would show its placeholder instead of folders.
		addTreeWillExpandListener(this);

		setAutoscrolls(true);
		setBackground(SystemColor.control);
		setEditable(false);
		setShowsRootHandles(false);
		setRootVisible(true);
		setScrollsOnExpand(true);
		setCellRenderer(treeCellRenderer);
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Deferred with invokeLater so the check runs after events already queued. An
				// empty checked-path array marks the panel with the no-locations problem, and any
				// checked path clears it.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (treeCellRenderer.getCheckedPaths().length != 0) {
							lp_.setProblem(null);
						} else {
							lp_.setProblem(LocationsPanel.PROBLEM);
						}
					}
				});
			}

		});

		// Set the tree model
		treeModel_ = new DefaultTreeModel(buildRootNode());
		// The model is set last, after the renderer and listeners are in place.
		setModel(treeModel_);
	}

	public TreePath[] getTreePaths() {
		return treeCellRenderer.getCheckedPaths();
	}

	/**
	 * Returns null when the view reports no roots. When several roots are named Desktop, the loop
	 * keeps the last one; when none is, root 0 is used. Only the chosen root's direct children are
	 * listed here, and deeper levels come from treeWillExpand.
	 */
	public DefaultMutableTreeNode buildRootNode() {
		File[] fsvRoot = fsv_.getRoots();
		DefaultMutableTreeNode rootNode = null;
		DefaultMutableTreeNode childNode;
		DefaultMutableTreeNode bogusNode;
		File[] fsvChild;
		for (int n = 0; n < fsvRoot.length; n++) {
			// the Desktop root, or the first root where none is named Desktop (Linux has only "/")
			if (fsv_.getSystemDisplayName(fsvRoot[n]).compareTo("Desktop") == 0
					|| (n == 0 && Arrays.stream(fsvRoot).noneMatch(r -> fsv_.getSystemDisplayName(r).compareTo("Desktop") == 0))) {
				rootNode = new DefaultMutableTreeNode(fsvRoot[n]);
				fsvChild = fsv_.getFiles(fsvRoot[n], false);
				for (int c = 0; c < fsvChild.length; c++) {
					// only traversable desktop entries become sub nodes
					if (fsv_.isTraversable(fsvChild[c])) {
						childNode = new DefaultMutableTreeNode(fsvChild[c]);
						// placeholder child so the node shows as expandable
						bogusNode = new DefaultMutableTreeNode("\\\\");
						childNode.add(bogusNode);
						rootNode.add(childNode);
					}
				}
			}
		}
		return rootNode;
	}

	/**
	 * Labels File nodes with their system display name and icon; other nodes, such as
	 * placeholders, keep the superclass text.
	 */
	public class TreeCellRenderer extends DefaultTreeCellRenderer {
		public TreeCellRenderer() {
			setBackgroundNonSelectionColor(SystemColor.control);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selection, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selection, expanded, leaf, row,
					hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

			if (node.getUserObject() instanceof File) {
				File file = (File) node.getUserObject();
				String name = fsv_.getSystemDisplayName(file);
				label.setText(name);

				// A NullPointerException from the icon lookup is ignored, so the label keeps the
				// icon the superclass set.
				try {
					label.setIcon(fsv_.getSystemIcon(file));
				} catch (NullPointerException exception) {
				}

				// Leaf labels containing a backslash are cut to the text from the last backslash
				// on, that backslash included; for example, C:\temp would show as \temp.
				if (leaf && name.lastIndexOf('\\') != -1)
					label.setText(name.substring(name.lastIndexOf('\\')));
			}
			return label;
		}
	}

	@Override
	public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
		// Rebuilds the node's children each time it is about to open, so the listing reflects the
		// disk at that moment. Removing all children first discards the placeholder or any earlier
		// listing.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
		node.removeAllChildren();
		File f = (File) node.getUserObject();

		File[] files = f.listFiles();
		// listFiles gives null when the path cannot be listed, and the node then opens with no
		// children.
		if (files == null)
			return;
		// Only directories are added, each again with a placeholder so it can be opened in turn.
		for (int i = 0; i < files.length; i++)
			if (files[i].isDirectory()) {
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(files[i]);
				DefaultMutableTreeNode bogusNode = new DefaultMutableTreeNode("\\\\");
				childNode.add(bogusNode);
				node.add(childNode);
			}
	}

	/**
	 * These three no-op bodies are required by the two listener interfaces; collapsing keeps the
	 * loaded children until the next expand replaces them.
	 */
	@Override
	public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
	}

	@Override
	public void treeExpanded(TreeExpansionEvent e) {
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent e) {
	}

}
