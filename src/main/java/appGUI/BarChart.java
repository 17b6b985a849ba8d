package appGUI;

import app.App;
import app.TreeInfo;

import chart.ChartData;
import chart.ChartInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.DefaultMutableTreeNode;

import util.AppPrintable;

/**
 * Scrollable horizontal bar chart with a ruler header.
 *
 */
public class BarChart extends JScrollPane implements Printable, AppPrintable {
    private Chart chart = new Chart();
    private Ruler ruler = new Ruler();
    /**
     * These edges are static, so all BarChart instances share them. Chart and Ruler recompute them
     * on every paint so the bars and tick marks start and end at the same x.
     */
    private static int maxNameWidth_ = 200; // max name width, pixels
    private static int leftEdge_ = 5; // margin on left
    private static int rightEdge_ = 0; // margin on right

    public BarChart() {
        setViewportView(chart);
        setColumnHeaderView(ruler);
        // Ruler.paint draws text at height-16, the base line at height-2 and ticks up to
        // height-12, all within this 26 px height.
        ruler.setPreferredSize(new Dimension(400, 26));
    }

    /**
     * Both views must get the same ChartInfo so their edges agree. This only stores it and does
     * not repaint.
     */
    public void setChartInfo(ChartInfo ci) {
        chart.setChartInfo(ci);
        ruler.setChartInfo(ci);
    }

    public void printComponent() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        // If the user cancels the print dialog, nothing is printed.
        boolean ok = job.printDialog(PageSetup.get().getAttributes());
        if (ok) {
            try {
                job.print(PageSetup.get().getAttributes());
            } catch (PrinterException ex) {
                ex.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(null, "Printing failed.\n" + ex.getMessage());
            }
        }
    }

    /*
     * Iterate through all bar chart data, calculating and storing the maximum
     * width of the right bar items label.
     */
    private void calcRightEdge(ChartInfo ci, FontMetrics fm) {
        rightEdge_ = 0;
        for (ChartData cd : ci.getChartData()) {
            // A label is composed of the size in parentheses
            String strSize = "(" + App.FormatSize(cd.getDataSize()) + ")";
            int widthLabel = fm.stringWidth(strSize);
            // The preferred width is based on an overridden right bar label,
            // which may be shorter or longer than the size text label.
            if (cd.getLabelBarRight() != null) {
                widthLabel = fm.stringWidth(cd.getLabelBarRight());
            }
            // Add 10 px padding to the widest label. A 60 px label gives 70. An empty list leaves
            // 0.
            rightEdge_ = Math.max(rightEdge_, widthLabel + 10);
        }
    }

    /*
     * Iterate through all bar chart data, calculating and storing the maximum
     * width of the left bar item's label. A maximum size is set, and any longer
     * labels are truncated to the maximum size at display time.
     */
    private void calcLeftEdge(ChartInfo ci, FontMetrics fm) {
        // Should always be >= the left margin size of 5, so keep it that
        // way.
        leftEdge_ = 5; 
        // Stop at the first name that reaches the 200 px cap. fitNameToSpace keeps every drawn
        // name under 190 px, so it still fits with the 5 px gap.
        for (ChartData cd : ci.getChartData()) {
            leftEdge_ = Math.max(leftEdge_, fm.stringWidth(cd.getName()) + 10);
            if (leftEdge_ > maxNameWidth_) {
                leftEdge_ = maxNameWidth_;
                break;
            }
        }
    }

    public int print(Graphics g, PageFormat pf, int page)
            throws PrinterException {
        // Only page 0 exists.
        if (page > 0) { /* We have only one page, and 'page' is zero-based */
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.translate(pf.getImageableX(), pf.getImageableY());
        Dimension sz = getSize(new Dimension());
        // Scale uniformly so the whole component fits the printable area. 800x400 on 468x648 gives
        // q=min(0.585, 1.62)=0.585.
        double q = Math.min(pf.getImageableWidth() / sz.getWidth(), pf
                .getImageableHeight()
                / sz.getHeight());
        AffineTransform t = AffineTransform.getScaleInstance(q, q);
        AffineTransform at = g2d.getTransform();
        at.concatenate(t);
        g2d.transform(t);
        // Make white the background for printing.
        Color co = getBackground();
        // The background is white only while printing and is restored for the screen afterwards.
        setBackground(Color.white);
        paintAll(g2d);
        setBackground(co);
        return Printable.PAGE_EXISTS;
    }

    /**
     * Draw horizontal bars representing sizes of files, folders, drives we have
     * ChartData objects for.
     */
    private class Chart extends JPanel implements Scrollable {
        private ChartData itemUnderMouse_; // Item under mouse
        private Dimension dim_ = new Dimension();
        private static final int barLineHeight = 16; // line height for bar
        private static final int barRectHeight = 13; // outer rectangle for bar
        private static final int barFillHeight = 12; // inner fill
        private Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
        private Point2D pnt_; // location of mouse in component coordinates
        private ChartInfo ci_; // Chart info for laying out chart

        public Chart() {
            ChartMouseListener mouseListener = new ChartMouseListener();
            addMouseListener(mouseListener);
            addMouseMotionListener(mouseListener);
        }

        public void setChartInfo(ChartInfo ci) {
            ci_ = ci;
        }

        /*
         * For the items in the ChartInfo object, draw bars, labels, and tool
         * tip (if the cursor is hovering over a bar). Also, set the preferred
         * size based on the longest bar item.
         */
        @Override
        public void paint(Graphics g) {
            super.paint(g);
            if (!Tree.get().isChartable()) {
                return; // Only charted if the tree item is charted
            }
            if ((ci_ == null) || (ci_.getChartData().size() == 0)) {
                return;
            }
            Dimension sz = getSize(new Dimension());
            ((Graphics2D) g).setStroke(new BasicStroke(1f));
            float pct = 0f;
            int n;
            ArrayList<ChartData> cdList = ci_.getChartData();
            long maxItemSize = ci_.getMaxItemSize();
            int widthBar = 0;
            int yPos;
            int posName = 0;
            int posSize;
            // Calculate the maximum width of the item labels and the item sizes
            // labels
            FontMetrics fm = g.getFontMetrics();
            calcLeftEdge(ci_, fm);
            calcRightEdge(ci_, fm);
            for (n = 0; n < cdList.size(); n++) {
                ChartData cd = cdList.get(n);
                // Bars are scaled to the largest item, which fills the whole span between the
                // edges. Size 50 of max 200 with a 430 px span gives a 107 px bar.
                pct = (float) cd.getDataSize() / maxItemSize;
                widthBar = (int) (pct * (sz.width - rightEdge_ - leftEdge_));
                // Row n fills y from n*16. Text baselines sit 5 px above the row's bottom.
                yPos = n * barLineHeight;
                // Draw the bar. Outer rectangle in black...
                g.setColor(Color.black);
                g.drawRect(leftEdge_, yPos, widthBar, barRectHeight);
                // ...and the fill in the item's color.
                g.setColor(cd.getColor());
                if (itemUnderMouse_ != null) {
                    if (cd == itemUnderMouse_) {
                        // Fill in yellow when mouse is over bar
                        g.setColor(Color.yellow);
                    }
                }
                // The fill is inset by 1 px so the black outline stays visible around it.
                g.fillRect(leftEdge_ + 1, yPos + 1, widthBar - 1, barFillHeight);
                g.setColor(Color.black);

                // Size label is right justified in parentheses
                String strSize = "(" + App.FormatSize(cd.getDataSize()) + ")";
                // Overridden right bar label replaces the item size text.
                if (cd.getLabelBarRight() != null) {
                    strSize = cd.getLabelBarRight();
                }
                // The size label is right-aligned 5 px from the panel's right edge.
                posSize = sz.width - 5; // will work from the right
                posSize -= fm.stringWidth(strSize);
                // Item name is right justified against the bar; must fit
                // within maxNameWidth_
                String sName = fitNameToSpace(cd.getName(), fm);
                // The name is right-aligned 5 px left of where the bar starts.
                posName = leftEdge_ - 5 - fm.stringWidth(sName);
                // Draw the item name and the item size label
                g.drawString(sName, posName, ((n + 1) * barLineHeight) - 5);
                g.setPaintMode();
                if ((leftEdge_ + widthBar) < posSize) {
                    g.setColor(Color.black);
                }
                g.drawString(strSize, posSize, ((n + 1) * barLineHeight) - 5);
            }
            // If the cursor is on a bar, draw a pop up label near the mouse.
            if (pnt_ != null) {
                int x = (int) pnt_.getX();
                int y = (int) pnt_.getY();
                x += 11;
                y += 23;
                String label = itemUnderMouse_.getLabel();
                int width = fm.stringWidth(label);
                int height = fm.getHeight();
                // Make sure the pop up label stays within panel boundary
                x = Math.min(x, (sz.width - (width + 5)));
                y = Math.min(y, (sz.height - (height + 5)));
                // Place the pop up at an offset to the cursor.
                g.setColor(Color.black);
                g.drawRect(x, y, width + 3, height + 3);
                g.setColor(new Color(250, 250, 175));
                g.fillRect(x + 1, y + 1, width + 2, height + 2);
                g.setColor(Color.black);
                g.drawString(label, x + 2, y + 2 + height - fm.getDescent());
            }
            // Now set the preferred size so the horizontal scrollbars will
            // activate if needed
            dim_ = getParent().getSize(dim_);
            dim_.setSize(Math.max(300, dim_.width), cdList.size() * barLineHeight);
            setPreferredSize(dim_);
            // Revalidate so the scroll pane picks up the new preferred size.
            revalidate();
        }

        /*
         * Return a name that fits within the available space. If name is too
         * long, truncate and add ellipses at the end so it fits.
         */
        private String fitNameToSpace(String name, FontMetrics fm) {
            // Names under 190 px are returned unchanged.
            if (fm.stringWidth(name) < (maxNameWidth_ - 10)) {
                return name;
            }
            String s = new String(name);
            s += "...";
            // Each pass removes 4 chars and re-adds "...", a net loss of one name character
            // ("abcdef..." becomes "abcde...").
            while (fm.stringWidth(s) >= (maxNameWidth_ - 10)) {
                s = s.substring(0, s.length() - 4); // chop off the end
                s += "...";
            }
            return s;
        }

        // Scrollable implementation...
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        public int getScrollableUnitIncrement(Rectangle visibleRect,
                int orientation, int direction) {
            return barLineHeight;
        }

        public int getScrollableBlockIncrement(Rectangle visibleRect,
                int orientation, int direction) {
            // IEEEremainder rounds to the nearest multiple, so the remainder can be negative. The
            // result is always a whole number of rows, with one row of overlap. Height 100 gives
            // 100-16-4=80 (5 rows). Height 110 gives 110-16+2=96 (6 rows).
            if (orientation == SwingConstants.VERTICAL)
                return visibleRect.height - barLineHeight
                        - (int) Math.IEEEremainder(visibleRect.height, barLineHeight);
            return visibleRect.width / 2;
        }

        /**
         * Returning false keeps the preferred size, so scroll bars appear instead of squeezing the
         * bars.
         */
        public boolean getScrollableTracksViewportWidth() {
            return false;
        }

        public boolean getScrollableTracksViewportHeight() {
            return false;
        }

        // Mouse listener to respond to item under mouse cursor
        class ChartMouseListener extends MouseInputAdapter {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A right click on a deletable bar passes a FileInfo for a file bar, or a DirInfo
                // for a bar with a tree node. A left click on a traversable bar expands the tree,
                // using the file's parent folder node for file bars.
                ChartData cd = getItemUnderMouse(e);
                if (cd == null) {
                    return;
                }
                DefaultMutableTreeNode node = cd.getNode();
                if (SwingUtilities.isRightMouseButton(e)) {
                    if (cd.isDeletable()) {
                        ArrayList<Object> list = new ArrayList<Object>();
                        if (node == null) {
                            list.add(cd.getFileInfo()); // file
                        } else {
                            // Got a node in the tree
                            TreeInfo ti = (TreeInfo) cd.getNode()
                                    .getUserObject();
                            list.add(ti.getDirInfo(App.get().getFilter())); // dir
                                                                            // or
                                                                            // drive
                        }
                        new ContextMenu(BarChart.this, e.getX(), e.getY(), list);
                    }
                } else {
                    if (cd.isTraversable()) {
                        if (node == null) {
                            node = cd.getFileInfo().getDirInfo().getNode();
                        }
                        // Expand to the node
                        Tree.get().expandTo(node);
                    }
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Leaving the panel clears the highlight and the pop-up.
                Chart.this.pnt_ = null;
                Chart.this.itemUnderMouse_ = null;
                e.getComponent().repaint();
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                Chart.this.itemUnderMouse_ = getItemUnderMouse(e);
            }

            private ChartData getItemUnderMouse(MouseEvent e) {
                if (Chart.this.ci_ == null) {
                    return null;
                }
                // Set instance variable to current cursor location
                Chart.this.pnt_ = e.getPoint();
                // This is a one-based row index from the y position. y=40 gives 40/16+1=3, which
                // is list index 2.
                int nthBar = ((int) Chart.this.pnt_.getY() / barLineHeight) + 1;
                e.getComponent().repaint();
                if (nthBar <= Chart.this.ci_.getChartData().size()) {
                    ChartData cd = Chart.this.ci_.getChartData()
                            .get(nthBar - 1);
                    // The hand cursor shows only on bars that have a tree node. File bars keep the
                    // normal cursor.
                    Chart.this.setCursor(handCursor);
                    if (cd.getNode() == null) {
                        // Bar is associated with file, not folder, so change
                        // from hand cursor
                        Chart.this.setCursor(normalCursor);
                    }
                    return cd;
                } else if (nthBar != Chart.this.ci_.getChartData().size()) {
                    Chart.this.pnt_ = null;
                }
                Chart.this.setCursor(normalCursor);
                return null;
            }
        }
    }

    /**
     * Draw a horizontal ruler showing the scale for a given set of ChartData
     * objects. The scale is displayed in bytes, KB, MB or GB, whichever is
     * more applicable.
     */
    private class Ruler extends JPanel {
        private long maxItemSize_;
        private ChartInfo ci_;

        public void setChartInfo(ChartInfo ci) {
            ci_ = ci;
        }

        @Override
        public void paint(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            super.paint(g2);
            if (!Tree.get().isChartable()) {
                return; // only if charted
            }
            if ((ci_ == null) || (ci_.getChartData().size() == 0)) {
                return;
            }
            // Need leftEdge_ and rightEdge_ positions
            calcLeftEdge(ci_, g.getFontMetrics());
            calcRightEdge(ci_, g.getFontMetrics());
            maxItemSize_ = ci_.getMaxItemSize();
            Dimension sz = getSize(new Dimension());
            int n;
            g2.setStroke(new BasicStroke(1f));
            String sym = new String();
            int szUnit = 0;
            // The unit is picked from the largest item. 1024^3 still fits in an int.
            if (maxItemSize_ < 1024) {
                sym = "bytes";
                szUnit = 1;
            } else if (maxItemSize_ < 1024 * 1024) {
                sym = "KB";
                szUnit = 1024;
            } else if (maxItemSize_ < 1024 * 1024 * 1024) {
                sym = "MB";
                szUnit = 1024 * 1024;
            } else {
                sym = "GB";
                szUnit = 1024 * 1024 * 1024;
            }
            double numUnits = (double) maxItemSize_ / (double) szUnit;
            double inc = 1;
            // Scale up by powers of ten until there are at most 20 ticks. A 350 MB maximum goes
            // 350 → 35 → 3.5 ticks with inc=100, labeled "Scale=100 MB".
            while (numUnits / inc > 20) {
                inc *= 10;
            }
            // numTics is scaled bar width
            double numTics = Math.max((numUnits / inc), 1.0);
            // Tick spacing uses the same span as the bars. A width of 430 with 3.5 ticks gives
            // about 122.9 px per tick, and each label n stands for n*inc units.
            double tic = (sz.width - leftEdge_ - rightEdge_) / numTics;
            NumberFormat nf = NumberFormat.getInstance();
            String str = "Scale=" + nf.format(inc) + " " + sym;
            g2.setColor(Color.black);
            g2.drawString(str, leftEdge_, sz.height - 16);
            // Draw line for 0 to numTics size
            g2.drawLine(leftEdge_, sz.height - 2,
                    sz.width - rightEdge_, sz.height - 2);
            // Now draw tic positions with labels
            for (n = 0; n <= numTics; n++) {
                g2.drawLine((int) ((n * tic) + leftEdge_), sz.height - 2,
                        (int) ((n * tic) + leftEdge_), sz.height - 12);
                g2.drawString(Integer.toString(n),
                        (int) ((n * tic) + leftEdge_ + 3), sz.height - 4);
            }
        }
    }

}
