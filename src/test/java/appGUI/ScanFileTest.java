/*
 * Saves a scan to a file, opens it again through the program's main method with the path as
 * argument, and compares the loaded tree with the original. It also checks that a declined
 * replace, a failed save or a failed open records no file. Saving and loading run behind
 * CancelDialog windows, so waitForDialogs waits until none is showing. File names with &, < and >
 * check that such characters survive the round trip.
 */
package appGUI;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import app.App;
import app.DirInfo;
import app.DiskFerret;
import app.FileInfo;
import app.TreeInfo;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/** Job 13 and the file argument of job 2: save a scan, open it again, close it */
class ScanFileTest {
	/**
	 * Truncated to whole seconds, so the dates compared after the round trip carry no
	 * milliseconds.
	 */
	static final long NOW = System.currentTimeMillis() / 1000 * 1000;

	// Name, size and date of every file below a folder, with its folder path
	private static Map<String, String> contents(DirInfo di, String prefix, Map<String, String> map) {
		for (FileInfo fi : di.getFiles())
			map.put(prefix + fi.getName(), fi.getSize() + "@" + fi.getLastModified());
		for (DirInfo sub : di.getDirs())
			contents(sub, prefix + sub.getName() + "/", map);
		map.put(prefix, "" + di.getSize());
		return map;
	}

	private static void waitForDialogs() {
		waitUntil(() -> onEdt(() -> Arrays.stream(Window.getWindows())
				.noneMatch(w -> w instanceof CancelDialog && w.isShowing())), "the work to end");
	}

	@Test
	void savedScanOpensAgainFromTheCommandLineWithAFilterSelectedAndCloses() throws Exception {
		start();
		File dir = folder("scanfile");
		file(dir, "a & b.txt", 1200, NOW - 86400000L);
		file(dir, "x<y>.dat", 300, NOW);
		file(dir, "c & d/deep.bin", 4000, NOW - 5 * 86400000L);
		TreeInfo ti = (TreeInfo) select(dir).getUserObject();
		Map<String, String> before = contents(ti.getFullDirInfo(), "", new TreeMap<String, String>());
		// 5500 is 1200 + 300 + 4000.
		assertEquals("5500", before.get(""));

		File saved = new File(folder("scanfile.out.d"), "scan");   // a dot in the folder, none in the name
		App.get().setFile(null);
		onEdt(() -> {
			App.get().setFile(new File(saved.getPath() + ".dfscan"));
		});
		clickLater(button("Save"));
		waitForDialogs();
		File file = new File(saved.getPath() + ".dfscan");
		// A written scan file is not empty.
		assertTrue(file.length() > 0);

		onEdt(() -> {
			Frame f = Frame.get();
			// Item 1 is a filter; in finally item 0, no filter, is chosen again.
			f.comboFilter.setSelectedIndex(1);     // a filter is selected while the scan is opened
		});
		waitForScan();
		try {
			DiskFerret.main(new String[] { file.getPath() });
			waitForDialogs();
			assertEquals(file, App.get().getFile());
			DefaultMutableTreeNode node = select(dir);
			TreeInfo loaded = (TreeInfo) node.getUserObject();
			// The loaded scan gives a new TreeInfo, yet every name, size and date matches.
			assertNotSame(ti, loaded);
			assertEquals(before, contents(loaded.getFullDirInfo(), "", new TreeMap<String, String>()));
		} finally {
			onEdt(() -> {
				Frame.get().comboFilter.setSelectedIndex(0);
			});
			waitForScan();
		}

		onEdt(() -> {
			button("Close").doClick();
		});
		// Close forgets the scan file, while the tree root still has a TreeInfo holding a file.
		assertNull(App.get().getFile());
		assertNotNull(((TreeInfo) ((DefaultMutableTreeNode) onEdt(() -> appGUI.Tree.get().getModel().getRoot())).getUserObject()).getFile());
	}

	@Test
	void closedReplaceQuestionKeepsTheFileAndAFailedSaveIsNotRecorded() throws Exception {
		start();
		File dir = folder("saveas");
		file(dir, "a.txt", 100, NOW);
		select(dir);
		File kept = new File(dir, "kept.dfscan");
		java.nio.file.Files.writeString(kept.toPath(), "an earlier scan");
		App.get().setFile(null);

		saveThrough("Save As...", kept);
		// Closing the replace question without an answer leaves the earlier scan as it was.
		close(dialog("Confirm File Replace"));
		waitForDialogs();
		assertEquals("an earlier scan", java.nio.file.Files.readString(kept.toPath()));

		File folder = new File(dir, "folder.dfscan");   // a folder cannot be written as a scan
		folder.mkdir();
		// Answering Yes to replace a folder fails to write, and no file is recorded.
		saveThrough("Save As...", folder);
		onEdt(() -> {
			find(dialog("Confirm File Replace"), javax.swing.JButton.class).stream().filter(b -> "Yes".equals(b.getText())).findFirst().get().doClick();
		});
		waitForDialogs();
		assertNull(App.get().getFile());
	}

	@Test
	void failedOpenIsNotRecorded() throws Exception {
		start();
		File bad = new File(folder("badscan"), "broken.dfscan");
		// Contents that are no scan make the open fail, and no file is recorded.
		java.nio.file.Files.writeString(bad.toPath(), "not a scan");
		DiskFerret.main(new String[] { bad.getPath() });
		waitForDialogs();
		assertNull(App.get().getFile());
	}
}
