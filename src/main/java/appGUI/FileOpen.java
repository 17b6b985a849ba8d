/*
 * Loads a zipped scan file into the directory tree on a worker thread while a modal cancel dialog
 * blocks the caller. open takes the file from the given name or from a chooser, starts the thread,
 * then shows the dialog. run unzips the first entry to a temp file and streams it through a StAX
 * reader. loadNodes, loadNode, loadFiles and loadFile build linked DefaultMutableTreeNode and
 * TreeInfo pairs, all advancing the one shared reader_ cursor. Closing the dialog clears run_, so
 * isStopped throws and the parse unwinds. Directories with no subdirectories and zero size are
 * pruned before the model is installed, and the result is handed to App on the Swing thread.
 */
package appGUI;

import app.App;
import app.DirInfo;
import app.FileInfo;
import app.TreeInfo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class FileOpen implements Runnable
{
	/**
	 * Barren nodes gathered by buildBarrenParentsList; they are removed only after that walk ends,
	 * so the DirInfo lists are not changed while being iterated.
	 */
	ArrayList<DefaultMutableTreeNode> listNodes = new ArrayList<DefaultMutableTreeNode>();
	/**
	 * Every load method reads from and advances this one reader, so each must return with the
	 * cursor where its caller expects to continue.
	 */
	XMLStreamReader reader_;
	DefaultMutableTreeNode 	tnLast_; 
	TreeInfo 				tiLast_;
	
	private Thread t_ = null;
	CancelDialog dlg_;
	/**
	 * Volatile because the dialog's close listener sets it on the Swing thread while the worker
	 * thread polls it.
	 */
	private volatile boolean run_ = false;
	/**
	 * Static, so the last file survives across instances and seeds the chooser's start folder; it
	 * is set to null when loading fails.
	 */
	private static File file_ = null;
	
//  Constructors
	
	public FileOpen()
	{
		open(null);
	}

	public FileOpen(String fileName)
	{
		open(fileName);
	}
	
	private void open(String fileName)
	{
		
		// A given name that does not exist ends silently with no dialog or thread; a null name
		// asks the user instead.
		if (fileName != null)
		{
			file_ = new File(fileName);
			if (file_.exists() == false)
				return;
		}
		else
		{
			file_ = getFile();
			if (file_ == null)
				return;
		}
		
		dlg_ = new CancelDialog("Opening Scan File", "Please wait while scan file is opened and processed...", "images/Open24.png");
		dlg_.addWindowListener(new WindowAdapter()
			{
				public void windowClosed(WindowEvent e)
				{
					run_ = false;
				}
			});
		t_ = new Thread( this );
		t_.start();
		
		// A modal setVisible blocks here until the worker disposes the dialog or the user closes
		// it.
		dlg_.setModal(true);
        dlg_.setVisible(true);
	}
	
	private File getFile()
	{
		File file = null;

		// Starts at the previously opened file if any, otherwise at App's current file.
		JFileChooser fc = new JFileChooser((file_ != null ? file_ : App.get().getFile()));
		fc.addChoosableFileFilter(new ScanFilter());
		int 			retVal;

		retVal = fc.showOpenDialog(Frame.get().getContainer());
		if (retVal == JFileChooser.APPROVE_OPTION)
			file = fc.getSelectedFile();
		return(file);
	}

	private class ScanFilter extends FileFilter
	{
		//Accept all directories and all .dfscan files.
		public boolean accept(File file)
		{
			if (file.isDirectory())
			{
				return true;
			}

			String	ext = "";
			String  s   = file.getName();
			int     i   = s.lastIndexOf('.');

			// i > 0 rejects names that only begin with a dot, and the upper bound rejects a
			// trailing dot; both leave ext empty, so "a.DFSCAN" is accepted but ".dfscan" is not.
			if (i > 0 &&  i < s.length() - 1)
				ext = s.substring(i+1).toLowerCase();
			return (ext.compareTo("dfscan") == 0);
		}

		//The description of this filter
		public String getDescription()
		{
			return "DiskFerret scan files";
		}
	}

	/**
	 * Throws rather than returning true, so a cancel unwinds the whole recursive parse in one
	 * step; the return value is always false.
	 */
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

		DefaultMutableTreeNode tn 	= null;
		Frame.get().progressBar.setIndeterminate(true);
		File fileTemp = null;
		
		try 
		{
		    fileTemp = File.createTempFile("dfscan", ".tmp~");
		    
	        FileInputStream fis = new FileInputStream(file_);
	        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
	        // Only the first zip entry is extracted; any further entries are ignored.
	        zis.getNextEntry();    
	        byte[] buffer = new byte[4096];
	        FileOutputStream fos = new FileOutputStream(fileTemp.getPath());
            BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);
         
            int size;
            while ((size = zis.read(buffer, 0, buffer.length)) != -1) 
                {
                    bos.write(buffer, 0, size);
                }
            bos.flush();
            bos.close();
			zis.close();
			fis.close();
			
			FileReader fileReader = null;
			fileReader = new FileReader(fileTemp, StandardCharsets.UTF_8);
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// Scan files carry no DTD; keep external entities out
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			// Coalescing merges adjacent text chunks into one event, which getElementText needs
			// because it keeps only the last non-whitespace text event.
			factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
			reader_ = factory.createXMLStreamReader(fileReader);
			// A null parent makes the first node element the root, attached to nothing.
			tn = loadNodes(null, null);
			reader_.close();
			fileReader.close();
			
			buildBarrenParentsList((TreeInfo) tn.getUserObject());
			removeBarrenParents();
			Tree.get().setTreeModel(new DefaultTreeModel(tn));
		}
		catch (Exception e)
		{
			// Any failure, a cancel included, refreshes the tree and clears file_, so App later
			// receives null.
			e.printStackTrace();
			Tree.get().refresh();
			file_ = null;
		}
		
		// The temp file is deleted on both the success and the failure path.
		if (fileTemp != null && fileTemp.exists())
			fileTemp.delete();
		
		Frame.get().progressBar.setIndeterminate(false);
		
		// Disposal and the App update run on the Event Dispatch Thread; disposing also releases
		// the modal setVisible in open.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					dlg_.dispose();
					App.get().setFile(file_);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	//  Recursively collect the nodes of directories with no subdirectories and zero size (barren)
	private void buildBarrenParentsList(TreeInfo ti)
	{
		// A directory with subdirectories or a nonzero size is kept and its children examined;
		// otherwise its node is collected and its children are not visited.
		if (ti.getFullDirInfo().getDirs().size() != 0 || ti.getFullDirInfo().getSize() != 0)
		{
			ArrayList<DirInfo> diList = ti.getFullDirInfo().getDirs();
			for (DirInfo di : diList)
				buildBarrenParentsList(di.getTreeInfo());
			return;
		}
		listNodes.add(ti.getNode());
	}

	private void removeBarrenParents()
	{
		// Each barren DirInfo is removed from its parent's list and its Swing node detached,
		// keeping both hierarchies in step.
		for (DefaultMutableTreeNode node : listNodes)
		{
			TreeInfo ti = (TreeInfo) node.getUserObject();
			DirInfo di = ti.getFullDirInfo();
			DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode) node.getParent();
			TreeInfo tiParent = (TreeInfo) nodeParent.getUserObject();
			tiParent.getFullDirInfo().getDirs().remove(di);
			node.removeFromParent();
		}
	}
	
	/**
	 * Scans forward to the next node start tag, builds its node, reads its fields, then recurses
	 * for nested node tags until its own closing tag, where it returns the node. Returns null if
	 * the stream ends before any node.
	 */
	private DefaultMutableTreeNode loadNodes(DefaultMutableTreeNode tn, TreeInfo ti) throws NumberFormatException, XMLStreamException, InterruptedException
	{
		while (reader_.hasNext())
		{
			isStopped();
			if (reader_.isStartElement() == true)
			{
				if ("node".equals(reader_.getLocalName()))
				{
					DefaultMutableTreeNode tnChild;
					TreeInfo			   tiChild;
					
					tnChild = new DefaultMutableTreeNode();
					tiChild = new TreeInfo();
					tnChild.setUserObject(tiChild);
					tiChild.setNode(tnChild);
					if (tn != null)
					{
						// The DirInfo hierarchy and the Swing node hierarchy are extended
						// together.
						ti.getFullDirInfo().addDir(tiChild.getFullDirInfo());
						tn.add(tnChild);
					}
					loadNode(tnChild, tiChild);
					while (reader_.hasNext())
					{
						isStopped();
						if (reader_.isStartElement() == true)
						{
							if ("node".equals(reader_.getLocalName()))
								loadNodes(tnChild, tiChild);
						}
						else if (reader_.isEndElement() == true)
						{
							if ("node".equals(reader_.getLocalName()))
							{
								// Reached at this node's own closing tag, after all its files and
								// children were read.
								tiChild.getFullDirInfo().setDirComplete(true);
								tiChild.getFullDirInfo().setTreeComplete(true);
								return(tnChild);
							}
						}
						if (reader_.hasNext() == true)
							reader_.next();
					}
				}
			}
			if (reader_.hasNext() == true)
				reader_.next();
		}	    
		return(null);
	}
	
	/**
	 * Reads the scalar fields of a node until the files element, then hands off to loadFiles.
	 */
	private void loadNode(DefaultMutableTreeNode tn, TreeInfo ti) throws NumberFormatException, XMLStreamException
	{
		String name = null;
		
		while (reader_.hasNext())
		{
			if (reader_.isStartElement())
			{
				name = reader_.getLocalName();
				if ("name".equals(name))
				{
					ti.setName(getElementText());
				}
				else if ("path".equals(name))
				{
					ti.setPath(getElementText());
				}
				else if ("date".equals(name))
				{
					// A missing or non-numeric date or att throws NumberFormatException, which
					// aborts the whole load.
					ti.setDate(Long.parseLong(getElementText()));
				}
				else if ("att".equals(name))
				{
					ti.setAttributes(Integer.parseInt(getElementText()));
				}
				else if ("own".equals(name))
				{
					ti.setOwner(getElementText());
				}
				else if ("files".equals(name))
				{
					// loadFiles leaves the cursor on the closing files tag, which loadNodes then
					// steps past.
					loadFiles(tn, ti);
					return;
				}
			}
			else if (reader_.isEndElement() == true)
				return;
			reader_.next();
		}	
	}
	
	/**
	 * nextTag skips whitespace between elements while each file element is passed to loadFile.
	 */
	private void loadFiles(DefaultMutableTreeNode tn, TreeInfo ti) throws XMLStreamException
	{
		while (reader_.hasNext())
		{
			if (reader_.isStartElement())
			{
				if ("file".equals(reader_.getLocalName()))
					loadFile(tn, ti.getFullDirInfo());
			}
			else if (reader_.isEndElement() == true)
			{
				if ("files".equals(reader_.getLocalName()))
					return;
			}
			reader_.nextTag();
		}
	}

	/**
	 * Gathers a file's child elements into locals and adds the file only at its closing tag, and
	 * only if a name was seen; an absent size or checksum stays -1, an absent date 0.
	 */
	private void loadFile(DefaultMutableTreeNode tn, DirInfo di) throws XMLStreamException
	{
		String	elem	= null;
		String	name	= null;
		String	owner	= null;
		long	date	= 0;
		long	size	= -1;
		long	checksum = -1;
		short   attributes = -1;
		FileInfo fi;
		
		while (reader_.hasNext())
		{
			if (reader_.isStartElement())
			{
				if (reader_.getLocalName() != "file")
				{
					String val;
					
					elem = reader_.getLocalName();
					// getElementText leaves the cursor on this child's end tag, which nextTag then
					// moves past.
					val  = getElementText();
					if ("name".equals(elem))
					{
						name = val;
					}
					else if ("own".equals(elem) || "owner".equals(elem))
					{
						owner  = val;
					}
					else if ("date".equals(elem))
					{
						date = Long.parseLong(val);
					}
					else if ("att".equals(elem))
					{
						// Parsed as int then narrowed to short, so only the low 16 bits are kept.
						attributes = (short) Integer.parseInt(val);
					}
					else if ("sz".equals(elem))
					{
						size = Long.parseLong(val);
					}
					else if ("cs".equals(elem))
					{
						checksum = Long.parseLong(val);
					}
				}
			}
			else if (reader_.isEndElement() == true)
			{
				if ("file".equals(reader_.getLocalName()))
				{
					if (name != null)
					{
						fi = di.addFile(name, date, size, attributes);
                        if (owner != null)
                            fi.setOwner(owner);
						fi.setChecksum(checksum);
					}
					return;
				}
			}
			reader_.nextTag();
		}
	}

	/**
	 * Advances to the next end tag and returns the last non-whitespace text seen, or null for an
	 * empty element; the cursor is left on that end tag.
	 */
	private String getElementText() throws XMLStreamException
	{
		String val = null;
		while (reader_.hasNext() && !reader_.isEndElement())
		{
			if (reader_.isCharacters() && !reader_.isWhiteSpace())
				val = reader_.getText();
			reader_.next();
		}
		return val;
	}
}
