/*
 * Writes the current directory tree to a zipped scan file on a worker thread while a modal cancel
 * dialog blocks the caller. The constructor resolves the target, starts the thread and shows the
 * dialog. run writes the root, then through buildDoc and buildNode every TreeInfo descendant as
 * nested node elements, into a UTF-8 temp file. That file is then copied into a single zip entry
 * at the target. Closing the dialog clears run_ so isStopped aborts the walk, and App receives the
 * file only after a complete save.
 */
package appGUI;

import app.App;
import app.DirInfo;
import app.FileInfo;
import app.TreeInfo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class FileSave implements Runnable
{
	private Thread t_ = null;
	CancelDialog dlg_;
	private volatile boolean run_ = false;
	/**
	 * Set only after the zip is fully written; it gates the App update, so a failed or cancelled
	 * save leaves the current file unchanged.
	 */
	private boolean fSaved_ = false;
	/**
	 * Static, and getFile runs before it is reassigned, so the chooser opens at the previous save
	 * target.
	 */
	private static File file_ = null;
	
	public FileSave(boolean fSaveAs)
	{
		file_ = getFile(fSaveAs);
		if (file_ == null)
			return;

		dlg_ = new CancelDialog("Saving Scan File", "Please wait while scan file is saved...", "images/Save24.png");
		dlg_.addWindowListener(new WindowAdapter()
			{
				public void windowClosed(WindowEvent e)
				{
					run_ = false;
				}
			});
		t_ = new Thread( this );
		t_.start();

		dlg_.setModal(true);
		dlg_.setVisible(true);
	}
	
	private File getFile(boolean fSaveAs)
	{
		// A plain Save reuses App's current file with no chooser and no overwrite prompt.
		if (fSaveAs == false && App.get().getFile() != null)
			return App.get().getFile();
		
		String	   scanName = "";
		File 	   file = null;

		JFileChooser fc = new JFileChooser(file_);
		fc.addChoosableFileFilter(new ScanFilter());
		int 			retVal;

		retVal = fc.showSaveDialog(Frame.get().getContainer());
		if (retVal == JFileChooser.APPROVE_OPTION)
		{
			file = fc.getSelectedFile();

			scanName = file.getPath();
			// Add extension to file name if not exists
			int i = scanName.lastIndexOf('.') < scanName.length() - file.getName().length() ? -1 : scanName.lastIndexOf('.');

			// i is -1 when there is no dot in the name part itself: for "/a.b/scan" the dot at 2
			// precedes the name start 9 - 4 = 5, so ".dfscan" is appended. "scan." gets only
			// "dfscan", and "scan.xml" is kept as is.
			if (i == -1)
				scanName += ".dfscan";
			else
			{
				if (i ==  scanName.length() - 1)
					scanName += "dfscan";
			}
			
			file = new File(scanName);

			// Confirm if file exists and allow user to overwrite
			if (file.exists() == true)
			{
				String msg;
				msg = file.getName();
				msg += " already exist.  Would you like to replace the existing file?";
				retVal  = JOptionPane.showConfirmDialog(Frame.get().getContainer(), 
						msg, "Confirm File Replace", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Declining the replace returns null, which makes the constructor skip the save.
				if (retVal != JOptionPane.YES_OPTION)
					return null;
			}
		}
		return(file);
	}

	private class ScanFilter extends FileFilter
	{
		// Accept all directories and all .dfscan files.
		public boolean accept(File file)
		{
			if (file.isDirectory())
			{
				return true;
			}

			String	ext = "";
			String  s   = file.getName();
			int     i   = s.lastIndexOf('.');

			if (i > 0 &&  i < s.length() - 1)
				ext = s.substring(i+1).toLowerCase();
			if (ext.compareTo("dfscan") == 0)
				return(true);
			return(false);
		}

//		The description of this filter
		public String getDescription()
		{
			return "DiskFerret scan files (*.dfscan)";
		}
	}
	
	private boolean isStopped() throws InterruptedException
	{
		if (run_ == false)
		{
			throw new InterruptedException();
		}
		return false;
	}

	@Override
	public void run()
	{
		run_ = true;
		
		Tree t = Tree.get();
		
		DefaultTreeModel tm = t.getModel();
		// run writes the root's own fields itself; buildDoc covers only its descendants.
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) tm.getRoot();
		TreeInfo ti = (TreeInfo)treeNode.getUserObject();
		FileWriter fileWriter = null;
		XMLStreamWriter writer = null;

		Frame.get().progressBar.setIndeterminate(true);

		File fileTemp = null;
		try
		{
			XMLOutputFactory factory = XMLOutputFactory.newInstance();
			fileTemp = File.createTempFile("dfscan", ".tmp~");
			fileWriter = new FileWriter(fileTemp, StandardCharsets.UTF_8);
			writer = factory.createXMLStreamWriter(fileWriter);
			writer.writeStartDocument();
			writer.writeStartElement("node");
			buildNode(writer, ti);
			buildDoc(writer, treeNode);
			writer.writeEndElement();
			writer.writeEndDocument();
			writer.flush();
			writer.close();
			fileWriter.close();
			
			byte[] buf = new byte[4096];
			// The entry is named after the temp file, not the target; FileOpen reads the first
			// entry whatever its name.
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file_));
			FileInputStream in;
			in = new FileInputStream(fileTemp);
			out.putNextEntry(new ZipEntry(fileTemp.getName()));
			int len;
			while((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
			out.closeEntry();
			in.close();
			out.close();
			fSaved_ = true;
		}
		catch (XMLStreamException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			try
			{
				if (writer != null)
					writer.close();
				if (fileWriter != null)
					fileWriter.close();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		if (fileTemp != null && fileTemp.exists())
			fileTemp.delete();

		Frame.get().progressBar.setIndeterminate(false);
		
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					dlg_.dispose();
					// Only a completed save changes App's current file.
					if (fSaved_)
						App.get().setFile(file_);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Depth-first: each child holding a TreeInfo becomes a node element with its fields, its files
	 * and, recursively, its own children. Children with other user objects are skipped, and the
	 * cancel check runs once per child.
	 */
	public void buildDoc(XMLStreamWriter writer, DefaultMutableTreeNode treeNode) throws XMLStreamException, InterruptedException
	{
	    Enumeration<DefaultMutableTreeNode> e = (Enumeration) treeNode.children();
	    while(e.hasMoreElements())
	    {
	    	isStopped();
	        Object obj = e.nextElement().getUserObject();
	        if (obj instanceof TreeInfo)
	        {
	        	TreeInfo ti = (TreeInfo) obj;
	        	writer.writeStartElement("node");
	        	buildNode(writer, ti);
	        	// Recurses through the node linked to the TreeInfo.
	        	if (ti.getNode().getChildCount() > 0)
	        		buildDoc(writer, ti.getNode());
	        	writer.writeEndElement();
	        }
	    }
	}
	
	/**
	 * The files block must come last, because FileOpen's loadNode stops reading a node's fields
	 * once it reaches files.
	 */
	private void buildNode(XMLStreamWriter writer, TreeInfo ti) throws XMLStreamException
	{
		writeElement(writer, "name", ti.getDisplayName());
		writeElement(writer, "path", ti.getPath());
		writeElement(writer, "date", "" + ti.getLastModified());
		writeElement(writer, "att", "" + ti.getAttributes());
		writeElement(writer, "own", ti.getOwner());

		DirInfo di = ti.getFullDirInfo();
		ArrayList<FileInfo> fiList = di.getFiles();

		writer.writeStartElement("files");
		for (FileInfo fi : fiList)
		{
			writer.writeStartElement("file");
			writeElement(writer, "name", fi.getName());
			writeElement(writer, "date", "" + fi.getLastModified());
			// When no owner is available the element is omitted, and FileOpen's loadFile then
			// leaves the owner unset.
			if (fi.isOwnerAvailable())
				writeElement(writer, "own", fi.getOwner());
			writeElement(writer, "att", "" + fi.getAttributes());
			writeElement(writer, "sz", "" + fi.getSize());
			writeElement(writer, "cs", "" + fi.getCheckSum());
			writer.writeEndElement();
		}
		writer.writeEndElement();
	}
	
	/**
	 * A null value still writes an empty element, which FileOpen's getElementText reads back as
	 * null.
	 */
	private void writeElement(XMLStreamWriter writer, String name, String value) throws XMLStreamException
	{
		writer.writeStartElement(name);
		if (value != null)
			writer.writeCharacters(value);
		writer.writeEndElement();
	}
}
