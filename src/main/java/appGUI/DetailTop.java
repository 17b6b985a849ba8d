/*
 * Shows the file rows of one ChartInfo in a sortable SwingX table and lets the user act on the
 * selected files. setChartInfo stores the ChartInfo, then installs a fresh DetailModel whose every
 * cell returns that row's whole ChartData, then re-applies column widths, per-column comparators
 * and sort-column shading. DetailTableCellRenderer picks the field to show from each cell's model
 * column, so sorting and rendering both work on ChartData objects. Right-clicks, header clicks and
 * Delete keys become context menus, shading changes and DeleteFiles calls, all through the list of
 * selected FileInfo objects built by getSelected.
 */
package appGUI;

import app.App;
import app.FileInfo;

import builder.ZipBuilder;

import chart.ChartData;
import chart.ChartInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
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

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.decorator.PatternPredicate;
import org.jdesktop.swingx.decorator.ShadingColorHighlighter;
import org.jdesktop.swingx.table.TableColumnExt;

import util.AppPrintable;
import util.BackForwardKeyAdapter;
import util.CollectionFile;
import util.DeleteFiles;

/*
	Creates Table for the Info in the Detail tabs.
*/
public class DetailTop extends JXTable implements AppPrintable {
	private DetailTableCellRenderer tableRenderer_;
	/**
	 * Shared instance; the inner renderer, getSelected and the context menu read this field rather
	 * than the enclosing instance, so they depend on the table having been created through get().
	 */
	private static DetailTop detailTop_ = null;
	private ChartInfo ci_ = null;
	/**
	 * Model index of the shaded column; starts at 1 (Size) and is replaced on header clicks and in
	 * setChartInfo.
	 */
	private int sortColumn_ = 1;
	private ShadingColorHighlighter colHighlighter_;
	
	/**
	 * Creates the table lazily on the first call; every later call returns that same instance.
	 */
	public static final DetailTop get() {
		if (detailTop_ == null) {
			detailTop_ = new DetailTop();
		}
		
		return detailTop_;
	}
	
	
	public DetailTop() {
		tableRenderer_ = new DetailTableCellRenderer();
		
		//	Draw lines
		setGridColor(Color.lightGray);
		
		TableMouseListener tableListener = new TableMouseListener();
		this.addMouseListener(tableListener);
		
		getSelectionModel().addListSelectionListener(new RowListener());

		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setHorizontalScrollEnabled(true);
		setRowSelectionAllowed(true);
		setEditable(false);
		
		setColumnControlVisible(true);

		// Create a PatternPredicate to use for highlighting
		PatternPredicate patternPredicate = new PatternPredicate("^M", 1);
		addHighlighter(HighlighterFactory.createSimpleStriping());
		// Paints in magenta the cells of rows whose column-1 string value matches "^M", that is,
		// starts with an uppercase M.
		addHighlighter(new ColorHighlighter(patternPredicate, null, Color.MAGENTA, null, Color.MAGENTA));
		
		// Highlighter for sort column
		colHighlighter_ = new ShadingColorHighlighter(new HighlightPredicate.ColumnHighlightPredicate(sortColumn_));
		// Kept in a field so setSortColumnShading can remove it before adding its replacement;
		// without the removal, shading would build up on every column ever clicked.
		addHighlighter(colHighlighter_);
		
		// ROLLOVER_ROW
		addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, null, Color.blue));
		
		// ROLLOVER_ROW only has a row to match while rollover tracking is on.
		setRolloverEnabled(true);
		
		// Highlighter to show sort column
		TableHeaderMouseListener headerListener = new TableHeaderMouseListener();
		// JXTable's header already sorts on click; this listener only moves the shading to the
		// clicked column.
		this.getTableHeader().addMouseListener(headerListener);
		
		
		ActionListener deleteKeyListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Plain Delete passes fRecycle = true to DeleteFiles.
				deleteSelected(actionEvent, true);
			}
		};

		ActionListener shiftDeleteKeyListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Shift+Delete passes fRecycle = false.
				deleteSelected(actionEvent, false);
			}
		};

		this.addKeyListener(new BackForwardKeyAdapter());	
		
		KeyStroke stroke = javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires even when another component in the same window has the
		// focus.
		this.registerKeyboardAction(deleteKeyListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// The final true binds the stroke to key release rather than key press.
		stroke = javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK, true);
		this.registerKeyboardAction(shiftDeleteKeyListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	class TableHeaderMouseListener extends MouseInputAdapter {
		public void mouseClicked(MouseEvent e) {
			// The header's view column is converted to the model index so shading follows the data
			// column after columns are moved; a click beside every column gives -1, which stays
			// -1.
			int column = convertColumnIndexToModel(getTableHeader().columnAtPoint(e.getPoint()));
			setSortColumnShading(column);
		}
	}
	
	
	/**
	 * A column of -1 leaves the current shading as it is.
	 */
	private void setSortColumnShading(int column) {
		if (column != -1) {
			removeHighlighter(colHighlighter_);
			
			sortColumn_ = column;
			colHighlighter_ = new ShadingColorHighlighter(new HighlightPredicate.ColumnHighlightPredicate(column));
			addHighlighter(colHighlighter_);
		}
	}

	
	public void printComponent() {
		try {
			// Scales the table to page width, shows the print dialog and uses the attributes held
			// by PageSetup.
			this.print(PrintMode.FIT_WIDTH, null, null, true, PageSetup.get().getAttributes(), true);
		} catch (PrinterException e) {
			e.printStackTrace();
			javax.swing.JOptionPane.showMessageDialog(null, "Printing failed.\n" + e.getMessage());
		}
	}

	//	Load info into DetailTop.
	//	Use Comparators to handle special sorts
	public synchronized void setChartInfo(ChartInfo ci, int sortColumn) {
		// DetailModel's constructor reads ci_ for its row count, so ci_ must be set before the
		// model is built.
		ci_ = ci;
		
		DetailModel model = new DetailModel();
		// Setting a new model rebuilds the columns, which drops earlier widths and comparators;
		// that is why the lines below run on every call.
		this.setModel(model);
		
		this.getColumnModel().getColumn(0).setPreferredWidth(200);		//	Name
		this.getColumnModel().getColumn(1).setPreferredWidth(90);		//	Size
		this.getColumnModel().getColumn(2).setPreferredWidth(100);		//	Type
		this.getColumnModel().getColumn(3).setPreferredWidth(100);		//	Date
		this.getColumnModel().getColumn(4).setPreferredWidth(200);		//	Path
		
		// Each comparator receives the ChartData objects that DetailModel returns, not the
		// displayed text.
		this.getColumnExt(0).setComparator(nameComparator);
		this.getColumnExt(1).setComparator(sizeComparator);
		this.getColumnExt(2).setComparator(typeComparator);
		this.getColumnExt(3).setComparator(dateComparator);
		this.getColumnExt(4).setComparator(pathComparator);
		
		// sortColumn is taken as a model index, the same kind the header listener stores.
		setSortColumnShading(sortColumn);

		// Column packing happens only when the AutoPack option is true; a missing option counts as
		// false.
		if (App.get().getConfig().getNodeBooleanContent(false, "Options", "General", "AutoPack")) {
			packAll();
		}
	}
	
	
	private class RowListener implements ListSelectionListener {
		//	Listen for a selected row
		public void valueChanged(ListSelectionEvent event) {
			if (event.getValueIsAdjusting()) {
				return;
			}
			
		}
	}
	
	/**
	 * One renderer serves every cell, so it must reset each property it sets on every call.
	 */
	public TableCellRenderer getCellRenderer(int row, int column){
		return tableRenderer_;
	}

	
	//	Listen for right mouse click
	class TableMouseListener extends MouseInputAdapter {
		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				//	get the coordinates of the mouse click
				Point p = e.getPoint();

				//	get the row and column index at the point clicked
				int row = rowAtPoint(p);
				int col = columnAtPoint(p);
				// Clicks beside the rows or columns open no menu.
				if (col == -1 || row == -1) return;

				// Right-clicking inside the current selection keeps a multi-row selection;
				// right-clicking any other row replaces the selection with just that row.
				boolean found = false;
				for (int i : getSelectedRows()) {
					if (i == row) {
						found = true;
						break;
					}
				}
				if (!found) {
					clearSelection();
					setRowSelectionInterval(row, row);
				}
				
				new ContextMenu(detailTop_, e.getX(), e.getY(), getSelected());
			}
		}
	}
	
	
	//	Return info for selected rows
	private ArrayList<Object> getSelected() {
		ArrayList<Object> list = new ArrayList<Object>();
		
		// Selected rows are view indices; JTable.getValueAt maps them to model rows, so the result
		// follows the sorted order. Column 0 is arbitrary because every column returns the same
		// ChartData.
		for (int row : detailTop_.getSelectedRows()) {
			ChartData cd = (ChartData) detailTop_.getValueAt(row, 0);
			FileInfo fi = cd.getFileInfo();
			list.add(fi);
		}
		
		return list;
	}

	
	public void zipSelected (ActionEvent e, boolean fDel) {
		// Does nothing while no folder is selected in the tree.
		if (Tree.get().getSelectedTreeInfo() == null) return;	// no folder selected
		DefaultMutableTreeNode node = Tree.get().getSelectedTreeInfo().getNode();
		ZipBuilder.get().zipFiles(node, getSelected(), fDel);
	}
	
	
	public void deleteSelected (ActionEvent e, boolean fRecycle) {
		// Does nothing while no folder is selected in the tree; otherwise the selected folder node
		// and the selected FileInfo list go to DeleteFiles.
		if (Tree.get().getSelectedTreeInfo() == null) return;	// no folder selected
		DefaultMutableTreeNode node = Tree.get().getSelectedTreeInfo().getNode();
		DeleteFiles.get().Delete(node, getSelected(), true, fRecycle);
	}
	
	
	//	TableModel that serves the rows from the current ChartInfo
	public class DetailModel extends DefaultTableModel {

		public DetailModel() {
			this.setColumnCount(4);
			// One row per ChartData entry, or none before a ChartInfo is set.
			this.setRowCount(ci_ == null ? 0 : ci_.getChartData().size());

			String[] colNames = {"Name", "Size", "Type", "Modified", "Path"};
			Vector<String> vCol = new Vector<String>(Arrays.asList(colNames));

			// setColumnIdentifiers resets the column count to the five names, so the model ends up
			// with five columns.
			this.setColumnIdentifiers(vCol);
		}

		
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (ci_ == null) return null;
			// Every column of a row returns the same ChartData; the renderer decides which field
			// it shows.
			return ci_.getChartData().get(rowIndex);
		}
	}

	
	//	Renderer to put info into cells and render them
	public class DetailTableCellRenderer extends DefaultTableCellRenderer {
		private NumberFormat nf_ = NumberFormat.getInstance();
		
		public Component getTableCellRendererComponent(JTable table, Object name, boolean isSelected, boolean hasFocus, int row, int column) {
			// Colors are reset first because the shared renderer keeps the previous cell's state.
			setOpaque(true);
			setBackground(table.getBackground());
			setForeground(table.getForeground());
			
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			}
			
			// getColumnExt takes a view index; switching to the model index keeps the right field
			// in each column after the user moves or hides columns.
			TableColumnExt col = detailTop_.getColumnExt(column);
			if (col != null) {
				column = col.getModelIndex();
			}
			
			ChartData cd = (ChartData) name;
			
			File file = new File(cd.getFileInfo().getFullName());
			
			switch (column) {
			case 0:							//	Column 0 Name
				setHorizontalAlignment(SwingConstants.LEFT);
				try {
					// A NullPointerException during the icon lookup leaves the cell without an
					// icon.
					setIcon(CollectionFile.get().getIcon(file));
				} catch (NullPointerException e) {
					setIcon(null);
				}
				setText(cd.getName());
				break;
				
			case 1:							//	Column 1 Size
				setHorizontalAlignment(SwingConstants.RIGHT);
				setIcon(null);
				// The trailing space keeps the right-aligned number off the cell edge; in a US
				// locale 1234567 shows as "1,234,567 ".
				setText(nf_.format(cd.getDataSize()) + " ");
				break;
				
			case 2:							//	Column 2 Type
				setHorizontalAlignment(SwingConstants.LEFT);
				setIcon(null);
				setText(CollectionFile.get().getType(file));
				break;
				
			case 3:							//	Column 3 Modified
				setHorizontalAlignment(SwingConstants.LEFT);
				setIcon(null);
				// Short date and short time in the default locale.
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
				setText(df.format(cd.getFileInfo().getDate()));
				break;
				
			case 4:							//	Column 4 Path
				setHorizontalAlignment(SwingConstants.LEFT);
				setIcon(null);
				setText(cd.getFileInfo().getPath());
				break;
			}
					
			return this;
		}
	}
		
	
	static final Comparator<ChartData> nameComparator = new Comparator<ChartData>() {
		@Override
		public int compare(ChartData cd1, ChartData cd2) {
			return cd1.getName().compareToIgnoreCase(cd2.getName());
		}
	};
	
	static final Comparator<ChartData> pathComparator = new Comparator<ChartData>() {
		@Override
		public int compare(ChartData cd1, ChartData cd2) {
			return cd1.getFileInfo().getPath().compareToIgnoreCase(cd2.getFileInfo().getPath());
		}
	};
	
	static final Comparator<ChartData> dateComparator = new Comparator<ChartData>() {
		@Override
		public int compare(ChartData cd1, ChartData cd2) {
			long d1 = cd1.getFileInfo().getLastModified();
			long d2= cd2.getFileInfo().getLastModified();

			// Returns -1, 0 or 1 directly, avoiding the overflow a long subtraction cast to int
			// could give.
			return (d1 < d2 ? -1 : (d1 > d2 ? 1 : 0));
		}
	};
	
	static final Comparator<ChartData> sizeComparator = new Comparator<ChartData>() {
		@Override
		public int compare(ChartData cd1, ChartData cd2) {
			// Returns -1, 0 or 1 from direct comparisons rather than a difference.
			return (cd1.getDataSize() < cd2.getDataSize() ? -1 : (cd1.getDataSize() > cd2.getDataSize() ? 1 : 0));
		}
	};
	
	static final Comparator<ChartData> typeComparator = new Comparator<ChartData>() {
		@Override
		public int compare(ChartData cd1, ChartData cd2) {
			String s1;
			String s2;
			
			try {
				File file = new File(cd1.getFileInfo().getFullName());
				s1 = CollectionFile.get().getType(file);
				file = new File(cd2.getFileInfo().getFullName());
				s2 = CollectionFile.get().getType(file);
			} catch (Exception e) {
				// If either lookup throws, both sides become "unknown" and compare as equal.
				s1 = "unknown";
				s2 = "unknown";
			}
			
			return s1.compareToIgnoreCase(s2);
		}
	};
	
}
