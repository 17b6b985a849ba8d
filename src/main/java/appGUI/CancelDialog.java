/*
 * Shows a small modal-style message with a Cancel button and, when an image path is given, a 32x32
 * picture at the left. Clicking Cancel, the escape hook and closing the window all end in dispose.
 * The message area is narrowed and shifted right to make room for the picture. The picture is
 * reloaded from the resource path every time its panel paints.
 */
package appGUI;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Displays a dialog with a 'Cancel' button and an optional image
 */
public class CancelDialog extends JSmartDialog {
    /**
     * A resource path resolved against Frame's class. Null means no picture and a wider message
     * area.
     */
    private String image_ = null;

    public CancelDialog(String title, String msg, String image) {
        image_ = image;
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(title);
        getContentPane().setLayout(null);
        setSize(300, 132);
        // Next add all of the controls with absolute positioning 
        JPanel panel = (JPanel) getContentPane();
        // The panel is created only when an image is given, so the later add is guarded by the
        // same null check.
        ImagePanel panelImage = null;
        if (image_ != null) {
            panelImage = new ImagePanel();
            panelImage.setBounds(8, 16, 32, 32);
        }
        panel.setLayout(null);
        panel.setBorder(new EmptyBorder(4, 4, 4, 4));
        JTextArea label = new JTextArea();
        // With an image the text runs from x 52 to 288. Without one it runs from x 16 to 300, the
        // full dialog width.
        label.setBounds((image_ == null) ? 16 : 52, 16,
                (image_ == null) ? 284 : 236, 48);
        label.setLineWrap(true);
        label.setWrapStyleWord(true);
        label.setFont(new Font("Arial", Font.PLAIN, 11));
        label.setBackground(SystemColor.control);
        label.setText(msg);
        JButton btnCancel = new JButton("Cancel");
        // 110 plus half of 80 puts the button's centre at 150, the middle of the 300-pixel dialog.
        btnCancel.setBounds(new Rectangle(110, 64, 80, 22));
        panel.add(btnCancel);
        panel.add(label);
        if (image_ != null) {
            panel.add(panelImage);
        }
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        // Making Cancel the default button lets Enter dismiss the dialog as well.
        getRootPane().setDefaultButton(btnCancel);
        // Runs after setSize so the centring uses the final dialog size.
        setLocationRelativeTo(Frame.get().getContainer());
    }

    @Override
    public void escape(ActionEvent e) {
        btnCancel_actionPerformed(e);
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        dispose();
    }

    /*
     * A simple class to draw a 32x32 image into a panel
     */
    private class ImagePanel extends JPanel {
        public ImagePanel() {
        }

        @Override
        public void paint(Graphics graphics) {
            Graphics2D g = (Graphics2D) graphics;
            super.paint(g);
            BufferedImage img = null;
            try {
                // On a read failure the error is printed and the panel is left blank.
                img = ImageIO.read(Frame.class.getResource(image_));
            } catch (IOException e) {
                System.out.println("Could not read image " + image_
                        + e.getMessage());
                return;
            }
            // The image is scaled to 32x32 whatever its source size, matching the bounds set for
            // this panel.
            g.drawImage(img, 0, 0, 32, 32, null);
        }
    }

}
