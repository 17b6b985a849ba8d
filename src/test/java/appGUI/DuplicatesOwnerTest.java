/*
 * Drives the Duplicate Files and Owner tabs through their Start buttons and checks what each build
 * leaves in the selected folder's TreeInfo. Each test builds a folder of files whose names, sizes
 * and contents overlap in known ways and selects it in the tree. It then shows the tab, clicks the
 * button whose tooltip matches, and waits until the builder no longer reports it is running.
 * Configuration switches a test changes are set back in a finally block, because the live
 * configuration is shared with the tests that run later.
 */
package appGUI;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import app.App;
import app.Config;
import app.DuplicateFileTreeNode;
import app.FileInfo;
import app.OwnerFileTreeNode;
import app.TreeInfo;

import builder.Builder;

import chart.ChartData;
import chart.ChartInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/** Jobs 7 and 8: the Duplicate Files and Owner tabs' Start button */
class DuplicatesOwnerTest {

	/**
	 * Writes exactly 1000 bytes, all equal to the given character, creating missing parent folders
	 * first. Two files written with the same character therefore match by size and by contents.
	 */
	private static void write(File dir, String name, char content) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		byte[] data = new byte[1000];
		Arrays.fill(data, (byte) content);
		Files.write(f.toPath(), data);
	}

	// Copies under other folders, a same-named file of other content, the same content under another name
	private static File makeFolder(String name) throws Exception {
		File dir = folder(name);
		write(dir, "d1/report.doc", 'A');
		write(dir, "d2/report.doc", 'A');
		write(dir, "d3/report.doc", 'B');
		write(dir, "d4/copy.bin", 'A');
		// unique.txt is 500 bytes, so it matches no other file by size or contents; the folder
		// totals 4 × 1000 + 500 = 4500 bytes, the size the owner test expects.
		file(dir, "unique.txt", 500, System.currentTimeMillis());
		return dir;
	}

	// Show the tab and press its Start button, then wait for its build
	private static void start(JComponent tab, String tip, Builder builder) {
		// The tab is selected before its buttons are searched, both on the event thread; the Start
		// button is found by its exact tooltip, and get() throws if no button carries it.
		JButton btn = onEdt(() -> {
			Frame.get().chartTabPane.setSelectedComponent(tab);
			return find(tab, JButton.class).stream().filter(b -> tip.equals(b.getToolTipText())).findFirst().get();
		});
		// A click on a disabled button does nothing, so the wait for it to enable comes before the
		// click.
		waitUntil(() -> onEdt(() -> btn.isEnabled()), "the Start button");
		onEdt(() -> {
			btn.doClick();
		});
		waitUntil(() -> !builder.isRunning(), "the build");
		// An empty call on the event thread lets work already queued there run before the
		// assertions read the trees.
		onEdt(() -> null);
	}

	/**
	 * Turns the duplicate tree into a set of groups: each child of the root node is one group,
	 * each of its children one file, recorded by its path relative to root. The length + 1 also
	 * drops the separator, so "root/d1/report.doc" becomes "d1/report.doc". Sets make the
	 * comparison ignore the order of groups and of files.
	 */
	private static Set<Set<String>> groups(TreeInfo ti, String root) {
		Set<Set<String>> groups = new HashSet<Set<String>>();
		DuplicateFileTreeNode node = ti.getDuplicateFileTreeNode();
		for (int i = 0; i < node.getChildCount(); i++) {
			Set<String> group = new TreeSet<String>();
			for (int j = 0; j < node.getChildAt(i).getChildCount(); j++) {
				FileInfo fi = (FileInfo) ((DuplicateFileTreeNode) node.getChildAt(i).getChildAt(j)).getUserObject();
				group.add(fi.getFullName().substring(root.length() + 1));
			}
			groups.add(group);
		}
		return groups;
	}

	private static final String DUP_TIP = "Start duplicate file analysis.  (This can take a long time if there a lot of duplicate files.)";

	@Test
	void duplicatesByNameAndSizeAndByCrc() throws Exception {
		app.TestSupport.start();
		Config cfg = App.get().getConfig();
		File byName = makeFolder("dups-name");
		File byCrc = makeFolder("dups-crc");
		try {
			TreeInfo ti = (TreeInfo) select(byName).getUserObject();
			start(Frame.get().tabDuplicates, DUP_TIP, builder.DuplicateBuilder.get());
			// Matching by name and size puts the three report.doc files in one group, even though
			// d3 holds 'B', and leaves copy.bin out for its different name.
			assertEquals(Set.of(Set.of("d1/report.doc", "d2/report.doc", "d3/report.doc")), groups(ti, byName.getPath()));

			// With only CRC switched on, the three files holding 'A' form one group across
			// different names, and d3/report.doc drops out for its other contents.
			cfg.setNodeBooleanContent(false, "Options", "Duplicate", "Name");
			cfg.setNodeBooleanContent(false, "Options", "Duplicate", "Size");
			cfg.setNodeBooleanContent(true, "Options", "Duplicate", "CRC");
			ti = (TreeInfo) select(byCrc).getUserObject();
			start(Frame.get().tabDuplicates, DUP_TIP, builder.DuplicateBuilder.get());
			assertEquals(Set.of(Set.of("d1/report.doc", "d2/report.doc", "d4/copy.bin")), groups(ti, byCrc.getPath()));
		} finally {
			// Puts back the matching choices the first half of the test relied on: name and size
			// on, CRC off.
			cfg.setNodeBooleanContent(true, "Options", "Duplicate", "Name");
			cfg.setNodeBooleanContent(true, "Options", "Duplicate", "Size");
			cfg.setNodeBooleanContent(false, "Options", "Duplicate", "CRC");
		}
	}

	@Test
	void ownerTabGivesTheCurrentUserWithTheTotalSize() throws Exception {
		app.TestSupport.start();
		Config cfg = App.get().getConfig();
		// The owner scan is switched on before the folder is scanned and off again in finally.
		cfg.setNodeBooleanContent(true, "Options", "General", "OwnerScan");
		try {
			File dir = makeFolder("owner");
			TreeInfo ti = (TreeInfo) select(dir).getUserObject();
			start(Frame.get().tabOwner, "Start file ownership analysis.  (This can take a long time)", builder.OwnerBuilder.get());
			OwnerFileTreeNode node = ti.getOwnerFileTreeNode();
			// Every file here was made by the running process, so one owner node and one chart
			// entry result; its size is the folder total of 4500 and its label starts with the
			// user name followed by a space.
			assertEquals(1, node.getChildCount());
			ChartInfo ci = ti.getChartInfoOwner();
			assertEquals(1, ci.getChartData().size());
			ChartData cd = ci.getChartData().get(0);
			assertEquals(4500, cd.getDataSize());
			assertTrue(cd.getLabel().startsWith(System.getProperty("user.name") + " "), cd.getLabel());
		} finally {
			cfg.setNodeBooleanContent(false, "Options", "General", "OwnerScan");
		}
	}
}
