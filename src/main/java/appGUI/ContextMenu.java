package appGUI;

import builder.ZipBuilder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import util.DeleteFiles;

/**
 * Context menu for files, folders, and drives in the tree.
 * Right-mouse clicks on an item in the tree or chart result in a context menu
 * appearing.
 * 
 * The chosen action is performed on the items passed in.
 * 
 * Allowed context menu actions are delete, add to zip and move to zip.
 * 
 */
public class ContextMenu {
	/**
	 * objList holds the FileInfo or DirInfo objects to act on. The component places the menu and
	 * is repainted after deletes.
	 */
	public ContextMenu(final Component component, int x, int y, final ArrayList<Object> objList) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem menuDelete = new JMenuItem("Delete");
		JMenuItem menuZipAdd = new JMenuItem("Add to zip file");
		JMenuItem menuZipMove = new JMenuItem("Move to zip file");
		ImageIcon iconDelete = new ImageIcon(Frame.class.getResource("images/Delete16.gif"));
		ImageIcon iconZipAdd = new ImageIcon(Frame.class.getResource("images/ZipAdd16.gif"));
		ImageIcon iconZipMove = new ImageIcon(Frame.class.getResource("images/ZipMove16.gif"));
		menuDelete.setIcon(iconDelete);
		menuZipAdd.setIcon(iconZipAdd);
		menuZipMove.setIcon(iconZipMove);
		menu.add(menuDelete);
		menu.addSeparator();
		menu.add(menuZipAdd);
		menu.add(menuZipMove);
		menu.show(component, x, y);
		// The node is fixed when the menu opens, not when an item is clicked. It is final because
		// the listeners below capture it.
		final DefaultMutableTreeNode node;
		// In the tree, the selected node's parent holds the selected children. The chart passes
		// items of the selected node itself.
		if (component instanceof Tree) {
			// If right-mouse click from the tree, the selected node is the 
			// parent of the tree node representing one or more children, 
			// which must be selected on the tree.
			node = (DefaultMutableTreeNode) Tree.get().getSelectedTreeInfo().getNode().getParent();
		} else {
			// From the chart, there is no child tree node.
			node = Tree.get().getSelectedTreeInfo().getNode();
		}

		menuDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DeleteFiles delFiles = DeleteFiles.get();
				// A new listener is added on each Delete and repaints the originating component
				// when a delete event fires.
				delFiles.addEventListener(new DeleteFiles.DeleteEventListener() {
					public void eventOccurred(DeleteFiles.DeleteEvent evt) {
						component.repaint();
					}
				});
				delFiles.Delete(node, objList, true, true);
			}
		});
		menuZipAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ZipBuilder.get().zipFiles(node, objList, false);
			}
		});

		menuZipMove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This is the same call as "Add to zip file"; only the last argument differs.
				ZipBuilder.get().zipFiles(node, objList, true);
			}
		});

	}

}
