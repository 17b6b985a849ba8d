/*
 * Exercises Edit > Delete, Add to zip and Move to zip on rows chosen in the Size tab's detail
 * table, checking both the files on disk and the scanned totals. Delete goes to the desktop trash
 * by default and straight off the disk when the NoRecycle option is set, and a delete of a file
 * already gone reports a failure and drops the row. Zip runs are waited for through the builder's
 * running flag.
 */
package appGUI;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import app.App;
import app.DirInfo;
import app.FileInfo;
import app.TreeInfo;

import builder.ZipBuilder;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Jobs 14 and 15: Edit > Delete, Add to zip and Move to zip on the Size tab's detail table */
class DeleteZipTest {
	/**
	 * One timestamp shared by every file these tests create.
	 */
	static final long NOW = System.currentTimeMillis();

	// Show the Size tab's detail table and select the rows of these names
	private static void selectRows(String... names) {
		// The tab and its detail view are switched on first, since the table has no rows until it
		// is shown.
		DetailSize table = DetailSize.get();
		onEdt(() -> {
			Frame.get().chartTabPane.setSelectedComponent(Frame.get().tabSize);
			Frame.get().tabSize.tabToolBar.setSelected(TabToolBar.DETAIL);
		});
		waitUntil(() -> onEdt(() -> table.isShowing() && table.getRowCount() > 0), "the detail table");
		onEdt(() -> {
			table.clearSelection();
			for (int r = 0; r < table.getRowCount(); r++) {
				Object o = table.getValueAt(r, 0);
				// Rows hold either a file or a folder, and both are matched by name.
				String name = o instanceof FileInfo ? ((FileInfo) o).getName() : ((DirInfo) o).getName();
				if (List.of(names).contains(name))
					table.addRowSelectionInterval(r, r);
			}
			assertEquals(names.length, table.getSelectedRowCount());
		});
	}

	private static void menu(String text) {
		onEdt(() -> {
			button(text).doClick();
		});
	}


	@Test
	void deleteToTheTrashPermanentlyAndAFailedDelete() throws Exception {
		start();
		File dir = folder("delete");
		file(dir, "keep.txt", 100, NOW);
		file(dir, "gone.txt", 200, NOW);
		file(dir, "vanished.txt", 50, NOW);
		file(dir, "sub/x.bin", 300, NOW);
		TreeInfo ti = (TreeInfo) select(dir).getUserObject();
		// The trash folder under HOME is emptied so the checks below see only what this delete put
		// there.
		File trash = new File(System.getenv("HOME"), ".local/share/Trash");
		deleteAll(trash);

		selectRows("gone.txt");
		menu("Delete");
		assertFalse(new File(dir, "gone.txt").exists());
		assertTrue(new File(trash, "files/gone.txt").exists());
		assertTrue(new File(trash, "info/gone.txt.trashinfo").exists());
		assertTrue(new File(dir, "keep.txt").exists());
		assertEquals(List.of("keep.txt", "vanished.txt"), files(ti));
		// keep.txt 100 + vanished.txt 50 + sub/x.bin 300 = 450 once gone.txt leaves the tree.
		assertEquals(450, ti.getSize());

		// The option is turned off again in finally so later deletes go to the trash.
		App.get().getConfig().setNodeBooleanContent(true, "Options", "FileHandling", "NoRecycle");
		try {
			selectRows("sub");
			menu("Delete");
		} finally {
			App.get().getConfig().setNodeBooleanContent(false, "Options", "FileHandling", "NoRecycle");
		}
		assertFalse(new File(dir, "sub").exists());
		assertFalse(new File(trash, "files/sub").exists(), "deleted permanently");
		assertEquals(0, ti.getDirs().size());
		// With sub and its 300 bytes gone, 100 + 50 = 150 are left.
		assertEquals(150, ti.getSize());

		selectRows("vanished.txt");
		// The file is removed after its row is selected, so the program's delete meets a path that
		// no longer exists.
		new File(dir, "vanished.txt").delete();
		clickLater(button("Delete"));
		close(dialog("Delete Failed. The path in the source or destination or both was invalid."));
		waitUntil(() -> onEdt(() -> files(ti).equals(List.of("keep.txt"))), "the vanished file to leave the tree");
	}

	/**
	 * Polls until the archive opens and the builder reports it is no longer running, then gives
	 * the entry names without their folders.
	 */
	private static Set<String> entries(File zip) throws Exception {
		waitUntil(() -> {
			try (ZipFile z = new ZipFile(zip)) {
				return !ZipBuilder.get().isRunning();
			} catch (Exception e) {
				return false;
			}
		}, "the zip");
		try (ZipFile z = new ZipFile(zip)) {
			return Collections.list(z.entries()).stream().map(e -> new File(e.getName()).getName())
					.collect(Collectors.toCollection(TreeSet::new));
		}
	}

	@Test
	void addToZipAndMoveToZip() throws Exception {
		start();
		File dir = folder("zip");
		file(dir, "a.txt", 100, NOW);
		file(dir, "b.txt", 200, NOW);
		file(dir, "sub/c.txt", 300, NOW);
		File out = folder("zip.out");
		TreeInfo ti = (TreeInfo) select(dir).getUserObject();

		selectRows("a.txt", "b.txt");
		saveThrough("Add to zip", new File(out, "added"));
		assertEquals(Set.of("a.txt", "b.txt"), entries(new File(out, "added.zip")));
		assertTrue(new File(dir, "a.txt").exists());

		selectRows("a.txt");   // closing the replace question keeps the zip there
		saveThrough("Add to zip", new File(out, "added.zip"));
		close(dialog("Confirm File Replace"));
		// The replace question was closed, not answered, so a short pause shows that no rewrite of
		// the zip followed.
		Thread.sleep(1000);
		assertEquals(Set.of("a.txt", "b.txt"), entries(new File(out, "added.zip")));

		selectRows("sub");
		saveThrough("Move to zip", new File(out, "moved.zip"));
		// Moving the folder stores its file, and the total below drops from 600 to 300 once the
		// folder leaves the tree.
		assertEquals(Set.of("c.txt"), entries(new File(out, "moved.zip")));
		waitUntil(() -> !new File(dir, "sub").exists(), "the moved folder to go");
		waitUntil(() -> ti.getFullDirInfo().getDirs().isEmpty(), "the moved folder to leave the tree");
		assertEquals(300, ti.getFullDirInfo().getSize());
	}

	@Test
	void exitWhileAZipRunsStaysWhenTheQuestionIsClosed() throws Exception {
		start();
		File dir = folder("zipexit");
		try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(new File(dir, "big.bin"), "rw")) {
			// A 3 GiB sparse file takes little disk space but keeps the zip running long enough to
			// try an exit.
			big.setLength(3L << 30);   // sparse: takes seconds to zip
		}
		select(dir);
		selectRows("big.bin");
		saveThrough("Add to zip", new File(folder("zipexit.out"), "big.zip"));
		waitUntil(() -> ZipBuilder.get().isRunning(), "the zip to start");
		// Exit asks a modal question while the zip runs, so it is queued rather than run through
		// onEdt.
		SwingUtilities.invokeLater(() -> Frame.get().menuFileExit_actionPerformed(null));
		close(dialog("Confirm Exit"));
		// The builder's flag going false shows the zip finished and the program carried on after
		// the question was dismissed.
		waitUntil(() -> !ZipBuilder.get().isRunning(), "the zip to end");   // the program is still there
		deleteAll(dir);
	}
}
