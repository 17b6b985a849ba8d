/*
 * Gathers cleanup candidates chosen in a CleanupWizard into one result tree shown by the Tree
 * view. build() copies the wizard's options, stops any running builder, resets the lists and
 * starts run() on a worker thread. buildTree() turns each selected folder into a node, scans it
 * through the tree builder with and without the wizard's filter, and merges the filtered files
 * into one sorted list. It then adds fixed temporary and update folders and makes native DfNative
 * calls for browser cache, cookies and history. At the end the list fills the root's DirInfo, and
 * root_ becomes the Tree's model even when the run was stopped.
 */
package builder;

import app.App;
import app.DirInfo;
import app.FileInfo;
import app.TreeInfo;

import appGUI.Frame;
import appGUI.Status;
import appGUI.Tree;

import filter.Filter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import dll.DfNative;
import dll.Environment;

import util.FolderSize;

import win32.Kernel32;

import wizard.CleanerTree;
import wizard.CleanupWizard;

public class CleanerBuilder extends Builder implements Runnable {
	/**
	 * Created on the first call to get() and reused afterwards, so lists and flags carry over
	 * between runs until build() resets them.
	 */
	private static CleanerBuilder cleanerBuilder_;
	/**
	 * One node for each file-system folder selected in the wizard tree; buildNode fills it and
	 * buildTree scans each node.
	 */
	private ArrayList<DefaultMutableTreeNode> listNodes_;
	private DefaultMutableTreeNode root_;
	/**
	 * Kept sorted case-insensitively by full name through addFile; copied into the root's DirInfo
	 * at the end of buildTree.
	 */
	private ArrayList<FileInfo> listFiles_;
	private FileSystemView fsv_;
	Filter filter_;
	CleanerTree cleanerTree_;
	boolean  internet_;
	boolean  internetIndex_;
	boolean  cookies_;
	boolean  cookiesIndex_;
	boolean  user_;
	boolean  windows_;
	boolean  uninstall_;
	boolean  download_;
	boolean  permanent_;
	boolean  history_;
	boolean  historyIndex_;
	boolean  addBarHistory_;
	/**
	 * A separate static field, not Builder's private running flag: it holds the wizard's run
	 * option and only gates buildDesktopRunHistory.
	 */
	static boolean run_;
	boolean recent_;

	public static final CleanerBuilder get() {
		if (cleanerBuilder_ == null)
			cleanerBuilder_ = new CleanerBuilder();
		return cleanerBuilder_;
	}
	
	private CleanerBuilder() {
		listNodes_ = new ArrayList<DefaultMutableTreeNode>();
		root_ = new DefaultMutableTreeNode();
		listFiles_ = new ArrayList<FileInfo>();
		fsv_ = FileSystemView.getFileSystemView();
		filter_ = null;
		cleanerTree_ = null;
		internet_ = false;
		internetIndex_ = false;
		cookies_ = false;
		cookiesIndex_ = false;
		user_ = false;
		windows_ = false;
		uninstall_ = false;
		download_ = false;
		permanent_ = false;
		history_ = false;
		historyIndex_ = false;
		addBarHistory_ = false;
		run_ = false;
		recent_ = false;
	}
	
	public void build(CleanupWizard wiz) {
		// stopAny() waits for any earlier job's thread to end before the shared lists are cleared
		// and refilled.
		stopAny();
		listNodes_.clear();
		listFiles_.clear();
		
		// root_ is reused across runs; only its user object is replaced.
		TreeInfo ti = new TreeInfo(new File(""), 0);
		ti.setName("Wizard Results");
		root_.setUserObject(ti);
		ti.setNode(root_);
		filter_ = wiz.getFilter();
		cleanerTree_ = wiz.getTree();
		internet_ = wiz.getInternet();
		internetIndex_ = wiz.getInternetIndex();
		cookies_ = wiz.getCookies();
		cookiesIndex_ = wiz.getCookiesIndex();
		user_ = wiz.getUserTmp();
		windows_ = wiz.getWindowsTmp();
		uninstall_ = wiz.getUninstall();
		download_ = wiz.getDownload();
		permanent_ = CleanupWizard.getPermanent();
		history_ = wiz.getHistory();
		historyIndex_ = wiz.getHistoryIndex();
		addBarHistory_ = wiz.getAddBarHistory();
		run_ = wiz.getRun();
		recent_ = wiz.getRecent();
		// Runs run() on a new thread and starts the elapsed-time display.
		start(true);
	}
	
	/**
	 * An InterruptedException from isStopped is swallowed, so a stopped run takes the same finally
	 * path as a finished one.
	 */
	public void run() {
		try {
			System.out.println("cleanerbuilder firebuildevent");
			fireBuildEvent();
			buildTree();
		} catch (InterruptedException e) {
		} finally {
			// These steps run on the worker thread, so the complete events fired here are posted
			// to the event thread and delivered later.
			App.get().setProgress(0);
			fireCompleteEvent();
			end();
			
			Tree.get().treeBuilder_.fireCompleteEvent();
			
			Tree.get().setTreeModel(new DefaultTreeModel(root_));
			Status.get().setTextImmediately("Wizard results");	
		}
	}
	
	private void buildTree() throws InterruptedException {
		// The last component of each selected path holds a File as its user object.
		TreePath[] tp = cleanerTree_.getTreePaths();
		for (int i = 0; i < tp.length; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp[i].getLastPathComponent();
			File f = (File) node.getUserObject();
			buildNode(f);
		}
		
		// Each node is scanned twice, once unfiltered and once with filter_, and the filter event
		// is fired between the two scans; buildList then reads the filtered DirInfo.
		for (int i = 0; i < listNodes_.size(); i++) {
			DefaultMutableTreeNode node = listNodes_.get(i);
			Tree.get().treeBuilder_.buildUnfiltered(node, true, 0, 100);
			fireFilterEvent();
			Tree.get().treeBuilder_.buildFiltered(node, filter_, 0, 100);
			buildList(node); // convert filtered tree to list
		}
		
		// The user, windows, uninstall and download steps add files to listFiles_; the steps after
		// them only make native calls. Each step returns at once when its flag is false.
		buildUser();
		buildWindows();
		buildUninstall();
		buildDownload();
		buildHistory();
		buildHistoryIndex();
		buildAddBarHistory();
		buildDesktopRunHistory();
		buildDesktopRecentDocsHistory();
		buildInternet();
		buildInternetIndex();
		buildCookies();
		buildCookiesIndex();
		
		// build dirinfo
		TreeInfo ti = (TreeInfo) root_.getUserObject();
		DirInfo di = ti.getFullDirInfo();
		for (FileInfo fi : listFiles_) 
			di.addFile(fi.getFullName(), fi.getLastModified(), fi.getSize(), fi.getAttributes());
		
		di.setDirComplete(true);
		di.setTreeComplete(true);
	}

	private void buildUser() {
		if (!user_)
			return;
		
		// Both the temp and tmp variables are listed; when they name the same folder, addFile
		// drops entries whose names are already present.
		String temp = new String(Environment.INSTANCE.getenv("temp"));
		String tmp = new String(Environment.INSTANCE.getenv("tmp"));
		addDir(new TreeInfo(new File(temp), 0), null);
		addDir(new TreeInfo(new File(tmp), 0), null);
	}
	
	private void buildWindows() {
		if (!windows_)
			return;
		addDir(new TreeInfo(new File("c:\\windows\\temp"), 0), null);
	}

	private void buildUninstall() {
		if (!uninstall_)
			return;
		
		// Only entries directly inside c:\windows that pass UninstallFilter are listed.
		addDir(new TreeInfo(new File("c:\\windows"), 0), new UninstallFilter());
	}

	private void buildDownload() {
		if (!download_)
			return;
		
		addDir(new TreeInfo(new File("C:\\WINDOWS\\SoftwareDistribution\\Download"), 0), null);
	}

	
	// cache event
	public class CacheEvent extends EventObject {
		public CacheEvent(Object source) {
			super(source);
		}
	}
  
	public interface CacheEventListener extends EventListener {
		public void eventOccurred(CacheEvent evt);
	}

	protected EventListenerList cacheListenerList = new EventListenerList();

	public void addEventListener(CacheEventListener listener) {
		cacheListenerList.add(CacheEventListener.class, listener);
	}
  
	public void removeEventListener(CacheEventListener listener) {
		cacheListenerList.remove(CacheEventListener.class, listener);
	}

	void fireEvent(CacheEvent evt){
		Object[] listeners = cacheListenerList.getListenerList();
		for(int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == CacheEventListener.class) {
				((CacheEventListener)listeners[i+1]).eventOccurred(evt);
			}
		}
	}
	
	private void buildInternet() {
		if (!internet_)
			return;
		
		// Delivered at once on the current worker thread, unlike the Builder events, which go
		// through the event thread.
		fireEvent(new CacheEvent(this));
		
		// A non-null result from the First call only decides whether the loop runs; the status bar
		// shows only the strings returned by the Next call, and a null ends the loop.
		String s = DfNative.INSTANCE.DeleteIECacheFirst();
		if (s != null) {
			Frame.get().progressBar.setIndeterminate(true);
			while (true) {
               s = DfNative.INSTANCE.DeleteIECacheNext();
                if (s != null) 
                    Status.get().setText(s);
                else 
                    break;
			}
			Frame.get().progressBar.setIndeterminate(false);
		}
	}

	private void buildInternetIndex() {
		if (!internetIndex_)
			return;
		// If the first call returns false, it is tried once more and the second result is ignored.
		if (!DfNative.INSTANCE.DeleteIECacheIndex())
			DfNative.INSTANCE.DeleteIECacheIndex();
	}

	// cookies event
	public class CookiesEvent extends EventObject {
		public CookiesEvent(Object source) {
			super(source);
		}
	}
  
	public interface CookiesEventListener extends EventListener {
		public void eventOccurred(CookiesEvent evt);
	}

	protected EventListenerList cookiesListenerList = new EventListenerList();

	public void addEventListener(CookiesEventListener listener) {
		cookiesListenerList.add(CookiesEventListener.class, listener);
	}
  
	public void removeEventListener(CookiesEventListener listener) {
		cookiesListenerList.remove(CookiesEventListener.class, listener);
	}

	void fireEvent(CookiesEvent evt){
		Object[] listeners = cookiesListenerList.getListenerList();
		for(int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == CookiesEventListener.class) {
				((CookiesEventListener)listeners[i+1]).eventOccurred(evt);
			}
		}
	}
	
	private void buildCookies() {
		if (!cookies_)
			return;
				
		fireEvent(new CookiesEvent(this));
		
		// Same First/Next loop as the cache step: Next strings go to the status bar and a null
		// ends it.
		String s = DfNative.INSTANCE.DeleteIECookiesFirst();
		if (s != null) {
			Frame.get().progressBar.setIndeterminate(true);
			while (true) {
                s = DfNative.INSTANCE.DeleteIECookiesNext();
                if (s != null)
                    Status.get().setText(s);
                else 
    		        break;
			}
			Frame.get().progressBar.setIndeterminate(false);
		}
	}

	private void buildCookiesIndex() {
		if (!cookiesIndex_)
			return;
		
		if (!DfNative.INSTANCE.DeleteIECookiesIndex())
			DfNative.INSTANCE.DeleteIECookiesIndex();
	}

	private void buildHistory() {
		if (!history_)
			return;
		
		DfNative.INSTANCE.DeleteIEHistory();
	}

	private void buildHistoryIndex() {
		if (!historyIndex_) 
			return;
		
		if (!DfNative.INSTANCE.DeleteIEHistoryIndex()) {
			DfNative.INSTANCE.DeleteIEHistoryIndex();
		}
	}

	private void buildAddBarHistory() {
		if (!addBarHistory_)
			return;
		
		DfNative.INSTANCE.DeleteIEAddressBarHistory();
	}

	private void buildDesktopRunHistory() {
		if (!run_)
			return;
		
		DfNative.INSTANCE.DeleteDesktopRunHistory();
	}

	private void buildDesktopRecentDocsHistory() {
		if (!recent_)
			return;
		
		DfNative.INSTANCE.DeleteDesktopRecentDocsHistory();
	}

	/**
	 * Accepts a path that starts, ignoring case, with either prefix and ends in '$'. For example,
	 * C:\WINDOWS\$NTUninstallKB123456$ is accepted, but the same path without the trailing '$' is
	 * not. A path shorter than a prefix is cut to its own length, so it cannot match that prefix.
	 */
	private class UninstallFilter implements FileFilter {
		private final static String KB = "c:\\windows\\$NTUninstallKB";
		private final static String SP = "c:\\windows\\$NTServicePackUninstall";
		public boolean accept(File file) {
			char end = file.getPath().charAt(file.getPath().length() - 1);
			String path = file.getPath();
			String kbPath = path.substring(0, Math.min(KB.length(), path.length()));
			String spPath = path.substring(0, Math.min(SP.length(), path.length()));
			boolean kb = KB.compareToIgnoreCase(kbPath) == 0 && end == '$';
			boolean sp = SP.compareToIgnoreCase(spPath) == 0 && end == '$';
			if (kb || sp)
				return true;
			return false;
		}
	}
	
	/**
	 * Lists only the direct children of the folder, with no recursion; a child folder's size is
	 * its FolderSize total. Attributes come from GetFileAttributes cast to short, and every entry
	 * is attached to ti's full DirInfo.
	 */
	private void addDir(TreeInfo ti, FileFilter fileFilter) {
		File f = ti.getFile();
		if (!f.exists())
			return;
		
		File[] files;
		if (fileFilter == null)
			files = f.listFiles();
		else
			files = f.listFiles(fileFilter);
		if (files == null)	// not a folder, or not readable
			return;
		for (int i = 0; i < files.length; i++) {
			long size = 0;
			if (files[i].isDirectory())
				size = new FolderSize().getSize(files[i]);
			else
				size = files[i].length();
			FileInfo fi = new FileInfo(files[i].getName(), files[i].lastModified(), size, 
					(short) Kernel32.INSTANCE.GetFileAttributes(files[i].getPath()), ti.getFullDirInfo());
			addFile(fi);
		}
	}
	
	/**
	 * Keeps listFiles_ sorted by the shared comparator; an entry whose full name already exists,
	 * ignoring case, is dropped.
	 */
	private void addFile(FileInfo fi) {
		// insert fi info into sorted array list
		int i = Collections.binarySearch(listFiles_, fi, comparator);
		if (i < 0) {
			// A miss returns -(insertion point) - 1, so a result of -3 gives index 2.
			i = i * -1 - 1;	
			listFiles_.add(i, fi);
	    }    	
	}
	
	/**
	 * Walks the filtered subtree depth-first; a node whose user object is not a TreeInfo is
	 * skipped together with its children.
	 */
	private void buildList(DefaultMutableTreeNode node) {
		if (!(node.getUserObject() instanceof TreeInfo))
			return;
		
		TreeInfo ti = (TreeInfo) node.getUserObject();
		DirInfo di = ti.getDirInfo(filter_);
		ArrayList<FileInfo> fiList = di.getFiles();
		for (int n = 0; n < fiList.size(); n++) {
			addFile(fiList.get(n));
		}
		
		for (int i = 0; i < node.getChildCount(); i++) {
			buildList((DefaultMutableTreeNode) node.getChildAt(i));
		}
		return;
	}
	
	private void buildNode(File f) throws InterruptedException {
		// Checked on each recursive call, so a stop ends the walk at the next folder.
		isStopped();

		// Real file-system folders and paths starting with \\ become nodes. A folder whose display
		// name is "Desktop", or any virtual folder, is expanded instead, and buildNode recurses
		// into each of its directory children.
		boolean isFileSystem = !(fsv_.getSystemDisplayName(f).compareTo(
		"Desktop") == 0)
		&& (fsv_.isFileSystem(f) || f.getPath().startsWith("\\\\"));

		if (isFileSystem) {
			TreeInfo ti = new TreeInfo(f, 0);
			DefaultMutableTreeNode n = new DefaultMutableTreeNode(ti);
			ti.setNode(n);
			listNodes_.add(n);
			
		} else {
			File[] files = fsv_.getFiles(f, false);
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					buildNode(files[i]);
				}
			}
		}
	}
	
    /**
     * Compares full names ignoring case; addFile's binary search depends on the list staying in
     * this order.
     */
    static final Comparator<FileInfo> comparator = new Comparator<FileInfo>() {  
        public int compare(FileInfo f1, FileInfo f2) {  
            return f1.getFullName().compareToIgnoreCase(f2.getFullName());
    }};
}
