/*
 * Builds a modal activation window where the user enters a license key and, optionally, proxy
 * credentials, then passes them to the License singleton and asks the App to revalidate. The
 * constructor places every control at absolute positions inside three stacked bands: a painted
 * banner, a middle area with key entry above the proxy fields, and a button bar. Activate checks
 * the fields in order, configures the proxy, stores the key, disposes the dialog and then triggers
 * validation. Cancel, Escape and closing the window all go through cancelDialog, which also ends
 * the application when fTrap is set.
 */
package appGUI;

import app.App;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import dll.License;

/**
 * appGUI.LicenseDialog
 * The appGUI.LicenseDialog is used to enter or refresh an existing license.
 */
@SuppressWarnings("serial")
public class LicenseDialog extends JSmartDialog {

	/**
	 * The constructor always overwrites this default. It decides whether the purchase button is
	 * added and whether cancelling exits the application.
	 */
	private boolean fTrap = true;
	/**
	 * constructor
	 * @param activationKey - license key
	 * @param fTrap - if true, the purchase button is shown and cancelling exits the application
	 */
	public LicenseDialog(String activationKey, boolean fTrap) {
	    this.fTrap = fTrap;
	    setIconImage(Toolkit.getDefaultToolkit().createImage(appGUI.Frame.class.getResource("images/DiskFerret32.png")));
		setResizable(false);
		setModal(true);
		setTitle("License Activation");
		getContentPane().setLayout(new BorderLayout());
		setSize(480,380);
		// Called after setSize, so the 480x380 dialog is centred on the frame's container at its
		// final size.
		setLocationRelativeTo(Frame.get().getContainer());

		JPanel panelTop = new LicensePanel();
		JPanel panelMid = new JPanel();
		JPanel panelBot = new JPanel();
		JPanel panelLicenseKey = new JPanel();
		JPanel panelProxy = new JPanel();

		// With null layouts, every child of these panels needs explicit setBounds coordinates,
		// given further down, or it would not appear.
		panelTop.setLayout(null);
		panelMid.setLayout(new BorderLayout()); 	// stacks panels top to bottom
		panelBot.setLayout(null); 					// layout for button bar
		panelLicenseKey.setLayout(null);			// layout for enter key items
		panelProxy.setLayout(null);

		panelTop.setBorder(BorderFactory.createLineBorder(Color.black));
		panelProxy.setBorder(BorderFactory.createTitledBorder("Proxy Settings"));
		panelMid.setBorder(new EmptyBorder(4,4,4,4));
		panelBot.setBorder(new EmptyBorder(4,4,4,4));

		JLabel labLicense = new JLabel("License Key:");
		JTextField jtfLicense = new JTextField();
		JCheckBox cbProxy = new JCheckBox("Use an authenticated server to connect to the internet");
		JLabel labUser = new JLabel("User:");
		JTextField jtfUser = new JTextField();
		JLabel labDomain = new JLabel("Domain:");
		JTextField jtfDomain = new JTextField();
		JLabel labPassword = new JLabel("Password:");
		JTextField jtfPassword = new JPasswordField();
		JButton btnActivate = new JButton("Activate");
		JButton btnCancel = new JButton("Cancel");
		JButton btnBuy = new JButton("Purchase a License");
		
		//Style Purchase Button
		btnBuy.setForeground(Color.blue);
		
		// BorderLayout reads these preferred heights (100 banner, 34 button bar, 52 key row) to
		// size the north and south strips. panelProxy gets whatever height remains in the centre.
		panelTop.setPreferredSize(new Dimension(480,100));
		panelBot.setPreferredSize(new Dimension(480,34));
		panelLicenseKey.setPreferredSize(new Dimension(480,52));

		labLicense.setBounds(12,20,80,16);
		jtfLicense.setBounds(100,16,350,20);
		// These coordinates are relative to panelProxy. They start below its titled border and
		// step down 30 pixels per row.
		cbProxy.setBounds(8,24,350,16);
		labUser.setBounds(12,54,80,16);
		jtfUser.setBounds(100,50,350,20);
		labDomain.setBounds(12,84,80,16);
		jtfDomain.setBounds(100,80,350,20);
		labPassword.setBounds(12,114,80,16);
		jtfPassword.setBounds(100,110,350,20);
		btnActivate.setBounds(6,4,80,24);
		btnCancel.setBounds(96,4,80,24);
		btnBuy.setBounds(186,4,160,24);

		getContentPane().add(panelTop, BorderLayout.NORTH);
		getContentPane().add(panelMid, BorderLayout.CENTER);
		getContentPane().add(panelBot, BorderLayout.SOUTH);
		panelMid.add(panelLicenseKey, BorderLayout.NORTH);
		panelMid.add(panelProxy, BorderLayout.CENTER);
		panelLicenseKey.add(labLicense);
		panelLicenseKey.add(jtfLicense);
		panelProxy.add(cbProxy);
		panelProxy.add(labUser);
		panelProxy.add(jtfUser);
		panelProxy.add(labDomain);
		panelProxy.add(jtfDomain);
		panelProxy.add(labPassword);
		panelProxy.add(jtfPassword);
		panelBot.add(btnActivate);
		panelBot.add(btnCancel);
		// The purchase button and its listener are always created, but the button is only shown
		// when fTrap is true.
		if(fTrap)
		{
			panelBot.add(btnBuy);
		}

		cbProxy.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// All three proxy fields follow the checkbox together. They start disabled because
				// the checkbox starts unselected.
				jtfUser.setEnabled(cbProxy.isSelected());
				jtfDomain.setEnabled(cbProxy.isSelected());
				jtfPassword.setEnabled(cbProxy.isSelected());
			}});

		btnCancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelDialog();
			}});

		btnBuy.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the purchase page through the Windows rundll32 URL handler. On an
				// IOException it only prints a stack trace, and the dialog stays open.
				try
				{Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler http://www.vendor.example/buy.html");}
				catch(IOException exc)
				{exc.printStackTrace();}
			}});

		// validate the input, store the key and re-validate the license
		btnActivate.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				String key = jtfLicense.getText();
				// The checks run in a fixed order: key, then user, domain and password when the
				// proxy is selected. The first empty field shows a message, takes the focus and
				// aborts before License is called.
				if(key.length() == 0)
				{
					JOptionPane.showMessageDialog(null,"A license key must be entered before you can activate the software.");
					jtfLicense.requestFocusInWindow();
					return;
				}
				
				if(cbProxy.isSelected())
				{
					if(jtfUser.getText().length() == 0)
					{
						JOptionPane.showMessageDialog(null,"A user name must be entered when using a proxy server.");
						jtfUser.requestFocusInWindow();
						return;
					}
					if(jtfDomain.getText().length() == 0)
					{
						JOptionPane.showMessageDialog(null,"A domain name must be entered when using a proxy server.");
						jtfDomain.requestFocusInWindow();
						return;
					}
					if(jtfPassword.getText().length() == 0)
					{
						JOptionPane.showMessageDialog(null,"A password name must be entered when using a proxy server.");
						jtfPassword.requestFocusInWindow();
						return;
					}

					// Credentials are passed only when the checkbox is selected. Otherwise the
					// proxy is switched off with empty strings, so earlier settings are not
					// reused.
					License.INSTANCE.UseProxyServer(true,jtfUser.getText(),jtfDomain.getText(),jtfPassword.getText());
				}
				else
				{
					License.INSTANCE.UseProxyServer(false,"","","");
				}
				// The same key string is passed as both arguments.
				License.INSTANCE.StoreKeys(key,key);
				// Disposing before ValidateLicense closes this modal window first. A successful
				// activation never goes through cancelDialog, so it does not exit the application.
				dispose();

				App.get().ValidateLicense(true);
			}});

        // initialize dialog fields
		jtfLicense.setText(activationKey);
		// The fields start disabled to match the unselected checkbox. The listener above
		// re-enables them.
		jtfUser.setEnabled(false);
		jtfDomain.setEnabled(false);
		jtfPassword.setEnabled(false);

        // default button is activate
		getRootPane().setDefaultButton(btnActivate);
	}

	// closing the window cancels the dialog
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// The default window handling runs first. A WINDOW_CLOSING event is then treated like the
		// Cancel button.
		super.processWindowEvent(e);
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
			cancelDialog();
	}

	// escape cancels the dialog
	@Override
	public void escape(ActionEvent e) {
		// Escape behaves the same as Cancel and the window close box.
		cancelDialog();
	}

	// cancel the dialog - exit the application if a license is required
	void cancelDialog() {
		// When fTrap is false, cancelling only closes the dialog and the application keeps
		// running.
		dispose();
		if(fTrap)
			App.get().exit();
	}

	// license panel - headline with gradient and key icon
	private class LicensePanel extends JPanel {
		public LicensePanel() {
			super();
		}

		// paint the panel
		public void paint(Graphics graphics) {

			Graphics2D g = (Graphics2D) graphics;

			// The gradient is painted after super.paint, so it covers the default painting. Only
			// row 99 is left uncovered, which keeps the bottom line of the black border visible.
			super.paint(g);

			// draw gradient
			Color coStart = new Color(25,25,255);
			Color coEnd = new Color(150,150,255);
			// The gradient runs diagonally from dark blue at (0,0) to light blue at (480,100).
			GradientPaint gradient = new GradientPaint(0, 0, coStart, 480, 100, coEnd);
			g.setPaint(gradient);
			g.fillRect(0, 0, 480, 99);
			
			// load key icon
			BufferedImage img = null;
			try
			{
				// The icon is read from the classpath on every repaint. If reading fails, the
				// method returns early, so the headline text is not drawn either.
				img = ImageIO.read(appGUI.Frame.class.getResource("images/LicenseKey128.png"));
			}
			catch(IOException e)
			{
				System.out.println("Could not read image LicenseKey128.png " + e.getMessage());
				return;
			}

			// draw key icon
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .75f));
			// The icon is drawn 128x128 at 75% opacity and shifted 16 pixels up, so its top and
			// bottom are clipped by the 100-pixel-high panel.
			g.drawImage(img,0, -16, 128, 128, null);
			g.setComposite(AlphaComposite.SrcAtop);

			// text color
			g.setColor(Color.yellow);

			// draw headline
			Font font = new Font("Arial", Font.BOLD, 14);
			g.setFont(font);
			// The text starts at x=150, just right of the 128-pixel icon.
			g.drawString("Activate DiskFerret License", 150, 50);
		}
	}
}
