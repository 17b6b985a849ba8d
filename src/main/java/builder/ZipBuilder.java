/*
 * Zips a selection of FileInfo and DirInfo objects into one archive on a background thread,
 * reporting progress through WorkingZip. zipFiles stores the selection in fields, asks for a
 * target name with a save dialog, confirms overwrite and starts the thread. run flattens
 * directories into a list of files, writes each file as an entry, and deletes the originals only
 * if requested and the archive closed without error. A single shared instance is used, and a new
 * operation is refused while the previous thread is alive.
 */
package builder;

import app.DirInfo;
import app.FileInfo;

import appGUI.Frame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import util.DeleteFiles;

import working.WorkingZip;

public class ZipBuilder implements Runnable {
   private static ZipBuilder zipBuilder_ = null;
   private DefaultMutableTreeNode node_;
   private ArrayList<Object> obj_;
   private boolean fDel_;
   private String zipName_;
   private Thread t_ = null;
   private boolean run_ = false;
   
   /**
    * Dialog filter showing folders and files whose extension is "zip" in any case; a name with a
    * leading dot or a trailing dot has no extension here.
    */
   private class ZipFilter extends FileFilter {
       public boolean accept(File file) {
           if (file.isDirectory())  return true;
           
           String ext = "";
           String s = file.getName();
           int i = s.lastIndexOf('.');

           if (i > 0 && i < s.length() - 1) {
               ext = s.substring(i+1).toLowerCase();
           }

           return ext.compareTo("zip") == 0;
       }

       public String getDescription() {
           return "Zip files";
       }
   }

   /**
    * The instance is created lazily on the first call.
    */
   public static final ZipBuilder get() {
      if (zipBuilder_ == null) zipBuilder_ = new ZipBuilder();
      
      return zipBuilder_;
   }
   
   public void zipFiles(DefaultMutableTreeNode node, ArrayList<Object> obj, boolean fDel) {
      if (t_ != null && t_.isAlive()) {
         JOptionPane.showMessageDialog(null, "A zip operation is currently running.  Please wait for the current operation to complete and try again. ");
         return;
      }
      
      node_ = node;
      obj_ = obj;
      fDel_ = fDel;
      
       zipName_ = new String();
       int retVal = -1;
       JFileChooser fc = new JFileChooser();
       fc.addChoosableFileFilter(new ZipFilter());
       retVal = fc.showSaveDialog(Frame.get().getContainer());
       
       if (retVal == JFileChooser.APPROVE_OPTION) {
          File file = fc.getSelectedFile();
          zipName_ = file.getPath();
          
          // Treats a dot as an extension only if it lies in the file name, not in a parent folder:
          // "C:\a.b\out" gives lastIndexOf 3, below 10 − 3 = 7, so i is −1 and ".zip" is appended.
          int i = zipName_.lastIndexOf('.') < zipName_.length() - file.getName().length() ? -1 : zipName_.lastIndexOf('.');
          
          if (i == -1) zipName_ += ".zip";
          // A name ending in a dot, e.g. "out.", just gets "zip" added.
          if (i == zipName_.length()-1) zipName_ += "zip";

          file = new File(zipName_);
          
          if (file.exists()) {
             String msg = file.getName() + " already exist.  Would you like to replace the existing file?";
             retVal = JOptionPane.showConfirmDialog(Frame.get().getContainer(), msg, "Confirm File Replace", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
             // Declining replacement cancels the whole operation before any thread starts.
             if (retVal != JOptionPane.YES_OPTION) return;
          }
       }
       else return;
       
       t_ = new Thread(this);
       t_.start();
   }
   
   /**
    * Appends every file under di, recursing depth-first through subdirectories; the files come
    * from a clone of each file list.
    */
   private void getDirFiles(DirInfo di, ArrayList<FileInfo> fileList) {
      ArrayList<FileInfo> files = (ArrayList<FileInfo>)di.getFiles().clone();
      
      for (FileInfo fi : files) fileList.add(fi);
      
      ArrayList<DirInfo> dirs = di.getDirs();
      
      for (DirInfo diSub : dirs) getDirFiles(diSub, fileList);
   }
   
   public boolean isRunning() { return run_; }
   
   public void run() {
      run_ = true;
      WorkingZip.get().go();
      WorkingZip.get().setText("Zipping files into " + zipName_);
      WorkingZip.get().setImage("images/ZipAdd24.png");
      
      ArrayList<FileInfo> fiList = new ArrayList<FileInfo>();
      
      for (Object o : obj_) {
         if (o instanceof DirInfo) {
            getDirFiles((DirInfo)o, fiList);
         }
         else {
            FileInfo fi = (FileInfo)o;
            fiList.add(fi);
         }
      }
      
      // Doubles keep the percentage fractional: 2048 of 8192 bytes gives (int)(0.25 * 100) = 25%.
      double bytesToZip = 0;
      double bytesZipped = 0;
      
      for (FileInfo fi : fiList) bytesToZip += fi.getSize();
      
        byte[] buf = new byte[4096];
        boolean fZipped = false;

        try {
            // Entries are named by each file's full name, so the archive keeps the original paths.
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipName_));

            for (FileInfo fi : fiList) {

                FileInputStream in = null;

                in = new FileInputStream(fi.getFullName());

                // Add ZIP entry to output stream.
                out.putNextEntry(new ZipEntry(fi.getFullName()));

                // Transfer bytes from the file to the ZIP file
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    bytesZipped += len;
                    WorkingZip.get().setText("Zipping files into " +
                          zipName_ + " (" + (int)((bytesZipped/bytesToZip) * 100) + "%)");
                }

                // Complete the entry
                out.closeEntry();
                in.close();
            }

            // Complete the ZIP file
            out.close();
            // Set only after the stream closes, so any IOException leaves it false and the
            // originals stay.
            fZipped = true;
        } catch (IOException exc) {
           JOptionPane.showMessageDialog(null, exc.getMessage());
           exc.printStackTrace();
        }
      
      // Only delete the originals once the archive was written
      if (fDel_ && fZipped) DeleteFiles.get().Delete(node_, obj_, false, true);
      
      WorkingZip.get().stop();
      // Cleared only at the very end, so isRunning stays true while deletion is still in progress.
      run_ = false;
   }
}
