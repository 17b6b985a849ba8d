package appGUI;

import app.DiskFerret;

import javax.swing.SwingUtilities;

/** Starts the program, hides View > File Types and chooses File > Exit (NavigatePrintHelpTest) */
public class ExitMain {
	public static void main(String[] args) throws Exception {
		DiskFerret.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> Frame.get().menuViewType.doClick());
		SwingUtilities.invokeAndWait(() -> Frame.get().menuFileExit_actionPerformed(null));
		// Exit code 3 shows the test that File > Exit returned without ending the program.
		System.exit(3);   // File > Exit ends the program before this
	}
}
