/*
 * Holds process-wide state in one instance built when the class loads and reached through get():
 * the applet flag, a lazily created configuration, the current filter, a per-node filter cache,
 * the current file, a one-permit semaphore for tree changes, and the license status. License
 * handling goes through the native License interface. ValidateLicense reads the status, may delete
 * a refused key and read the status again, and otherwise opens the license dialog. exit()
 * uninitializes that interface unless running as an applet. Progress values are posted to the
 * Swing event thread, which passes them to the main frame's progress bar.
 */
package app;

import appGUI.Frame;
import appGUI.LicenseDialog;

import com.sun.jna.Native;

import filter.Filter;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.util.IdentityHashMap;
import java.util.concurrent.Semaphore;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import dll.License;

// Application wide state: configuration, filter, license and settings
public class App {

	/**
	 * Built at class load, so get() never returns null and needs no locking.
	 */
	private static final App app_ = new App();

	private static final String VERSION = "1.2.2";

	/**
	 * Volatile fields are read and written without the lock; the synchronized methods guard only
	 * cfg_, filters_ and appImage_.
	 */
	private volatile boolean fApplet_ = false;
	private Config cfg_ = null;
	private volatile Filter filter_ = null;
	/**
	 * Keyed by identity, so two distinct but equal DOM nodes get separate filters; no entry is
	 * ever removed.
	 */
	private final IdentityHashMap<org.w3c.dom.Node, Filter> filters_ = new IdentityHashMap<org.w3c.dom.Node, Filter>();
	/**
	 * One permit, so callers that acquire it run one at a time; this class only hands it out.
	 */
	private final Semaphore treeModificationSemaphore_ = new Semaphore(1);
	private volatile int licenseStatus_ = 0;
	private volatile File file_ = null;
	private Image appImage_ = null;

	public static App get() {
		return app_;
	}

	private App() {
	}

	public void setIsApplet(boolean fApplet) {
		fApplet_ = fApplet;
	}

	public boolean isApplet() {
		return fApplet_;
	}

	/**
	 * Synchronized so two first callers cannot each create their own default Config.
	 */
	public synchronized Config getConfig() {
		if( cfg_ == null ) {
			cfg_ = new Config();
		}
		return cfg_;
	}

	public synchronized void setConfig(Config cfg) {
		cfg_ = cfg;
	}

	public Filter getFilter() {
		return filter_;
	}

	public void setFilter(Filter filter) {
		filter_ = filter;
	}

	// Get the filter for the <Name> node of a filter; the same node gives the same filter
	public synchronized Filter getFilter(org.w3c.dom.Node node) {
		if( node == null ) {
			return null;
		}
		Filter f = filters_.get(node);
		if( f == null ) {
			// The cache key is the Name node, but the filter is built from that node's parent
			// element.
			f = new Filter(node.getParentNode());
			filters_.put(node, f);
		}
		return f;
	}

	// Set the progress bar (percent, 0 resets); may be called from any thread
	public void setProgress(final int percent) {
		// Runs later on the event thread; if no frame or bar exists by then, the value is dropped.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Frame frame = Frame.get();
				JProgressBar bar = (frame == null) ? null : frame.progressBar;
				if( bar != null ) {
					bar.setValue(percent);
				}
			}
		});
	}

	// Format a byte count as a short text with a unit
	public static String FormatSize(long bytes) {
		// Example: 1023 gives "1023 bytes"; 1536 gives 1.5, which formats as "1.50 KB". The loop
		// stops at TB, so 2 * 1024^5 bytes gives "2048.00 TB". String.format uses the default
		// locale, so the decimal separator can differ.
		if( bytes < 1024 ) {
			return bytes + " bytes";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double size = bytes / 1024.0;
		int unit = 0;
		while( size >= 1024 && unit < units.length - 1 ) {
			size /= 1024;
			unit++;
		}
		return String.format("%.2f %s", size, units[unit]);
	}

	// The per-user settings folder, created when missing
	public static String getSettingsDirectory() {
		File dir = new File(System.getProperty("user.home"), ".diskferret");
		// The result of mkdirs is not checked; the path is returned even if the folder could not
		// be created.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public Semaphore getTreeModificationSemaphore() {
		return treeModificationSemaphore_;
	}

	public synchronized Image getAppImage() {
		if( appImage_ == null ) {
			appImage_ = Toolkit.getDefaultToolkit().createImage(Frame.class.getResource("images/DiskFerret32.png"));
		}
		return appImage_;
	}

	public String getVersion() {
		return VERSION;
	}

	public File getFile() {
		return file_;
	}

	public void setFile(File file) {
		file_ = file;
	}

	public int getLicenseStatus() {
		return licenseStatus_;
	}

	// Check the stored license: demo or permanent runs, a refused key is deleted,
	// any other state traps the user in the license dialog
	public void ValidateLicense(boolean fActivate) {
		// The status is a set of bit flags that isUsable tests.
		licenseStatus_ = License.INSTANCE.GetStatus();
		if( isUsable(licenseStatus_) ) {
			return;
		}
		if( (licenseStatus_ & License.ELicenseStatus_EKeyInvalid) != 0 ) {
			JOptionPane.showMessageDialog(Frame.get().getContainer(), fActivate ?
				"The license key was not accepted.  DiskFerret continues as an evaluation version." :
				"The stored license key is not valid and has been removed.  DiskFerret continues as an evaluation version.");
			// After the refused key is deleted, the status is read again, and the program
			// continues if it is now usable.
			License.INSTANCE.DeleteKeys();
			licenseStatus_ = License.INSTANCE.GetStatus();
			if( isUsable(licenseStatus_) ) {
				return;
			}
		}
		// JNA's Native.toString reads each buffer up to its first zero byte; only the activation
		// text goes to the dialog.
		byte[] bufActivation = new byte[256];
		byte[] bufLicense = new byte[256];
		License.INSTANCE.ReadKeys(bufActivation, bufLicense);
		LicenseDialog dlg = new LicenseDialog(Native.toString(bufActivation), true);
		dlg.setVisible(true);
	}

	private static boolean isUsable(int status) {
		// Usable means that the permanent or demo bit is set and that no bit of the mask 0x3F8 is
		// set.
		return (status & (License.ELicenseStatus_EKeyPermanent | License.ELicenseStatus_EKeyDemo)) != 0
			&& (status & 0x3F8) == 0;
	}

	// End the program
	public void exit() {
		if( !isApplet() ) {
			License.INSTANCE.Uninitialize();
		}
		System.exit(0);
	}
}
