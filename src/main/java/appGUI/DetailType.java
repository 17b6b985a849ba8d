/*
 * Shows per-extension rows of one ChartInfo (extension, type description, total size and file
 * count) in a sortable SwingX table. setChartInfo stores the ChartInfo and installs a new
 * DetailModel whose every cell returns the row's whole ChartDataType; the renderer picks the field
 * to show by model column, and the comparators order rows on those same objects. A header listener
 * moves the column shading to the clicked column, and printing uses PageSetup's attributes.
 */
package appGUI;

import app.App;

import chart.ChartData;
import chart.ChartDataType;
import chart.ChartInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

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

/*
	Types Table, in Detail tabs.
*/
public class DetailType extends JXTable implements AppPrintable {
	private DetailTableCellRenderer tableRenderer_;
	/**
	 * Shared instance; the renderer reads this field, so it depends on the table having been
	 * created through get().
	 */
	private static DetailType detailType_ = null;
	private ChartInfo ci_ = null;
	/**
	 * Model index of the shaded column, starting at 2 (Size); setChartInfo does not change it, so
	 * the shading stays on the last clicked column across reloads.
	 */
	private int sortColumn_ = 2;
	private ShadingColorHighlighter colHighlighter_;
	
	/**
	 * Creates the table lazily on the first call; later calls return that same instance.
	 */
	public static final DetailType get() {
		if (detailType_ == null) {
			detailType_ = new DetailType();
		}
		
		return detailType_;
	}
	
	
	public DetailType() {
		tableRenderer_ = new DetailTableCellRenderer();
		
		getSelectionModel().addListSelectionListener(new RowListener());

		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setHorizontalScrollEnabled(true);
		setRowSelectionAllowed(true);
		
		//	Draw lines
		setGridColor(Color.lightGray);
		setEditable(false);
		
		setColumnControlVisible(true);

		// Create a PatternPredicate to use for highlighting
		PatternPredicate patternPredicate = new PatternPredicate("^M", 1);
		addHighlighter(HighlighterFactory.createSimpleStriping());
		// Paints in magenta the cells of rows whose column-1 string value starts with an uppercase
		// M.
		addHighlighter(new ColorHighlighter(patternPredicate, null, Color.MAGENTA, null, Color.MAGENTA));
		
		// Highlighter for sort column
		colHighlighter_ = new ShadingColorHighlighter(new HighlightPredicate.ColumnHighlightPredicate(sortColumn_));
		// Kept in a field so the header listener can remove it before adding its replacement.
		addHighlighter(colHighlighter_);
		
		// ROLLOVER_ROW
		addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, null, Color.blue));
		
		setRolloverEnabled(true);
		
		// Highlighter to show sort column
		TableHeaderMouseListener headerListener = new TableHeaderMouseListener();
		// JXTable's header still does the sorting; this listener only moves the shading.
		this.getTableHeader().addMouseListener(headerListener);
		
		
		this.addKeyListener(new BackForwardKeyAdapter());	
		
	}

	
	class TableHeaderMouseListener extends MouseInputAdapter {
		public void mouseClicked(MouseEvent e) {
			// Converted to the model index so the shading follows the data column after columns
			// are moved; a click beside every column gives -1 and is ignored below.
			int column = convertColumnIndexToModel(getTableHeader().columnAtPoint(e.getPoint()));
			
			if (column != -1) {
				removeHighlighter(colHighlighter_);
				
				sortColumn_ = column;
				colHighlighter_ = new ShadingColorHighlighter(new HighlightPredicate.ColumnHighlightPredicate(column));
				addHighlighter(colHighlighter_);
			}
		}
	}
	
	
	public void printComponent() {
		try {
			// Scales the table to page width, shows the print dialog and uses PageSetup's
			// attributes.
			this.print(PrintMode.FIT_WIDTH, null, null, true, PageSetup.get().getAttributes(), true);
		} catch (PrinterException e) {
			e.printStackTrace();
			javax.swing.JOptionPane.showMessageDialog(null, "Printing failed.\n" + e.getMessage());
		}
	}

	
	//	Load info into DetailType.
	//	Use Comparators to handle special sorts
	public synchronized void setChartInfo(ChartInfo ci) {
		// Must be set before the model is built, since DetailModel reads ci_ for its row count.
		ci_ = ci;
		
		DetailModel model = new DetailModel();
		// The new model rebuilds the columns, so widths and comparators below are re-applied on
		// every call.
		this.setModel(model);
		
	    
		this.getColumnModel().getColumn(0).setPreferredWidth(50);		//	Ext
		this.getColumnModel().getColumn(1).setPreferredWidth(150);		//	Type
		this.getColumnModel().getColumn(2).setPreferredWidth(100);		//	Size
		this.getColumnModel().getColumn(3).setPreferredWidth(100);		//	Files
		
		this.getColumnExt(0).setComparator(extComparator);
		this.getColumnExt(1).setComparator(typeComparator);
		this.getColumnExt(2).setComparator(sizeComparator);
		this.getColumnExt(3).setComparator(filesComparator);
		
		// Packs columns only when the AutoPack option is true; a missing option counts as false.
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
	 * One renderer serves every cell, so each call resets every property it sets.
	 */
	public TableCellRenderer getCellRenderer(int row, int column){
		return tableRenderer_;
	}

	
	//	TableModel that serves the rows from the current ChartInfo
	public class DetailModel extends DefaultTableModel {
		public DetailModel() {
			this.setColumnCount(4);
			// One row per ChartData entry, or none before a ChartInfo is set.
			this.setRowCount(ci_ == null ? 0 : ci_.getChartData().size());

			String[] colNames = {"Name", "Type", "Size", "Files"};
			Vector<String> vCol = new Vector<String>(Arrays.asList(colNames));

			this.setColumnIdentifiers(vCol);
		}

		
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (ci_ == null) return null;
			// Every column returns the whole row object; the renderer casts it to ChartDataType
			// and picks the field.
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
			
			// Maps the view column to its model index so each field stays in its column after the
			// user moves or hides columns.
			TableColumnExt col = detailType_.getColumnExt(column);
			if (col != null) {
				column = col.getModelIndex();
			}

			
			ChartDataType cd = (ChartDataType) name;
			
			File file = new File(cd.getFileInfo().getFullName());
			
			switch (column) {
			case 0:							//	Column 0 Extensions
				setHorizontalAlignment(SwingConstants.LEFT);
				try {
					// A NullPointerException from the icon lookup leaves the cell without an icon.
					setIcon(CollectionFile.get().getIcon(file));
				} catch (NullPointerException e) {
					setIcon(null);
				}
				setText(cd.getExt());
				break;
				
			case 1:							//	Column 1 Type
				setHorizontalAlignment(SwingConstants.LEFT);
				setIcon(null);
				setText(cd.getType());
				break;
				
			case 2:							//	Column 2 Size
				setHorizontalAlignment(SwingConstants.RIGHT);
				setIcon(null);
				// Locale-grouped with a trailing space as padding; in a US locale 20480 shows as
				// "20,480 ".
				setText(nf_.format(cd.getDataSize()) + " ");
				break;
				
			case 3:							//	Column 3 Files
				setHorizontalAlignment(SwingConstants.RIGHT);
				setIcon(null);
				// File counts get the same grouping but no trailing space.
				setText(nf_.format(cd.getFileCount()));
				break;
			}
					
			return this;
		}
	}
		
	
	static final Comparator<ChartDataType> extComparator = new Comparator<ChartDataType>() {
		@Override
		public int compare(ChartDataType cd1, ChartDataType cd2) {
			return cd1.getExt().compareToIgnoreCase(cd2.getExt());
		}
	};
	
	
	static final Comparator<ChartData> sizeComparator = new Comparator<ChartData>() {
		@Override
		public int compare(ChartData cd1, ChartData cd2) {
			// Returns -1, 0 or 1 from direct comparisons rather than a difference.
			return (cd1.getDataSize() < cd2.getDataSize() ? -1 : (cd1.getDataSize() > cd2.getDataSize() ? 1 : 0));
		}
	};
	
	static final Comparator<ChartDataType> typeComparator = new Comparator<ChartDataType>() {
		@Override
		public int compare(ChartDataType cd1, ChartDataType cd2) {
			return cd1.getType().compareToIgnoreCase(cd2.getType());
		}
	};
	
	static final Comparator<ChartData> filesComparator = new Comparator<ChartData>() {
		@Override
		public int compare(ChartData cd1, ChartData cd2) {
			// The sign of the difference gives the order; counts 3 and 5 give -2, so the row with
			// 3 files sorts first.
			return cd1.getFileCount() - cd2.getFileCount();
		}
	};
	
	public void zipSelected(ActionEvent e, boolean fDel) {
		
	}

	public void deleteSelected(ActionEvent e, boolean fRecycle) {
		
	}

}
