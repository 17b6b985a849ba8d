/*
 * Shows, in a tree table, the duplicate-file tree of the folder currently selected in Tree, using
 * the node from that TreeInfo's getDuplicateFileTreeNode as root. resetModel rebuilds the model
 * from the current selection and reapplies the column widths. Right-clicking opens a ContextMenu,
 * and Delete or Shift+Delete deletes the selected files. zipSelected passes them to ZipBuilder.
 * Every action collects its files through getSelected, which keeps only leaf rows and removes
 * other rows from the selection, so folder or group rows are never passed on. The tree column uses
 * DetailTreeCellRenderer; the other columns use DetailTableCellRenderer, which only sets
 * alignment.
 */
package appGUI;

import app.App;
import app.DuplicateFileTreeNode;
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
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.decorator.PatternPredicate;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

import util.AppPrintable;
import util.BackForwardKeyAdapter;
import util.CollectionFile;
import util.DeleteFiles;

public class DetailDuplicates extends JXTreeTable implements AppPrintable {
    private static DetailDuplicates detailDups_ = null;

    /**
     * Synchronized lazy creation of the single instance that the listeners and getSelected refer
     * to through detailDups_.
     */
    public static final synchronized DetailDuplicates get() {
        if (detailDups_ == null) {
            detailDups_ = new DetailDuplicates();
        }
        return detailDups_;
    }

    private DetailDuplicates() {
        setTreeCellRenderer(new DetailTreeCellRenderer());
        TableCellRenderer renderer = new DetailTableCellRenderer();
        setDefaultRenderer(Object.class, renderer);

        ContextMenuListener contextMenuListener = new ContextMenuListener();
        addMouseListener(contextMenuListener);
        setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        setHorizontalScrollEnabled(true);
        setRowSelectionAllowed(true);

        setEditable(false);

        setColumnControlVisible(true);
        // Tests the string value of model column 1 against ^M; matching rows are drawn with
        // magenta text, selected or not.
        PatternPredicate patternPredicate = new PatternPredicate("^M", 1);

        addHighlighter(HighlighterFactory.createSimpleStriping());
        addHighlighter(new ColorHighlighter(patternPredicate, null,
                Color.MAGENTA, null, Color.MAGENTA));
        // Draws the row under the mouse with blue text; this needs the rollover tracking enabled
        // below.
        addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW,
                null, Color.blue));

        setRolloverEnabled(true);

        // Builds the first model during construction, so the table starts with whatever folder
        // Tree has selected, or with a null root if none.
        resetModel();

        // Delete moves to the recycle bin, Shift+Delete deletes permanently
        ActionListener deleteKeyListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                deleteSelected(actionEvent, true);
            }
        };
        ActionListener shiftDeleteKeyListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                deleteSelected(actionEvent, false);
            }
        };

        addKeyListener(new BackForwardKeyAdapter());

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        // Bound for the whole focused window, so the key works even when this table lacks focus.
        registerKeyboardAction(deleteKeyListener, stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Shift+Delete fires on key release, while plain Delete fires on press; because the
        // modifiers differ, the two bindings never match the same stroke.
        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.SHIFT_MASK, true);
        registerKeyboardAction(shiftDeleteKeyListener, stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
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
     * Call again after the folder selection changes; each call builds a new model from Tree's
     * current selection and resets the column widths.
     */
    synchronized public void resetModel() {
        DetailModel model = new DetailModel();
        setTreeTableModel(model);
        // Widths are reapplied because installing a new model recreates the columns.
        getColumnModel().getColumn(0).setPreferredWidth(300);
        getColumnModel().getColumn(1).setPreferredWidth(100);
        getColumnModel().getColumn(2).setPreferredWidth(60);
        getColumnModel().getColumn(3).setPreferredWidth(90);
        getColumnModel().getColumn(4).setPreferredWidth(100);
        // If the AutoPack option (default false) is set, columns are sized to their content
        // instead.
        if (App.get().getConfig().getNodeBooleanContent(false, "Options", "General", "AutoPack")) {
            packAll();
        }
    }

    public class DetailModel extends DefaultTreeTableModel {
        public DetailModel() {
            ArrayList<String> colNames = new ArrayList<String>(
                    Arrays.asList(new String[] { "Name", "Size", "Files",
                            "Type", "Modified" }));
            setColumnIdentifiers(colNames);

            // With no folder selected the model gets a null root, so the table shows no rows.
            TreeInfo ti = Tree.get().getSelectedTreeInfo();
            if (ti == null) {
                setRoot(null);
                return;
            }

            setRoot(ti.getDuplicateFileTreeNode());
        }
    }

    public class DetailTableCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            // The superclass sets text and selection colours; this override only adjusts
            // alignment. The renderer is reused, so alignment carries over to any column not
            // listed.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            switch (column) {
            case 1:
            case 2: // Size and Files
                setHorizontalAlignment(SwingConstants.RIGHT);
                break;
            case 3:
            case 4: { // Type and Modified
                setHorizontalAlignment(SwingConstants.LEFT);

                break;
            }

            }

            return this;
        }
    }

    public class DetailTreeCellRenderer extends DefaultTreeCellRenderer {

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean selection, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selection,
                    expanded, leaf, row, hasFocus);

            // Every node in this model is cast to DuplicateFileTreeNode; a node without a FileInfo
            // keeps the text and icon set by the superclass.
            DuplicateFileTreeNode node = (DuplicateFileTreeNode) value;

            FileInfo fi = (FileInfo) node.getUserObject();
            if (fi == null) {
                return this;
            }
            File file = new File(fi.getFullName());

            try {
                // Uses the file's own icon; if the lookup throws NullPointerException the default
                // tree icon stays.
                setIcon(CollectionFile.get().getIcon(file));
            } catch (NullPointerException npe) {
                // keep the default icon
            }
            // Only leaves show the full path; inner nodes keep the superclass text.
            if (leaf) {
                setText(fi.getFullName());
            }

            return this;
        }
    }

    class ContextMenuListener extends MouseInputAdapter {
        public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                Point p = e.getPoint();
                int row = rowAtPoint(p);
                int col = columnAtPoint(p);
                // A click outside any cell does nothing.
                if (col == -1 || row == -1) {
                    return;
                }
                // don't remove selection if the user hit a row that is
                // already selected
                int[] selected = getSelectedRows();
                // Right-clicking a row that is already selected keeps the whole selection, so the
                // menu acts on all selected files.
                for (int selectedRow : selected) {
                    if (selectedRow == row) {
                        new ContextMenu(detailDups_, e.getX(), e.getY(),
                                getSelected());
                        return;
                    }
                }

                // Otherwise the clicked row alone becomes the selection before the menu opens.
                clearSelection();
                setRowSelectionInterval(row, row);
                new ContextMenu(detailDups_, e.getX(), e.getY(), getSelected());
            }
        }
    }

    /**
     * Gets the files of the selected leaf rows; selected non-leaf rows are
     * deselected.
     *
     * @return the selected files
     */
    private ArrayList<Object> getSelected() {
        ArrayList<Object> list = new ArrayList<Object>();

        // The row indices are a snapshot, so deselecting rows inside the loop does not disturb the
        // iteration.
        int[] rows = detailDups_.getSelectedRows();
        for (int row : rows) {
            // Column 0 holds the tree node itself, which is why it can be cast and asked isLeaf.
            DuplicateFileTreeNode node = (DuplicateFileTreeNode) detailDups_
                    .getValueAt(row, 0);
            if (node.isLeaf()) {
                list.add(node.getUserObject());
            } else {
                // Side effect: inner rows are deselected so the visible selection matches the
                // files returned.
                removeRowSelectionInterval(row, row); 
            }
        }

        return list;
    }

    /**
     * Zips the selected files.
     */
    public void zipSelected(ActionEvent e, boolean fDel) {
        // The selected folder's node is passed to ZipBuilder with the files; fDel is forwarded as
        // given.
        if (Tree.get().getSelectedTreeInfo() == null) return;	// no folder selected
        DefaultMutableTreeNode node = Tree.get().getSelectedTreeInfo()
                .getNode();

        ZipBuilder.get().zipFiles(node, getSelected(), fDel);
    }

    /**
     * Deletes the selected files.
     */
    public void deleteSelected(ActionEvent e, boolean fRecycle) {
        if (Tree.get().getSelectedTreeInfo() == null) return;	// no folder selected
        DefaultMutableTreeNode node = Tree.get().getSelectedTreeInfo()
                .getNode();

        // fRecycle true sends the files to the recycle bin and false deletes them permanently, as
        // chosen by the key bindings above.
        DeleteFiles.get().Delete(node, getSelected(), true, fRecycle);
    }

    /**
     * Prevents cloning of this singleton.
     */
    public Object clone() throws CloneNotSupportedException {
        // Keeps the instance returned by get() the only one.
        throw new CloneNotSupportedException();
    }
}
