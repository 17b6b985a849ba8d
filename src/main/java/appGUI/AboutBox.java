/*
 * Builds a fixed-size About dialog with a hand-placed picture, a read-only text block and an OK
 * button that closes it. The constructor calls initialize, which installs the content pane. That
 * pane is built by a chain of lazy getters, each creating its component once on first call and
 * returning the same instance afterwards. The text shown depends on whether App reports an applet
 * session. Every component uses absolute coordinates because the content pane has no layout
 * manager.
 */
package appGUI;

import app.App;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Dialog showing the application picture, name, version and copyright.
 */
public class AboutBox extends JSmartDialog implements ActionListener {
    private static final long serialVersionUID = 1L;
    /**
     * These component fields stay null until their getter first builds them.
     */
    private JPanel jContentPane = null;

    private JButton okBtn = null;

    private JTextArea jTextArea = null;

    private JLabel jLabel = null;

    /**
     * The OK button is the only component this dialog registers itself on, so any action it
     * receives closes the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * This is the default constructor
     */
    public AboutBox() {
        super();
        this.initialize();
    }

    /**
     * This method initializes this dialog
     */
    private void initialize() {
        // Relies on the App singleton already being available when the dialog is constructed.
        this.setIconImage(App.get().getAppImage());
        this.setSize(380, 311);
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        this.setTitle("About DiskFerret");
        // The first call to getJContentPane also creates the button, text area and picture label.
        this.setContentPane(getJContentPane());
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // The null check makes repeated calls return the same panel instead of rebuilding it.
        if (this.jContentPane == null) {
            this.jLabel = new JLabel();
            // The slightly negative origin pushes the picture a few pixels past the top-left
            // corner of the pane.
            this.jLabel.setBounds(new Rectangle(-3, -2, 375, 200));
            // The resource path is resolved relative to this class's package.
            this.jLabel.setIcon(new ImageIcon(this.getClass().getResource(
                    "images/disk_image.jpg")));
            this.jLabel.setHorizontalAlignment(SwingConstants.CENTER);
            this.jLabel.setText("");
            this.jContentPane = new JPanel();
            // A null layout means each child must get explicit bounds, or a location and size, or
            // it will not show.
            this.jContentPane.setLayout(null);
            this.jContentPane.setBackground(SystemColor.control);
            this.jContentPane.add(getOkBtn(), null);
            this.jContentPane.add(getJTextArea(), null);
            this.jContentPane.add(jLabel, null);
        }
        return this.jContentPane;
    }

    /**
     * This method initializes okBtn
     *
     * @return javax.swing.JButton
     */
    private JButton getOkBtn() {
        if (this.okBtn == null) {
            this.okBtn = new JButton();
            this.okBtn.setPreferredSize(new Dimension(60, 22));
            this.okBtn.setSize(new Dimension(60, 22));
            this.okBtn.setText("OK");
            this.okBtn.setFont(new Font("Dialog", Font.PLAIN, 11));
            // The button spans 307–367 across and 251–273 down, inside the 380 by 311 dialog.
            this.okBtn.setLocation(new Point(307, 251));
            this.okBtn.addActionListener(this);
        }
        return this.okBtn;
    }

    /**
     * This method initializes jTextArea
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getJTextArea() {
        if (this.jTextArea == null) {
            this.jTextArea = new JTextArea();
            // Spans y 213–271, just below the picture, which ends at y 198.
            this.jTextArea.setBounds(new Rectangle(10, 213, 234, 58));
            this.jTextArea.setFont(new Font("Arial", Font.PLAIN, 11));
            this.jTextArea.setBackground(SystemColor.control);
            // Read-only with the control background, so it reads as a label rather than an input.
            this.jTextArea.setEditable(false);
            if (App.get().isApplet()) {
                this.jTextArea.setText("DiskFerret Lite "
                        + App.get().getVersion()
                        + "\n(c)Copyright 2009-2011.  All Rights Reserved.\n"
                        + "Northwind Labs Inc.");
            } else {
                this.jTextArea.setText("DiskFerret "
                        + App.get().getVersion()
                        + "\n(c)Copyright 2009-2011.  All Rights Reserved.\n"
                        + "Northwind Labs Inc.");
            }
        }
        return this.jTextArea;
    }

}
