/*
 * Adds up the byte length of a file, or of every file under a folder by recursing into each entry;
 * symbolic links are not followed, and an unlistable folder counts as 0.
 */
package util;

import java.io.File;
import java.nio.file.Files;

/**
 * Size of a folder with everything below it
 */
public class FolderSize {

	public FolderSize() {
	}

	public long getSize(File dir) {
		if (!dir.isDirectory()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File f : files) {
			if (!Files.isSymbolicLink(f.toPath())) {
				size += getSize(f);
			}
		}
		return size;
	}
}
