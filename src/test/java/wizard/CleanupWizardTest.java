/*
 * Drives the Cleanup Wizard the way a user would and checks its results. The test creates three
 * temporary or backup files and one ordinary file, runs the wizard on their folder, and expects
 * exactly the three files in the results. It then deletes them through the results table and
 * checks that only the ordinary file is left. It runs the wizard again with the user's temporary
 * folder included and TMPDIR pointing at a regular file, and expects an empty result. NOW is
 * shared as the timestamp of the files and of the synthetic mouse events.
 */
package wizard;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import app.FileInfo;
import app.TreeInfo;

import appGUI.DetailSize;
import appGUI.Tree;

import builder.CleanerBuilder;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** Job 17: the Cleanup Wizard lists a location's temporary and backup files, which are then deleted */
class CleanupWizardTest {
	static final long NOW = System.currentTimeMillis();

	private static JButton wizardButton(JDialog wiz, String text) {
		return onEdt(() -> find(wiz, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get());
	}

	/**
	 * Binds the C library's setenv through JNA. An overwrite of 1 replaces any existing value, and
	 * the int result is ignored by the callers.
	 */
	interface LibC extends com.sun.jna.Library {
		int setenv(String name, String value, int overwrite);
	}

	// Open the wizard from its menu, check the location in its tree, take or leave out the temporary folder, finish
	private static Set<String> runWizard(File location, boolean userTemp) {
		clickLater(button("Cleanup Wizard..."));
		JDialog wiz = dialog("Cleanup Wizard");
		JButton next = wizardButton(wiz, "Next >");
		onEdt(() -> {
			next.doClick();
			CleanerTree tree = find(wiz, CleanerTree.class).get(0);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
			TreePath path = new TreePath(node);
			// Dropping the leading slash and splitting on "/" turns "/a/b/wizard" into a, b,
			// wizard, so location must be an absolute path with forward slashes. Each part expands
			// the current node and descends to the child File with that name. If no child matches,
			// node stays put and the assertion below fails.
			for (String part : location.getPath().substring(1).split("/")) {
				tree.expandPath(path);
				for (int i = 0; i < node.getChildCount(); i++) {
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
					if (child.getUserObject() instanceof File && ((File) child.getUserObject()).getName().equals(part))
						node = child;
				}
				path = path.pathByAddingChild(node);
			}
			assertEquals(location, node.getUserObject());
			tree.scrollPathToVisible(path);
			tree.validate();
			Rectangle r = tree.getPathBounds(path);
			// A press then release at x + 4, halfway down the row, clicks near the row's left
			// edge, which is what checks the location.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				tree.dispatchEvent(new MouseEvent(tree, id, NOW, InputEvent.BUTTON1_DOWN_MASK, r.x + 4, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
		});
		waitUntil(() -> onEdt(() -> next.isEnabled()), "the location to be checked");
		onEdt(() -> {
			next.doClick();
			JCheckBox user = find(wiz, JCheckBox.class).stream().filter(c -> "User's Temporary Folder".equals(c.getText())).findFirst().get();
			if (user.isSelected() != userTemp)
				user.doClick();
			// Next is clicked until it disables, which reaches the last page so Finish applies
			// every page's defaults.
			while (next.isEnabled())
				next.doClick();
			wizardButton(wiz, "Finish").doClick();
		});
		// The builder must have stopped and the root replaced by "Wizard Results" before the
		// root's TreeInfo can be read.
		waitUntil(() -> !CleanerBuilder.get().isRunning() && onEdt(() -> "Wizard Results".equals(Tree.get().getModel().getRoot().toString())), "the wizard results");
		waitForScan();
		TreeInfo results = (TreeInfo) ((DefaultMutableTreeNode) Tree.get().getModel().getRoot()).getUserObject();
		// The names are compared against File.getPath values by the test, so FileInfo names here
		// must be full paths.
		return results.getFiles().stream().map(FileInfo::getName).collect(Collectors.toCollection(TreeSet::new));
	}

	@Test
	void wizardListsTheLocationsTemporaryFilesAndDeletesThem() throws Exception {
		start();
		File dir = folder("wizard");
		File tmp = file(dir, "a.tmp", 100, NOW);
		File bak = file(dir, "b.bak", 200, NOW);
		File deep = file(dir, "sub/c.tmp", 300, NOW);
		File keep = file(dir, "keep.txt", 400, NOW);

		// keep.txt must be absent, and sub/c.tmp shows the search descends into subfolders.
		assertEquals(Set.of(tmp.getPath(), bak.getPath(), deep.getPath()), runWizard(dir, false));

		// delete them from the results, as the Size tab's detail table does
		DetailSize table = DetailSize.get();
		// Three rows, one per listed file, must be showing before selectAll and Delete act on
		// them.
		waitUntil(() -> onEdt(() -> table.isShowing() && table.getRowCount() == 3), "the results table");
		onEdt(() -> {
			table.selectAll();
		});
		clickLater(button("Delete"));
		waitUntil(() -> !tmp.exists() && !bak.exists() && !deep.exists(), "the files to be deleted");
		assertTrue(keep.exists());

		LibC libc = com.sun.jna.Native.load("c", LibC.class);
		String tmpdir = System.getenv("TMPDIR");
		libc.setenv("TMPDIR", keep.getPath(), 1);   // the user's temporary folder is no folder
		try {
			assertEquals(Set.of(), runWizard(dir, true), "a second run lists nothing stale");
		} finally {
			// A TMPDIR that was unset before is restored as "/tmp" rather than removed.
			libc.setenv("TMPDIR", tmpdir == null ? "/tmp" : tmpdir, 1);
		}
		onEdt(() -> {
			Tree.get().refresh();
		});
	}
}
