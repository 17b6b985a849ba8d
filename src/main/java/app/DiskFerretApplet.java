/*
 * Runs the same UI inside an applet: it marks App as applet mode, then on the event thread applies
 * the configured or system look and feel and builds the Frame in this applet. Each resize also
 * pins the applet at the origin.
 */
package app;

import appGUI.Frame;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

// DiskFerretApplet class
public class DiskFerretApplet extends JApplet {

    // -------------------------------------------------------------------------
    public void init() {
        App.get().setIsApplet(true);
        try {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        Config cfg = App.get().getConfig();
                        String laf = cfg.getNodeTextContent("Options", "General", "Skin", "Class");
                        laf = (laf == null) ? UIManager.getSystemLookAndFeelClassName() : laf;
                        UIManager.setLookAndFeel(laf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The Frame is built even when setting the look and feel failed, because that
                    // failure is caught just above.
                    new Frame(DiskFerretApplet.this);
                }
            });
        } catch( Exception e ) {
            // This catch covers only the call to invokeLater; exceptions thrown later inside the
            // queued task do not arrive here.
            JOptionPane.showMessageDialog( null, e.getMessage() );
            e.printStackTrace();
            App.get().exit();
        }
    }

    // -------------------------------------------------------------------------
    public void setSize(int w, int h) {
        // Every resize moves the applet to (0,0), and validate lays its children out again for the
        // new size.
        super.setLocation(0, 0);
        super.setSize(w, h);
        validate();
    }
}
