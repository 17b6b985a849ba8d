/*
 * Wizard page of check boxes choosing which browser and desktop history stores to clear, each box
 * writing its state straight into the wizard through a matching setter. Three main boxes each own
 * an index box beneath them. Changing a main box copies its state to the index box, enables the
 * index box only while the main box is ticked, and reports both values. On construction the wizard
 * flags are loaded from the CleanupWizard section of the configuration, and the boxes are then set
 * from the wizard's getters. A blue note about permanent deletion is shown only when the wizard's
 * permanent flag is off, checked each time the page becomes visible.
 */
package wizard;

import app.App;
import app.Config;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class InternetDesktopPanel extends WizardPanel {
	/**
	 * Wizard that receives every flag and is also the source the boxes are initialised from.
	 */
	CleanupWizard wiz_ = null;
	/**
	 * Note text whose visibility the hierarchy listener toggles.
	 */
	JTextArea taNote_;

	public InternetDesktopPanel(CleanupWizard wiz) {
		wiz_ = wiz;
		initComponents();
	}

	/**
	 * No box is required, so the page is valid even with every box clear.
	 */
	@Override
	public boolean validateWizardPanel() {
		return true;
	}

	private void initComponents() {
		setBorder(new EmptyBorder(0, 6, 6, 6));
		// Absolute layout: the bounds below place each index box 18 pixels further right and 16
		// pixels below its main box, with the note at the bottom.
		setLayout(null);

		// Declared final so the anonymous listeners below can read and change them.
		final JCheckBox cbInternet = new JCheckBox("Internet Explorer Cache (temporary internet files)");
		final JCheckBox cbInternetIndex = new JCheckBox("Internet Explorer Cache Index (requires restart)");
		final JCheckBox cbCookies = new JCheckBox("Internet Explorer Cookies");
		final JCheckBox cbCookiesIndex = new JCheckBox("Internet Explorer Cookies Index (requires restart)");
		final JCheckBox cbHistory = new JCheckBox("Internet Explorer History");
		final JCheckBox cbHistoryIndex = new JCheckBox("Internet Explorer History Index (requires restart)");
		final JCheckBox cbAddBarHistory = new JCheckBox("Internet Explorer Address Bar History");
		final JCheckBox cbRun = new JCheckBox("Desktop Run History (requires restart)");
		final JCheckBox cbRecent = new JCheckBox("Desktop Recent Documents History (Start > My Recent Documents)");

		taNote_ = new JTextArea(
				"Please note that items selected on this page are permanently deleted (i.e., not moved to the recycle bin) regardless of the clean method selected on the previous page.");
		taNote_.setForeground(Color.blue);
		taNote_.setLineWrap(true);
		taNote_.setWrapStyleWord(true);
		taNote_.setFont(new Font("Arial", Font.PLAIN, 11));
		taNote_.setBackground(SystemColor.control);

		cbInternet.setBounds(new Rectangle(6, 8, 380, 16));
		cbInternetIndex.setBounds(new Rectangle(24, 24, 380, 16));
		cbCookies.setBounds(new Rectangle(6, 48, 380, 16));
		cbCookiesIndex.setBounds(new Rectangle(24, 64, 380, 16));
		cbHistory.setBounds(new Rectangle(6, 88, 380, 16));
		cbHistoryIndex.setBounds(new Rectangle(24, 104, 380, 16));
		cbAddBarHistory.setBounds(new Rectangle(6, 128, 380, 16));
		cbRun.setBounds(new Rectangle(6, 168, 380, 16));
		cbRecent.setBounds(new Rectangle(6, 208, 380, 16));
		taNote_.setBounds(new Rectangle(6, 262, 380, 48));

		add(cbInternet);
		add(cbInternetIndex);
		add(cbCookies);
		add(cbCookiesIndex);
		add(cbHistory);
		add(cbHistoryIndex);
		add(cbAddBarHistory);
		add(cbRun);
		add(cbRecent);
		add(taNote_);

		cbInternet.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ticking or clearing a main box forces its index box to the same state and
				// reports both, so clearing the main item also clears its index.
				cbInternetIndex.setSelected(cbInternet.isSelected());
				cbInternetIndex.setEnabled(cbInternet.isSelected());
				wiz_.setInternet(cbInternet.isSelected());
				wiz_.setInternetIndex(cbInternet.isSelected());
			}
		});
		// Each index box reports only itself, and the user can change it only while it is enabled,
		// that is, while its main box is ticked.
		cbInternetIndex.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				wiz_.setInternetIndex(cbInternetIndex.isSelected());
			}
		});
		cbCookies.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cbCookiesIndex.setSelected(cbCookies.isSelected());
				cbCookiesIndex.setEnabled(cbCookies.isSelected());
				wiz_.setCookies(cbCookies.isSelected());
				wiz_.setCookiesIndex(cbCookies.isSelected());
			}
		});
		cbCookiesIndex.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				wiz_.setCookiesIndex(cbCookiesIndex.isSelected());
			}
		});

		cbHistory.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cbHistoryIndex.setSelected(cbHistory.isSelected());
				cbHistoryIndex.setEnabled(cbHistory.isSelected());
				wiz_.setHistory(cbHistory.isSelected());
				wiz_.setHistoryIndex(cbHistory.isSelected());
			}
		});
		cbHistoryIndex.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				wiz_.setHistoryIndex(cbHistoryIndex.isSelected());
			}
		});

		// The remaining boxes have no dependants, and each reports only its own state.
		cbAddBarHistory.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				wiz_.setAddBarHistory(cbAddBarHistory.isSelected());
			}
		});

		cbRun.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				wiz_.setRun(cbRun.isSelected());
			}
		});

		cbRecent.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				wiz_.setRecent(cbRecent.isSelected());
			}
		});

		// init settings
		Config cfg = App.get().getConfig();
		// Loaded after the listeners are attached, but the wizard setters are called directly, so
		// no listener runs. Cache and cache index default to true when the configuration has no
		// value; every other flag defaults to false.
		wiz_.setInternet(cfg.getNodeBooleanContent(true, "CleanupWizard", "IECache"));
		wiz_.setInternetIndex(cfg.getNodeBooleanContent(true, "CleanupWizard", "IECacheIndex"));
		wiz_.setCookies(cfg.getNodeBooleanContent(false, "CleanupWizard", "IECookies"));
		wiz_.setCookiesIndex(cfg.getNodeBooleanContent(false, "CleanupWizard", "IECookiesIndex"));
		wiz_.setHistory(cfg.getNodeBooleanContent(false, "CleanupWizard", "IEHistory"));
		wiz_.setHistoryIndex(cfg.getNodeBooleanContent(false, "CleanupWizard", "IEHistoryIndex"));
		wiz_.setAddBarHistory(cfg.getNodeBooleanContent(false, "CleanupWizard", "IEAddressBarHistory"));
		wiz_.setRun(cfg.getNodeBooleanContent(false, "CleanupWizard", "DesktopRunHistory"));
		wiz_.setRecent(cfg.getNodeBooleanContent(false, "CleanupWizard", "DesktopRrecentDocsHistory"));

		// init ui
		cbInternet.setSelected(wiz_.getInternet());
		// setSelected does not fire ActionListeners, so syncing the boxes from the wizard writes
		// nothing back. An index box shows its stored value but is enabled only when its main flag
		// is set, so a stored index flag whose main flag is off stays selected but cannot be
		// changed.
		cbInternetIndex.setSelected(wiz_.getInternetIndex());
		cbInternetIndex.setEnabled(wiz_.getInternet());
		cbCookies.setSelected(wiz_.getCookies());
		cbCookiesIndex.setSelected(wiz_.getCookiesIndex());
		cbCookiesIndex.setEnabled(wiz_.getCookies());
		cbHistory.setSelected(wiz_.getHistory());
		cbHistoryIndex.setSelected(wiz_.getHistoryIndex());
		cbHistoryIndex.setEnabled(wiz_.getHistory());
		cbAddBarHistory.setSelected(wiz_.getAddBarHistory());
		cbRun.setSelected(wiz_.getRun());
		cbRecent.setSelected(wiz_.getRecent());

		// Show the note only when the chosen clean method is not permanent delete
		addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				// Acts only when the showing state changes and the page is now showing, so the
				// note is refreshed each time the page is entered. It reads the static permanent
				// flag that the method page sets.
				boolean flag = ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing());
				if (flag) {
					taNote_.setVisible(!CleanupWizard.getPermanent());
				}
			}
		});
	}
}
