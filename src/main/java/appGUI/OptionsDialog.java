/*
 * A modal tabbed dialog whose controls are filled from Config while it is built. The check box
 * fields are created through check(), which reads each stored value and records its path, and the
 * panel builders read the remaining settings. actionOK writes every control back to the same
 * paths, rewrites the exclude rule's folder and file lists, saves the configuration, reloads the
 * exclude criteria, and shows or hides the frame's Start button according to auto-scan. Cancel and
 * escape close the dialog without writing anything.
 */
package appGUI;

import app.App;
import app.Config;

import filter.Exclude;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.skin.SkinInfo;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tools > Options: general, chart, duplicate file, exclude and file handling settings.
 * OK writes them into the configuration and saves it; Cancel writes nothing.
 */
@SuppressWarnings("serial")
public class OptionsDialog extends JSmartDialog
{
	/**
	 * The stored view default for each tab is an index into viewList. viewDefaults[i] is the
	 * default for viewTabs[i]: Size, Top: Pie; Type, Distribution: Bar; Duplicate, Owner: Detail.
	 * viewTabs and viewDefaults must keep the same length and order.
	 */
	private static final String[] viewList = { "Pie", "Bar", "Map", "Ring", "Detail" };
	private static final String[] viewTabs = { "Size", "Type", "Top", "Duplicate", "Distribution", "Owner" };
	private static final int[] viewDefaults = { 0, 1, 0, 4, 1, 4 };
	private static final String[] topList = { "10", "25", "50", "100", "250", "500", "1000", "5000", "10000" };

	/**
	 * Fields are initialized in textual order, so cfg_ and checks must stay above the check()
	 * initializers that use them.
	 */
	private Config cfg_ = App.get().getConfig();

	// The check boxes with their configuration paths, shown from and written to the configuration
	private LinkedHashMap<JCheckBox, String[]> checks = new LinkedHashMap<JCheckBox, String[]>();

	// General
	private JCheckBox cbAutoScan = check("Analyze a folder as soon as it is selected", true, "Options", "General", "AutoScan");
	private JCheckBox cbSingleClick = check("Expand tree nodes with a single click", true, "Options", "General", "NodeExpandSingleClick");
	private JCheckBox cbAutoPack = check("Size table columns to fit their contents", false, "Options", "General", "AutoPack");
	private JCheckBox cbOwnerScan = check("Collect file owners while scanning", false, "Options", "General", "OwnerScan");
	/**
	 * This path is one level deeper than the others; check() takes a path of any depth.
	 */
	private JCheckBox cbWebHelp = check("Use the web help (otherwise DiskFerret.chm)", true, "Options", "General", "HelpDefault", "UseWebHelp");
	private JCheckBox cbLastSession = check("Start each tab with the view last used", false, "Options", "General", "ViewDefault", "UseLastSession");
	private JComboBox cmbSkin = new JComboBox();
	/**
	 * This list runs parallel to cmbSkin's items: item i stands for class skinClasses[i], and null
	 * stands for the system default.
	 */
	private ArrayList<String> skinClasses = new ArrayList<String>();
	private JComboBox[] cmbViews = new JComboBox[viewTabs.length];

	// Charts
	private JSpinner spinRings = new JSpinner(new SpinnerNumberModel(5, 1, 20, 1));
	private JSpinner spinDepth = new JSpinner(new SpinnerNumberModel(4, 0, 20, 1));
	private JComboBox cmbTopSize = new JComboBox(topList);
	/**
	 * Not made through check(), because its setting is stored as the int 1 or 0.
	 */
	private JCheckBox cbTopSlices = new JCheckBox("Show the top files map as slices");

	// Duplicate File
	private JCheckBox cbDupName = check("Name", true, "Options", "Duplicate", "Name");
	private JCheckBox cbDupSize = check("Size", true, "Options", "Duplicate", "Size");
	private JCheckBox cbDupDate = check("Date", false, "Options", "Duplicate", "Date");
	private JCheckBox cbDupCRC = check("CRC (file contents)", false, "Options", "Duplicate", "CRC");

	// Exclude
	private PanelAttribute panelAttrib;
	private PanelSize panelSize;
	private PanelDate panelDate;
	/**
	 * Made separately, because this setting lives under the exclude rule node, not at a path from
	 * the root.
	 */
	private JCheckBox cbExcludeRegEx = new JCheckBox("Regular expressions");
	private JTextArea txtFolders = new JTextArea();
	private JTextArea txtFiles = new JTextArea();

	// File Handling
	private JCheckBox cbConfirmFolder = check("Always confirm deleting a folder", true, "Options", "FileHandling", "ConfirmFolder");
	private JCheckBox cbNoConfirm = check("Delete without confirmation", false, "Options", "FileHandling", "NoConfirm");
	private JCheckBox cbNoRecycle = check("Delete permanently (do not use the recycle bin)", false, "Options", "FileHandling", "NoRecycle");

	public OptionsDialog()
	{
		super();
		setIconImage(Toolkit.getDefaultToolkit().createImage(Frame.class.getResource("images/Options16.png")));
		setTitle("Options");
		setResizable(false);
		setModal(true);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("General", getGeneralPanel());
		tabs.addTab("Charts", getChartsPanel());
		tabs.addTab("Duplicate File", getCheckPanel("Files are duplicates when they match in", cbDupName, cbDupSize, cbDupDate, cbDupCRC));
		tabs.addTab("Exclude", getExcludePanel());
		tabs.addTab("File Handling", getCheckPanel("Deleting files", cbConfirmFolder, cbNoConfirm, cbNoRecycle));

		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnOK = new JButton("OK");
		JButton btnCancel = new JButton("Cancel");
		btnOK.addActionListener(e -> actionOK());
		btnCancel.addActionListener(e -> dispose());
		panelButtons.add(btnOK);
		panelButtons.add(btnCancel);
		getRootPane().setDefaultButton(btnOK);

		setLayout(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
		add(panelButtons, BorderLayout.SOUTH);
		setSize(560, 560);
	}

	private JCheckBox check(String text, boolean fDefault, String... path)
	{
		// Shows the stored boolean, or fDefault when none is stored, and remembers the path for
		// actionOK.
		JCheckBox cb = new JCheckBox(text, cfg_.getNodeBooleanContent(fDefault, path));
		checks.put(cb, path);
		return cb;
	}

	// A titled column of check boxes at the top of a tab
	private static JPanel getCheckPanel(String title, JCheckBox... boxes)
	{
		// One column with as many rows as boxes; placing it at NORTH keeps the boxes at their
		// natural height.
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.setBorder(BorderFactory.createTitledBorder(title));
		for (JCheckBox cb : boxes)
			panel.add(cb);
		JPanel outer = new JPanel(new BorderLayout());
		outer.add(panel, BorderLayout.NORTH);
		return outer;
	}

	private JPanel getGeneralPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());

		// skins: the system default, the installed look and feels and Substance's skins
		String skin = cfg_.getNodeTextContent("Options", "General", "Skin", "Class");
		cmbSkin.addItem("System default");
		skinClasses.add(null);
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
		{
			cmbSkin.addItem(info.getName());
			skinClasses.add(info.getClassName());
		}
		for (SkinInfo info : SubstanceLookAndFeel.getAllSkins().values())
		{
			// Example: a skin class ending in "FooSkin" gives name "FooSkin" and the look-and-feel
			// class "org.jvnet.substance.skin.SubstanceFooLookAndFeel".
			String name = info.getClassName().substring(info.getClassName().lastIndexOf('.') + 1);
			cmbSkin.addItem("Substance " + info.getDisplayName());
			skinClasses.add("org.jvnet.substance.skin.Substance" + name.replaceAll("Skin$", "") + "LookAndFeel");
		}
		// With no stored class, indexOf(null) finds the null entry at 0; an unknown class gives
		// -1, which also becomes 0.
		cmbSkin.setSelectedIndex(Math.max(0, skinClasses.indexOf(skin)));
		JPanel panelSkin = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelSkin.setBorder(BorderFactory.createTitledBorder("Skin (takes effect at the next start)"));
		panelSkin.add(cmbSkin);

		JPanel panelViews = new JPanel(new GridLayout(0, 2));
		panelViews.setBorder(BorderFactory.createTitledBorder("Default views"));
		for (int i = 0; i < viewTabs.length; i++)
		{
			cmbViews[i] = new JComboBox(viewList);
			// JComboBox rejects an index outside the list, so a stored view default must lie
			// between 0 and 4.
			cmbViews[i].setSelectedIndex(cfg_.getNodeIntContent(viewDefaults[i], "Options", "General", "ViewDefault", viewTabs[i]));
			panelViews.add(new JLabel(viewTabs[i] + ":"));
			panelViews.add(cmbViews[i]);
		}
		JPanel panelBottom = new JPanel(new BorderLayout());
		panelBottom.add(cbLastSession, BorderLayout.NORTH);
		panelBottom.add(panelViews, BorderLayout.CENTER);

		panel.add(getCheckPanel("General", cbAutoScan, cbSingleClick, cbAutoPack, cbOwnerScan, cbWebHelp), BorderLayout.NORTH);
		panel.add(panelSkin, BorderLayout.CENTER);
		panel.add(panelBottom, BorderLayout.SOUTH);
		return panel;
	}

	private JPanel getChartsPanel()
	{
		// Raised to at least 1 to match the spinner's minimum.
		spinRings.setValue(Math.max(1, cfg_.getNodeIntContent(5, "Options", "RingChart", "MaxRings")));
		spinDepth.setValue(cfg_.getNodeIntContent(4, "Options", "Treemap", "Depth"));
		// The number is turned back into text to match a topList entry; a stored value not in the
		// list leaves the default selection in place.
		cmbTopSize.setSelectedItem(String.valueOf(cfg_.getNodeIntContent(50, "Options", "TopFiles", "Size")));
		// Display 1 means slices.
		cbTopSlices.setSelected(cfg_.getNodeIntContent(1, "Options", "TopFiles", "Display") == 1);

		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		panel.setBorder(BorderFactory.createTitledBorder("Charts"));
		panel.add(new JLabel("Ring chart rings:"));
		panel.add(spinRings);
		panel.add(new JLabel("Treemap depth (0 = unlimited):"));
		panel.add(spinDepth);
		panel.add(new JLabel("Top files (at the next start):"));
		panel.add(cmbTopSize);
		panel.add(cbTopSlices);
		JPanel outer = new JPanel(new BorderLayout());
		outer.add(panel, BorderLayout.NORTH);
		return outer;
	}

	private JPanel getExcludePanel()
	{
		Node rule = cfg_.getNodeByName(cfg_.getRootNode(), "Options", "Exclude");
		// The node returned by writing empty text at this path becomes the rule, so the reads
		// below always have a parent node.
		if (rule == null)
			rule = cfg_.setNodeTextContent("", "Options", "Exclude");
		panelAttrib = new PanelAttribute(cfg_.getNodeBooleanContent(false, rule, "Attributes", "Filter"),
				cfg_.getNodeIntContent(0, rule, "Attributes", "Attributes"),
				cfg_.getNodeBooleanContent(true, rule, "Attributes", "MatchAny"));
		panelSize = new PanelSize(cfg_.getNodeIntContent(0, rule, "Size", "Equation"),
				cfg_.getNodeLongContent(0L, rule, "Size", "Size1"),
				cfg_.getNodeLongContent(0L, rule, "Size", "Size2"));
		panelDate = new PanelDate(cfg_.getNodeIntContent(0, rule, "Date", "Equation"),
				cfg_.getNodeLongContent(0L, rule, "Date", "Date1"),
				cfg_.getNodeLongContent(0L, rule, "Date", "Date2"));
		// This Options element lies inside the rule, not the top-level Options.
		cbExcludeRegEx.setSelected(cfg_.getNodeBooleanContent(false, rule, "Options", "RegularExpression"));
		txtFolders.setText(getWildcards(cfg_.getNodeByName(rule, "Folder")));
		txtFiles.setText(getWildcards(cfg_.getNodeByName(rule, "File")));

		JPanel panelText = new JPanel(new GridLayout(0, 1));
		panelText.add(getTextPanel("Folders to exclude:", txtFolders));
		panelText.add(getTextPanel("Files and folders to exclude:", txtFiles));
		JPanel panelLeft = new JPanel(new BorderLayout());
		panelLeft.add(cbExcludeRegEx, BorderLayout.NORTH);
		panelLeft.add(panelText, BorderLayout.CENTER);
		JPanel panelRight = new JPanel(new BorderLayout());
		panelRight.setPreferredSize(new Dimension(240, 450));
		panelRight.add(panelAttrib, BorderLayout.NORTH);
		panelRight.add(panelSize, BorderLayout.CENTER);
		panelRight.add(panelDate, BorderLayout.SOUTH);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel("Files and folders matching ANY criterion are left out of the next scan."), BorderLayout.NORTH);
		panel.add(panelLeft, BorderLayout.CENTER);
		panel.add(panelRight, BorderLayout.EAST);
		return panel;
	}

	private JPanel getTextPanel(String label, JTextArea text)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(label), BorderLayout.NORTH);
		panel.add(new JScrollPane(text), BorderLayout.CENTER);
		return panel;
	}

	// The wildcard and comment lines below a node
	private static String getWildcards(Node node)
	{
		StringBuilder sb = new StringBuilder();
		NodeList nl = (node == null) ? null : node.getChildNodes();
		for (int i = 0; nl != null && i < nl.getLength(); i++)
		{
			// Only element children are shown, one per line, so whitespace text nodes are skipped;
			// wildcards and comments both appear.
			if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
				sb.append(nl.item(i).getTextContent()).append('\n');
		}
		return sb.toString();
	}

	// Replace the wildcards below a node with the lines of a text area
	private void setWildcards(Node rule, String name, JTextArea text)
	{
		// The named child's text is set to empty, and then one element is appended per non-blank
		// trimmed line. Example: "  *.tmp\n\n;old" gives a Wildcard "*.tmp" and a Comment ";old".
		Node node = cfg_.setNodeTextContent("", rule, name);
		for (String line : text.getText().split("\n"))
		{
			line = line.trim();
			if (line.length() != 0)
				node.appendChild(cfg_.getConfigDoc().createElement(line.charAt(0) == ';' ? "Comment" : "Wildcard")).setTextContent(line);
		}
	}

	void actionOK()
	{
		// focus leaves the text fields first, so the panels keep what was typed
		getRootPane().requestFocusInWindow();

		// Each check box is written to the path recorded when it was created.
		for (Map.Entry<JCheckBox, String[]> e : checks.entrySet())
			cfg_.setNodeBooleanContent(e.getKey().isSelected(), e.getValue());
		String skin = skinClasses.get(cmbSkin.getSelectedIndex());
		if (skin != null)
			cfg_.setNodeTextContent(skin, "Options", "General", "Skin", "Class");
		else
		{
			// Choosing the system default deletes the stored class, so the next start does not
			// force a skin.
			Node node = cfg_.getNodeByName(cfg_.getRootNode(), "Options", "General", "Skin", "Class");
			if (node != null)
				node.getParentNode().removeChild(node);
		}
		for (int i = 0; i < viewTabs.length; i++)
			cfg_.setNodeIntContent(cmbViews[i].getSelectedIndex(), "Options", "General", "ViewDefault", viewTabs[i]);

		// The spinner models were built from ints, so their values are Integers.
		cfg_.setNodeIntContent((Integer) spinRings.getValue(), "Options", "RingChart", "MaxRings");
		cfg_.setNodeIntContent((Integer) spinDepth.getValue(), "Options", "Treemap", "Depth");
		// Written as the list text, which the constructor reads back as an int.
		cfg_.setNodeTextContent((String) cmbTopSize.getSelectedItem(), "Options", "TopFiles", "Size");
		cfg_.setNodeIntContent(cbTopSlices.isSelected() ? 1 : 0, "Options", "TopFiles", "Display");

		Node rule = cfg_.getNodeByName(cfg_.getRootNode(), "Options", "Exclude");
		// Include is always written as false, so this rule only excludes.
		cfg_.setNodeBooleanContent(false, rule, "Options", "Include");
		cfg_.setNodeBooleanContent(cbExcludeRegEx.isSelected(), rule, "Options", "RegularExpression");
		cfg_.setNodeBooleanContent(panelAttrib.getFilterAttributes(), rule, "Attributes", "Filter");
		cfg_.setNodeIntContent(panelAttrib.getAttributes(), rule, "Attributes", "Attributes");
		cfg_.setNodeBooleanContent(panelAttrib.getMatchAny(), rule, "Attributes", "MatchAny");
		cfg_.setNodeIntContent(panelSize.getEquation(), rule, "Size", "Equation");
		cfg_.setNodeLongContent(panelSize.getSize1(), rule, "Size", "Size1");
		cfg_.setNodeLongContent(panelSize.getSize2(), rule, "Size", "Size2");
		cfg_.setNodeIntContent(panelDate.getEquation(), rule, "Date", "Equation");
		cfg_.setNodeLongContent(panelDate.getDate1(), rule, "Date", "Date1");
		cfg_.setNodeLongContent(panelDate.getDate2(), rule, "Date", "Date2");
		setWildcards(rule, "Folder", txtFolders);
		setWildcards(rule, "File", txtFiles);

		// The configuration is saved first, because Exclude then reloads its criteria from it.
		cfg_.saveConfig();
		Exclude.get().setExcludeCriteriaFromConfig();
		// The Start button is shown only when automatic analysis is off.
		Frame.get().btnStart.setVisible(!cbAutoScan.isSelected());
		dispose();
	}

	public void escape(ActionEvent e)
	{
		dispose();
	}
}
