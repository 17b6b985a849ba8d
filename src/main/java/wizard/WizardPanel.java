/*
 * Base step panel whose default validation fails, blocking wizard progress.
 */
package wizard;

import javax.swing.JPanel;

public class WizardPanel extends JPanel {
    public boolean validateWizardPanel() { return false; }
}
