package util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// only allows digits
public class DigitKeyAdapter extends KeyAdapter {
  /**
   * Consuming the event stops any character other than 0 to 9 from reaching the component.
   */
  public void keyTyped(KeyEvent e) {
    final String strDigits = "0123456789";

    // extract keychar

    char c = e.getKeyChar();

    // if outside of digit range do this

    if (strDigits.indexOf(c) == -1) {
      e.consume();
    }
  }
}
