/*
 * Scans directories into a Swing tree whose node user objects are TreeInfo, and fills each
 * directory's full DirInfo with its files and subdirectories. It then derives a second DirInfo per
 * directory for the active filter from those full lists. build either scans on the calling thread
 * under a wait cursor or starts a worker that enters run. run sorts the top directory's list by
 * name, builds the unfiltered tree, builds the filtered tree, and in its finally block re-sorts by
 * size and fires completion. Each new directory node gets a placeholder child "\\\\" until it is
 * listed, and node_ marks the top node for the duration of a scan.
 */
package builder;

import app.App;
import app.DirInfo;
import app.FileInfo;
import app.TreeInfo;

import appGUI.Frame;
import appGUI.Status;
import appGUI.Tree;

import filter.Exclude;
import filter.Filter;

import java.awt.Cursor;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import dll.DfNative;

import util.Memory;

import win32.Kernel32;

public class TreeBuilder extends Builder implements Runnable {

private App app = App.get();
private DefaultMutableTreeNode node_;
private boolean fThreaded_ = false;
private FileSystemView fsv_ = FileSystemView.getFileSystemView();
/**
 * Read again in every build, so a changed OwnerScan option takes effect on the next scan.
 */
private boolean fOwnerScan = App.get().getConfig().getNodeBooleanContent(false, "Options", "General", "OwnerScan");

/**
 * Ascending by size; run applies it after scanning so the finished lists are size-ordered.
 */
static final Comparator<DirInfo> dirSizeComparator = new Comparator<DirInfo>() {
   public int compare(DirInfo d1, DirInfo d2) {
      return (d1.getSize() < d2.getSize() ? -1 : (d1.getSize() == d2.getSize() ? 0 : 1));
    }
   };
   
/**
 * Case-insensitive path order, applied to the top directory's list before scanning starts.
 */
static final Comparator<DirInfo> dirNameComparator = new Comparator<DirInfo>() {
   public int compare(DirInfo d1, DirInfo d2) {
      return d1.getPath().compareToIgnoreCase(d2.getPath());
    }
   };
   
public TreeBuilder() { }

public void build(DefaultMutableTreeNode node, boolean fThreaded) {
   // Halts any earlier scan before node_ and fThreaded_ are replaced, since run reads both fields.
   stopAny();
   
   node_ = node;
   fThreaded_ = fThreaded;

   // Check measure ownership setting in configuration manager
   // and store in buildtree instance
   fOwnerScan = app.getConfig().getNodeBooleanContent(false, "Options", "General", "OwnerScan");

   // Synchronous path: run executes on the caller's thread, and the cursor is reset only after it
   // returns.
   if (!fThreaded) {
      Frame.get().getContainer().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      start(false);
      run();
      Frame.get().getContainer().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      return;
   }

   start(true);

   return;
}

public void run() {
   boolean fScanned = false;
   TreeInfo tiTop = null;
   DirInfo diFull = null;
   
   try {
      if (node_ != null) {
         tiTop = (TreeInfo)node_.getUserObject();
         diFull = tiTop.getFullDirInfo();
         
         // True when the full tree was not yet complete, meaning real scanning happens; it decides
         // whether the memory figure is refreshed at the end.
         fScanned = !diFull.getTreeComplete();
         
         if (fThreaded_) fireBuildEvent();

         Collections.sort(diFull.getDirs(), dirNameComparator);
         
         // Progress runs from 0 to 100 and is split among child directories during recursion.
         buildUnfiltered(node_, fThreaded_, 0, 100);

         if (fThreaded_ && app.getFilter() != null) {
            fireFilterEvent();
         }

         // Returns at once when no filter is set.
         buildFiltered(node_, 0, 100);
      }
   }
   catch (InterruptedException e) {
      // Cancellation arrives as InterruptedException from isStopped; the status text is cleared
      // and the finally block still runs.
      Status.get().setTextImmediately("");
   }
   finally {
      // Scanning used name order, so the full list and the selected filter's list are both
      // re-sorted by size; the identity check avoids sorting the same list twice.
      if (diFull != null) Collections.sort(diFull.getDirs(), dirSizeComparator);
      DirInfo diSel = (tiTop == null) ? null : tiTop.getDirInfo(app.getFilter());
      if (diSel != null && diSel != diFull) Collections.sort(diSel.getDirs(), dirSizeComparator);
      
      App.get().setProgress(0);

      end();
      
      fireCompleteEvent();
      
      // Cleared so a later build starts without a stale top node.
      node_ = null;
   }
   
   Tree.get().setStatus();
   if (fScanned) Frame.get().statusMemory.setText(
         " Memory: " + App.FormatSize(Memory.get().getUsed(50)));
}

private void buildFiltered(DefaultMutableTreeNode node, int startProg, int totProg)
throws InterruptedException {
   Filter filter = app.getFilter();
   
   if (filter == null) return;

   buildFiltered(node, filter, startProg, totProg);
}

/**
 * Rebuilds a filtered DirInfo from the node's full DirInfo. It creates and registers the filtered
 * DirInfo in diList if absent, then keeps only files the filter accepts and adds every
 * subdirectory's filtered DirInfo, so directories stay even when nothing in them passes. The
 * recursion follows diFull.getDirs() and each entry's node, so it covers only what the unfiltered
 * scan has produced.
 */
public void buildFiltered(DefaultMutableTreeNode node, Filter filterSel, int startProg, int totProg)
throws InterruptedException {
   int curProg, maxProg;
   float curPct;

   isStopped();

   curProg = startProg;

   TreeInfo ti = (TreeInfo)node.getUserObject();
   DirInfo diFull = ti.getFullDirInfo();
   DirInfo di = ti.getDirInfo(filterSel);
   
   if (di == null) {
      di = new DirInfo(ti, filterSel);
      ti.diList.add(di);
   }

   // A filtered list built from a complete full tree is reused as is.
   if (di.getTreeComplete()) return;

   di.getDirs().clear();   
   di.getFiles().clear();
   
   ArrayList<FileInfo> files = ti.getFullDirInfo().getFiles();

   for (int i=0; i<files.size(); i++) {
      FileInfo fi = files.get(i);

      Status.get().setText(di.getPath() + "\\" + fi.getName());

      if (filterSel.accept(fi))
         di.addFile(fi.getName(), fi.getLastModified(), fi.getSize(), fi.getAttributes());
   }
   
   ArrayList<DirInfo> dirsFull = diFull.getDirs();

   int dirCount = dirsFull.size();
   
   for (int n=0; n<dirCount; n++) {
      isStopped();

      DirInfo diSub = dirsFull.get(n);
      
      DirInfo diFilt = diSub.getTreeInfo().getDirInfo(filterSel);
      
      if (diFilt == null) {
         diFilt = new DirInfo(diSub.getTreeInfo(), filterSel);
         diSub.getTreeInfo().diList.add(diFilt);
      }

      di.addDir(diFilt);
      
      curPct = (float)(n+1) / dirCount;
      maxProg = CalcProg(startProg, totProg, curPct);

      App.get().setProgress(curProg);

      Status.get().setText(diSub.getPath());
      
      // The child receives the progress slice from curProg to maxProg, so the bar advances
      // smoothly through nested directories.
      buildFiltered(diSub.getNode(), filterSel, curProg, maxProg);

      curProg = maxProg;

      App.get().setProgress(curProg);
   }

   di.setDirComplete(true);
   // Marked tree-complete only when the full tree is complete, so a partly scanned tree is
   // refiltered after further scanning.
   if (diFull.getTreeComplete()) di.setTreeComplete(true);
}

/**
 * Maps a fraction onto a range: with start 20, max 60 and curPct 0.5 the result is 20 + round(40 *
 * 0.5) = 40.
 */
private int CalcProg(int start, int max, float curPct) {

  return start + Math.round((max - start) * curPct);
}

/**
 * Lists a node's directory, then, when fScanAll is set, recurses into each child node to fill the
 * whole subtree. Listing uses the native routine except in applet mode or for the top node, which
 * goes through FileSystemView. A tree already marked complete is skipped entirely.
 */
public void buildUnfiltered(DefaultMutableTreeNode node, boolean fScanAll, int startProg, int totProg)
throws InterruptedException {
   TreeInfo ti;
   DirInfo di;
   int curProg, maxProg, nodeCount;
   float curPct;

   try {
      isStopped();

      // Check if tree is already scanned
      ti = (TreeInfo)node.getUserObject();
      di = ti.getFullDirInfo();
      if (di.getTreeComplete()) return;

      curProg = startProg;
   
      String path = ti.getPath();
      
      // Applet logic deals with Uncs and net drives
      boolean fApplet = App.get().isApplet();
   
      if (fApplet) {
         // 3 = fixed drive, 4 = remote drive
         int driveType = 3;
         boolean fShare = path.startsWith("\\\\");
      
         // Only a drive root such as "C:\" (three characters, colon at index 1) is queried for
         // drive type; other paths keep the fixed-drive default.
         if (path.length() == 3 && path.indexOf(':') == 1)
            driveType = Kernel32.INSTANCE.GetDriveType(path);
         
         if (fShare || driveType == 4) {
            // The dialog appears only for a synchronous scan of the top node, so background and
            // recursive scans skip the branch silently.
            if (! fThreaded_ && node == node_)
              JOptionPane.showMessageDialog(Frame.get().getContainer(),
            "Analyzing network shares and mapped network drives is not available in DiskFerret Lite.\nTry the full version of DiskFerret if you need to analyze network shares.");
            
            // Clearing the children drops the placeholder so the share shows as empty, and
            // setDirComplete stops it being listed again.
            di.getNode().removeAllChildren();
            di.setDirComplete(true);
            return;
         }
      }
      
      // Use the native method unless running as applet or scanning the top node
      if (!fApplet && node != node_) 
         buildDirNative(node);
      else
         buildDir(node);

      // If top level node then refresh the path
      // See if filesystem contains tree - if not then quit - could be dead net drive or floppy drive
      if (node == node_) {
         File f = ti.getFile();
         ti.setPath(f.getPath());
         
         boolean isFileSystem = fsv_.isFileSystem(f);
         
         // A top node that FileSystemView does not treat as a file system, and that is not a UNC
         // path, ends the scan here without recursing.
         if (!isFileSystem && !path.startsWith("\\\\")) return;
      }
   
      // If not scanning all drives then this is the end of the line
      if (! fScanAll) return;
      
      nodeCount = node.getChildCount();
      for (int n2=0; n2<nodeCount; n2++) {
         isStopped();
         
         DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(n2);
         if (childNode.children() == null) continue;
               
         // For child n2 of nodeCount the slice ends at (n2+1)/nodeCount of the range, e.g. 0–100
         // over 4 children gives 25, 50, 75, 100.
         curPct = (float)(n2+1) / nodeCount;
         maxProg = CalcProg(startProg, totProg, curPct);

         App.get().setProgress(curProg);

         buildUnfiltered(childNode, fScanAll, curProg, maxProg);

         curProg = maxProg;

         App.get().setProgress(curProg);
      }
   
      // Set only after all children return, so an interrupted scan leaves the tree incomplete and
      // resumable.
      di.setTreeComplete(true);
   }
   catch (ClassCastException e) { node = null; }
}

/**
 * Lists one directory through DfNative. The first call's string begins with a numeric find handle,
 * followed by pipe-separated name, attributes, size and date, plus an owner SID when owner
 * scanning is on. Each later call returns the next record without the handle, and null ends the
 * loop.
 */
private void buildDirNative(DefaultMutableTreeNode node) throws InterruptedException {
   Exclude exclude = Exclude.get();
   String path;
   TreeInfo ti = (TreeInfo)node.getUserObject();
   DirInfo di = ti.getFullDirInfo();
   DirInfo diSub;
   TreeInfo tiSub;
   DefaultMutableTreeNode dir, bogusNode;

   // A directory already listed keeps its current children and files.
   if (di.getDirComplete()) return;

   di.getDirs().clear();
   node.removeAllChildren();

   di.getFiles().clear();
   
   String sFileData = DfNative.INSTANCE.dfFindFirstFile(di.getPath(), fOwnerScan);
   
   if (sFileData != null) {
      String sFile, sAttrib, sSize, sDate, sOwnerSid;
      String sFind = sFileData.substring(0, sFileData.indexOf('|'));
      int hFind = Integer.parseInt(sFind);
      short attrib;
      long size, date;
      sFileData = sFileData.substring(sFileData.indexOf('|') + 1);

      while (sFileData != null) {
         try {
            sFile = sFileData.substring(0, sFileData.indexOf('|'));
            sFileData = sFileData.substring(sFileData.indexOf('|') + 1);

            sAttrib = sFileData.substring(0, sFileData.indexOf('|'));
            sFileData = sFileData.substring(sFileData.indexOf('|') + 1);

            sSize = sFileData.substring(0, sFileData.indexOf('|'));
            sFileData = sFileData.substring(sFileData.indexOf('|') + 1);

            if (fOwnerScan) {
               sDate = sFileData.substring(0, sFileData.indexOf('|'));
               sFileData = sFileData.substring(sFileData.indexOf('|') + 1);
               // With owner scanning the SID is the last field; otherwise the date is, so the
               // field order depends on fOwnerScan.
               sOwnerSid = sFileData;
            }
            else {
               sDate = sFileData;
               sOwnerSid = null;
            }
                  
            attrib = (short)Integer.parseInt(sAttrib);
            size = Long.parseLong(sSize);
            date = Long.parseLong(sDate);

            path = di.getPath() + File.separator + sFile;

            Status.get().setText(path);

            // Excluded entries are neither counted nor shown.
            if (! exclude.exclude(path, size, date, attrib)) {
               // 0x10 = directory attribute
               if ((attrib & 0x10) > 0) {
                  tiSub = new TreeInfo();
                  tiSub.setName(sFile);
                  tiSub.setDate(date);

                  diSub = tiSub.getFullDirInfo();
                  
                  di.addDir(diSub);

                  dir = new DefaultMutableTreeNode(tiSub);
                  tiSub.setNode(dir);
            
                  if (fOwnerScan) tiSub.setOwnerBySid(sOwnerSid);
            
                  node.add(dir);
            
                  // Placeholder child so the new directory is shown as expandable before it is
                  // listed.
                  bogusNode = new DefaultMutableTreeNode("\\\\");
                  dir.add(bogusNode);
               }
               else {
                  FileInfo fi = di.addFile(sFile, date, size, attrib);
                  
                  if (fOwnerScan) fi.setOwnerBySid(sOwnerSid);
               }
            }
         }
         catch (StringIndexOutOfBoundsException e) {  // Thrown when indexOf char not found
            System.out.println(di.getPath() + "\\" + sFileData);
         }

         sFileData = DfNative.INSTANCE.dfFindNextFile(hFind, di.getPath(), fOwnerScan);
      }
   }

   removeBogusChild(node);

   di.setDirComplete(true);
}

/**
 * Lists a directory through FileSystemView instead of the native routine. An InternalError from
 * the listing only removes the placeholder child, leaving the node a leaf.
 */
private void buildDir(DefaultMutableTreeNode node) throws InterruptedException {
   File[] files;

   TreeInfo ti = (TreeInfo)node.getUserObject();

   try {
      files = fsv_.getFiles(ti.getFile(), false);
      buildDirNodes(node, files);
   }

   catch (InternalError e) {
      removeBogusChild(node);
   }
}

/**
 * Turns a FileSystemView listing into child nodes and file entries on the node's full DirInfo.
 * Directories must be traversable and are passed to the exclusion check with size 0. Files are
 * added with their length and modification time.
 */
private void buildDirNodes(DefaultMutableTreeNode node, File[] dirs)
throws InterruptedException {
   Exclude exclude = Exclude.get();

   TreeInfo ti = (TreeInfo)node.getUserObject();
   DirInfo di = ti.getFullDirInfo();
   DirInfo diSub;
   DefaultMutableTreeNode dir, bogusNode;
   TreeInfo tiSub;

   if (di.getDirComplete()) return;

   di.getDirs().clear();
   node.removeAllChildren();

   di.getFiles().clear();

   // With a null listing the directory is left not complete, so it is listed again next time.
   if (dirs == null) return;

   for (File f : dirs) {

      isStopped();

      boolean isFloppy = fsv_.isFloppyDrive(f);
      // Floppy drives keep attributes 0 and use 0 as the date for the exclusion check, without
      // querying the drive.
      short attributes = 0;
      
      if (! isFloppy) {
         attributes = (short)Kernel32.INSTANCE.GetFileAttributes(f.getPath());
      }
         
      Status.get().setText(f.getAbsolutePath());

      if (f.isDirectory() && fsv_.isTraversable(f)) {
         if (! exclude.exclude(f.getPath(), 0,
               (isFloppy ? 0 : f.lastModified()), attributes)) {
            tiSub = new TreeInfo(f, attributes);
            
            diSub = tiSub.getFullDirInfo();
            
            di.addDir(diSub);
   
            if (! isFloppy) tiSub.setDate(f.lastModified());
   
            dir = new DefaultMutableTreeNode(tiSub);

            tiSub.setNode(dir);
            
            node.add(dir);

            bogusNode = new DefaultMutableTreeNode("\\\\");
            dir.add(bogusNode);
         }
      }

      else if (f.isFile()) {
         if (! exclude.exclude(f.getPath(), f.length(), f.lastModified(), attributes))
            di.addFile(f.getName(), f.lastModified(), f.length(), attributes);
     }

   }

   removeBogusChild(node);

   di.setDirComplete(true);
}

/**
 * Removes the first child only when its text is the placeholder "\\\\" (compared ignoring case);
 * leaves have nothing to remove.
 */
private void removeBogusChild(DefaultMutableTreeNode parentNode) {
   TreeNode fakeNode;

   if (parentNode.isLeaf()) return;

   fakeNode = parentNode.getFirstChild();

   if (fakeNode.toString().compareToIgnoreCase("\\\\") == 0)
      parentNode.remove(0);
}

}
