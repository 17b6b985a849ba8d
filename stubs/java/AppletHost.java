/*
 * Stand-in for the browser's applet container, which Java 17 no longer has (no applet viewer,
 * no browser plug-in): creates DiskFerret Lite's applet, puts it in a window and calls its
 * init() and start(), as the container did. No applet context, parameters or sandbox.
 */
import app.DiskFerretApplet;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost {

	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DiskFerretApplet applet = new DiskFerretApplet();
				final JFrame frame = new JFrame("DiskFerret Lite");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().add(applet, BorderLayout.CENTER);
				frame.setSize(1024, 768);
				frame.setVisible(true);
				applet.init();
				applet.start();
				// the applet lays itself out later on the event thread: fit it to the window then
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						frame.getContentPane().doLayout();
					}
				});
			}
		});
	}
}
