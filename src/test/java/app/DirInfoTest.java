/*
 * Checks that a folder's totals, counts and shares of its parent follow edits made straight on its
 * file and folder lists, at any depth, and that changing a subtree marks its cached duplicate and
 * owner analyses dirty.
 */
package app;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** The folder totals and dirty flags that the tabs rest on, as callers edit the lists */
class DirInfoTest {

	/**
	 * Each folder comes from a fresh TreeInfo; with a parent given it is linked in before any
	 * files are added.
	 */
	private static DirInfo dir(DirInfo parent) {
		DirInfo di = new TreeInfo().getFullDirInfo();
		if (parent != null)
			parent.addDir(di);
		return di;
	}

	@Test
	void totalsFollowFilesAddedClearedAndRemovedBelow() {
		DirInfo top = dir(null);
		DirInfo sub = dir(top);
		top.addFile("a", 0, 100, (short) 0x80);
		assertEquals(100, top.getSize());

		FileInfo b = sub.addFile("b", 0, 300, (short) 0x80);   // filled after addDir
		DirInfo deep = dir(sub);
		deep.addFile("c", 0, 50, (short) 0x80);
		// A size of -1 adds nothing to the sizes, so the top total is 100 + 300 + 50 = 450, yet
		// the file is still counted: four files in all.
		deep.addFile("unknown", 0, -1, (short) -1);
		assertEquals(450, top.getSize());
		assertEquals(100, top.getFileSize());
		assertEquals(4, top.getFileCount());
		assertEquals(2, top.getFolderCount());
		// sub holds 300 + 50 = 350 of top's 450 bytes: 350 / 450 = 77.78 when rounded to two
		// places.
		assertEquals(77.78, sub.getPctOfParent());

		sub.getFiles().remove(b);
		assertEquals(150, top.getSize());
		deep.getFiles().clear();
		assertEquals(100, top.getSize());
		// Taking sub off the list also drops deep below it, leaving only the file "a" and no
		// folders.
		top.getDirs().remove(sub);
		assertEquals(1, top.getFileCount());
		assertEquals(0, top.getFolderCount());
	}

	@Test
	void sharesOfTheParentUnderALocaleWithADecimalComma() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			DirInfo top = dir(null);
			DirInfo sub = dir(top);
			top.addFile("a", 0, 200, (short) 0x80);
			FileInfo b = sub.addFile("b", 0, 500, (short) 0x80);
			sub.addFile("c", 0, 200, (short) 0x80);
			// sub holds 500 + 200 = 700 of 900 bytes, so 77.78; b holds 500 of sub's 700, so
			// 71.43.
			assertEquals(77.78, sub.getPctOfParent());
			assertEquals(71.43, b.getPctOfParent());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void analysisIsDirtyOnceTheSubtreeChanges() {
		DirInfo top = dir(null);
		DirInfo sub = dir(top);
		sub.addFile("a", 0, 10, (short) 0x80);
		top.setDuplicateFileTreeNode(new DuplicateFileTreeNode());
		top.setOwnerTreeNode(null);
		assertFalse(top.isDirtyDuplicateFileTreeNode());
		assertFalse(top.isDirtyOwnerFileTreeNode());
		assertNull(top.getChartInfoOwner(), "no owner chart before the analysis");

		sub.getFiles().clear();
		// Totals match those from before the clear, so the dirty flags must come from the list
		// change itself and not from a size comparison.
		sub.addFile("a", 0, 10, (short) 0x80);   // cleared and refilled: same totals, other files
		assertTrue(top.isDirtyDuplicateFileTreeNode());
		assertTrue(top.isDirtyOwnerFileTreeNode());
	}
}
