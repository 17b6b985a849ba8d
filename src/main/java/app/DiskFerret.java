/*
 * Builds the desktop main window as a lazily created single JFrame and starts the program from
 * main. main sets up the native License binding, then on the Swing event thread applies the
 * configured look and feel and, in a later queued task that main waits for, creates the window.
 * Creating the window builds the Frame UI, validates the license and may add a purchase menu item.
 * Command-line arguments are handled only after the window exists. Closing the window is routed to
 * the Frame's exit handler instead of disposing the window directly.
 */
package app;

import appGUI.FileOpen;
import appGUI.Frame;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import dll.License;

import util.Logging;

// DiskFerret class
public class DiskFerret extends JFrame {

    /**
     * Single shared instance handed out by get(); it stays null until the first call.
     */
    private static DiskFerret diskFerret_ = null;

    /**
     * Creates the instance on first call without synchronization; main reaches this through
     * invokeAndWait, so in that path creation happens on the event thread.
     */
    public static final DiskFerret get() {
        if( diskFerret_ == null ) {
            diskFerret_ = new DiskFerret();
        }
        return diskFerret_;
    }

    // -------------------------------------------------------------------------
    private DiskFerret() {
        try {
            // Enabling window events makes processWindowEvent receive WINDOW_CLOSING, and
            // DO_NOTHING_ON_CLOSE stops the close button from hiding the window by itself.
            enableEvents(AWTEvent.WINDOW_EVENT_MASK);
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            setIconImage(App.get().getAppImage());

            setSize( new Dimension(1024, 768) );
            setTitle("DiskFerret");

            // The Frame instance is not kept here; addBuyMenuItem later reaches its menus through
            // Frame.get(), so this construction has to come first.
            new Frame(this);
            // License validation has to run before addBuyMenuItem, which decides from the license
            // status.
            App.get().ValidateLicense(false);
            addBuyMenuItem();
        }
        catch (java.lang.UnsatisfiedLinkError e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
            System.exit(0);
        }
    }

    // -------------------------------------------------------------------------
    private void addBuyMenuItem() {

        // Only offer the buy menu when the license status has bit 4 set.
        if( (App.get().getLicenseStatus() & 4) > 0 ) {
            JMenuItem menuHelpBuy = new JMenuItem();
            menuHelpBuy.setMnemonic('B');
            menuHelpBuy.setText("Buy...");
            menuHelpBuy.setToolTipText("Purchase DiskFerret");
            ImageIcon iconBuy = new ImageIcon(Frame.class.getResource("images/Buy16.png"));
            menuHelpBuy.setIcon(iconBuy);
            menuHelpBuy.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            // Opens the purchase page through the Windows rundll32 URL handler; if
                            // the process cannot be started, the error is only printed.
                            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+
                                                     "http://shop.example/buy.html");
                        }
                        catch (IOException exc) {
                            exc.printStackTrace();
                        }
                    }
                }
            );
            // Index 2 places the new item after the first two existing entries of the Help menu.
            Frame.get().menuHelp.insert(menuHelpBuy, 2);
        }
    }

    // -------------------------------------------------------------------------
    protected void processWindowEvent(WindowEvent e) {
        // The superclass runs first so that registered window listeners still see the event before
        // the exit handling.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // The exit menu handler is called with a null event, as if the File Exit item had been
            // chosen.
            Frame.get().menuFileExit_actionPerformed(null);
        }
    }

    // -------------------------------------------------------------------------
    /**
     * Main method
     * @param args String[]
     */
    public static void main(String[] args) {
        // Desktop mode is set before anything else asks App whether it runs as an applet.
        App.get().setIsApplet(false);

        try {
            // Initialize precedes DefineProduct; any exception in this block shows its message, is
            // printed and ends the program through App.exit.
            License.INSTANCE.Initialize();
            new Logging();

            License.INSTANCE.DefineProduct( 1,
                                            "DiskFerret",
                                            1,
                                            0,
                                            "{PRODUCT_ID}",
                                            "{PRODUCT_SECRET}" );

            // Run laf code on the EDT.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        Config cfg = App.get().getConfig();
                        String laf = cfg.getNodeTextContent("Options", "General", "Skin", "Class");
                        // A missing Skin/Class entry falls back to the system look and feel; a
                        // class that cannot be set is printed and the current look stays.
                        laf = (laf == null) ? UIManager.getSystemLookAndFeelClassName() : laf;
                        UIManager.setLookAndFeel(laf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Run frame creation on EDT synchronously.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        // Exceptions here are caught on the event thread and never reach the outer
                        // catch, so main still goes on to ProcessArgs.
                        DiskFerret.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        	ProcessArgs(args);
    	} catch( Exception e ) {
    		JOptionPane.showMessageDialog( null, e.getMessage() );
    		e.printStackTrace();
    		App.get().exit();
    	}
    }

    /**
     * Compares each argument case-insensitively. "/?" prints usage and exits, and "/deletelicense"
     * removes the stored keys. Anything else goes to FileOpen. For example, "/DELETELICENSE x"
     * deletes the keys and then passes "x" to FileOpen.
     */
    private static void ProcessArgs(String[] args) {
        for( String arg : args ) {
            if( arg.compareToIgnoreCase("/?") == 0 ) {
                System.out.println("Usage: DiskFerret [/options]");
                System.out.println("  /deletelicense        Delete the stored DiskFerret license.");
                // Exits at once, so arguments after "/?" are never looked at.
                App.get().exit();
            } else if( arg.compareToIgnoreCase("/deletelicense") == 0 ) {
                License.INSTANCE.DeleteKeys();
            } else {
                new FileOpen(arg);
            }
        }
    }
}
