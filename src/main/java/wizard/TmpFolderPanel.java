/*
 * Step for choosing whether to clean the user's and the system temporary folders. At construction
 * it loads both flags from the config keys the wizard's Finish handler writes, stores them in the
 * wizard and mirrors them into the checkboxes. After that, each click writes the new box state
 * back to the wizard. Validation returns true, so this step reports no problem.
 */
package wizard;

import app.App;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.border.EmptyBorder;

public class TmpFolderPanel extends WizardPanel {
    CleanupWizard wiz_ = null;

    public TmpFolderPanel(CleanupWizard wiz) {
	wiz_ = wiz;
	initComponents();
    }
    public boolean validateWizardPanel() { return true; }
    private void initComponents() {
        setBorder(new EmptyBorder(00,06,06,06));
        setLayout(null);

	var cbUser = new JCheckBox("User's Temporary Folder"); // NON-NLS
	var cbWindows = new JCheckBox("Windows' Temporary Folder"); // NON-NLS

	cbUser.setBounds(new Rectangle(06,8,300,16));
	cbWindows.setBounds(new Rectangle(06,48,300,16));

	var cfg = App.get().getConfig();

        // The wizard flags are set before the checkboxes so both start equal. From then on, only
        // clicks keep them in step.
        wiz_.setUserTmp(
	    cfg.getNodeBooleanContent(true,"CleanupWizard", // NON-NLS
		"UserTempDirectory")); // NON-NLS

        wiz_.setWindowsTmp(
	    cfg.getNodeBooleanContent(true,"CleanupWizard", // NON-NLS
		"WindowsTempDirectory")); // NON-NLS

	cbUser.setSelected(wiz_.getUserTmp());
	cbWindows.setSelected(wiz_.getWindowsTmp());

	add(cbUser);
	add(cbWindows);

	cbUser.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		wiz_.setUserTmp(cbUser.isSelected());
	    }
	});

	cbWindows.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		wiz_.setWindowsTmp(cbWindows.isSelected());
	    }
	});
    }
}
