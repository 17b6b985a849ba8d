package appGUI;

import app.App;
import app.Config;
import app.DirInfo;
import app.TreeInfo;

import builder.TreeBuilder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jvnet.substance.api.renderers.SubstanceDefaultTreeCellRenderer;

import util.BackForwardKeyAdapter;
import util.CollectionChartInfo;

@SuppressWarnings("serial")
public class Tree extends JTree implements TreeExpansionListener,
		TreeWillExpandListener {

	public TreeBuilder treeBuilder_ = new TreeBuilder();

	private DefaultTreeModel treeModel_;

	private App app_ = App.get();

	private static Tree tree_;

	private FileSystemView fsv_ = FileSystemView.getFileSystemView();

	private TreeCellRenderer treeCellRenderer = new TreeCellRenderer();

	private SubstanceTreeCellRenderer substanceTreeCellRenderer;


	/**
	 * Returns the one and only instance of this class
	 * 
	 * @return The one and only instance of this class
	 */
	public static final Tree get() {
		if (tree_ == null) {
			tree_ = new Tree();
		}
		return tree_;
	}

	public Tree() {
		if (!App.get().isApplet()) {
			substanceTreeCellRenderer = new SubstanceTreeCellRenderer();
		}
		
		addTreeExpansionListener(this);
		
		addTreeWillExpandListener(this);

		setAutoscrolls(true);

		setMaximumSize(new Dimension(115, 16));

		setEditable(false);
		
		setShowsRootHandles(false);

		setRootVisible(true);
		
		setScrollsOnExpand(true);

		setTreeCellRenderer();

		ToolTipManager.sharedInstance().registerComponent(this);
		// The delay is in milliseconds, so tooltips stay up for 100 seconds.
		ToolTipManager.sharedInstance().setDismissDelay(100000);

		// Set the expand/collapse toggle click option
		Config cfg = app_.getConfig();
		boolean fSingle = cfg.getNodeBooleanContent(true, "Options", "General",
				"NodeExpandSingleClick");		
		if (fSingle) {
    		// With one click, expanding also enables the sibling collapse in nodeSelected.
    		setToggleClickCount(1);
		}

		addKeyListener(new BackForwardKeyAdapter());

		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				try {
					nodeSelected(e);
				} catch (InterruptedException e1) {}
			}
		});

		// Build summary tree
		treeModel_ = new DefaultTreeModel(buildRootNode());
		        
		setModel(treeModel_);
		
		// Set right click context menu listener
		addMouseListener(new ContextMenuListener());
	}
	
	
	/** 
	 * Returns the string to be used as the tooltip for <I>event</I>, which is the mouse
	 * coords
	 */
    @Override
    public String getToolTipText(MouseEvent e) {
		// A row of -1 means the pointer is over no node. Past this check the path is non-null.
		if (getRowForLocation(e.getX(), e.getY()) != -1) {
			TreePath tp = getPathForLocation(e.getX(), e.getY());
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			TreeInfo ti =(TreeInfo)node.getUserObject();
			if (fsv_.isDrive(ti.getFile()) && !fsv_.isFloppyDrive(ti.getFile())) {
				long tot = ti.getFile().getTotalSpace();
				long free = ti.getFile().getFreeSpace();
				// Used space is capacity minus free space. For example, 500 GB total with 120 GB
				// free shows 380 GB used. Usable space can be lower than free space.
				long used = tot - free;
				String str = "<html><table><tr>" + //
					ti.getDisplayName() + "</tr>" + //
					"<tr><td>Used space:</td><td>" + App.FormatSize(used) + "</td></tr>" + //
					"<tr><td>Free space:</td><td>" + App.FormatSize(free) + "</td></tr>" + //
					"<tr><td>Usable space:</td><td>" + App.FormatSize(ti.getFile().getUsableSpace()) + "</td></tr>" + //
					"<tr><td>Capacity:</td><td>" + App.FormatSize(tot) + "</td></tr>" + //
				"</table></html>";
				return str;
			}
			else if (ti.getTreeComplete()){
				String str = "<html><table><tr>" + //
					ti.getPath() + "</tr>" + //
					"<tr><td>Used space: </td><td>" + App.FormatSize(ti.getSize()) + "</td></tr>" + //
					"</table></html>";
				return str;
			}
		}

		return null;
	} 

    
	@Override
	public DefaultTreeModel getModel() {
		return treeModel_;
	}

	/*
	 * Builds the root node with its traversable children; each child
	 * gets a placeholder node so that it shows as expandable.
	 */
	public DefaultMutableTreeNode buildRootNode() {
		File[] fsvRoot = fsv_.getRoots();
		DefaultMutableTreeNode rootNode = null;

		// Each pass replaces rootNode, so the returned node is the one built for the last root.
		// With no roots the method returns null.
		for (int n = 0; n < fsvRoot.length; n++) {
			// Build our TreeInfo object for this drive
			TreeInfo ti = new TreeInfo(fsvRoot[n], 0);

			rootNode = new DefaultMutableTreeNode(ti);

			// Cross link them
			ti.setNode(rootNode);

			File[] fsvChild = fsv_.getFiles(fsvRoot[n], false);
			for (int c = 0; c < fsvChild.length; c++) {
				// Only add traversable drive to tree
				if (fsv_.isTraversable(fsvChild[c])) {
					// Build our TreeInfo object for each child
					ti = new TreeInfo(fsvChild[c], 0);

					// Build a tree node for each traversable dir
					DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(
							ti);

					// Cross link them
					ti.setNode(childNode);

					rootNode.add(childNode);
					((TreeInfo)rootNode.getUserObject()).getFullDirInfo().addDir(ti.getFullDirInfo());

					// Build bogus child
					DefaultMutableTreeNode bogusNode = new DefaultMutableTreeNode("\\\\"); 
					// The placeholder child makes the node show an expand handle before its real
					// children are known. Its user object is a String, not a TreeInfo, which is
					// why the renderers test the user object's type.
					childNode.add(bogusNode);
				}
			}
			((TreeInfo)rootNode.getUserObject()).getFullDirInfo().setDirComplete(true);
		}

		return rootNode;
	}
	
	public void setTreeCellRenderer() {
		Config cfg = app_.getConfig();
		String skin = cfg.getNodeTextContent("Options", "General", "Skin", "Class");		
		
		// The applet check must match the constructor, which creates the Substance renderer only
		// outside an applet. Without it, a null renderer would be installed.
		if (!App.get().isApplet() && skin != null && skin.indexOf("org.jvnet.substance.skin.Substance") != -1) {
			setCellRenderer(substanceTreeCellRenderer);
		} else {
			setCellRenderer(treeCellRenderer);
		}
	}
	
	
	public class SubstanceTreeCellRenderer extends SubstanceDefaultTreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
		
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
	        JLabel label = (JLabel)super.getTreeCellRendererComponent(
					tree, value, selected, expanded, leaf, row, hasFocus);
						
			if (node.getUserObject() instanceof TreeInfo) {
				TreeInfo ti =(TreeInfo)node.getUserObject();
				
				try {
					// On failure the label keeps the default icon from the superclass.
					label.setIcon(fsv_.getSystemIcon(ti.getFile()));
				} catch (NullPointerException e) {
					//Directory of some random unreadable file. Ignore it.
				}
				
				if (leaf) {
					// Only leaves get the system display name. Other nodes keep the text set by
					// the superclass.
					label.setText(fsv_.getSystemDisplayName(ti.getFile()));
				}
			}
			
			return label;
		}
	}

	
	
	
	public class TreeCellRenderer extends DefaultTreeCellRenderer {

		@SuppressWarnings("boxing")
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selection, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			
			JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, value, selection, expanded, leaf, row, hasFocus);
						
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			
			if (node.getUserObject() instanceof TreeInfo) {
				TreeInfo ti =(TreeInfo)node.getUserObject();
			
				// The wizard results node keeps its own icon and text and skips the system icon
				// lookup.
				if (label.getText().compareTo("Wizard Results") == 0) {
					// Set the tree icon.
					ImageIcon iconWizard = new ImageIcon(Frame.class.getResource("images/Wizard24.png"));
					label.setIcon(iconWizard);
					return label;
				} 
				
				try {
					label.setIcon(fsv_.getSystemIcon(ti.getFile()));
				} catch (NullPointerException e) {
					//Directory of some random unreadable file. Ignore it.
				}
				
				if (leaf) {
					label.setText(fsv_.getSystemDisplayName(ti.getFile()));
				}
			}
			
			return label;
		}
		
	}
	
	  	
  	public void setTreeModel(DefaultTreeModel treeModel) {
  		refresh(treeModel);
  	}
  	
	public void refresh() {
		refresh(new DefaultTreeModel(buildRootNode()));
	}
		
	private void refresh(DefaultTreeModel treeModel) {
		// Selected item text out (immediately)
		Status.get().setTextImmediately(null);
		// The model field and the JTree model are set together because getModel is overridden to
		// return the field.
		treeModel_ = treeModel;
		setModel(treeModel_);
		CollectionChartInfo.get().removeAll();
		// Selecting row 0 fires nodeSelected, which stops at the root after updating the status.
		// The root level is then built here with the file cleared.
		setSelectionRow(0);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)Tree.get().getLastSelectedPathComponent();
		App.get().setFile(null);
		treeBuilder_.build(node, false);
	}
	
	public void upOneLevel() {
		TreePath tPath = getSelectionPath();
		if (tPath == null)
			return;
		// At the root there is no parent path and the selection stays unchanged.
		tPath = tPath.getParentPath();
		if (tPath == null)
			return;
		scrollPathToVisible(tPath);
		setSelectionPath(tPath);
	}
	
	
	public void setStatus() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		String status = "";
		if (node != null) {
			TreeInfo ti = (TreeInfo)node.getUserObject();
			if (fsv_.isFileSystem(ti.getFile()) && !fsv_.isRoot(ti.getFile())) {
				status = ti.getPath();
			} else {
				status = fsv_.getSystemDisplayName(ti.getFile());
			}
		}
		Status.get().setTextImmediately(status);
	}

	private void nodeSelected(TreeSelectionEvent e) throws InterruptedException {
				
		// Collapse the old path if the new selection is a sibling of the
		// old
        if (getToggleClickCount() == 1) {
			TreePath tpOld = e.getOldLeadSelectionPath();
			TreePath tpNew = e.getNewLeadSelectionPath();
			if (tpOld != null && tpNew != null) {
				// This runs only with single-click toggling. Objects.equals lets two paths whose
				// parent is null (the root) compare as siblings.
				if (Objects.equals(tpOld.getParentPath(), tpNew.getParentPath())) {
					collapsePath(tpOld);
				}
			}
        }

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		// The selection can be cleared, for example when the model is replaced, leaving no node.
		if (node == null)
			return;
		
		setStatus();
		// The root is never built on selection. Only the status text is shown for it.
		if (node.isRoot()) {
			return;
		}
		
		// Only build the current level
		treeBuilder_.build(node, false);
		
		// Check to see for autoscan is set in options
		boolean fAutoScan = App.get().getConfig().getNodeBooleanContent(true, "Options", "General",
				"AutoScan");
		
		// With auto scan on, a full recursive build follows the level build. Otherwise the user
		// starts the scan with the start button.
		if (fAutoScan) {
			// Build the full tree
			treeBuilder_.build(node, true);
		} else {
			TreeInfo ti = (TreeInfo) node.getUserObject();
			boolean isFileSystem = fsv_.isFileSystem(ti.getFile());
			// Paths starting with two backslashes (network shares) are treated as scannable even
			// when the view does not report them as file system.
			if (isFileSystem || ti.getPath().startsWith("\\\\")) {
				if (!ti.getTreeComplete()) {
					// Allow a manual scan of the incomplete tree
					Frame.get().btnStart.setEnabled(true);
				}
			} else {
				// Not a file system dir, nothing to scan
				return;
			}
		}		
	}
	
	/**
	 * Expand the tree to the desired node.
	 * 
	 * @param to  The node to expand the tree to.
	 */
	public void expandTo(DefaultMutableTreeNode to) {

		// Build an array of the nodes that represent the path from "to" back to the currently selected node.
		TreePath treePath = getSelectionPath();
		DefaultMutableTreeNode from = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		
		ArrayList<DefaultMutableTreeNode> list = new ArrayList<DefaultMutableTreeNode>();
		// The walk climbs parents from the target until it meets the selected node, so the target
		// must be the selected node or one of its descendants, and a node must be selected.
		// Otherwise the walk runs past the root or the path below starts from null.
		while (to != from) {
			list.add(to);
		    to = (DefaultMutableTreeNode)to.getParent();
		}
		
		// Reverse the list - we need to start from the end!
		Collections.reverse(list);
		
		// Now walk the array and add each child to the tree path.
		for (DefaultMutableTreeNode node : list) {
		    // The nodes are appended root-most first, so the list was reversed after collecting it
		    // from the target upward.
		    treePath = treePath.pathByAddingChild(node);
		}
		
		// Set this path to be visible.
		scrollPathToVisible(treePath);
		setSelectionPath(treePath);
	}

	public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
		
		TreeInfo ti =(TreeInfo)node.getUserObject();
		DirInfo di = ti.getFullDirInfo();
		
		// Only the current level is built here. The placeholder child is there until this build
		// runs.
		if (!di.getDirComplete() ) {
			treeBuilder_.build(node, false);
		}
		
		// If the build still leaves the directory incomplete, the expansion is vetoed and the node
		// stays collapsed.
		if ( !di.getDirComplete() ) {
			// Cancel the expansion if the directory is still not complete.
			throw new ExpandVetoException(e);
		} 
		// Everything is ok the expansion may proceed.
		
	}

	public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
		// Not used.
	}

	public void treeExpanded(TreeExpansionEvent e) {
		// Not used.
	}

	public void treeCollapsed(TreeExpansionEvent e) {	
		// Not used.
	}
	
	public TreeInfo getSelectedTreeInfo() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		if (node == null)
			return null;

		if (node.isRoot()) {
			TreeInfo ti = (TreeInfo)node.getUserObject();
			// The root counts as a selectable entry only when it holds wizard results.
			if (ti.getDisplayName().compareTo("Wizard Results") != 0) {
				return null;
			}	
		}
				
		return (TreeInfo)node.getUserObject();
	}
	
	// Create a class for the listener
	class ContextMenuListener extends MouseInputAdapter {		
		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				int x = e.getX();
				int y = e.getY();
				JTree tree = (JTree) e.getSource();
				TreePath path = tree.getPathForLocation(x, y);
				
				if (path == null) {
					// Not on a tree node, therefore on the blank space of the tree, so shouldn't be displayed.
					return;
				}
				
				// Select the mouse over node before showing the menu
				tree.setSelectionPath(path);		
				
				ArrayList<Object> list = new ArrayList<Object>();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				TreeInfo ti =(TreeInfo)node.getUserObject();				
				DirInfo di = ti.getDirInfo(App.get().getFilter());				
				list.add(di);
				
				new ContextMenu(Tree.get(), e.getX(), e.getY(), list);
			}
		}
	}
	
	public boolean isChartable() {
		// Nothing is chartable while a build is running, since sizes are still changing.
		if (treeBuilder_.isRunning())
			return false;
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		if (node == null) {
			return false;
		} else {
			if (node.isRoot()) {
				TreeInfo ti = (TreeInfo)node.getUserObject();
				if (ti.getDisplayName().compareTo("Wizard Results") != 0) {
					return false;
				}	
			}

			TreeInfo ti = (TreeInfo) node.getUserObject();
			// A chart needs the complete subtree sizes.
			if (ti.getTreeComplete()) {
				// Only return true if we have the tree info
				return true;
			}
		}
		return false;
	}
	
} /* Tree */
