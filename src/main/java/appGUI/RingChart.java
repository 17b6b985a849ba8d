/*
 * Draws a chart as concentric rings in a Swing panel: the top-level slices form one band, and each
 * folder slice's own size chart is drawn as the next band outward, out to depth_ bands. paint
 * works out the geometry (centre, diameter, ring thickness) and renders everything into a cached
 * image only when there is no image or the panel size changed. While rendering, paintRing and
 * paintSlice record every drawn slice in rcd_. The mouse listener tests the cursor against rcd_
 * using the same centre and ring thickness, and paint then draws a highlight and a path tooltip
 * over the cached image. setChartInfo must run before the chart can be painted or hit-tested.
 */
package appGUI;

import app.App;
import app.TreeInfo;

import chart.ChartData;
import chart.ChartDataSize;
import chart.ChartInfo;
import chart.ChartInfoSize;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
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

public class RingChart extends JPanel implements Printable, AppPrintable {
	/**
	 * Set by the mouse listener and read by paint to draw the highlight and tooltip; null when
	 * nothing is hovered.
	 */
	private RingChartData itemUnderMouse_;
	/**
	 * Centre, pie rectangle, diameters and font metrics are recomputed at the start of every paint
	 * and then read by paintSlice, the label code and the hit test.
	 */
	private Point ctr_ = new Point(-1, -1);
	private Rectangle pieRect_ = new Rectangle(0,0);
	private Dimension sz_;
	private Cursor normalCursor_ = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor handCursor_ = new Cursor(Cursor.HAND_CURSOR);
	private Cursor waitCursor_ = new Cursor(Cursor.WAIT_CURSOR);
	private Point2D pnt_;
	private FontMetrics fm_;
	private int pieDiam_;
	private int labelDiam_;
	private String label_;
	private ChartInfo ci_;
	private int depth_;
	/**
	 * Hit-test list of every slice drawn in the last build, with rounded angles, colour and ring
	 * index; it is rebuilt only together with image_.
	 */
	private ArrayList<RingChartData> rcd_;
	/**
	 * Cached rendering of the rings; set to null to force a rebuild on the next paint.
	 */
	private BufferedImage image_;
	/**
	 * True while rcd_ is being rebuilt, so the hit test returns null instead of reading a partial
	 * list.
	 */
	private boolean fBuildInProgress_ = false;

	
	public RingChart() {
		super(true);

		setBorder(BorderFactory.createEtchedBorder());
		ChartMouseListener mouseListener = new ChartMouseListener();
		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);
	}
	
	/**
	 * Dropping the cached image and the hovered item makes the next paint rebuild the rings and
	 * hit-test list for the new chart.
	 */
	public void setChartInfo(ChartInfo ci) {
		ci_ = ci;
		image_ = null;
		itemUnderMouse_ = null;
		// A MaxRings setting of 0 is replaced by the real nesting depth, so the ring-thickness
		// division (pieDiam_/2)/depth_ does not divide by zero when a chart is set.
		depth_ = App.get().getConfig().getNodeIntContent(5, "Options", "RingChart", "MaxRings");
		if (depth_ == 0 && ci != null) depth_ = getLevels(ci); // no limit: a ring for every level
	}

	// Number of levels in the chart and the charts of its folders
	private int getLevels(ChartInfo ci) {
		// Depth is 1 for the chart itself plus the deepest folder below it; for example, a folder
		// that holds another folder gives 3.
		int levels = 1;
		for (ChartData cd: ci.getChartData()) {
			if (cd.getNode() != null)
				levels = Math.max(levels, 1 + getLevels(((TreeInfo)cd.getNode().getUserObject()).getChartInfoSize()));
		}
		return levels;
	}
	
	/**
	 * The print dialog and the print call share the PageSetup attributes, so settings chosen in
	 * the dialog are used for the job; a printer failure is only reported in a message box.
	 */
	public void printComponent() {
		PrinterJob job = PrinterJob.getPrinterJob();
	    job.setPrintable(this);
	    boolean ok = job.printDialog(PageSetup.get().getAttributes());
	    if (ok) {
	      try {
	         job.print(PageSetup.get().getAttributes());
	      } catch (PrinterException ex) {
	         javax.swing.JOptionPane.showMessageDialog(null, "Printing failed.\n" + ex.getMessage());
	      }
	    }
	}	

	public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
	    // The whole chart fits on a single page, so any later page index ends the job.
	    if (page > 0) return Printable.NO_SUCH_PAGE;
	    Graphics2D g2d = (Graphics2D)g;
	    g2d.translate(pf.getImageableX(), pf.getImageableY());

	    // Scale graphics context to fit on 1 page regardless of orientation
	    sz_ = getSize(new Dimension());
		// One factor for both axes keeps the rings circular. For example, a 468x648 printable area
		// and a 400x300 panel give q = min(1.17, 2.16) = 1.17.
		double q = Math.min(pf.getImageableWidth() / sz_.getWidth(), pf.getImageableHeight() / sz_.getHeight());
		AffineTransform t = AffineTransform.getScaleInstance(q, q);
		AffineTransform at = g2d.getTransform();
		at.concatenate(t);
		g2d.transform(t);

	    // We want to print as white background in all use cases.
	    Color co = getBackground();
	    // Background and border are swapped only for the duration of paintAll and are restored
	    // right after, so the on-screen panel is unchanged.
	    setBackground(Color.white);
	    javax.swing.border.Border border = getBorder();
	    setBorder(null);	// Java 17 throws painting an etched border into the flipped raster of a printer
	    paintAll(g2d);  // Repaint to printer
	    setBorder(border);
	    setBackground(co);

	    return Printable.PAGE_EXISTS;
	}

	//
	// Recursive routine to paint a ring and any subrings
	//
	public void paintRing(Graphics2D g, ChartInfo ci, double ang, double arc, Color c, int depth) {
		// lastAngle is where the next slice starts; slices are laid end to end from rounded arcs
		// rather than from each slice's own start angle.
		double lastAngle = ang;
		// A non-size chart is always drawn in the outermost band (depth_), so it never recurses;
		// size charts keep the depth passed in, with 1 for the innermost disc.
		depth = (ci instanceof ChartInfoSize) ? depth : depth_;
		
		for (ChartData cd: ci.getChartData()) {
			// Only the innermost size ring and non-size charts take each slice's own colour;
			// deeper rings inherit the colour of the top-level slice they belong to.
			if (depth == 1 || !(ci instanceof ChartInfoSize))
				c = cd.getColor();
			DefaultMutableTreeNode node = cd.getNode();
			// Child angles are scaled into the parent's sector. For example, with parent ang 90
			// and arc 180, a child at start 60 with arc 120 maps to cdAng 120 and cdArc 60.
			double cdAng = ((cd.getStartAngle() * arc) / 360.0) + ang;
			double cdArc = (cd.getArcAngle() / 360.0) * arc;

			// If item within current branch has subdata, paint them too.
			if (node != null && (depth_ == 0 || depth < depth_)) {
				TreeInfo ti = (TreeInfo)node.getUserObject();
				ChartInfo ciSub = ti.getChartInfoSize();
				// The child ring is painted first as a full sector from the centre out to depth+1,
				// then the parent slice, which is smaller, is painted over it, so only the child's
				// outer band stays visible.
				paintRing(g, ciSub, cdAng, cdArc, c, depth+1);
			}

			// Paint the slice
			double ret = paintSlice(g, cd, cdAng, cdArc, c, depth, lastAngle);
			// A return of -1 marks a skipped slice; it gets no hit-test entry and does not move
			// lastAngle.
			if (ret != -1) {
				// Add some info about paintSlice to RingChartData
				int curArc = (int)Math.round(cdArc);
				RingChartData rcd = new RingChartData(cd, (int)Math.round(lastAngle), curArc, c, depth);
				rcd_.add(rcd);
				lastAngle = ret;
			}
		}
		if (!(ci instanceof ChartInfoSize)) { // Top item only
			// Any gap left by rounding or missing slices at the top level is filled in black,
			// without a label.
			if (lastAngle < 360) paintSlice(g, null, lastAngle, 360-lastAngle, Color.black, depth, lastAngle);
		}
	}

	//
	// Paint a single slice of the pie chart
	//
	public double paintSlice(Graphics2D g, ChartData cd, double ang, double arc, Color c, int depth, double lastAngle) {
		// Returns the angle where the next slice starts, or -1 when a size slice is skipped.
		if (cd instanceof ChartDataSize) {
			DefaultMutableTreeNode node = cd.getNode();
			// A size slice with no folder node beyond the innermost ring is not drawn, so the
			// parent's colour shows through beneath it.
			if (node == null && depth != 1) return -1; // Skip if intermediate slice but leave enclosing ring for reference
		}
		
		int x, y, w, h;
		if (!(cd instanceof ChartDataSize)) {
			x = pieRect_.x;
			y = pieRect_.y;
			w = pieRect_.width;
			h = pieRect_.height;
		}
		else {
			// A size slice is a sector whose radius is depth ring-thicknesses. For example,
			// pieDiam_ 200 with depth_ 4 gives a thickness of 25, so depth 3 spans a 150-pixel
			// square.
			x = ctr_.x - ((pieDiam_/2) / depth_) * depth;
			y = ctr_.y - ((pieDiam_/2) / depth_) * depth;
			w = (pieDiam_ / depth_) * depth;
			h = (pieDiam_ / depth_) * depth;
		}
		
		// Gradient for current slice
		int rad = w / 2;
		// The gradient radius is the arc length at the outer edge, capped at w and kept no smaller
		// than one ring thickness. For example, w 200 and arc 90 give 200*3.14*90/360 = 157.
		int edge = Math.max((pieDiam_/2) / depth_, Math.min(w, (int)((w * 3.14 * arc) / 360.0))); 
		Point ctrGrad = new Point();
		// The gradient centre sits on the outer edge at the slice's mid-angle. Since adj comes
		// from a square root and is never negative, the quadrant test picks its sign.
		int angMid = (int)Math.round(ang + arc/2.0);
		int opp = (int)(rad * Math.sin(Math.toRadians(angMid)));
		int adj = (int)Math.sqrt((rad * rad) - (opp * opp));
		if (angMid < 90 || angMid >= 270) {
			ctrGrad.x = ctr_.x + (adj * (1));
			ctrGrad.y = ctr_.y - opp;
		}
		else {
	   		ctrGrad.x = ctr_.x - (adj * (1));
	   		ctrGrad.y = ctr_.y - opp;
	   	}
		float[] dist = {0.0f, 1.0f};
		Color[] colors = {c.brighter(), c.darker().darker().darker().darker()};
		RadialGradientPaint p = new RadialGradientPaint(ctrGrad, edge, dist, colors);
		g.setPaint(p);
		
	   	// The start angle comes from the running lastAngle, not from ang; the returned value
	   	// advances by the same rounded arc so consecutive slices meet without gaps.
	   	g.fillArc(x, y, w, h, (int)Math.ceil(lastAngle), (int)Math.round(arc));
		lastAngle += (int)Math.round(arc);
		
		// Erase center to create ring
		if (!(cd instanceof ChartDataSize)) {
			// Non-size slices are full-pie sectors; filling the inner (depth_-1)/depth_ of the
			// diameter with the panel colour leaves only the outer band, one ring thickness wide.
			x =  ctr_.x - ((pieDiam_/2) / depth_) * (depth_-1);
			y =  ctr_.y - ((pieDiam_/2) / depth_) * (depth_-1);
			w = (pieDiam_  / depth_) * (depth_-1);
			h = (pieDiam_  / depth_) * (depth_-1);
			g.setColor(Color.gray);
			g.fillArc(x, y, w, h, 0, 360);
			g.setColor(SystemColor.control);
			g.fillArc(x, y, w, h, 0, 360);
			
			// Draw label *after* removing center
			if (cd != null) DrawLabel(g, cd);
		}
		
		// Callers pass this back as the next slice's lastAngle.
		return lastAngle;
	}

	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;
		super.paint(g);

		// With no chartable selection, no chart, or an empty chart, only the plain panel is
		// painted.
		if (Tree.get().isChartable() == false) return;
		if (ci_ == null) return;
		if (ci_.getChartData().size() == 0) return;

		fm_ = g.getFontMetrics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);	
		g.setComposite(AlphaComposite.SrcAtop);  // Ensures don't print bg

		// Determine center radius and center point
		sz_ = getSize(new Dimension());
		pieDiam_ = Math.min(sz_.width, sz_.height);
		// Size charts use 95% of the shorter side; other charts use 65% to leave room for labels,
		// which sit on a circle 1.2 times the pie. For example, a 400x300 panel gives a diameter
		// of 195 and a label circle of 234.
		pieDiam_ = (int)((double)pieDiam_ * ((ci_ instanceof ChartInfoSize) ? 0.95 : 0.65)); // Raised disk adjust slightly
		pieRect_.width = pieDiam_;
		pieRect_.height = pieDiam_;
		labelDiam_ = (int)(pieDiam_ * 1.2);
		pieRect_.x = Math.max((sz_.width - pieDiam_) / 2, 0);
		pieRect_.y = Math.max((sz_.height - pieDiam_) / 2, 0);
		ctr_.x = pieRect_.x + pieRect_.width / 2;
		ctr_.y = pieRect_.y + pieRect_.height / 2;

		// Create image to hold graphic, only if size changes.
		// Without this, things are pretty slow.
		if (image_ == null ||
			sz_.width != image_.getWidth() || sz_.height != image_.getHeight()) {
			// The wait cursors and the build flag stay set only for the duration of the rebuild
			// and are reset right after the rings are painted.
			fBuildInProgress_ = true;
			Frame.get().getContainer().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			rcd_ = new ArrayList<RingChartData>();

			setCursor(waitCursor_);
			image_ = new BufferedImage(sz_.width, sz_.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = image_.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setComposite(AlphaComposite.SrcAtop);  // Ensures don't print bg
			g2.setFont(g.getFont());
			g2.setColor(SystemColor.control);
			g2.fillRect(0, 0, sz_.width, sz_.height);
			
			// Outer shadow, if only one level (top level)
			if (!(ci_ instanceof ChartInfoSize)) {
				g2.setStroke(new BasicStroke(1));
				// A disc offset by 6 pixels behind the pie gives it a drop shadow.
				g2.setColor(getBackground().darker());
				g2.fillArc(pieRect_.x+6, pieRect_.y+6, pieRect_.width, pieRect_.height, 0, 360);
			}

			// Determine where the labels go
			SetLabelPosition(g2, ci_.getChartData());

			// Paint the rings
			paintRing(g2, ci_, 0, 360, Color.gray, 1);
			
			setCursor(normalCursor_);
			Frame.get().getContainer().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			fBuildInProgress_ = false;
		}
		// Every paint, even a hover repaint, only blits the cached image before the highlight and
		// tooltip are drawn on top.
		g.drawImage(image_, 0, 0, this);

		// If no item underneath mouse, done.
		if (pnt_ == null || itemUnderMouse_ == null) return;
		RingChartData r = itemUnderMouse_;
		
		// Highlight item under the mouse
		paintSlice(g, r.cd, r.ang, r.arc, r.co.brighter(), r.depth, r.ang);
		// Repainting the hovered slice brighter fills its sector from the centre outward and
		// covers the inner rings, so every shallower ring whose range holds the hovered slice's
		// mid-angle is redrawn on top.
		for (RingChartData rcd: rcd_) {
			if (rcd.depth < r.depth) { 
				int ctrAng = (int)Math.round(r.ang + .5 * r.arc);
				if (ctrAng >= rcd.ang && ctrAng <= (rcd.ang+rcd.arc)) {
					paintSlice(g, rcd.cd, rcd.ang, rcd.arc, rcd.co, rcd.depth, rcd.ang);
				}
			}
		}
		
		// Display title if mouse is over anything interesting
		int x = (int)pnt_.getX() + 11, y = (int)pnt_.getY() + 23; // Default tooltip position:
		// For a folder, the text before its display name in its path is put in front of the label,
		// so the tooltip shows the full location.
		label_ = itemUnderMouse_.cd.getLabel();
		if (itemUnderMouse_.cd.getNode() != null) {
			DefaultMutableTreeNode node = itemUnderMouse_.cd.getNode();
			TreeInfo ti = (TreeInfo)node.getUserObject();
			label_ = ti.getPath().substring(0, ti.getPath().length() - ti.getDisplayName().length()) + label_;
		}
		int width = fm_.stringWidth(label_);
		int height = fm_.getHeight();
		// The box starts 11 right and 23 below the cursor and is pulled back so it stays at least
		// 5 pixels inside the panel's right and bottom edges.
		x = Math.min(x, sz_.width - (width + 5));
		y = Math.min(y, sz_.height - (height + 5));
		g.setColor(Color.black);
		g.drawRect(x, y, width+3, height+3);
		g.setColor(Color.white);
		g.fillRect(x+1, y+1, width+2, height+2);
		g.setColor(Color.black);
		g.drawString(label_, x+2, (y+2) + height - fm_.getDescent());
	}

	/**
	 * Places labels on the label circle at each slice's mid-angle, pushing them apart vertically
	 * per quadrant, and stops at the first label that cannot fit.
	 */
	private void SetLabelPosition(Graphics2D g, ArrayList<ChartData>cdList) {
		int height = fm_.getHeight();
		int nSpacing = height + 5;
		// Each quadrant keeps a moving limit: NE starts at the centre and moves up, NW starts near
		// the top and moves down, SW starts at the centre and moves down, and SE starts at the
		// bottom and moves up.
		int lastNE = ctr_.y;
		int lastNW = nSpacing * 2;
		int lastSW = ctr_.y;
		int lastSE = sz_.height;
		
		int rad = labelDiam_ / 2;
		Point pnt = new Point(-1, -1);
		// (-1,-1) marks a slice as unlabelled; DrawLabel skips any slice whose x is -1.
		for (ChartData cd: cdList) {
			cd.setLabelPos(pnt);
		}
		
		// Determine label placement
		for (ChartData cd: cdList) {

			if (cd.getArcAngle() == 0) continue; // Angle too small, skip it.
			
			// rot is the mid-angle in AWT degrees, counter-clockwise from east, the same
			// convention that fillArc uses.
			int rot = (int)(cd.getStartAngle() + cd.getArcAngle() / 2.0);
			int opp = (int)(rad * Math.sin(Math.toRadians(rot)));
			int adj = (int)Math.sqrt((rad * rad) - (opp * opp));
			pnt.x = Math.abs(ctr_.x + (adj * (1)));
			pnt.y = Math.abs(ctr_.y - opp);
			
			// Labels should be spaced vertically away from each other
			if (rot <= 90) {
				// Each quadrant clamps the label to its limit, then moves that limit one line
				// height plus 5 pixels further. NW and SE stop labelling once their limit has
				// crossed the centre line.
				pnt.y = Math.min(lastNE, pnt.y);
				lastNE = pnt.y - nSpacing;
			}
			else if (rot > 90 && rot < 180) {
				pnt.y = Math.max(lastNW, pnt.y);
				if (lastNW > ctr_.y) break; // Above mid x
				lastNW = pnt.y + nSpacing;
			}
			else if (rot > 270) {
				pnt.y = Math.min(lastSE, pnt.y);
				if (lastSE < ctr_.y) break; // Below mid x
				lastSE = pnt.y - nSpacing;
			}
			else if (rot >= 180 && rot <= 270) {
				pnt.y = Math.max(lastSW, pnt.y);
				lastSW = pnt.y + nSpacing;
			}
			
			// Recalc label position on disk edge based on new y
			opp = Math.abs(ctr_.y - pnt.y);
			// x is recomputed on the label circle for the clamped y, on the left side for angles
			// from 90 to 270.
			adj = (int)Math.sqrt((rad * rad) - (opp * opp));
			pnt.x = (ctr_.x + (adj * ((rot > 90 && rot <= 270) ? -1 : 1)));
			// In the upper half the label box is raised by one spacing so it sits above its anchor
			// point.
			pnt.y -= rot <= 180 ? nSpacing : 0;
			opp = ctr_.y - pnt.y;
			adj = pnt.x - ctr_.x;		
			// The label's actual angle comes from atan2 and is folded into 0..360; for example,
			// -45 becomes 315. A drift of more than 45 degrees from the slice's mid-angle ends
			// labelling.
			double tan = Math.toDegrees(Math.atan2(opp, adj));
			tan = tan < 0 ? 360 + tan : tan;
			
			// If label to ring difference > 45 degrees, no more labels will fit.
			if (Math.abs(tan - rot) > 45) break;
			
			// Add this one
			cd.setLabelPos(pnt);

			// Ensure valid
			if (rot != 90 && rot != 270 && adj == 0) break;
		}		
	}
	
	// Draw a slice label and its pointer line
	private void DrawLabel(Graphics2D g, ChartData cd) {
		// Slices left at (-1,-1) by SetLabelPosition are not drawn.
		if (cd.getLabelPos().x == -1) return; // Angle too small, just return
		
		int width = fm_.stringWidth(cd.getLabel());
		int height = fm_.getHeight();
		Point pnt = (Point)cd.getLabelPos().clone();
		double rot = (cd.getStartAngle() + cd.getArcAngle() / 2.0);
		// Labels on the left half are shifted left by their width, so the box ends at the anchor
		// point.
		pnt.x = (rot > 90 && rot <= 270) ? pnt.x - width : pnt.x;
		g.setColor(Color.black);
		g.drawRect(pnt.x, pnt.y, width+3, height+3);
		g.setColor(new Color(250, 250, 175));
		g.fillRect(pnt.x+1, pnt.y+1, width+2, height+2);
		g.setColor(Color.black);
		g.drawString(cd.getLabel(), pnt.x+2, (pnt.y+2) + height - fm_.getDescent());

		// Draw label pointer line
		Point pntLab = (Point)cd.getLabelPos().clone();
		// The pointer runs from the pie's outer edge at the slice's mid-angle to the label corner
		// nearest the pie.
		Point pntPie = new Point();
		int rad =  pieRect_.width / 2;
		int opp = (int)(rad * Math.sin(Math.toRadians(rot)));
		int adj = (int)Math.sqrt((rad * rad) - (opp * opp));
		pntPie.x = Math.abs(ctr_.x + (adj * (1)));
		pntPie.y = Math.abs(ctr_.y - opp);
		// Only this second x assignment is used; it chooses the side of the centre from the angle.
		pntPie.x = (ctr_.x + (adj * ((rot <= 90 || rot > 270) ? 1 : -1)));
		// A left label's box ends 3 pixels right of its anchor, and an upper label's box bottom is
		// height+3 below it, so these offsets attach the line to the box edge.
		pntLab.x += (rot > 90 && rot <=270) ? 3 : 0;
		pntLab.y += height * (rot < 180 ? 1 : 0);
		pntLab.y += rot < 180 ? 3 : 0;
		g.setStroke(new BasicStroke((float)0.5));
		g.drawLine(pntPie.x, pntPie.y, pntLab.x, pntLab.y);		
	}

	/**
	 * Angles and arcs are rounded to whole degrees. For size charts depth is the ring index
	 * counted outward from 1, and for other charts it is depth_.
	 */
	class RingChartData {
		ChartData cd;
		int ang, arc, depth;
		Color co;
		public RingChartData(ChartData cd, int ang, int arc, Color co, int depth) {
			this.cd = cd;
			this.ang = ang;
			this.arc = arc;
			this.co = co;
			this.depth = depth;
		}
	}

	//
	// Handle clicks and mousemoves over boxes
	//
	class ChartMouseListener extends MouseInputAdapter {
		/**
		 * A right click opens the context menu for the slice's file or folder, but only for
		 * deletable slices. A left click expands the tree to the folder, or to the file's folder,
		 * but only for traversable slices.
		 */
		public void mouseClicked(MouseEvent e) {
			// If left mouse click, move tree to left pane
			if (getItemUnderMouse(e) == null) return;
			ChartData cd = getItemUnderMouse(e).cd;
			DefaultMutableTreeNode node = cd.getNode();
			if (cd == null) return;

			// Show popup menu
			if (SwingUtilities.isRightMouseButton(e)) {
				// A file slice passes its file info to the menu; a folder slice passes its
				// directory info under the current filter.
				if (!cd.isDeletable()) return;
				ArrayList<Object> list = new ArrayList<Object>();
				
				if (node == null) list.add(cd.getFileInfo());
				else {
					TreeInfo ti = (TreeInfo)cd.getNode().getUserObject();
					list.add(ti.getDirInfo(App.get().getFilter()));
				}
				new ContextMenu(RingChart.this, e.getX(), e.getY(), list);
			}
			else {
				if (!cd.isTraversable()) return;
				if (node == null) node = cd.getFileInfo().getDirInfo().getNode();
				Tree.get().expandTo(node);
			}
		}
		/**
		 * Clearing the hover state and repainting removes the highlight and tooltip once the
		 * cursor leaves the panel.
		 */
		public void mouseExited(MouseEvent e) {
			pnt_ = null;
			itemUnderMouse_ = null;
			e.getComponent().repaint();
		}
		/**
		 * Hovering only records the hit; the repaint requested inside the hit test draws the
		 * highlight.
		 */
		public void mouseMoved(MouseEvent e) {
			itemUnderMouse_ = getItemUnderMouse(e);
		}
		/**
		 * Also stores the cursor point in pnt_, clears it on a miss, and sets the hand cursor only
		 * over slices that have a folder node.
		 */
		private RingChartData getItemUnderMouse(MouseEvent e) {
			if (ci_ == null || fBuildInProgress_ || rcd_ == null) return null;
			
			pnt_ = e.getPoint();
			double dist = (int)pnt_.distance(ctr_);
			// The ring index is the distance divided by one ring thickness, rounded up. For
			// example, with thickness 25, a distance of 60 gives ceil(2.4) = 3.
			int depth = (int)Math.ceil (dist / ((pieDiam_/2) / depth_));
			
			// Determine angle from center of rolly pop
			double rad = pnt_.distance(ctr_);
			double dx = pnt_.getX() - ctr_.getX();
			// acos gives 0 to 180 degrees; points below the centre, where screen y is larger, are
			// mirrored to 360 minus that angle to match the counter-clockwise angles of the
			// slices.
			double ang = Math.toDegrees(Math.acos(dx / rad));
			if (pnt_.getY() > ctr_.getY()) ang = 360 - ang;

			// A repaint is requested on every hit test, so the highlight follows the cursor.
			e.getComponent().repaint();
			for (RingChartData rc: rcd_) {
				if (ang >= rc.ang && ang <= (rc.ang+rc.arc) && depth == rc.depth) {
					setCursor(handCursor_);
					// For top and folders, no hand.  Restore normal for them
					if (rc.cd.getNode() == null) setCursor(normalCursor_);
					return rc;
				}
			}
			// Leaving a highlighted slice forces a repaint to clear it.
			if (itemUnderMouse_ != null) e.getComponent().repaint();
			setCursor(normalCursor_);
			pnt_ = null;
			return null;
		}
	}	
}
