/*
 * Deletes selected files and folders through Win32Utils, then removes entries that no longer exist
 * on disk from the in-memory directory data and the Swing tree. Delete holds the tree-modification
 * semaphore and calls deleteUnfiltered or deleteFiltered in a first pass that only builds the File
 * array. That pass hands off to performDelete, which applies config overrides and deletes.
 * performDelete then reruns the same method in a second pass that prunes vanished entries, and
 * finally fires a DeleteEvent. Per-call flags live in singleton fields that these methods share.
 */
package util;

import app.App;
import app.Config;
import app.DirInfo;
import app.FileInfo;
import app.TreeInfo;

import appGUI.Tree;

import filter.Filter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import wizard.CleanupWizard;

public class DeleteFiles {
	private DefaultMutableTreeNode node_;
	private boolean fConfirmation_;
	private boolean fConfirmFolder_;
	private boolean fRecycle_;
	private static DeleteFiles del_ = null;
	
	public static final DeleteFiles get() {
		if (del_ == null)
			del_ = new DeleteFiles();
		return del_;
	}
	
	private DeleteFiles() {
	}
	
	public void Delete(DefaultMutableTreeNode node,
			ArrayList<Object> obj, 
			boolean fConfirmation, 
			boolean fRecycle) {
		
		node_ = node;
		fConfirmation_ = fConfirmation; 
		fRecycle_ = fRecycle;
		fConfirmFolder_ = false;
		// Records whether acquire succeeded, so the finally block releases only a permit this call
		// holds; an interrupted acquire leaves it false.
		boolean fAcquired = false;
		
		try {
			// ConfirmFolder is treated as true when the option is absent, and one DirInfo is
			// enough: for [FileInfo, DirInfo] the flag is set at the second element.
			if (App.get().getConfig().getNodeBooleanContent(true, "Options", "FileHandling", "ConfirmFolder")) {
				for (Object o : obj) {
					if (o instanceof DirInfo) {
						fConfirmFolder_ = true;
						break;
					}
				}
			}

			/*
			 *  We need to wrap the delete operation in semaphores because the
			 *  tree is modified.
			 */
			App.get().getTreeModificationSemaphore().acquire();
			fAcquired = true;

			Filter filter = App.get().getFilter();
			// Both branches run with fRemoveFromTree false, so they build the File array and call
			// performDelete; the pruning pass happens inside that call, still under the semaphore.
			if (filter == null)
				deleteUnfiltered(obj, false);
			else
				deleteFiltered(obj, filter , false);
		}
		catch (InterruptedException ex) {
			// An interrupted wait abandons the delete without touching files or firing an event.
			return;
		}
		finally {
			if (fAcquired)
				App.get().getTreeModificationSemaphore().release();
		}
	}
	
	private void performDelete(ArrayList<Object> obj, Filter filter, File[] files) {
		try {
			Config cfg = App.get().getConfig();
			// NoConfirm and NoRecycle can only turn the caller's flags off, and the folder check
			// runs last, so a directory in the selection restores confirmation even when NoConfirm
			// is set.
			if (cfg.getNodeBooleanContent(false, "Options", "FileHandling", "NoConfirm"))
				fConfirmation_ = false;
			if (cfg.getNodeBooleanContent(false, "Options", "FileHandling", "NoRecycle"))
				fRecycle_ = false;
			if (fConfirmFolder_)
				fConfirmation_ = true;
			moveToTrash(files);
		}
		catch (IOException ex) {
			// A failed delete is only reported; the finally still runs the pruning pass, which
			// removes just the entries whose files are gone, so a partial delete leaves the tree
			// matching the disk.
			JOptionPane.showMessageDialog(null, ex.getMessage());
		}
		finally {
			if (filter == null)
				deleteUnfiltered(obj, true);
			else
				deleteFiltered(obj, filter, true);
		}
		// Reached after pruning even when moveToTrash threw an IOException, so listeners see the
		// updated tree.
		fireEvent(new DeleteEvent(this));
	}
	
	private boolean moveToTrash(File[] files) throws IOException {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) Tree.get().getModel().getRoot();
		TreeInfo ti = (TreeInfo) node.getUserObject();
		boolean f = false;
		// A root labelled Wizard Results uses the four-argument overload with fStopOnError false:
		// files go one at a time on a background thread behind a modal dialog, recycled unless the
		// wizard chose permanent deletion. Any other root makes one synchronous shell call.
		if (ti.getDisplayName().compareTo("Wizard Results") == 0) {
			f = Win32Utils.getInstance().moveToTrash(files, fConfirmation_,
					!CleanupWizard.getPermanent(), false);
			if (!f) {
				JOptionPane.showMessageDialog(null,
				  "The delete operation failed for 1 or more files.\n\nThis is usually caused when a file is in use by a running application or system process.\nThe file(s) will be deleted at the next system reboot.");
			}
		}
		else {
			f = Win32Utils.getInstance().moveToTrash(files, fConfirmation_, fRecycle_);
			if (!f) {
				JOptionPane.showMessageDialog(null,
				  "The delete operation failed for 1 or more files.\n\nThis is usually caused when a file is in use by a running application or system process.");
			}
		}
		return f;
	}
	
	/**
	 * Compares getName() values across every DirInfo of the file's TreeInfo; matches are gathered
	 * first so removing them does not shift indices still being scanned.
	 */
	private void removeFileInfoFromTree(FileInfo fi) {
		TreeInfo ti = fi.getDirInfo().getTreeInfo();

		for (DirInfo di : ti.diList) {
			ArrayList<FileInfo>fiDelList = new ArrayList<FileInfo>();
			ArrayList<FileInfo> files = di.getFiles();
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i).getName().compareTo(fi.getName()) == 0)
					fiDelList.add(files.get(i));
			}
			for (FileInfo fiDel : fiDelList)
				di.getFiles().remove(fiDel);
		}
	}

	private void removeDirInfoFromTree(TreeInfo ti, DirInfo diDel) {
		for (DirInfo di : ti.diList) {
			ArrayList<DirInfo>diListDel = new ArrayList<DirInfo>();
			ArrayList<DirInfo> diList = di.getDirs();
			for (int i = 0; i < diList.size(); i++) {
				if (diDel.getName().compareTo(diList.get(i).getName()) == 0)
					diListDel.add(diList.get(i));
			}
			for (DirInfo diSubDel : diListDel)
				diList.remove(diSubDel);
		}
	}
	
	private void setTreeInfoIncomplete(DefaultMutableTreeNode node) {
		TreeInfo ti = (TreeInfo) node.getUserObject();
		ArrayList<DirInfo> diList = ti.diList;
		for (DirInfo di : diList) {
			di.setTreeComplete(false);
		}
	}
	
	/**
	 * A directory adds its getFileCount(), anything else counts as one: a folder of 3 files plus 2
	 * single files gives 5.
	 */
	private int getFileCount(ArrayList<Object> obj) {
		int fileCount = 0;
		for (Object o : obj) {
			if (o instanceof DirInfo)
				fileCount += ((DirInfo) o).getFileCount();
			else
				fileCount++;
		}
		return fileCount;
	}
	
	/**
	 * Only file paths gathered recursively go to the shell, not the folder entries themselves; the
	 * File array is sized from getFileCount and filled from that list.
	 */
	private void deleteFiltered(ArrayList<Object> obj, Filter filter, boolean fRemoveFromTree) {
		ArrayList<String> fileList = new ArrayList<String>();
		
		for (Object o : obj) {
			if (o instanceof DirInfo)
				getDirFiles((DirInfo) o, fileList, filter, fRemoveFromTree);
			else {
				FileInfo fi = (FileInfo) o;
				fileList.add(fi.getFullName());
				if (fRemoveFromTree) {
					// if the deletion failed the file will still exist,
					// otherwise remove it
					if (!new File(fi.getFullName()).exists())
						removeFileInfoFromTree(fi);
				}
			}
		}
		
		int fileCount = getFileCount(obj);
		File files[] = new File[fileCount];
		for (int i = 0; i < fileList.size(); i++)
			files[i] = new File(fileList.get(i));
		
		// Only the first pass deletes; the pruning pass called from performDelete stops here,
		// which bounds the recursion to one level.
		if (!fRemoveFromTree)
			performDelete(obj, filter, files);
	}
	
	private void getDirFiles(DirInfo di, ArrayList<String>fileList, Filter filter, boolean fRemoveFromTree) {
		// Iterates a clone because removeFileInfoFromTree may remove entries from this same list
		// during the pruning pass.
		ArrayList<FileInfo> files = (ArrayList<FileInfo>) di.getFiles().clone();
		
		for (FileInfo fi : files) {
			fileList.add(fi.getFullName());
			if (fRemoveFromTree && !new File(fi.getFullName()).exists())
				removeFileInfoFromTree(fi);
		}

		setTreeInfoIncomplete(di.getNode());
		
		ArrayList<DirInfo> dirs = di.getDirs();
		for (DirInfo diSub : dirs) {
			getDirFiles(diSub, fileList, filter, fRemoveFromTree);
		}
	}
	
	private void deleteUnfiltered(ArrayList<Object> obj, boolean fRemoveFromTree) {
		DefaultTreeModel model = Tree.get().getModel();
		File[] files = new File[obj.size()];
		for (int i = 0; i < obj.size(); i++) {
			if (obj.get(i) instanceof DirInfo) {
				DirInfo di = (DirInfo) obj.get(i);
				files[i] = new File(di.getPath());
				if (fRemoveFromTree) {
					// if object passed is a directory, and the deletion failed
					// then the directory will still exist
					if (!files[i].exists()) {
						// A directory that is gone is dropped from its parent node's TreeInfo,
						// then detached from the Swing model so the view updates.
						removeDirInfoFromTree((TreeInfo) ((DefaultMutableTreeNode) di.getNode().getParent()).getUserObject(), di);
						model.removeNodeFromParent(di.getNode());
					}
				}
			}
			else {
				FileInfo fi = (FileInfo) obj.get(i);
				files[i] = new File(fi.getFullName());
				if (fRemoveFromTree) {
					if (!files[i].exists())
						removeFileInfoFromTree(fi);
				}
			}
		}
		
		if (!fRemoveFromTree)
			performDelete(obj, null, files);
	}
	
    public class DeleteEvent extends EventObject 
    {
      public DeleteEvent(Object source) 
      {
        super(source);
      }
    }

    public interface DeleteEventListener extends EventListener 
    {
      public void eventOccurred(DeleteEvent evt);
    }
    
    protected static EventListenerList deleteListenerList = new EventListenerList();

    public void addEventListener(DeleteEventListener listener) 
    {
      deleteListenerList.add(DeleteEventListener.class, listener);
    }

    public void removeEventListener(DeleteEventListener listener) 
    {
      deleteListenerList.remove(DeleteEventListener.class, listener);
    }
    
    void fireEvent(DeleteEvent evt) 
    {
      Object[] listeners = deleteListenerList.getListenerList();

      // EventListenerList stores class and listener pairs, so the loop steps by two and calls only
      // entries registered as DeleteEventListener.
      for (int i = 0; i < listeners.length; i += 2) {

        if (listeners[i] == DeleteEventListener.class) {
          ((DeleteEventListener) listeners[i + 1]).eventOccurred(evt);
        }
      }
    }
}
