package util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Shows the memory in use in the status bar every second
 */
public class MemoryTimer {
	private Timer timer_;

	public MemoryTimer() {
		// The Swing Timer fires on the event dispatch thread every 1000 ms. It starts at once and
		// this class never stops it.
		timer_ = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Memory.get().getUsed(0);
			}
		});
		timer_.start();
	}
}
