/*
 * Step for two update-cleanup choices: removing update uninstall files and update source files.
 * Both flags load from the config keys the wizard's Finish handler writes, are stored in the
 * wizard and shown in the checkboxes, and each click writes back to the wizard. A native version
 * query afterwards can force the uninstall choice off. Validation returns true.
 */
package wizard;

import app.App;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.border.EmptyBorder;

import dll.DfNative;

public class UpdatesPanel extends WizardPanel {
    CleanupWizard wiz_ = null;

    public UpdatesPanel(CleanupWizard wiz) {
	wiz_ = wiz;
	initComponents();
    }
    public boolean validateWizardPanel() { return true; }
    private void initComponents() {
        setBorder(new EmptyBorder(00,06,06,06));
        setLayout(null);

	var cbUninstall = new JCheckBox(
	    "Remove Windows Update uninstall files (Windows XP Only)"); // NON-NLS

	var cbDownload = new JCheckBox("Remove Windows Update source files"); // NON-NLS

	cbUninstall.setBounds(new Rectangle(06,8,380,16));
	cbDownload.setBounds(new Rectangle(06,48,380,16));

	var cfg = App.get().getConfig();

        wiz_.setUninstall(
	    cfg.getNodeBooleanContent(true,"CleanupWizard", // NON-NLS
		"WindowsUpdateUninstall")); // NON-NLS

        wiz_.setDownload(
	    cfg.getNodeBooleanContent(true,"CleanupWizard", // NON-NLS
		"WindowsUpdateDownload")); // NON-NLS

	cbUninstall.setSelected(wiz_.getUninstall());
	cbDownload.setSelected(wiz_.getDownload());

	add(cbUninstall);
	add(cbDownload);

	cbUninstall.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		wiz_.setUninstall(cbUninstall.isSelected());
	    }
	});

	cbDownload.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		wiz_.setDownload(cbDownload.isSelected());
	    }
	});

	var n = DfNative.INSTANCE.GetWindowsVersionMajor();

	// Uninstall files only exist on Windows XP (5.1) and 5.x later
	if (n != 5 || DfNative.INSTANCE.GetWindowsVersionMinor() < 1) {
	    // This runs after the config value is loaded, so it overrides it: the box is cleared and
	    // disabled and the wizard flag reset to false, which Finish then saves. Major 6, or 5 with
	    // minor 0, lands here, while 5.1 and 5.2 keep the box.
	    cbUninstall.setSelected(false);
	    cbUninstall.setEnabled(false);
	    wiz_.setUninstall(false);
	}
    }
}
