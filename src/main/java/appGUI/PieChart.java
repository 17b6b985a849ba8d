package appGUI;

import app.App;
import app.TreeInfo;

import chart.ChartData;
import chart.ChartInfo;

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
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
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

/**
 * Graphical depiction of the size of files in a directory in the form of a pie.
 */

@SuppressWarnings("serial")
public class PieChart extends JPanel implements Printable, AppPrintable
{
	private ChartData itemUnderMouse;
	/**
	 * Stays (-1,-1) until the first paint; hit testing uses the center and pieRect from the last
	 * paint.
	 */
	private Point	ctr 		= new Point(-1,-1);	// 'center' of pie
	private Rectangle pieRect 	= new Rectangle(0,0);
	private Dimension sz;
	private Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor handCursor 	= new Cursor(Cursor.HAND_CURSOR);
	private Point2D pnt;										// mouse position
	private FontMetrics fm_;
	private int pieDiam;										// pie diameter
	private int labelDiam;										// label diameter
	private String label_;										// label text
	private ChartInfo ci_;

	/**
	 * Constructor.
	 * <p>
	 */
	public PieChart()
	{
		super(true);	// create JPanel w/double buffering

		setBorder(BorderFactory.createEtchedBorder());

		ChartMouseListener mouseListener = new ChartMouseListener();
		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);
	}

	/**
	 * Set the data used for the chart.
	 *
	 * @param i_cInfo - the chart info.
	 **/
	public void setChartInfo(ChartInfo i_cInfo)
	{
		ci_ = i_cInfo;
	}

	/**
	 * Print the component.
	 */
	public void printComponent()
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);	// tell job which component to print
		boolean ok = job.printDialog(PageSetup.get().getAttributes());
		if (ok)
		{
			try
			{
				job.print(PageSetup.get().getAttributes());
			}
			catch (PrinterException ex)
			{
				javax.swing.JOptionPane.showMessageDialog(null, "Printing failed.\n" + ex.getMessage());
			}
		}
	}

	/**
	 * Print the component. Do not call this method directly. Called by the Java printing engine.
	 *
	 * @param g - graphics context.
	 * @param pgFormat - page format.
	 * @param pgNum - page number.
	 * @return {@link java.awt.print.Printable#NO_SUCH_PAGE NO_SUCH_PAGE} or {@link java.awt.print.Printable#PAGE_EXISTS PAGE_EXISTS}
	 */
	public int print(Graphics g, PageFormat pgFormat, int pgNum) throws PrinterException
	{
		// The whole chart fits on one page, so any later page index ends the job.
		if (pgNum > 0) return Printable.NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D)g;
		g2.translate(pgFormat.getImageableX(), pgFormat.getImageableY());
		sz = getSize(new Dimension());
		// Uniform scale so the whole panel fits the imageable area, e.g. an 800x600 panel on a
		// 468x648 area gives q = min(0.585, 1.08) = 0.585.
		double q = Math.min(pgFormat.getImageableWidth()/sz.getWidth(), pgFormat.getImageableHeight()/sz.getHeight());
		AffineTransform t = AffineTransform.getScaleInstance(q,q);
		AffineTransform at = g2.getTransform();
		at.concatenate(t);
		g2.transform(t);

		// set background to white
		Color co = getBackground();
		// The background is changed only for this paintAll and restored afterwards, so the screen
		// keeps its color.
		setBackground(Color.white);

		// paint components
		javax.swing.border.Border border = getBorder();
		setBorder(null);	// Java 17 throws painting an etched border into the flipped raster of a printer
		paintAll(g2);
		setBorder(border);

		// restore background color
		setBackground(co);

		return Printable.PAGE_EXISTS;
	}

	@Override
	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		super.paint(g);

		if(!Tree.get().isChartable()) return;

		// With no chart data only the plain panel is painted, and fm_, ctr and pieRect keep their
		// previous values.
		if(ci_ == null || ci_.getChartData().size() == 0) return;

		fm_ = g2.getFontMetrics();

		// use antialiasing
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setComposite(AlphaComposite.SrcAtop);

		// center pie/label
		sz = getSize(new Dimension());
		pieDiam = Math.min(sz.width, sz.height);
		// The pie diameter is half the smaller side, and labels sit on a ring 1.2 times larger;
		// e.g. a 400x300 panel gives pieDiam 150, labelDiam 180, pieRect at (125,75), ctr
		// (200,150).
		pieDiam = (int)(pieDiam * 0.5);

		pieRect.width = pieDiam;
		pieRect.height = pieDiam;
		labelDiam = (int)(pieDiam * 1.20);

		pieRect.x = Math.max((sz.width - pieDiam) / 2, 0);
		pieRect.y = Math.max((sz.height - pieDiam) / 2, 0);

		ctr.x = pieRect.x + pieRect.width / 2;
		ctr.y = pieRect.y + pieRect.height / 2;

		g2.setStroke(new BasicStroke(1.0f));
		int lastAngle = 0;

		ArrayList <ChartData>cdList = ci_.getChartData();

		// draw shadow of arcs
		g2.setColor(getBackground().darker());
		// The shadow is a full circle offset by 6 pixels and drawn before the slices, so only its
		// lower-right rim stays visible.
		g2.fillArc(pieRect.x + 6, pieRect.y + 6, pieRect.width, pieRect.height, 0, 360);

		// determine label placement
		SetLabelPosition(g2, cdList);

		// draw arcs
		for (ChartData cd : cdList)
		{
			// Zero-angle slices get neither a label nor an arc.
			if(cd.getArcAngle() == 0) continue;

			DrawLabel(g2, cd);

			Color c = cd.getColor();
			if(itemUnderMouse != null && cd == itemUnderMouse)
				c = c.brighter().brighter();

			float[] dist = { 0.0f, 1.0f };
			Color[] colors = { c.brighter().brighter(), c.darker().darker() };
			RadialGradientPaint p = new RadialGradientPaint(ctr, pieDiam / 2, dist, colors);
			g2.setPaint(p);

			// draw each slice
			g2.fillArc(pieRect.x, pieRect.y, pieRect.width, pieRect.height, lastAngle,(int)Math.round(cd.getArcAngle()));
			lastAngle +=(int)Math.round(cd.getArcAngle());
		}

		// draw 'leftover' arc
		if (lastAngle < 360)
		{
			g2.setColor(Color.black);
			g2.fillArc(pieRect.x, pieRect.y, pieRect.width, pieRect.height, lastAngle, 360 - lastAngle);
		}

		g2.setColor(getBackground().darker());
		g2.setStroke(new BasicStroke(1.0f));
		g2.drawArc(pieRect.x, pieRect.y, pieRect.width, pieRect.height, 0, 360);

		// Display label of item under mouse
		if (pnt != null && itemUnderMouse != null)
		{
			final int xOff = 11;
			final int yOff = 23;
			int x 		= (int)pnt.getX() + xOff;
			int y 		= (int)pnt.getY() + yOff;
			label_ 	= itemUnderMouse.getLabel();
			int width 	= fm_.stringWidth(label_);
			int height 	= fm_.getHeight();

			// don't let label slop off edge of chart.
			x = Math.min(x, sz.width  - (width  + 5));
			y = Math.min(y, sz.height - (height + 5));

			g2.setColor(Color.black);
			g2.drawRect(x, y, width + 3, height + 3);
			g2.setColor(Color.white);
			g2.fillRect(x + 1, y + 1, width + 2, height + 2);
			g2.setColor(Color.black);
			g2.drawString(label_, x + 2, y + 2 + height - fm_.getDescent());
		}

	}	// end of paint()

	/**
		Set placement of labels.
		Search for label position where angle is most accurate,
		and does not interfere with neighboring labels.
		<pre>
		1. ne: 0 - 90 degrees
		2. nw: 90 - 180 degrees
		3. sw: 180 - 270 degrees
		4. se: 270 - 360 degrees
		</pre>
	*/
	private void SetLabelPosition(Graphics2D g2, ArrayList <ChartData> cdList)
	{
		final int height 	= fm_.getHeight();
		final int nSpacing 	= height + 5;

		// Each quadrant stacks labels from its own edge: NE from the center upward, NW from two
		// lines below the top downward, SW from the center downward, SE from the bottom upward.
		// This matches slices taken in increasing angle, as paint draws them.
		int lastNE 		= ctr.y;
		int lastNW 		= nSpacing * 2;
		int lastSW 		= ctr.y;
		int lastSE 		= sz.height;

		int rad 		= labelDiam / 2;
		int op,adj;
		double tan;

		Point pnt = new Point(-1,-1);
		for (ChartData cd : cdList)
		{
			// An x of -1 marks a label as unplaced; DrawLabel tests for it.
			cd.setLabelPos(pnt);
		}

		for (ChartData cd : cdList)
		{
			if(cd.getArcAngle() == 0) continue;

			int rot = (int)(cd.getStartAngle() + cd.getArcAngle()/2);

			// x & y of a point on a circle:	x = r cos(t)
			//									y = r sin(t)
			op = (int)(rad * Math.sin(Math.toRadians(rot)));
			// adj is never negative here, so this first point always lies on the right; the
			// quadrant sign is applied after the y is adjusted.
			adj = (int)Math.sqrt(rad * rad - op * op);
			pnt.x = Math.abs(ctr.x + adj);	// theta falls in ne quadrand(0 - 90 degrees)
			pnt.y = Math.abs(ctr.y - op);	// use abs() to avoid -0, NaN

			if (rot <= 90)  		// textlabel will be placed ne of pie segment
			{
				pnt.y = Math.min(lastNE, pnt.y);	// even with last item
				lastNE = pnt.y - nSpacing;
			}
			else if (rot > 90 && rot < 180)	// nw quadrant: 90 - 180 degrees
			{
				pnt.y = Math.max(lastNW, pnt.y);
				if (lastNW > ctr.x)
					return;
				lastNW = pnt.y + nSpacing;
			}
			else if (rot > 270)	 		// se quadrant: 270 - 360 degrees
			{
				pnt.y = Math.min(lastSE, pnt.y);
				if (lastSE < ctr.x)
					return;
				lastSE = pnt.y - nSpacing;
			}
			else if (rot >= 180 && rot <= 270)	// sw quadrant: 180 - 270 degrees
			{
				pnt.y = Math.max(lastSW, pnt.y);
				lastSW = pnt.y + nSpacing;
			}

			// op/adj locate a point on circumference at an angle(rot) with respect to horizon.
			op = Math.abs(ctr.y - pnt.y);
			// x is recomputed from the stacked y so the label stays on the label ring. If the
			// stacking pushes |op| past rad, the sqrt gives NaN and the int cast gives 0, placing
			// the label at ctr.x.
			adj = (int)Math.sqrt(rad * rad - op * op);
			pnt.x = ctr.x + adj * ((rot > 90 && rot <= 270) ? -1 : 1);
			pnt.y -= (rot <= 180) ? nSpacing :  0;	// raise labels on the north side of pie by one line

			// approximate the angle of the text relative to the horizon.
			op = ctr.y - pnt.y;
			adj = pnt.x - ctr.x;
			tan = Math.toDegrees(Math.atan2(op, adj));

			// If the difference in angle(between this label and the pie segment)
			// is too great, do not place any more labels.
			tan = tan < 0.0 ? 360 + tan : tan;
			if (Math.abs(tan - rot) > 45.0)
			{
				// Returning leaves this slice and every later slice unplaced.
				return;
			}

			cd.setLabelPos(pnt);

			// adj is only expected to be zero at 90 or 270 degrees; otherwise stop placing labels
			if (rot != 90 && rot != 270 && adj == 0)
			{
				return;
			}

		}	// end for

	}	// end SetLabelPosition

	private void DrawLabel(Graphics2D g2, ChartData cd)
	{
		// determine if label has been postitioned; check .x, because
		// .y may be zero
		if (cd.getLabelPos().x == -1)
		{
			return;
		}

		int width 	= fm_.stringWidth(cd.getLabel());
		int height 	= fm_.getHeight();

		Point pnt = (Point)cd.getLabelPos().clone();

		double rot = cd.getStartAngle() + cd.getArcAngle()/2;	// rotate based on center of pie segment

		// if label is on the left side of chart, adjust to end of text
		pnt.x = (rot > 90 && rot <= 270) ? pnt.x - width : pnt.x;

		// draw label box
		g2.setColor(Color.black);
		g2.drawRect(pnt.x, pnt.y, width + 3, height + 3);
		g2.setColor(new Color(250,250,175));
		g2.fillRect(pnt.x + 1, pnt.y + 1, width + 2, height + 2);
		g2.setColor(Color.black);
		g2.drawString(cd.getLabel(), pnt.x + 2, pnt.y + 2 + height - fm_.getDescent());

		// draw line from pie segment to label
		Point pntLab = (Point)cd.getLabelPos().clone();
		Point pntPie = new Point();

		int rad = pieRect.width / 2;
		int op = (int)(rad * Math.sin(Math.toRadians(rot)));
		int adj = (int)Math.sqrt( (rad * rad) - (op * op) );
		pntPie.x = Math.abs(ctr.x + adj);	// theta falls in quarand one(0 - 90 degrees)
		pntPie.y = Math.abs(ctr.y - op);	// use abs() to avoid -0, NaN --- assume inside circle

		pntPie.x = ctr.x + adj * ( (rot <= 90 || rot > 270) ? 1 : -1);

		// shift line end for text on left side of chart
		pntLab.x += (rot > 90 && rot <= 270) ? 3 : 0;

		// add height of text to y for labels on top half of chart
		pntLab.y += height * ((rot < 180) ? 1 : 0);
		pntLab.y += (rot < 180) ?  3 :  0;

		g2.setStroke(new BasicStroke(0.50f));
		g2.drawLine(pntPie.x,pntPie.y,pntLab.x, pntLab.y);

	}	// end of drawLabel()

	/**
	 * Mouse handler.
	 */
	class ChartMouseListener extends MouseInputAdapter
	{
		/**
		 * Process mouse click events.
		 * Clicking on an item navigates tree to that item or opens a context menu for it.
		 *
		 * @param e - mouse event.
		 */
		@Override
		public void mouseClicked(MouseEvent e)
		{
			ChartData cd = getItemUnderMouse(e);
			if (cd == null)
				return;

			final DefaultMutableTreeNode node = cd.getNode();

			// context menu for deletable item
			if (SwingUtilities.isRightMouseButton(e))
			{
				// Only deletable items get a context menu on right-click, and only traversable
				// items navigate on other clicks.
				if (cd.isDeletable())
				{
					ArrayList<Object> list = new ArrayList<Object>();

					if (node == null)  // no tree node: use the file info
						list.add(cd.getFileInfo());
					else
					{
						final TreeInfo ti = (TreeInfo)(cd.getNode().getUserObject());
						list.add(ti.getDirInfo(App.get().getFilter()));
					}

					new ContextMenu(PieChart.this, e.getX(), e.getY(), list);
				}
			}

			// navigate
			else if (cd.isTraversable())
			{
				Tree.get().expandTo(cd.getNode());
			}
		}

		/**
		 * Process mouse exited events.
		 * Clear any chart data being displayed when cursor is moved off the chart.
		 *
		 * @param e - mouse event.
		 */
		@Override
		public void mouseExited(MouseEvent e)
		{
			pnt 			= null;
			itemUnderMouse 	= null;
			e.getComponent().repaint();
		}

		/**
		 * Process mouse moved events.
		 * Track the chart item under the mouse.
		 *
		 * @param e - mouse event.
		 */
		@Override
		public void mouseMoved(MouseEvent e)
		{
			// No repaint here; getItemUnderMouse repaints when the highlight may change.
			itemUnderMouse = getItemUnderMouse(e);
		}

		/**
		 * Get chart item under mouse position.
		 * Determine current mouse position and what item is under the position.
		 * @param e - mouse event.
		 */
		private ChartData getItemUnderMouse(MouseEvent e)
		{
			if (ci_ == null)
			{
				return null;
			}

			pnt = e.getPoint();

			// Everything happens around a point in the center of the pie
			if (pnt.distance(ctr) > pieRect.width/2)	// anything over radius is beyond pie perimeter
			{
				if(itemUnderMouse != null) e.getComponent().repaint();
				setCursor(normalCursor);
				pnt = null;
				return null;
			}

			double a = pnt.distance(ctr);
			double b = pnt.getX() - ctr.getX();

			// find angle of mouse click - convert to degrees and
			// correct for positive angles that are ccw(y is -) and
			// negative angles that are cw(y is +)
			double ang = Math.toDegrees(java.lang.Math.acos(b/a));

			if (pnt.getY() > ctr.getY())
				ang = 360.0 - ang;

			e.getComponent().repaint();

			// find the ChartData that corresponds to the position of the mouse click
			for (ChartData cd : ci_.getChartData())
			{
				double start 	= cd.getStartAngle();
				double end 		= start + cd.getArcAngle();

				// Both ends are inclusive, so a boundary angle selects the earlier slice in the
				// list.
				if (start <= ang && end >= ang)
				{
					setCursor(handCursor);

					// items with no node keep the normal cursor
					if (cd.getNode() == null)
					{
						setCursor(normalCursor);
					}

					return cd;
				}
			}
			setCursor(normalCursor);
			pnt = null;

			return null;
		}
	}

}
