/*
 * Shows the subdirectories and files of the folder selected in Tree as table rows, one DirInfo or
 * FileInfo per row. The model stores nothing and reads the selected TreeInfo on each call, so
 * resetModel is what rebuilds columns, widths and comparators when the view must be refreshed.
 * Every column returns the whole row object; the shared renderer picks the field to show by model
 * column, and each column's comparator sets its sort order. Mouse, key and context menu actions
 * gather the selected row objects through getSelected and hand them, with the selected tree node,
 * to DeleteFiles or ZipBuilder.
 */
package appGUI;

import app.App;
import app.DirInfo;
import app.FileInfo;
import app.TreeInfo;

import builder.ZipBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.HighlightPredicate.ColumnHighlightPredicate;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.decorator.PatternPredicate;
import org.jdesktop.swingx.decorator.ShadingColorHighlighter;
import org.jdesktop.swingx.table.TableColumnExt;

import util.AppPrintable;
import util.BackForwardKeyAdapter;
import util.CollectionFile;
import util.DeleteFiles;

/*
 *  Displays file and directory info for one selected view
 */

public class DetailSize extends JXTable implements AppPrintable {
	/**
	 * One renderer instance serves every cell, returned by getCellRenderer.
	 */
	private DetailTableCellRenderer tableRenderer_;
	/**
	 * The renderer, getSelected and the context menu refer to this instance rather than to this,
	 * so they work only on a table created through get().
	 */
	private static DetailSize detailSize_ = null;
	/**
	 * Model index of the shaded sort column; starts on Size and is replaced by header clicks.
	 */
	private int sortColumn_ = 1;
	/**
	 * Kept so the current column shading can be removed before a new one is added.
	 */
	private ShadingColorHighlighter colHighlighter_;
	/**
	 * Supplies the system icon shown for directory rows.
	 */
	private FileSystemView fsv_ = FileSystemView.getFileSystemView();
	
	// Singleton, use get()
	public static final DetailSize get() {
		// Created on the first call; later calls return the same table.
		if (detailSize_ == null)
			detailSize_ = new DetailSize();
		
		return detailSize_;
	}
	
	/**
	 * Calling this directly does not set detailSize_, which the renderer and getSelected depend
	 * on.
	 */
	public DetailSize() {
		tableRenderer_ = new DetailTableCellRenderer();
		setGridColor(Color.lightGray);

		TableMouseListener tableMouseListener = new TableMouseListener();
		addMouseListener(tableMouseListener);

		getSelectionModel().addListSelectionListener(new RowListener());

		// Using MULTIPLE_INTERVAL_SELECTION will cause getSelectedRows method
		// to return an array of all selected index.
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// if this is false, then no horiz. scroll bar appears.
		setHorizontalScrollEnabled(true);

		// Determines whether all rows, columns, or neither can be selected
		
		setRowSelectionAllowed(true);

		// Defines whether editors are enabled for this table. If the editable
		// property is true for a given cell, the paint method invokes the
		// prepareEditor method with that cell.
		setEditable(false);
		
		// allow table column to be hidden
		setColumnControlVisible(true);
		
		// Tests column 1 for text beginning with M; the highlighter below paints such cells
		// magenta, selected or not.
		PatternPredicate patternPredicate = new PatternPredicate("^M", 1);
		addHighlighter(HighlighterFactory.createSimpleStriping());
		addHighlighter(new ColorHighlighter(patternPredicate, null, Color.MAGENTA, null, Color.MAGENTA));
		
		// Shades the sort column, starting with sortColumn_.
		colHighlighter_ = new ShadingColorHighlighter(
				new ColumnHighlightPredicate(new int[] { sortColumn_ }));
		addHighlighter(colHighlighter_);
		// Paints the row under the mouse blue, which needs rollover enabled below.
		addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, null, Color.blue));
		setRolloverEnabled(true);
				
		// Header clicks move the sort column shading.
		TableHeaderMouseListener headerListener = new TableHeaderMouseListener();
		getTableHeader().addMouseListener(headerListener);
		
		
		// setup action listener for Delete key on keyboard to delete file and send to recycle bin
		ActionListener al = new ActionListener() {
	      public void actionPerformed(ActionEvent ae) {
		       	// Without a selected folder there is no parent node to delete from.
		       	if (Tree.get().getSelectedTreeInfo() == null) return;	// no folder selected
		       	DefaultMutableTreeNode node  = Tree.get().getSelectedTreeInfo().getNode();
		   	    DeleteFiles.get().Delete(node, getSelected(), true, true);       	
	       }
	   };  
	   
	   // setup action listener for Shift Delete key on keyboard to delete file completely
		ActionListener al2 = new ActionListener() {
	      public void actionPerformed(ActionEvent ae) {
		       	if (Tree.get().getSelectedTreeInfo() == null) return;	// no folder selected
		       	DefaultMutableTreeNode node  = Tree.get().getSelectedTreeInfo().getNode();
		   	    DeleteFiles.get().Delete(node, getSelected(), true, false);       	
	       }
	   };  
	   
		// Handles back and forward keys for navigation.
		addKeyListener(new BackForwardKeyAdapter());
	   
	   // assign delete key
	   KeyStroke deleteKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
	   // WHEN_IN_FOCUSED_WINDOW makes the key work whenever the window is focused, even if the
	   // table is not.
	   registerKeyboardAction(al, deleteKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

	   // assign Shift+Delete key
	   KeyStroke shiftdeleteKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.SHIFT_MASK, true);
	   // The last true in the keystroke makes Shift+Delete fire on key release, while plain Delete
	   // fires on press.
	   registerKeyboardAction(al2, shiftdeleteKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	// handles column header events
	class TableHeaderMouseListener extends MouseInputAdapter {

		public void mouseClicked(MouseEvent e) {
			// The view column is converted to a model index, the same coordinates sortColumn_
			// holds; columnAtPoint gives -1 outside any column.
			int col = convertColumnIndexToModel(getTableHeader().columnAtPoint(e.getPoint()));			
			if (col != -1) {			
		        // Turn off sort highlighting for old column.
				removeHighlighter(colHighlighter_);
				sortColumn_ = col;
				
				// Turn on sort highlighting for this new column.
				// Need to save to class variable.
				colHighlighter_ = new ShadingColorHighlighter(
					new ColumnHighlightPredicate(new int[] { col }));
				addHighlighter(colHighlighter_);				
			}
		}
	} 
	
	/**
	 * Prints scaled to page width, with no header or footer, showing the print dialog with
	 * PageSetup's attributes; a failure is reported in a message box.
	 */
	public void printComponent() {
		try {
			print(PrintMode.FIT_WIDTH, null, null, true, PageSetup.get().getAttributes(), true);
		} catch (PrinterException e) {
			e.printStackTrace();
			javax.swing.JOptionPane.showMessageDialog(null, "Printing failed.\n" + e.getMessage());
		}
	}

	/**
	 * Setting a new model recreates the columns, so widths and comparators must be reapplied here
	 * each time.
	 */
	public synchronized void resetModel() {
		DetailSize.DetailModel model = new DetailModel();
		setModel(model);

		// Indexes follow the model order Name, Size, Folders, Files, % of Parent, Type, Modified,
		// Owner.
		getColumnModel().getColumn(0).setPreferredWidth(200);
		getColumnModel().getColumn(1).setPreferredWidth(100);
		getColumnModel().getColumn(2).setPreferredWidth(60);
		getColumnModel().getColumn(3).setPreferredWidth(60);
		getColumnModel().getColumn(4).setPreferredWidth(90);
		getColumnModel().getColumn(5).setPreferredWidth(100);
		getColumnModel().getColumn(6).setPreferredWidth(100);
		getColumnModel().getColumn(7).setPreferredWidth(100);
		
		getColumnExt(0).setComparator(nameComparator);
		getColumnExt(1).setComparator(sizeComparator);
		getColumnExt(2).setComparator(foldersComparator);
		getColumnExt(3).setComparator(filesComparator);
		// The % of Parent column sorts by size, not by the percentage value.
		getColumnExt(4).setComparator(sizeComparator);
		getColumnExt(5).setComparator(typeComparator);
		getColumnExt(6).setComparator(dateComparator);
		getColumnExt(7).setComparator(ownerComparator);

		// Size columns to their content when AutoPack is turned on
		if (App.get().getConfig().getNodeBooleanContent(false, "Options", "General", "AutoPack"))
			packAll();
	}

	/**
	 * Holds no row data; counts and values come live from the tree's selected TreeInfo, and only
	 * column names are set here.
	 */
	public class DetailModel extends DefaultTableModel {
		public DetailModel() {
			super();
			
			String[] colNames = { "Name", "Size", "Folders", "Files", "% of Parent",
				"Type", "Modified", "Owner" };
			
			Vector<String> vCol = new Vector<String>(Arrays.asList(colNames));
			setColumnIdentifiers(vCol); 
		}

		/**
		 * Zero when there is no tree or the selection cannot be charted; otherwise, for 3 dirs and
		 * 5 files, 8 rows.
		 */
		public int getRowCount() {
			if (Tree.get() == null)
				return 0;
			
			if (!Tree.get().isChartable())
				return 0;

			TreeInfo ti = Tree.get().getSelectedTreeInfo();
			
			return ti.getDirs().size() + ti.getFiles().size();
		}

		/**
		 * The column index is ignored, since the renderer extracts fields from the whole object.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (!Tree.get().isChartable())
				return null;

			TreeInfo ti = Tree.get().getSelectedTreeInfo();

			// With 3 dirs, rows 0, 1, 2 map to dirs 2, 1, 0, so directories appear in reverse list
			// order.
			if (rowIndex < ti.getDirs().size()) {
				rowIndex = ti.getDirs().size() - rowIndex - 1; // reverse order
				return ti.getDirs().get(rowIndex);
			}
			
			// Files follow the dirs: with 3 dirs and 5 files, row 3 maps to file 4 and row 7 to
			// file 0.
			rowIndex -= ti.getDirs().size();
			ArrayList<FileInfo> fileList = ti.getFiles();
			rowIndex = fileList.size() - rowIndex - 1; // reverse order
			FileInfo fi = null;
			
			// An out-of-range index prints the message and returns null.
			try {
				fi = fileList.get(rowIndex);
			} catch (IndexOutOfBoundsException e) {
				System.out.println(e.getMessage());
			}
						
			return fi;
		}
	}

	/**
	 * The same renderer handles every cell; it branches on value type and column.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		return tableRenderer_;
	}

	
	
	/**
	 * Reused for every cell, so each case resets alignment and icon it does not use.
	 */
	public class DetailTableCellRenderer extends DefaultTableCellRenderer {
		/**
		 * The first directory's icon is cached and reused for all directories.
		 */
		private Icon iconDir_ = null;
		/**
		 * Formats numbers with the default locale's grouping.
		 */
		private NumberFormat nf_;
		private DirInfo di;
		
		public DetailTableCellRenderer() {
			super();
			nf_ = NumberFormat.getInstance();			
		}
				
		public Component getTableCellRendererComponent(JTable table, Object name,
				boolean isSelected, boolean hasFocus, int row, int column) {

			super.getTableCellRendererComponent(table, name, isSelected, hasFocus,
					row, column);
			
			// map the view column to the model column
			TableColumnExt col = detailSize_.getColumnExt(column);
			if (col != null)
				column = col.getModelIndex();

			// Values that are neither DirInfo nor FileInfo, such as null, keep only the default
			// rendering from super.
			if (name instanceof DirInfo) {
				di = (DirInfo) name;
				
				switch (column) {
				case 0:
					setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
					// use default icon for faster rendering
					if (iconDir_ == null)
						iconDir_ = fsv_.getSystemIcon(new File(di.getPath()));
					setIcon(iconDir_);
					setText(name.toString());
					break;
				case 1:
					setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
					setIcon(null);
					setText(nf_.format(di.getSize()));
					break;
				case 2:
					setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
					setIcon(null);
					setText(nf_.format(di.getFolderCount()));
					break;
				case 3:
					setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
					setIcon(null);
					setText(nf_.format(di.getFileCount())+" ");
					break;
					case 4:
					setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
					setIcon(null);
					setText(di.getPctOfParent()+"% ");
					break;
				case 5:
					setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
					setIcon(null);
					// Directories always show this fixed type text.
					setText("File Folder");
					break;
				case 6: // Last Modified column
					setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
					setIcon(null);
					// A short date and time format for the default locale is created per cell.
					DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
					setText(df.format(di.getDate()));
					break;
				case 7: // Owner 
					setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
					setIcon(null);
					setText(di.getOwner());
					break;
				default:
					break;
				}
			}
			else if (name instanceof FileInfo) {
				FileInfo fi = (FileInfo) name;
				TreeInfo ti = Tree.get().getSelectedTreeInfo();
				// The full path joins the selected folder's path and the file name; icon and type
				// lookups use it.
				File file = new File(ti.getPath() + File.separator + fi.getName());
				
				switch (column) {
				case 0:
					setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
					// If the icon lookup throws, the cell shows no icon.
					try {
						setIcon(CollectionFile.get().getIcon(file));
					}
					catch (Exception e) {
						setIcon(null);
					}
					setText(name.toString());
					break;
				case 1:
					setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
					setIcon(null);
					setText(nf_.format(fi.getSize()));
					break;
				case 2:
					setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
					setIcon(null);
					// Files have no folder or file counts, so these cells are blank.
					setText("");
					break;
				case 3:
					setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
					setIcon(null);
					setText("");
					break;
				case 4:
					setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
					setIcon(null);
					setText(fi.getPctOfParent()+"% ");
					break;
				case 5:
					setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
					setIcon(null);
					setText(CollectionFile.get().getType(file));
					break;
				case 6: // Last Modified column
					setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
					setIcon(null);
					DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
					setText(df.format(fi.getDate()));
					break;
				case 7: // Owner 
					setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
					setIcon(null);
					setText(fi.getOwner());
					break;
				default:
					break;
				}
			}

			return this;
		}
	}
	
	private class RowListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent event) {
			// Adjusting events are skipped, and final events do nothing further.
			if (event.getValueIsAdjusting()) {
				return;
			}
		}
	}

	class TableMouseListener extends MouseInputAdapter {

		public void mouseClicked(MouseEvent e) {
			// A double click acts on the selected row, which the first click of the pair has
			// selected.
			if (e.getClickCount() == 2) {
				JTable jTbl = (JTable) e.getComponent();

				int row = jTbl.getSelectedRow();

				// double click on a directory selects it in the tree
				if (jTbl.getValueAt(row, 0) instanceof DirInfo) {
					Tree dTree = Tree.get();
					DirInfo di = (DirInfo) jTbl.getValueAt(row, 0);
					// The directory's node is added to the current tree path, since rows come from
					// the selected folder and so are its children.
					TreePath treePath = dTree.getSelectionPath();
					treePath = treePath.pathByAddingChild(di.getNode());
					dTree.setSelectionPath(treePath);
					dTree.scrollPathToVisible(treePath);
				}
			}

			// Right click opens the context menu on the rows it should act on.
			if (SwingUtilities.isRightMouseButton(e)) {
				Point p = e.getPoint();
				int row = rowAtPoint(p);
				int col = columnAtPoint(p);

				// Clicks outside any cell give -1 and open no menu.
				if ((col == -1) || (row == -1))
					return;

				// allow rt click to occur on a seleted row to pop up menu,
				// but
				// not on an unselected row. Must clear selection, then select
				// the row right click occurred over, so action will work on
				// that row.
				int rowsSelected[] = getSelectedRows();
				// If the clicked row is already selected, the whole multiple selection is kept for
				// the menu.
				for (int i : rowsSelected)
					if (i == row) {
						// rt click was on an already selected row, so fine to
						// pop
						// up the menu - instead of clearing selection, then
						// setting
						// the right click row, leave it selected.
						new ContextMenu(detailSize_, e.getX(), e.getY(), getSelected());
						return;
					}

				// rt click was on an unselected row, so clear all selections,
				// then
				// set the selection to the row right click occurred over, so
				// action
				// will work on it.
				clearSelection();
				setRowSelectionInterval(row, row);
				new ContextMenu(detailSize_, e.getX(), e.getY(), getSelected());
			}
		}
	}

	/**
	 * Collects the column 0 value of each selected row; since every column returns the row object,
	 * the list holds DirInfo and FileInfo items, empty when nothing is selected.
	 */
	private ArrayList<Object> getSelected() {
		int[] rows;
		ArrayList<Object> list = new ArrayList<Object>();

		// Selected rows are view indexes; getValueAt on the table maps them through the current
		// sort to model rows.
		rows = detailSize_.getSelectedRows();

		int c;
		for (int r : rows) {
			c = 0;
			list.add(detailSize_.getValueAt(r, c));
		}

		return list;
	}

	/**
	 * Zips the selected items under the selected folder's node; fDel is passed on to ZipBuilder
	 * with them.
	 */
	public void zipSelected(ActionEvent e, boolean fDel) {	
		if (Tree.get().getSelectedTreeInfo() == null) return;	// no folder selected
		DefaultMutableTreeNode node  = Tree.get().getSelectedTreeInfo().getNode();
		ZipBuilder.get().zipFiles(node, getSelected(), fDel);
	}
	
	/**
	 * Same as the Delete keys, with the recycle choice passed in by the caller.
	 */
	public void deleteSelected(ActionEvent e, boolean fRecycle) {
		if (Tree.get().getSelectedTreeInfo() == null) return;	// no folder selected
		DefaultMutableTreeNode node  = Tree.get().getSelectedTreeInfo().getNode();
	    DeleteFiles.get().Delete(node, getSelected(), true, fRecycle);
	}

	// Comparators for sorting primary and extension columns
	final static Comparator<Object> nameComparator = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			if (o1 instanceof DirInfo && o2 instanceof DirInfo) {
				DirInfo dir1 = (DirInfo) o1;
				DirInfo dir2 = (DirInfo) o2;
				return dir1.getName().compareToIgnoreCase(dir2.getName());
			}
			else if (o1 instanceof FileInfo && o2 instanceof FileInfo) {
				FileInfo file1 = (FileInfo) o1;
				FileInfo file2 = (FileInfo) o2;
				return file1.getName().compareToIgnoreCase(file2.getName());
			}
			else if (o1 instanceof DirInfo) {
				// directories before files
				return -1;
			}
			else {
				// must be file
				return 1;
			}
		}
	};

	/**
	 * Compares longs with explicit branches, not by subtraction, so large time gaps cannot
	 * overflow an int result.
	 */
	final static Comparator<Object> dateComparator = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			if (o1 instanceof DirInfo && o2 instanceof DirInfo) {
				DirInfo dir1 = (DirInfo) o1;
				DirInfo dir2 = (DirInfo) o2;
				long d1 = dir1.getLastModified(), d2 = dir2.getLastModified();
				return d1 < d2 ? -1 : (d1 > d2 ? 1 : 0);
			}
			else if (o1 instanceof FileInfo && o2 instanceof FileInfo) {
				FileInfo file1 = (FileInfo) o1;
				FileInfo file2 = (FileInfo) o2;
				long d1 = file1.getLastModified(), d2 = file2.getLastModified();
				return d1 < d2 ? -1 : (d1 > d2 ? 1 : 0);
			}
			else if (o1 instanceof DirInfo) {
				// directories before files
				return -1;
			}
			else {
				// must be file
				return 1;
			}
		}
	};
	
	/**
	 * Unlike the name, date, type and owner comparators, this one orders directories after files
	 * when the two are mixed.
	 */
	final static Comparator<Object> sizeComparator = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			if (o1 instanceof DirInfo && o2 instanceof DirInfo) {
				DirInfo dir1 = (DirInfo) o1;
				DirInfo dir2 = (DirInfo) o2;
				if (dir1.getSize() == dir2.getSize())
					return 0;
				return (dir1.getSize() < dir2.getSize()) ? -1 : 1;
			}
			else if (o1 instanceof FileInfo && o2 instanceof FileInfo) {
				FileInfo file1 = (FileInfo) o1;
				FileInfo file2 = (FileInfo) o2;
				if (file1.getSize() == file2.getSize())
					return 0;
				return (file1.getSize() < file2.getSize()) ? -1 : 1;
			}
			else if (o1 instanceof DirInfo) {
				// directories after files
				return 1;
			}
			else {
				// must be file
				return -1;
			}
		}
	};
  
   /**
    * Every directory shows File Folder, so directories are ordered by name instead.
    */
   final static Comparator<Object> typeComparator = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			String type1, type2;
			
			if (o1 instanceof DirInfo && o2 instanceof DirInfo) {
				DirInfo dir1 = (DirInfo) o1;
				DirInfo dir2 = (DirInfo) o2;
				return dir1.getName().compareToIgnoreCase(dir2.getName());
			}
			else if (o1 instanceof FileInfo && o2 instanceof FileInfo) {
				FileInfo fi = (FileInfo) o1;
				FileInfo fi2 = (FileInfo) o2;
				File file;
				// File types come from the selected folder's path, as in the renderer.
				TreeInfo ti = Tree.get().getSelectedTreeInfo();
								
				try {
					file = new File(ti.getPath()+File.separator+fi.getName());
					type1 = CollectionFile.get().getType(file);
					file = new File(ti.getPath()+File.separator+fi2.getName());
					type2 = CollectionFile.get().getType(file);
				} catch (Exception e) {
					type1 = "";
					type2 = "";
				}
				
				return type1.compareToIgnoreCase(type2);
			}
			else if (o1 instanceof DirInfo) {
				// directories before files
				return -1;
			}
			else {
				// must be file
				return 1;
			}
		}
	};
	
	// stuff for comparator used to sort number of folders column
	final static Comparator<Object> foldersComparator = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			int f1 = 0, f2 = 0;
			
			if (o1 instanceof DirInfo)
				f1 = ((DirInfo) o1).getFolderCount() + 1;
						
			if (o2 instanceof DirInfo)
				f2 = ((DirInfo) o2).getFolderCount() + 1;

			// Counts are small non-negative ints, so subtraction gives the sign directly.
			return f1 - f2;
		}
	};
	
	/**
	 * Files count as 0, so they tie with directories holding no files.
	 */
	final static Comparator<Object> filesComparator = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			int f1 = 0, f2 = 0;
			
			if (o1 instanceof DirInfo)
				f1 = ((DirInfo) o1).getFileCount();
			
			if (o2 instanceof DirInfo)
				f2 = ((DirInfo) o2).getFileCount();
			
			return f1 - f2;
		}
	};
	
	final static Comparator<Object> ownerComparator = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			if (o1 instanceof DirInfo && o2 instanceof DirInfo) {
				DirInfo dir1 = (DirInfo) o1;
				DirInfo dir2 = (DirInfo) o2;
				// If either directory has a null owner, the pair compares equal.
				if ((dir1.getOwner() != null) && (dir2.getOwner() != null))
					return dir1.getOwner().compareToIgnoreCase(dir2.getOwner());
				else
					return 0;
			}
			else if (o1 instanceof FileInfo && o2 instanceof FileInfo) {
				FileInfo file1 = (FileInfo) o1;
				FileInfo file2 = (FileInfo) o2;
				// File owners are compared directly, with no null check.
				return file1.getOwner().compareToIgnoreCase(file2.getOwner());
			}
			else if (o1 instanceof DirInfo) {
				// directories before files
				return -1;
			}
			else {
				// must be file
				return 1;
			}
		}
	};	  
}
