/*
 * Drives Help > License through the real dialog: a non-empty key is refused, the dialog closes,
 * the saved license file is removed and the evaluation status stays; an empty key gets a message
 * and the dialog stays open.
 */
package app;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Job 18: Help > License takes a key; the stand-in refuses every key */
class LicenseTest {

	/**
	 * The click is queued with clickLater because the modal dialog would block an onEdt call until
	 * it closed.
	 */
	private JDialog openLicenseDialog() {
		start();
		clickLater(button("License..."));
		return dialog("License Activation");
	}

	private void activate(JDialog dlg, String key) {
		onEdt(() -> {
			find(dlg, JTextField.class).get(0).setText(key);
		});
		JButton activate = onEdt(() -> find(dlg, JButton.class).stream()
				.filter(b -> "Activate".equals(b.getText())).findFirst().get());
		clickLater(activate);
	}

	@Test
	void enteredKeyIsRefusedDeletedAndTheEvaluationGoesOn() {
		JDialog dlg = openLicenseDialog();
		activate(dlg, "ABCD-1234");
		close(dialog("The license key was not accepted.  DiskFerret continues as an evaluation version."));
		waitUntil(() -> !dlg.isShowing(), "the licence dialog to close");
		waitUntil(() -> !settings("license").exists(), "the refused key to be deleted");
		assertEquals(4, App.get().getLicenseStatus());
	}

	@Test
	void emptyKeyGetsTheDialogsOwnMessage() {
		JDialog dlg = openLicenseDialog();
		activate(dlg, "");
		close(dialog("A license key must be entered before you can activate the software."));
		// After an empty key the license dialog is still up, so the test disposes of it itself.
		assertTrue(onEdt(() -> dlg.isShowing()));
		close(dlg);
	}
}
