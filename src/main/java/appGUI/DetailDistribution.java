/*
 * Shows a read-only table with one row per ChartData entry of the ChartInfo passed to
 * setChartInfo: name, size, share of the parent size, file count and share of all files.
 * setChartInfo totals the file counts into nFiles_ and then installs a fresh DetailModel. That
 * model returns the whole ChartData for every column, and one shared DetailTableCellRenderer picks
 * the field to show from the column's model index. Both inner classes read ci_ and nFiles_ from
 * the enclosing instance, so they always reflect the last setChartInfo call.
 */
package appGUI;

import app.App;

import chart.ChartData;
import chart.ChartInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.print.PrinterException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.decorator.PatternPredicate;
import org.jdesktop.swingx.table.TableColumnExt;

import util.AppPrintable;
import util.BackForwardKeyAdapter;

public class DetailDistribution extends JXTable implements AppPrintable {
    private DetailTableCellRenderer tableRenderer_;

    private static DetailDistribution detailDistribution_ = null;

    private ChartInfo ci_ = null;

    /**
     * Sum of getFileCount over all entries of ci_; it is the denominator of the "% of Files"
     * column.
     */
    int nFiles_ = 0;

    /**
     * Lazily creates one shared instance; the renderer looks up columns through this instance.
     */
    public static final DetailDistribution get() {
        if (detailDistribution_ == null) {
            detailDistribution_ = new DetailDistribution();
        }
        return detailDistribution_;
    }

    public DetailDistribution() {
        tableRenderer_ = new DetailTableCellRenderer();
        setGridColor(Color.lightGray);
        setRowSelectionAllowed(false);
        setHorizontalScrollEnabled(true);
        setEditable(false);
        setSortable(false);
        setColumnControlVisible(true);
        // Tests the string value of model column 1 against the regular expression ^M; the
        // highlighter below paints matching rows' text magenta, selected or not.
        PatternPredicate patternPredicate = new PatternPredicate("^M", 1);

        addHighlighter(HighlighterFactory.createSimpleStriping());
        addHighlighter(new ColorHighlighter(patternPredicate, null,
                Color.MAGENTA, null, Color.MAGENTA));

        addKeyListener(new BackForwardKeyAdapter());
    }

    public void printComponent() {
        try {
            print(PrintMode.FIT_WIDTH, null, null, true, PageSetup.get().getAttributes(), true);
        } catch (PrinterException e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, "Printing failed.\n" + e.getMessage());
        }
    }

    /**
     * With a null ChartInfo the new model has zero rows and nFiles_ keeps its previous total. For
     * example, entries holding 2, 3 and 5 files give nFiles_ = 10.
     */
    synchronized public void setChartInfo(ChartInfo ci) {
        ci_ = ci;
        if (ci_ != null) {
            nFiles_ = 0;
            for (ChartData cd : ci.getChartData()) {
                nFiles_ += cd.getFileCount();
            }
        }
        // A new model is built on each call because DetailModel fixes its row count in its
        // constructor; the column widths are then reapplied to the new columns.
        DetailModel model = new DetailModel();
        setModel(model);
        getColumnModel().getColumn(0).setPreferredWidth(200);
        getColumnModel().getColumn(1).setPreferredWidth(100);
        getColumnModel().getColumn(2).setPreferredWidth(80);
        getColumnModel().getColumn(3).setPreferredWidth(100);
        getColumnModel().getColumn(4).setPreferredWidth(80);
        // Reads the AutoPack option, defaulting to false, and if set sizes the columns to their
        // content, overriding the widths above.
        if (App.get().getConfig().getNodeBooleanContent(false, "Options", "General", "AutoPack")) {
            packAll();
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // Every cell uses the same renderer, whatever its column class, because each cell's value
        // is a ChartData rather than a plain value.
        return tableRenderer_;
    }

    public class DetailModel extends DefaultTableModel {
        public DetailModel() {
            setRowCount(ci_ == null ? 0 : ci_.getChartData().size());
            String[] colNames = { "", "Size", "% of Parent", "# of Files",
                    "% of Files" };
            Vector<String> vCol = new Vector<String>(Arrays.asList(colNames));
            setColumnIdentifiers(vCol);
        }

        /**
         * The column is ignored: each cell of a row gets the same ChartData, and the renderer
         * chooses which field to format.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (ci_ == null) {
                return null;
            }
            return ci_.getChartData().get(rowIndex);

        }
    }

    // renderer
    public class DetailTableCellRenderer extends DefaultTableCellRenderer {
        /**
         * Formats with the default locale's grouping and fraction rules; the trailing spaces added
         * below keep right-aligned text off the cell border.
         */
        private NumberFormat nf_ = NumberFormat.getInstance();

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            // Converts the view column to its model index, so reordered or hidden columns still
            // show the right field.
            TableColumnExt col = detailDistribution_.getColumnExt(column);
            if (col != null) {
                column = col.getModelIndex();
            }
            ChartData cd = (ChartData) value;

            switch (column) {
            case 0: // name
                setHorizontalAlignment(SwingConstants.LEFT);
                setText(cd.getName());
                break;

            case 1: // Size
                setHorizontalAlignment(SwingConstants.RIGHT);
                setText(nf_.format(cd.getDataSize()) + " ");
                break;

            case 2: // % of Parent
            {
                setHorizontalAlignment(SwingConstants.RIGHT);
                // For the exclusive-attributes chart the percentage columns show "--- " instead of
                // a number.
                if (ci_.id.compareTo("ChartInfoDistributionAttributesExclusive") == 0) {
                    setText("--- ");
                    break;
                }
                // Share of the chart's total size, e.g. 250 of 1000 gives 0.25, then 25, shown as
                // "25% ".
                double pctSize = (double) cd.getDataSize() / ci_.getSize();
                pctSize *= 100;
                setText(nf_.format(pctSize) + "% ");
                break;
            }

            case 3: { // # of Files
                setHorizontalAlignment(SwingConstants.RIGHT);
                setText(nf_.format(cd.getFileCount()) + " ");
                break;
            }

            case 4: { // % of Files
                setHorizontalAlignment(SwingConstants.RIGHT);
                if (ci_.id
                        .compareTo("ChartInfoDistributionAttributesExclusive") == 0) {
                    setText("--- ");
                    break;
                }

                // A zero total gives 0% instead of dividing by zero; e.g. 3 of nFiles_ = 12 gives
                // 25%.
                double pctFiles = nFiles_ == 0 ? 0 : (double) cd.getFileCount() / nFiles_;
                pctFiles *= 100;
                setText(nf_.format(pctFiles) + "% ");
                break;
            }
            }

            return this;
        }
    }
}
