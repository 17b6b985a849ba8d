/*
 * Holds one entry of the container tree: its display name, path, date, attributes and owner id,
 * linked to a Swing tree node. It also keeps a list of DirInfo objects, looked up by Filter. Most
 * size, file and chart getters hand off to the DirInfo that matches App's currently selected
 * filter. The path comes from the File if one exists, else from a stored path, else by joining the
 * parent node's path with this name, and it is cached after the first lookup.
 */
package app;

import chart.ChartInfo;

import filter.Filter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;

import util.CollectionOwner;

// Container Information
public class TreeInfo {
	/**
	 * Both are stored as default-charset bytes and decoded again on each read.
	 */
	private byte[] name_;
	private byte[] path_;
	private long   date_;
	private int    attributes_ = 0;
	/**
	 * -1 means no owner has been set, and getOwner then returns null.
	 */
	private short  owner_ = -1;

	private DefaultMutableTreeNode node_;

	/**
	 * The first entry is the DirInfo created in the constructor, which getFullDirInfo returns.
	 */
	public ArrayList<DirInfo> diList = new ArrayList<DirInfo>();
	private DirInfo dirInfo_;

	private File file_;
	private static final FileSystemView fsv_ = FileSystemView.getFileSystemView();

	public TreeInfo(File f, int attributes) {
		file_ = f;
		attributes_ = attributes;
		// The file system view's display name, such as a drive label, is stored as name_; getName
		// still prefers the bare File name.
		name_ = fsv_.getSystemDisplayName(f).getBytes();
		dirInfo_ = new DirInfo(this, null);
		diList.add(dirInfo_);
	}

	public TreeInfo() {
		dirInfo_ = new DirInfo(this, null);
		diList.add(dirInfo_);
	}
	
	// Get the attributes for the container
	public int getAttributes() {
		return attributes_;
	}

	// Get the full directory info for this container (not filtered)
	public DirInfo getFullDirInfo() {
		return dirInfo_;
	}
		
	// Get the dir info given a filter
	public DirInfo getDirInfo(Filter filter) {
		for( int i = 0; i < diList.size(); i++ ) {
			// Compares by identity, so only the same Filter object matches, not an equal one;
			// returns null when no entry uses that filter.
			if( diList.get(i).getFilter() == filter ) {
				return diList.get(i);
			}
		}
		
		return null;
	}
	
	public TreemapInfo getTreemapInfoSize() {
		return getDirInfo().getTreemapInfoSize();
	}
	
	public ChartInfo getChartInfoSize() {
		return getDirInfo().getChartInfoSize();
	}
	
	// Get the dir info for the selected filter
	private DirInfo getDirInfo() {
		// The filter is read from App on every call, so every delegating getter follows the
		// current selection with no refresh here.
		return getDirInfo(App.get().getFilter());
	}
	
	public Date getDate() {
		return new Date(date_);
	}
	
	public long getLastModified() {
		return date_;
	}
	
	public boolean getDirComplete() {
		return getDirInfo().getDirComplete();
	}
	
	public ArrayList<DirInfo> getDirs() {
		return getDirInfo().getDirs();
	}
	
	public File getFile() {
		if( file_ != null ) {
			return file_;
		}
		
		String path = getPath();
		
		// Check for Windows Explorer entry
		if( path.length() > 2 && path.substring(0, 2).compareTo("::") == 0 ) {
			// If this is a Windows Explorer entry, we request the file
			// object from all the subdirectories and match on path to get a valid File object.
			File[] fsvRoot = fsv_.getRoots();
			// Looks only at the direct children of each file-system root and requires an exact,
			// case-sensitive match of getPath.
			for( int n = 0; n < fsvRoot.length; n++ ) {
				File[] fsvChild = fsv_.getFiles(fsvRoot[n], false);
				for( int c = 0; c < fsvChild.length; c++ ) {
					if(    fsv_.isTraversable(fsvChild[c]) 
						&& fsvChild[c].getPath().compareTo(path) == 0 ) {
						return fsvChild[c];
					}
				}
			}
		}

		// Other paths, and shell paths that found no match, get a File from the file system view.
		return fsv_.createFileObject(getPath());
	}
	
	public ArrayList<FileInfo> getFiles() {
		return getDirInfo().getFiles();
	}
	
	public long getFileSize() {
		return getDirInfo().getFileSize();
	}

	/**
	 * getName prefers the File's own name, while getDisplayName prefers the stored display name
	 * and falls back to the full path.
	 */
	public String getName() {
		if( file_ != null ) {
			return file_.getName();
		} 
		else if( name_ != null ) {
			return new String(name_);
		} else {
			return null;
		}
	}

	public String getDisplayName() {
		if( name_ != null ) {
			return new String(name_);
		} 
		else if( file_ != null ) {
			return file_.getPath();
		} else {
			return null;
		}
	}
	
	public DefaultMutableTreeNode getNode() {
		return node_;
	}
	
	public String getOwner() {
		if( owner_ == -1 ) {
			return null;
		}
		
		return CollectionOwner.get().getName(owner_);
	}
	
	/**
	 * Lookup order is File, then stored path, then the parent's path. For example, parent "C:\"
	 * gives "C:\Users", and parent "C:\data" gives "C:\data\Users".
	 */
	public String getPath() {
		String path = null;
		if( file_ != null ) {
			path = file_.getPath();
		} 
		else if( path_ != null ) {
			path = new String(path_);
		} else {
			// This branch needs setNode to have been called beforehand, since it reads the parent
			// through node_.
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)node_.getParent();
			if( n != null ) {
				TreeInfo ti = (TreeInfo)n.getUserObject();
				path = ti.getPath();
				if( path.endsWith(File.separator) ) {
					path += getName();
				} else {
					path += File.separator + getName();
				}
			}
		}
		// The result is cached in path_, so later calls without a File take the stored branch and
		// no longer look at the parent.
		path_ = path.getBytes();
		return path;
	}
	
	public long getSize() {
		return getDirInfo().getSize();
	}
	
	public ChartInfo getChartInfoTopLargest() {
		return getDirInfo().getChartInfoTopLargest();
	}
	
	public ChartInfo getChartInfoTopSmallest() {
		return getDirInfo().getChartInfoTopSmallest();
	}
	
	public ChartInfo getChartInfoTopOldest() {
		return getDirInfo().getChartInfoTopOldest();
	}
	
	public ChartInfo getChartInfoTopNewest() {
		return getDirInfo().getChartInfoTopNewest();
	}
	
	public ChartInfo getChartInfoType() {
		return getDirInfo().getChartInfoType();
	}
	
	public ChartInfo getChartInfoDuplicates() {
		return getDirInfo().getChartInfoDuplicates();
	}
	
	public ChartInfo getChartInfoDistributionSize() {
		return getDirInfo().getChartInfoDistributionSize();
	}
	
	public ChartInfo getChartInfoDistributionDate() {
		return getDirInfo().getChartInfoDistributionDate();
	}
	
	public ChartInfo getChartInfoDistributionAttributes() {
		return getDirInfo().getChartInfoDistributionAttributes();
	}
	
	public ChartInfo getChartInfoDistributionAttributesExclusive() {
		return getDirInfo().getChartInfoDistributionAttributesExclusive();
	}
	
	public ChartInfo getChartInfoOwner() {
		return getDirInfo().getChartInfoOwner();
	}
	
	public DuplicateFileTreeNode getDuplicateFileTreeNode() {
		return getDirInfo().getDuplicateFileTreeNode();
	}
	
	public OwnerFileTreeNode getOwnerFileTreeNode() {
		return getDirInfo().getOwnerFileTreeNode();
	}
	
	public boolean isDirtyDuplicateFileTreeNode() {
		return getDirInfo().isDirtyDuplicateFileTreeNode();
	}
	
	public boolean isDirtyOwnerFileTreeNode() {
		return getDirInfo().isDirtyOwnerFileTreeNode();
	}
	
	public boolean getTreeComplete() {
		// This is the only delegating getter that allows for a missing DirInfo, and it answers
		// false in that case.
		if( getDirInfo() == null ) {
			return false;
		} else {
			return getDirInfo().getTreeComplete();
		}
	}
	
	public void setAttributes(int attributes) {
		attributes_ = attributes;
	}
	
	public void setDate(long date) {
		date_ = date;
	}

	public void setName(String name) {
		name_ = name.getBytes();
	}
	
	public void setNode(DefaultMutableTreeNode node) {
		node_ = node;
	}
	
	public void setOwner(String owner) {
		// A null owner is ignored and the earlier id is kept; setOwnerBySid has no such check.
		if (owner == null) {
			return;
		}
		owner_ = CollectionOwner.get().getId(owner);
	}

	public void setOwnerBySid(String sid) {
		owner_ = CollectionOwner.get().getIdBySid(sid);
	}
	
	public void setPath(String path) {
		path_ = path.getBytes();
	}
	
	/**
	 * The tree shows the display name, which may be a label rather than a path.
	 */
	public String toString() {
		return getDisplayName();
	}
}
