/*
 * Test helpers shared by the GUI tests. start launches the program once per JVM from an emptied
 * settings folder; onEdt runs work on the Swing event thread and hands back results or errors, and
 * waitUntil polls for state that changes later. The remaining helpers build scratch files, walk
 * the program's tree to select and scan a folder, and find buttons, dialogs and message text in
 * component trees.
 */
package app;

import appGUI.Tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Starts the desktop program once for all tests, as its main does, and drives it on the event thread.
 */
public final class TestSupport {
	/**
	 * Guarded by the synchronized start, so main runs at most once even when tests call start over
	 * and over.
	 */
	private static boolean started_ = false;

	private TestSupport() {
	}

	public static synchronized void start() {
		if (!started_) {
			deleteAll(new File(App.getSettingsDirectory()));
			DiskFerret.main(new String[0]);
			started_ = true;
		}
		// Running an empty task on the event thread waits until the events queued so far,
		// including those main posted, have been handled.
		onEdt(() -> null);
	}

	/**
	 * When already on the event thread the task runs directly, since invokeAndWait throws when
	 * called from that thread.
	 */
	public static <T> T onEdt(Callable<T> c) {
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// The task's result and exception are carried out of the event thread in these holders; an
		// exception is rethrown in the caller, wrapped in a RuntimeException.
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(c.call());
				} catch (Exception e) {
					error.set(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (error.get() != null) {
			throw new RuntimeException(error.get());
		}
		return result.get();
	}

	/**
	 * The Runnable form wraps the task as a Callable that returns null.
	 */
	public static void onEdt(Runnable r) {
		onEdt(() -> {
			r.run();
			return null;
		});
	}

	/**
	 * Polls every 50 ms and fails with an AssertionError naming the awaited state after about 30
	 * seconds.
	 */
	public static void waitUntil(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	// A fresh folder under target/test-data
	public static File folder(String name) {
		File dir = new File("target/test-data/" + name).getAbsoluteFile();
		// Anything left from an earlier run is removed first, so each test starts from an empty
		// folder.
		deleteAll(dir);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Children are deleted before their folder, because File.delete fails on a folder that is not
	 * empty; failures are ignored.
	 */
	public static void deleteAll(File f) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				deleteAll(c);
			}
		}
		f.delete();
	}

	// A file of the given size and date (ms since 1970)
	public static File file(File dir, String name, int size, long date) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			// The bytes come from the name's hash plus the offset, so files of the same size but
			// different names differ in content.
			byte[] data = new byte[size];
			for (int i = 0; i < size; i++) {
				data[i] = (byte) (name.hashCode() + i);
			}
			raf.write(data);
		}
		f.setLastModified(date);
		return f;
	}

	// Expand the program's tree down to dir, select it as a click does and wait for the scan
	public static DefaultMutableTreeNode select(File dir) {
		// If a folder is missing because its parent was listed before it was made, the tree is
		// refreshed once and the walk tried again.
		DefaultMutableTreeNode node = onEdt(() -> {
			try {
				return selectPath(dir);
			} catch (AssertionError e) {
				Tree.get().refresh();   // a folder made after its parent was listed
				return selectPath(dir);
			}
		});
		waitForScan();
		return node;
	}

	private static DefaultMutableTreeNode selectPath(File dir) {
			Tree tree = Tree.get();
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) tree.getModel().getRoot();
			TreePath path = new TreePath(n);
			// The path is split on "/" after its leading slash, so this assumes a Unix-style
			// absolute path; each level is expanded before its children are searched.
			for (String part : dir.getAbsolutePath().substring(1).split("/")) {
				tree.expandPath(path);
				DefaultMutableTreeNode child = null;
				for (int i = 0; i < n.getChildCount() && child == null; i++) {
					Object o = ((DefaultMutableTreeNode) n.getChildAt(i)).getUserObject();
					if (o instanceof TreeInfo && part.equals(((TreeInfo) o).getName())) {
						child = (DefaultMutableTreeNode) n.getChildAt(i);
					}
				}
				if (child == null) {
					throw new AssertionError(part + " not in the tree below " + n);
				}
				n = child;
				path = path.pathByAddingChild(n);
			}
			tree.setSelectionPath(path);
			return n;
	}

	public static void waitForScan() {
		waitUntil(() -> onEdt(() -> Tree.get().isChartable()), "the scan");
		// After the tree reports it can chart, one more pass on the event thread lets queued
		// updates land before the caller reads totals.
		onEdt(() -> null);
	}

	// The names of a folder's files under the current filter, sorted
	public static List<String> files(TreeInfo ti) {
		return ti.getFiles().stream().map(FileInfo::getName).sorted().collect(java.util.stream.Collectors.toList());
	}

	public static DirInfo dirInfo(DefaultMutableTreeNode node) {
		return ((TreeInfo) node.getUserObject()).getFullDirInfo();
	}

	/**
	 * A JMenu's items live in its popup, not among its child components, so menus are walked
	 * through getMenuComponents.
	 */
	public static <T extends Component> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof JMenu) {
			for (Component m : ((JMenu) c).getMenuComponents()) {
				found.addAll(find(m, type));
			}
		} else if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	// The menu item or button of the main window (or Lite's applet) with this text
	public static AbstractButton button(String text) {
		// The search starts from the main window's container, which is the applet under Lite, and
		// fails if no button or item has exactly this text.
		return onEdt(() -> find(appGUI.Frame.get().getContainer(), AbstractButton.class).stream()
				.filter(b -> text.equals(b.getText())).findFirst()
				.orElseThrow(() -> new AssertionError("no " + text)));
	}

	// Click later, for a click that opens a modal dialog
	public static void clickLater(AbstractButton b) {
		// A click that opens a modal dialog blocks the event thread until the dialog closes, so it
		// is queued and the caller goes on.
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	// Choose this file in the save dialog that the button or menu item opens
	public static void saveThrough(String item, File file) {
		clickLater(button(item));
		JDialog chooser = dialog("Save");
		// Picking the file and approving it through the chooser stands in for a user typing the
		// name and pressing Save.
		onEdt(() -> {
			JFileChooser fc = find(chooser, JFileChooser.class).get(0);
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	// The showing dialog with this title, or the message box holding this text
	public static JDialog dialog(String text) {
		// A dialog matches on its exact title or when its option panes and labels hold the text;
		// the first showing match is kept.
		AtomicReference<JDialog> found = new AtomicReference<JDialog>();
		waitUntil(() -> onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JDialog d = (JDialog) w;
					if (text.equals(d.getTitle()) || messages(d).contains(text)) {
						found.set(d);
						return true;
					}
				}
			}
			return false;
		}), "a dialog with " + text);
		return found.get();
	}

	/**
	 * Every option pane message and label text below the container, one per line, so dialog can
	 * search it as a whole.
	 */
	public static String messages(Container c) {
		StringBuilder sb = new StringBuilder();
		for (JOptionPane p : find(c, JOptionPane.class)) {
			sb.append(p.getMessage()).append('\n');
		}
		for (JLabel l : find(c, JLabel.class)) {
			sb.append(l.getText()).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Disposing of a modal dialog acts as closing it without choosing an option.
	 */
	public static void close(JDialog d) {
		onEdt(() -> {
			d.dispose();
			return null;
		});
	}

	public static File settings(String name) {
		return new File(App.getSettingsDirectory(), name);
	}
}
