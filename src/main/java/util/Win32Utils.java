/*
 * Deletes files through the Windows shell's SHFileOperation, reached via a lazily created
 * singleton. The three-argument moveToTrash makes one shell call for all paths and turns any
 * nonzero result into an IOException. The four-argument form with fStopOnError false instead
 * starts a worker thread that calls the three-argument form once per file, while a modal
 * CancelDialog blocks the caller. Closing the dialog clears run_ to stop the loop, and the caller
 * gets fRet once the worker disposes the dialog.
 */
package util;

import app.App;

import appGUI.CancelDialog;
import appGUI.Status;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import dll.DfNative;

import win32.Shell32;

public abstract class Win32Utils 
{
	//
	// Singleton pattern
	//
	private static class Holder {  
        /**
         * Construction is deferred until getInstance first loads Holder, and class initialization
         * runs this initializer once.
         */
        public static final Win32Utils INSTANCE = new W32FileUtils();
    }
	public static Win32Utils getInstance() {
		return Holder.INSTANCE;
	}
	
	//
	// public utilities
	//
	public abstract boolean moveToTrash(File[] files, boolean fConfirmation, boolean fRecycle, boolean fStopOnError) throws IOException;
	public abstract boolean moveToTrash(File[] files, boolean fConfirmation, boolean fRecycle) throws IOException; 
	public abstract boolean moveToTrash(File[] files) throws IOException;
	
	//
	// support class for wrapping the win32 file utils
	//
	private static class W32FileUtils extends Win32Utils implements Runnable
	{
		public boolean moveToTrash(File[] files) throws IOException {
			return moveToTrash(files, true, true);
		}
		
		/**
		 * Volatile because the worker thread reads it each iteration while the Swing thread clears
		 * it on dialog close; while it is true, shell calls also get the silent flag.
		 */
		volatile boolean run_ = false;
		boolean fRecycle = false;
		boolean fRet = false;
		File[] files;
		CancelDialog dlg_;
		private static Thread t_ = null;
		
		public boolean moveToTrash(File[] files, boolean fConfirmation, boolean fRecycle, boolean fStopOnError) throws IOException {

			// With fStopOnError true, all files go to one synchronous shell call, and a failure
			// throws; no dialog or thread is used.
			if (fStopOnError)
				return moveToTrash(files, fConfirmation, fRecycle);
			
			// keep the file array for use in the background thread
			this.files = files;
			this.fRecycle = fRecycle;
			
			dlg_ = new CancelDialog("Deleting Files", "Please wait while files are processed...",
					fRecycle ? "images/Recycle32.png" : "images/Shred32.png");
			dlg_.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					run_ = false;
				}
			});

			// The worker starts before the modal dialog is shown, since setVisible blocks this
			// call until run() disposes the dialog; fRet is read only after that.
			t_ = new Thread(this);
			t_.start();
			
			dlg_.setModal(true);
			dlg_.setVisible(true);
			
			return fRet;
		}
		
		// runner for batch delete thread
		public void run() {
			run_ = true;  // we will stop when the cancel dialog is closed
			fRet = true;
			for (int i = 0; i < files.length && run_; i++) {
				// Percent of files started so far: with 4 files, i = 0..3 gives 0, 25, 50, 75; the
				// bar is reset to 0 after the loop.
				App.get().setProgress((int) (((double) i / files.length * 100.0)));
				try {
					File[] file = new File[1];
					file[0] = files[i];
					Status.get().setText(files[i].getAbsolutePath());
					// Each file gets its own shell call with confirmation off, so one failure
					// marks fRet false without stopping the rest.
					if (!moveToTrash(file, false, fRecycle))
						fRet = false;
				}
				catch (IOException ex) {
					// Add the file to the queue of files to be deleted the next
					// time the system reboots
					DfNative.INSTANCE.DeleteFileOnReboot(files[i].getPath());
					fRet = false;
				}
			}
			App.get().setProgress(0);
			Status.get().setTextImmediately(" ");
			
			//INVOKE ON SWING THREAD
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					try {
						dlg_.dispose();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}});
			run_ = false;
		}
		
		// -----  moveToTrash - Win32 delete routine  ----
		public boolean moveToTrash(File[] files, boolean fConfirmation, boolean fRecycle) throws IOException {
			Shell32 shell = Shell32.INSTANCE;
			Shell32.SHFILEOPSTRUCT fileop = new Shell32.SHFILEOPSTRUCT();
			// delete operation
			fileop.wFunc = 3;
			
			String[] paths = new String[files.length];
			for (int i=0; i<paths.length; i++) {
			    paths[i] = files[i].getAbsolutePath();
			}
			// encodePaths builds the shell's source buffer from all absolute paths, so a single
			// call covers the whole array.
			fileop.pFrom = fileop.encodePaths(paths);
			// allow undo
			if( fRecycle )
				fileop.fFlags = 64;
			// no confirmation
			if (!fConfirmation)
				fileop.fFlags |= 0x10;
			// silent
			if (run_)
				fileop.fFlags |= 4;
			
			int ret = shell.SHFileOperation(fileop);

			// Codes not listed in the switch still throw, with only the generic prefix as message.
			if (ret != 0) {
				// If the operation failed, get the error message and pass it to the exception
				String strErr = "Delete Failed. ";
				switch (ret) {
					case 0x71:
						strErr += "The source and destination files are the same file.";
						break;
					case 0x72:
						strErr += "Multiple file paths were specified in the source buffer, but only one destination file path.";
						break;
					case 0x73:
						strErr += "Rename operation was specified but the destination path is a different directory. Use the move operation instead.";
						break;
					case 0x74:
						strErr += "The source is a root directory, which cannot be moved or renamed.";
						break;
					case 0x75:
						strErr += "The operation was cancelled by the user, or silently cancelled if the appropriate flags were supplied to SHFileOperation.";
						break;
					case 0x76:
						strErr += "The destination is a subtree of the source.";
						break;
					case 0x78:
						strErr += "Security settings denied access to the source.";
						break;
					case 0x79:
						strErr += "The source or destination path exceeded or would exceed MAX_PATH.";
						break;
					case 0x7a:
						strErr += "The operation involved multiple destination paths, which can fail in the case of a move operation.";
						break;
					case 0x7c:
						strErr += "The path in the source or destination or both was invalid.";
						break;
					case 0x7d:
						strErr += "The source and destination have the same parent folder.";
						break;
					case 0x7e:
						strErr += "The destination path is an existing file.";
						break;
					case 0x80:
						strErr += "The destination path is an existing folder.";
						break;
					case 0x81:
						strErr += "The name of the file exceeds MAX_PATH.";
						break;
					case 0x82:
						strErr += "The destination is a read-only CD-ROM, possibly unformatted.";
						break;
					case 0x83:
						strErr += "The destination is a read-only DVD, possibly unformatted.";
						break;
					case 0x84:
						strErr += "The destination is a writable CD-ROM, possibly unformatted.";
						break;
					case 0x85:
						strErr += "The file involved in the operation is too large for the destination media or file system.";
						break;
					case 0x86:
						strErr += "The source is a read-only CD-ROM, possibly unformatted.";
						break;
					case 0x87:
						strErr += "The source is a read-only DVD, possibly unformatted.";
						break;
					case 0x88:
						strErr += "The source is a writable CD-ROM, possibly unformatted.";
						break;
					case 0xb7:
						strErr += "MAX_PATH was exceeded during the operation.";
						break;
					case 0x402:
						strErr += "An unknown error occurred. This is typically due to an invalid path in the source or destination. This error does not occur on Windows Vista and later.";
						break;
					case 0x10000:
						strErr += "An unspecified error occurred on the destination.";
						break;
					case 0x10074:
						strErr += "Destination is a root directory and cannot be renamed.";
						break;
				}
				throw new IOException(strErr);
			}
			// A zero result can still come with aborted operations; that case returns false
			// instead of throwing.
			if (fileop.fAnyOperationsAborted) {
				if (ret == 0)
					return false;
			}
			return true;
		}
	}
}
