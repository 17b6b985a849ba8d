/*
 * Checks that Tools > Options shows the values held in the live configuration, that OK writes
 * Configuration.xml and updates the live configuration, and that Cancel changes neither. saved()
 * reads the file anew on each call, so every assertion sees what is on disk at that moment.
 */
package appGUI;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import app.App;
import app.Config;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/** Job 11: Tools > Options shows the stored values; OK saves Configuration.xml, Cancel keeps it */
class OptionsDialogTest {

	/**
	 * Calls start first, then waits for the dialog by its title.
	 */
	private JDialog open() {
		start();
		clickLater(button("Options..."));
		return dialog("Options");
	}

	private static JCheckBox check(JDialog d, String text) {
		return onEdt(() -> find(d, JCheckBox.class).stream().filter(c -> text.equals(c.getText())).findFirst().get());
	}

	private static void press(JDialog d, String text) {
		onEdt(() -> {
			find(d, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get().doClick();
		});
	}

	private static Config saved() {
		return new Config(settings("Configuration.xml").getPath());
	}

	@Test
	void showsStoredValuesOkSavesAndCancelKeeps() {
		start();
		Config cfg = App.get().getConfig();
		cfg.setNodeIntContent(7, "Options", "RingChart", "MaxRings");
		cfg.setNodeBooleanContent(true, "Options", "Duplicate", "CRC");

		JDialog d = open();
		// The first spinner shows MaxRings, set to 7 before the dialog opened.
		assertEquals(7, (int) onEdt(() -> (Integer) find(d, JSpinner.class).get(0).getValue()));
		assertTrue(onEdt(() -> check(d, "CRC (file contents)").isSelected()));
		assertFalse(onEdt(() -> check(d, "Delete permanently (do not use the recycle bin)").isSelected()));
		onEdt(() -> {
			check(d, "Delete permanently (do not use the recycle bin)").setSelected(true);
		});
		press(d, "OK");
		assertFalse(d.isShowing());
		assertTrue(saved().getNodeBooleanContent(false, "Options", "FileHandling", "NoRecycle"));
		assertEquals(7, saved().getNodeIntContent(0, "Options", "RingChart", "MaxRings"));
		// The saved file also carries the exclude folder wildcard, not only the values changed
		// here.
		assertEquals("?:\\RECYCLER", saved().getNodeTextContent("Options", "Exclude", "Folder", "Wildcard"));
		assertTrue(cfg.getNodeBooleanContent(false, "Options", "FileHandling", "NoRecycle"), "the live configuration");

		JDialog d2 = open();
		onEdt(() -> {
			check(d2, "CRC (file contents)").setSelected(false);
			check(d2, "Delete permanently (do not use the recycle bin)").setSelected(false);
		});
		// After Cancel the two cleared boxes are neither saved nor applied, so both settings
		// remain true.
		press(d2, "Cancel");
		assertTrue(saved().getNodeBooleanContent(false, "Options", "Duplicate", "CRC"));
		assertTrue(saved().getNodeBooleanContent(false, "Options", "FileHandling", "NoRecycle"));
		assertTrue(cfg.getNodeBooleanContent(false, "Options", "FileHandling", "NoRecycle"));

		// Sets the two options back to false and saves, so later tests read them off.
		cfg.setNodeBooleanContent(false, "Options", "FileHandling", "NoRecycle");
		cfg.setNodeBooleanContent(false, "Options", "Duplicate", "CRC");
		cfg.saveConfig();
	}
}
