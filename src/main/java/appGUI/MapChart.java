/*
 * Draws a nested treemap of the current ChartInfo into an off-screen image, adds a hover highlight
 * and tooltip on top, and turns clicks into tree navigation or a context menu. paint rebuilds
 * image_ only when there is no image or the component size has changed. It calls paintMap, which
 * lays out each level with layout_ and recurses into directory nodes until the configured depth.
 * The mouse listener stores the pointer and the hit items in shared fields (pnt_, dirUnderMouse_,
 * itemUnderMouse_) and requests a repaint, and paint reads those fields to draw the overlay. print
 * scales the live component onto a single page with a white background.
 */
package appGUI;

import app.App;
import app.TreeInfo;

import chart.ChartData;
import chart.ChartInfo;

import edu.umd.cs.treemap.AbstractMapLayout;
import edu.umd.cs.treemap.Rect;
import edu.umd.cs.treemap.SliceLayout;
import edu.umd.cs.treemap.SquarifiedLayout;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.DefaultMutableTreeNode;

import util.AppPrintable;

@SuppressWarnings("serial")
public class MapChart extends JPanel implements Printable, AppPrintable {

    /**
     * Holds the deepest entry found under the pointer by getFileUnderMouse. It is null when
     * nothing is hovered, and paint draws no overlay then.
     */
    private ChartData itemUnderMouse_;
    /**
     * Holds the top-level entry under the pointer. paint outlines it in yellow when it has a tree
     * node.
     */
    private ChartData dirUnderMouse_;
	private Rectangle sz_;
    private Cursor normalCursor_ = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor handCursor_ = new Cursor(Cursor.HAND_CURSOR);
    /**
     * Holds the last mouse position. mouseExited sets it to null, which hides the overlay.
     */
    private Point2D pnt_;
    private String label_;
    private ChartInfo ci_;
    private AbstractMapLayout layout_ = new SquarifiedLayout();
    /**
     * Caches the full treemap rendering. Setting it to null forces paint to rebuild it.
     */
    private BufferedImage image_;
    /**
     * Holds the maximum nesting depth, read from the configuration in paint. Zero means unlimited
     * recursion, both when drawing and when hit testing.
     */
    private int depth_ = 0;
    /**
     * True while image_ is being built. getItemUnderMouse ignores mouse events during that time.
     */
    private boolean fBuildInProgress_ = false;

   /**
     * constructor
     */
    public  MapChart() {

    	super(true); 		// double buffer
    	setBorder(BorderFactory.createEtchedBorder());   
    	ChartMouseListener mouseListener = new ChartMouseListener();
    	addMouseListener(mouseListener);
    	addMouseMotionListener(mouseListener);
    }

	/**
     * sets the treemap chart data
     * @param ci - chart info to display
     */
    public void setChartInfo(ChartInfo ci) {
    	ci_ = ci;
    	// Dropping the cached image forces a rebuild. The hover references are cleared because
    	// they belong to the previous data.
    	image_ = null;
    	itemUnderMouse_ = null;
    	dirUnderMouse_ = null;
    }

	public void setMapLayout(AbstractMapLayout layout) {
		// image_ is not cleared here, so the new layout appears at the next rebuild, after a size
		// change or setChartInfo.
		layout_ = layout;
	}

	@Override
	public void printComponent() {

        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        // The print dialog and the print job share the attributes held by PageSetup, so choices
        // made in the dialog reach the job.
        boolean ok = job.printDialog(PageSetup.get().getAttributes());
        if (ok) {
          try {
               job.print(PageSetup.get().getAttributes());
          } 
          catch (PrinterException ex) {
           /* The job did not successfully complete */
           javax.swing.JOptionPane.showMessageDialog(null, "Printing failed.\n" + ex.getMessage());
          }
        }
	}

	@Override
	public int print(Graphics g, PageFormat pf, int page) throws PrinterException {

	     if (page > 0) { /* We have only one page, and 'page' is zero-based */
	         return NO_SUCH_PAGE;
	     }
	     Graphics2D g2d = (Graphics2D)g;
	     g2d.translate(pf.getImageableX(), pf.getImageableY());
	     sz_ = new Rectangle(getSize());

	     // Compute the scaling factor
	     double q = Math.min(pf.getImageableWidth() / sz_.getWidth(), pf.getImageableHeight() / sz_.getHeight());
	  
	     AffineTransform t = AffineTransform.getScaleInstance(q, q);
	     AffineTransform at = g2d.getTransform();
	     at.concatenate(t);
	     g2d.transform(t);
	     // Background and border are swapped only for paintAll and restored right after, so the
	     // on-screen look is unchanged.
	     Color co = getBackground();
	     setBackground(Color.white);
	     javax.swing.border.Border border = getBorder();
	     setBorder(null);	// Java 17 throws painting an etched border into the flipped raster of a printer
	     paintAll(g2d);
	     setBorder(border);
	     setBackground(co);
	     return Printable.PAGE_EXISTS;
	}

    /**
     * paint the map
     */
    public void paintMap(Graphics2D g, ChartInfo ci, Rectangle r, Color c, int depth) {

        FontMetrics fm = g.getFontMetrics();
        ArrayList mapData = ci.getMapData();
		// The layout writes a bounds rectangle into each ChartData of mapData, fitted inside r.
		// These component-pixel bounds are also what the mouse hit tests read.
		layout_.layout(mapData, new Rect(r.x, r.y, r.width, r.height));

        int len = mapData.size();

        for (int i = 0; i < len; i++) {     	

    		ChartData cd = (ChartData) mapData.get(i);

			// Each top-level entry picks the colour that every descendant inherits through the
			// recursive calls.
			if (depth == 1) {
				c = cd.getColor();
			}
			
			int w = r.width;
			int h = r.height;
			// Bounds are rounded to whole pixels, and the width is derived from the rounded right
			// edge so neighbouring cells meet without gaps. For example, x 10.4 and w 20.3 give x
			// 10 and width round(30.7) - 10 = 21.
			int x = (int) Math.round(w * cd.getBounds().x / w);
			int y = (int) Math.round(h * cd.getBounds().y / h);
			int width = (int) Math.round(w * (cd.getBounds().x + cd.getBounds().w) / w) - x;
			int height = (int) Math.round(h * (cd.getBounds().y + cd.getBounds().h) / h) - y;
            // Every entry gets at least one pixel, so tiny files still appear.
            width = Math.max(1, width);
            height = Math.max(1, height);
            
            // draw - recurse if necessary
			DefaultMutableTreeNode node = cd.getNode();
			// Directories recurse while depth_ is 0 or the current depth is below it. With depth_
			// 2, level-1 directories recurse and level-2 entries are drawn as solid cells.
			if (node != null && (depth_ == 0 || depth < depth_)) {
				TreeInfo ti = (TreeInfo) node.getUserObject();
		        ChartInfo ciSub = ti.getChartInfoSize();
		    	Rectangle rectSub = new Rectangle(x, y, width, height);
				paintMap(g, ciSub, rectSub, c, depth + 1);
			}
			else if (layout_ instanceof SliceLayout) {
	            // Slice layout uses a linear gradient and a centred label. Only the font height is
	            // checked against the cell.
	            GradientPaint gradient = new GradientPaint(x, y, c.darker().darker(), x + width, y + height, c.brighter()); 
	            g.setPaint(gradient);
	            g.fillRect(x, y, width, height);
	            g.setColor(Color.white);
				int wTxt = fm.stringWidth(cd.getLabel());
				int hTxt = fm.getHeight();
				if (hTxt <= height) {
					int xPos = (int) Math.round(x + (width / 2.) - (wTxt / 2.));
					int yPos = (int) Math.round(y + (height / 2.) + (hTxt / 2.) - fm.getDescent());
					g.drawString(cd.getLabel(), xPos, yPos);
				}
			}
			else {
				// The factor is 1 minus the cell centre's relative height within r. For example,
				// with r spanning 0 to 400 and a cell at y 80 with height 40, the centre is at
				// 100, the factor is 0.75 and the gradient centre lands at y 110.
				float factor = 1f - (float)(y + (height/2) - r.y)/r.height;
				Point2D center = new Point2D.Float(x + width / 2, y + (height * factor));
				float radius = Math.min(width,height);
				radius = Math.max(width,height);
				float[] dist = {0.0f, 1.0f};
				Color[] colors = {c.brighter(), c.darker().darker().darker().darker().darker().darker() };
				// A radial gradient is used only when the cell is wider and taller than one pixel.
				// Thinner cells get a flat colour.
				if (width > 1 && height > 1) {
					RadialGradientPaint p = new RadialGradientPaint(center,	radius,	dist, colors);
					g.setPaint(p);
				} else {
					g.setColor(c);
				}
				g.fillRect(x, y, width, height);
				int wTxt = fm.stringWidth(cd.getName());
				int hTxt = fm.getHeight();
				// The name is drawn at the top left with 2-pixel padding, and only when it fits
				// with 4 pixels to spare in both directions.
				if (hTxt + 4 <= height && wTxt + 4 <= width) {
					g.setColor(Color.white);
					int xPos = x + 2;
					int yPos = y + 2 + hTxt - fm.getDescent();
					g.drawString(cd.getName(), xPos, yPos);
				}
			}
        }
    }

    /**
     * method for drawing treemap
     */
    public void paint(Graphics graphics) {
    	
    	Graphics2D g = (Graphics2D) graphics;

    	super.paint(g);

		// Nothing beyond the default background is painted when the tree reports it is not
		// chartable or there is no data.
		if (!Tree.get().isChartable()) {
			return;
		}
		
		if (ci_ == null || ci_.getChartData().size() == 0) {
			return;
		}
		
		sz_ = new Rectangle(getSize());
		// The depth is re-read on every paint. It also governs hit testing right away, even though
		// the cached image is only redrawn on a rebuild.
		depth_ = App.get().getConfig().getNodeIntContent(4, "Options", "Treemap", "Depth");

		FontMetrics fm = g.getFontMetrics();

		// calculate treemap
		if (image_ == null || sz_.width != image_.getWidth() || sz_.height != image_.getHeight()) {
           
			// The build runs synchronously on the painting thread, with a wait cursor on the frame
			// while it runs.
			fBuildInProgress_ = true;
			Frame.get().getContainer().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			image_ = new BufferedImage(sz_.width, sz_.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = image_.createGraphics();
			// Labels inside the cached image use 9 pt Arial. The tooltip uses the metrics of the
			// screen graphics read above.
			g2.setFont(new Font("Arial", Font.PLAIN, 9));
	    	// Gray is only a starting colour. paintMap replaces it with each entry's colour at
	    	// depth 1.
	    	paintMap(g2, ci_, sz_, Color.gray, 1); 	              
	    	Frame.get().getContainer().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	    	fBuildInProgress_ = false;
		}
		g.drawImage(image_, 0, 0, this);

		// highlight item under mouse
		if (pnt_ != null && itemUnderMouse_ != null) {

			// draw directory outline
			Rect r = dirUnderMouse_.getBounds();
			if (dirUnderMouse_.getNode() != null) {
				g.setColor(Color.yellow);
				g.setStroke(new BasicStroke(2f));
				g.drawRect((int) r.x, (int) r.y, (int) r.w, (int) r.h);			
			}

			// translucent
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .25f));
			r = itemUnderMouse_.getBounds();

			// draw highlight
			g.setColor(Color.yellow);
			// The hovered entry is filled in yellow at 25% opacity, then the composite is reset to
			// opaque for the tooltip.
			g.fillRect((int) r.x, (int) r.y, (int) r.w, (int) r.h);			
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

			// label
			int x = (int) pnt_.getX() + 11;
			// The tooltip is offset 11 pixels right and 23 pixels down from the pointer.
			int y = (int) pnt_.getY() + 23;
			label_ = itemUnderMouse_.getLabel();
			if (itemUnderMouse_.getNode() != null) {
				DefaultMutableTreeNode node = itemUnderMouse_.getNode();
				TreeInfo ti = (TreeInfo) node.getUserObject();			    				    				    			
				// For a directory, the part of its path before the display name is prefixed to the
				// label. For example, path C:\data\photos with display name photos gives C:\data\
				// followed by the label.
				label_ = ti.getPath().substring(0, ti.getPath().length() - ti.getDisplayName().length()) + label_;
			}
			int width = fm.stringWidth(label_);
			int height = fm.getHeight();
			// The box is flipped left or up when it would pass the right or bottom edge, and
			// clamped at 0. For example, with a component width of 500, x 420 and text width 100:
			// 420 + 107 > 500, so x = max(0, 420 - 118) = 302.
			x = x + width + 7 <= sz_.width ? x : Math.max(0, x - width - 7 - 11);
			y = y + height + 7 <= sz_.height ? y : Math.max(0, y - height - 23 - 7);

			// draw text under cursor
			g.setStroke(new BasicStroke(1f));
			g.setColor(Color.black);
			// The frame is 3 pixels larger than the text, and the pale fill sits one pixel inside
			// it.
			g.drawRect(x, y, width + 3, height + 3);
			g.setColor(new Color(250, 250, 175));
			g.fillRect(x + 1, y + 1, width + 2, height + 2);
			g.setColor(Color.black);
			g.drawString(label_, x + 2, y + 2 + height - fm.getDescent());
		}
    }
        
    /**
     * map listener
     */
    class ChartMouseListener extends MouseInputAdapter {
    	
    	/**
    	 * handle mouse clicks - go to directory
    	 */
        public void mouseClicked(MouseEvent e) {

        	// The hit test is repeated at the click point, so the click acts on what lies under
        	// the pointer now.
        	getItemUnderMouse(e);
        	ChartData cd = itemUnderMouse_;
        	if (cd == null) {
				return;
			}
			DefaultMutableTreeNode node = cd.getNode();
			if (SwingUtilities.isRightMouseButton(e)) {  
				// The context menu receives the file entry for plain files. For directories it
				// receives the directory info filtered by the application filter.
				if (cd.isDeletable()) {					
					ArrayList<Object> list = new ArrayList<Object>();
					if (node == null) {
						list.add(cd.getFileInfo());						
					} else {
	    				TreeInfo ti = (TreeInfo) cd.getNode().getUserObject();		    				    				
	    				list.add(ti.getDirInfo(App.get().getFilter()));
					}
					new ContextMenu(MapChart.this, e.getX(), e.getY(), list);
				}
			} else {
				// if a directory has been clicked - expand to this directory in the tree
				if (cd.isTraversable()) {
					if (node == null) {
						// Files that are traversable but have no node of their own fall back to
						// the node of their containing directory.
						node = cd.getFileInfo().getDirInfo().getNode();
					}
					Tree.get().expandTo(node);
				}
			}
		}

        /**
         * handle exit event
         */
        @Override
        public void mouseExited(MouseEvent e) {    	        		       	
        		
    		// clear and get out
        	pnt_ = null;
        	dirUnderMouse_ = null;
        	itemUnderMouse_ = null;
    		// The shared hover state is cleared before the repaint, so paint skips the overlay.
    		e.getComponent().repaint();
        }
        /**
         * handle mouse move event
         * if not building a directory, then figure out what item is under the mouse
         */
        public void mouseMoved(MouseEvent e) {
        	
        	// clear
        	dirUnderMouse_ = null;
        	// The hover state is cleared before searching, so a pointer over empty space leaves no
        	// stale highlight.
        	itemUnderMouse_ = null;

        	// find the item under the mouse
			getItemUnderMouse(e);
        }

        /**
         * get the top level directory under the mouse
         * @param pnt - mouse position
         */
        private void getDirUnderMouse(Point2D pnt) {

    		// Every top-level entry is checked without breaking, and edges are inclusive, so on a
    		// shared edge the last match wins. The cursor changes only when an entry matches.
    		for (ChartData cd : ci_.getMapData()) {						
				if (pnt.getX() >= cd.getBounds().x && pnt.getX() <= cd.getBounds().x + cd.getBounds().w &&
					pnt.getY() >= cd.getBounds().y && pnt.getY() <= cd.getBounds().y + cd.getBounds().h) {
					dirUnderMouse_ = cd;
					if (cd.getNode() != null) {
						setCursor(handCursor_);
					} else {
						setCursor(normalCursor_);
					}					
				}
			}
        }

        /**
         * get the file under the mouse, descending into sub directories
         * @param ci - chart info to search
         * @param pnt - mouse position
         * @param depth - current nesting depth
         */
        private void getFileUnderMouse(ChartInfo ci, Point2D pnt, int depth) {

    		for (ChartData cd : ci.getMapData()) {						
				if (pnt.getX() >= cd.getBounds().x && pnt.getX() <= cd.getBounds().x + cd.getBounds().w &&
					pnt.getY() >= cd.getBounds().y && pnt.getY() <= cd.getBounds().y + cd.getBounds().h) {
					// A directory within the depth limit is recorded and then searched deeper. If
					// no child matches, the directory stays as the result. The loop continues
					// afterwards, so a later sibling that also contains the point can replace it.
					if (cd.getNode() != null && (depth_ == 0 || depth < depth_)) {
	    				itemUnderMouse_ = cd;
						DefaultMutableTreeNode node = cd.getNode();
						TreeInfo ti = (TreeInfo) node.getUserObject();
				        ChartInfo ciSub = ti.getChartInfoSize();
	    				getFileUnderMouse(ciSub, pnt, depth + 1);
	    			}
					else {
						itemUnderMouse_ = cd;
						return;
					}
				}
    		}
        }

        /**
         * get the item under the mouse
         * @param e - mouse event
         */
        private void getItemUnderMouse(MouseEvent e) {

    		// Mouse events are ignored when there is no data or while the image is being built,
    		// because the bounds may be incomplete then.
    		if (ci_ == null || fBuildInProgress_) {
    			return;
    		}
			e.getComponent().repaint();
        	pnt_ = e.getPoint();
			getDirUnderMouse(pnt_);
			// The search starts at depth 1, the same starting depth paint uses, so the depth_
			// limit cuts off at the same level in both.
			getFileUnderMouse(ci_, pnt_, 1);
        }
    }
}
