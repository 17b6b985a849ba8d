/*
 * Draws a busy indicator: two centred text lines and thirteen copies of an icon set on a circle
 * with rising opacity, shifted 30 degrees on each paint. go() fires a start event to listeners on
 * the Swing event thread and starts a java.util.Timer that asks the target panel to repaint every
 * 200 ms while it is showing. stop() fires a complete event the same way and cancels the timer.
 * The target panel is either one passed in by the caller or this panel itself. The rotation angle
 * is static, so every instance advances the same animation.
 */
package working;

import appGUI.Frame;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class Working extends JPanel {
	private boolean	run_ = false;
	private Timer	timer_;
	/**
	 * Shared by all instances; each paint() call moves it back 30 degrees, so the animation
	 * advances once per repaint whichever instance paints.
	 */
	private static int	ang_ = 0;
	protected String text_ ;
	private JPanel panel_;
	private String 	image_	= "images/DiskFerret32.png";

	
	public Working(JPanel panel, String text) {
		text_ = text;
		//If caller does not need to share the panel with others
		// then just use us
		if (panel==null)
			panel = this;
		panel_ = panel;
	}
	public void setText(String text) {
		text_ = text;
	}
	/**
	 * Start listeners always run on the event thread; when called from another thread they are
	 * queued and run later, after the timer below has been scheduled.
	 */
	public void go() {
		if(!SwingUtilities.isEventDispatchThread()){
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                	fireEvent(new StartEvent(Working.this));
                }
            });
		}else{
        	fireEvent(new StartEvent(this));
		}
		timer_ = new Timer();
		run_ = true;

		// Repaint the panel every 200 ms while it is showing
		timer_.schedule(new TimerTask() {
			public void run() {
				// The timer task runs on the timer's own thread, so it only requests a repaint and
				// skips panels that are not on screen.
				if (panel_.isShowing()) {
					panel_.repaint();
				}
			}
		}, 200, 200);

	}
	/**
	 * Calling this without a prior go() still fires the complete event, then returns at the null
	 * check.
	 */
	public void stop() {
		run_ = false;
		if(!SwingUtilities.isEventDispatchThread()){
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                	fireCompleteEvent(new CompleteEvent(Working.this));
                }
            });
		}else{
        	fireCompleteEvent(new CompleteEvent(this));
		}
		if (timer_ == null)
			return;
		timer_.cancel();
		// Clearing the reference makes a second stop() skip cancel().
		timer_ = null;
	}
	
	public void setImage(String image) {
		image_ = image==null?"images/DiskFerret32.png":image;
	}

	@Override
	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		super.paint(g);

		BufferedImage img = null;
		image_ = image_==null?"images/DiskFerret32.png":image_;
		try {
			// The relative name resolves against the package of Frame on the classpath.
			img = ImageIO.read(Frame.class.getResource(image_));
		} catch (IOException e) {
			System.out.println("Could not read "+ image_ + ": " + e.getMessage());
			// On a read failure only the panel background from super.paint is drawn.
			return;
		}
		Dimension sz = getSize(new Dimension());
		Point ctr = new Point();
		ctr.x = sz.width / 2  ;
		ctr.y = sz.height / 2;
		int rot = ang_;
		// Circle radius is a quarter of the shorter side, e.g. a 400 x 300 panel gives 75.
		int rad = Math.min(sz.width, sz.height) / 4 ;

		g.setColor(Color.black);
		String line = text_==null?"":text_;
		FontMetrics fm = g.getFontMetrics();
		int width = fm.stringWidth(line);
		int height = fm.getHeight();
		// The caption sits half a line above the centre and the fixed message below, so the two
		// lines straddle the centre.
		g.drawString(line, ctr.x - width / 2, ctr.y - (int)(height * .5));
		
		line = "Please wait for the process to complete.";
		width = fm.stringWidth(line);
		height = fm.getHeight();
		g.drawString(line, ctr.x - width / 2, ctr.y + (int)(height * .5));

		// Draw the image around a circle, fading in step by step
		for (int i = 0; i <= 12; i++) {
			if(rot < 0)
				rot = 360;
			// opp is the vertical offset and adj the horizontal distance by Pythagoras, always
			// non-negative; e.g. rad 75 at 30 degrees gives opp 37 and adj 65.
			int opp = (int) (rad * Math.sin(Math.toRadians(rot)));
			int adj = (int) Math.sqrt((rad * rad) - (opp * opp));

			int x;
			int y;
			// Because adj carries no sign, the angle range picks the side: at 150 degrees x
			// becomes ctr.x - 65 instead of ctr.x + 65.
			if (rot >= 90 && rot < 270) {
				//  Left hemisphere
				x = ctr.x - adj;
				// Subtracting opp puts positive sines above the centre, since screen y grows
				// downward.
				y = ctr.y - opp;
			} else {
				x = ctr.x + adj;
				y = ctr.y - opp;
			}
			// Opacity grows as i * 0.08, from 0 for the first copy to 0.96 for the last, giving
			// the fading trail.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) (i * .08)));
			// Offsetting by half the image size centres each copy on its circle point.
			g.drawImage(img, x - (img.getWidth() / 2), y - (img.getHeight() / 2), img.getWidth(), img.getHeight(), null);
			rot = rot - 30;
		}
		ang_ = ang_ - 30;
		if(ang_  < 0)
			ang_ = 360;
	}

	/*
	 * Event Support ......................................................................................................
	 */
	public class StartEvent extends EventObject {
		public StartEvent(Object source) {
			super(source);
		}
	}

	public interface StartEventListener extends EventListener {
		public void startEventOccurred(StartEvent evt);
	}

	/**
	 * Start and complete listeners are kept in separate lists, each keyed by its listener class.
	 */
	protected EventListenerList	listenerList	= new EventListenerList();

	public void addEventListener(StartEventListener listener) {
		listenerList.add(StartEventListener.class, listener);
	}

	public void removeEventListener(StartEventListener listener) {
		listenerList.remove(StartEventListener.class, listener);
	}

	void fireEvent(StartEvent evt) {
		// The array holds class and listener in pairs, hence the step of two and the listener at i
		// + 1.
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == StartEventListener.class) {
				((StartEventListener) listeners[i + 1]).startEventOccurred(evt);
			}
		}
	}
	public class CompleteEvent extends EventObject {
		public CompleteEvent(Object source) {
			super(source);
		}
	}

	public interface CompleteEventListener extends EventListener {
		public void completeEventOccurred(CompleteEvent evt);
	}

	protected EventListenerList	listenerCompleteList	= new EventListenerList();

	public void addEventListener(CompleteEventListener listener) {
		listenerCompleteList.add(CompleteEventListener.class, listener);
	}

	public void removeEventListener(CompleteEventListener listener) {
		listenerCompleteList.remove(CompleteEventListener.class, listener);
	}

	void fireCompleteEvent(CompleteEvent evt) {
		Object[] listeners = listenerCompleteList.getListenerList();
		for (int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == CompleteEventListener.class) {
				((CompleteEventListener) listeners[i + 1]).completeEventOccurred(evt);
			}
		}
	}

}
