/*
 * Caches a system icon and a type description for each file key in a lazily created singleton.
 * Each getter derives the key with getExt and binary-searches a list kept sorted
 * case-insensitively by that key. On a miss it asks FileSystemView for the value and inserts the
 * new entry at the insertion point, so the list stays sorted for later searches. One comparator
 * accepts either cache entries or bare key strings, so a plain String can be searched for in lists
 * of entries.
 */
package util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * Collect file icon and type info
 */
public class CollectionFile {
	private static CollectionFile collectionFile_ = null;
	private ArrayList<FileIconInfo> listIcon;   // icon collection
	private ArrayList<FileTypeInfo> listType;   // type collection

	public static final synchronized CollectionFile get() {
		if (collectionFile_ == null) {
			collectionFile_ = new CollectionFile();
		}
		return collectionFile_;
	}

	private CollectionFile() {
		listIcon = new ArrayList<FileIconInfo>();  
		listType = new ArrayList<FileTypeInfo>();  
	}
	
	public Icon getIcon(File file) {
		String ext = getExt(file);
		int i = Collections.binarySearch(listIcon, ext, comparator);
		if (i < 0) {
			// On a miss, binarySearch returns -(insertion point) - 1. For example, -3 becomes
			// index 2. After the insert, i points at the new entry, so the get below serves both
			// hits and misses.
			i = i * -1 - 1;
			listIcon.add(i, new FileIconInfo(file));
		}
		return listIcon.get(i).icon;
	}
	
	public String getType(File file) {
		String ext = getExt(file);
		int i = Collections.binarySearch(listType, ext, comparator);
		if (i < 0) {
			i = i * -1 - 1;
			FileTypeInfo fti = new FileTypeInfo(file);
			// FileTypeInfo already turns an exception into "unknown". This line also covers a null
			// description.
			fti.type = (fti.type == null) ? "unknown" : fti.type;
			listType.add(i, fti);
		}
		return listType.get(i).type;
	}

	public String getExt(File file) {
		String ext = file.getName();
		// A name with no dot maps to the empty key, so all such files share one entry. A name like
		// ".profile" keys on the whole name.
		int i = ext.lastIndexOf('.');
		if (i == -1) {
			ext = "";
		}
		else {
			ext = ext.substring(i);
		}
		// For .exe and .ico files the full file name becomes the key, so "a.exe" and "b.exe" are
		// cached separately. The test ignores case.
		if (ext.compareToIgnoreCase(".exe") == 0 || ext.compareToIgnoreCase(".ico") == 0) { // own icons
			return file.getName();
		}
		return ext;
	}
	
	/**
	 * File extension comparator
	 */
	static final Comparator<Object> comparator = 
		new Comparator<Object>() {
		@Override
		public int compare(Object o1, Object o2) {
			// The search key passed to binarySearch is a bare String, so each side is either an
			// entry's ext or the String itself.
			String ext1 = (o1 instanceof CollectionFile.FileIconInfo) ? 
					((CollectionFile.FileIconInfo)o1).ext : 
						(o1 instanceof CollectionFile.FileTypeInfo) ? 
								((CollectionFile.FileTypeInfo)o1).ext : (String)o1;
			String ext2 = (o2 instanceof CollectionFile.FileIconInfo) ? 
					((CollectionFile.FileIconInfo)o2).ext : 
						(o2 instanceof CollectionFile.FileTypeInfo) ? 
								((CollectionFile.FileTypeInfo)o2).ext : (String)o2;
			return ext1.compareToIgnoreCase(ext2);
		}
	};

	//**************************************************************************
	/**
	 * Class keep extension and icon
	 */
	private class FileIconInfo {
		String ext;
		Icon icon;

		public FileIconInfo(File file) {
			ext = getExt(file);
			icon = FileSystemView.getFileSystemView().getSystemIcon(file);
		}
	}

	/**
	 * Class keep extension and type
	 */
	private class FileTypeInfo {
		private String ext;
		private String type;

		public FileTypeInfo(File file) {
			ext = getExt(file);
			try {
				type = FileSystemView.getFileSystemView().getSystemTypeDescription(file);
			} catch (Exception e) {
				type = "unknown";
			}
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
	  throw new CloneNotSupportedException(); 
	}
}
