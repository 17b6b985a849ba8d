package util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listen for back key event
 * 
 */
public class BackForwardKeyAdapter extends KeyAdapter {
	/**
	 * Only Backspace is handled. BackForward.back does nothing when going back is not possible.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			BackForward.back(); // if back allowed
		}
	}
}
