/*
 * Final wizard step. It shows fixed instructions for finishing the cleanup and, below them, a blue
 * restart notice that appears only when the wizard's cache index, cookies index or history index
 * flag is set. Validation returns true, so the wizard's own listener clears any problem here and
 * this step does not hold back Finish. The flags are checked again each time the panel becomes
 * visible, so the notice follows choices changed on earlier steps after going back.
 */
package wizard;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JTextArea;

public class NextStepsPanel extends WizardPanel {
    CleanupWizard wiz_ = null;
    JTextArea jtaRestart;

    public NextStepsPanel(CleanupWizard wiz) {
	wiz_ = wiz;
	initComponents();
    }
    public boolean validateWizardPanel() { return true; }
    private void initComponents() {
        setLayout(null);

	var jta = new JTextArea("Your disk cleanup settings are complete.\n\n" // NON-NLS
	    +"To complete the cleanup process click the finish button.  " // NON-NLS
	    +"This will scan the selected locations for files that match the " // NON-NLS
	    +"criteria specified. When the scan process finishes you can " // NON-NLS
	    +"review the results using DiskFerret's data views. When you " // NON-NLS
	    +"are satisfied that the files found by the wizard should in " // NON-NLS
	    +"fact be removed, select the Size detail data view, then " // NON-NLS
	    +"select the files to be deleted and click the delete button."); // NON-NLS

        jta.setBackground(SystemColor.control);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setFont(new Font("Arial",Font.PLAIN,11)); // NON-NLS
        jta.setBounds(4,10,390,150);

	jtaRestart = new JTextArea("You have selected options (i.e., " // NON-NLS
	    +"delete IE cache index, cookies index, or history index) " // NON-NLS
	    +"which require a restart to fully complete.  Once the " // NON-NLS
	    +"scan process has completed and you have deleted files " // NON-NLS
	    +"as described above, exit DiskFerret and restart your " // NON-NLS
	    +"system."); // NON-NLS

        jtaRestart.setBackground(SystemColor.control);
	jtaRestart.setForeground(Color.blue);
        jtaRestart.setLineWrap(true);
        jtaRestart.setWrapStyleWord(true);
        jtaRestart.setFont(new Font("Arial",Font.PLAIN,11)); // NON-NLS
        jtaRestart.setBounds(4,200,390,80);
	// Hidden at construction because the flags can still change before this step is shown. The
	// listener below decides its visibility.
	jtaRestart.setVisible(false);

        add(jta);
        add(jtaRestart);

        // Runs alongside the listener the wizard attaches to every step. This one only toggles the
        // notice and never calls setProblem.
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                boolean f =
                    (HierarchyEvent.SHOWING_CHANGED & e.getChangeFlags()) != 0
                    && isShowing();

                if (f) jtaRestart.setVisible(
                    wiz_.getInternetIndex()
                    || wiz_.getCookiesIndex()
                    || wiz_.getHistoryIndex());
            }
        });
    }
}
