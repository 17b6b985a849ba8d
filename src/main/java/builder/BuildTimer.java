/*
 * Shows the elapsed wall-clock time in a Swing label, refreshed once a second by a Swing Timer
 * that the constructor starts at once. stop() halts the refreshes. Each tick formats the elapsed
 * milliseconds as HH:mm:ss by treating them as a Date.
 */
package builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.Timer;

public class BuildTimer {
	Timer timer;
	String s;
    SimpleDateFormat timef = new SimpleDateFormat("HH:mm:ss");

    public BuildTimer(final JLabel statusLabel) {
    	statusLabel.setText("");

		final long start = System.currentTimeMillis();

		// The label is set only on ticks, so it stays empty for the first second.
		timer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				long now = System.currentTimeMillis();
				long elapsed = now - start;

				// adjust for default timezone so 0 comes out as 00:00:00
				elapsed -= TimeZone.getDefault().getOffset(elapsed);

				// For example, 3,725,000 ms elapsed shows as 01:02:05; HH wraps after 24 hours.
				s = timef.format(new Date(elapsed));
				statusLabel.setText(" Elapsed: " + s);
			}
		});
		timer.start();
	}

	public void stop() {
		if (timer != null)
			timer.stop();
	}
}
