package appGUI;

import javax.swing.JLabel;

/**
 * Global *only* status bar, shown in Tree GUI picture
 */
public class Status extends JLabel {
	private static Status status_;
	private long lastTime_ = 0;
	
	public static final synchronized Status get() {
		if (status_ == null) status_ = new Status();
		return status_;
	}
	
	private Status() {
	}

	// Update bar, but no more than 5 times/sec
	public void setText(String text) {
		long curTime = System.currentTimeMillis();
		// Text arriving within 200 ms of the last shown update is dropped, not deferred.
		if (curTime - lastTime_ > 200) {
			lastTime_ = curTime;
			super.setText(text);
		}
	}
	
	// Update bar immediate
	public void setTextImmediately(String text) {
		// This resets the window, so setText calls in the next 200 ms are dropped.
		lastTime_ = System.currentTimeMillis();
		super.setText(text);
	}
}
