/*
 * Runs a seven-step cleanup wizard. A left panel lists the steps, a card layout on the right shows
 * one step panel at a time, and Prev, Next, Finish and Cancel move between them. Each step panel
 * receives this dialog and stores its choices through the setters at the end, so the dialog holds
 * the state all steps share. Whenever a step panel becomes visible it is validated, and a reported
 * problem appears in the red footer and disables Next and Finish. Finish saves the flags to the
 * application config, passes the dialog to the cleaner builder, closes it and switches the main
 * frame to the size detail view.
 */
package wizard;

import app.App;

import appGUI.Frame;
import appGUI.JSmartDialog;

import builder.CleanerBuilder;

import filter.Filter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class CleanupWizard extends JSmartDialog {
    /**
     * Card names. Each one also names a row of steps, and panels pass it to setProblem to say
     * which step a problem belongs to.
     */
    public static String FILETYPE       = "FileTypes";      // NON-NLS
    public static String LOCATIONS      = "Locations";      // NON-NLS
    public static String TMPFOLDER      = "TmpFolder";      // NON-NLS
    public static String UPDATES        = "Updates";        // NON-NLS
    public static String METHOD         = "Method";         // NON-NLS
    public static String INTERNETDESKTOP = "IeDesktop";     // NON-NLS
    public static String NEXTSTEPS      = "NextSteps";      // NON-NLS
    public final CardLayout cardLayout = new CardLayout();
    /**
     * Defines the wizard order. Each row holds a card name and the caption drawn in the step list
     * and header, and stepIndex is a row index, so reordering rows reorders the wizard.
     */
    private String[][] steps =
       {{FILETYPE,          "Select file types to remove"},
        {LOCATIONS,         "Choose locations to clean"},
         {TMPFOLDER,        "Temporary folders cleanup options"},
         {UPDATES,          "Windows update cleanup options"},
         {METHOD,           "Choose cleaning method"},
         {INTERNETDESKTOP,  "Temporary IE files & desktop"},
         {NEXTSTEPS,        "Next steps"}};
    /**
     * Starts at 0, which matches the first card added, the one CardLayout shows by default.
     */
    private int stepIndex = 0;
    /**
     * Validation message for the current step, or null when it has none. While it is non-null,
     * Next and Finish stay disabled.
     */
    private String problem = null;
    private JButton btnNext         = new JButton("Next >");
    private JButton btnPrev         = new JButton("< Prev");
    private JButton btnFinish       = new JButton("Finish");
    private JLabel labContentFooter = new JLabel();
    private JPanel panelContent     = new JPanel();
    private JPanel panelContentHeader = new ContentHeaderPanel();
    private Filter filter = null;
    private CleanerTree cleanerTree = null;
    /**
     * Cleanup choices written by the step panels and saved to config on Finish. Some panels
     * overwrite these false defaults with saved values when they are constructed.
     */
    private boolean internet = false;
    private boolean internetIndex = false;
    private boolean cookies = false;
    private boolean cookiesIndex = false;
    private boolean history = false;
    private boolean historyIndex = false;
    private boolean addBarHistory = false;
    private boolean run = false;
    private boolean recent = false;
    private boolean user = false;
    private boolean windows = false;
    private boolean uninstall = false;
    private boolean download = false;
    /**
     * Static, so one value is shared by every wizard instance and can be read through getPermanent
     * without a wizard reference.
     */
    private static boolean permanent = false;
    /**
     * Only the Finish handler sets this. Closing through Cancel leaves it false, and getFinished
     * reports that.
     */
    boolean finished = false;
    public CleanupWizard() {
        setIconImage(
            Toolkit.getDefaultToolkit()
		.createImage(
		    Frame.class.getResource("images/Wizard24.png"))); // NON-NLS
        setResizable(false);
        setTitle("Cleanup Wizard"); // NON-NLS
        setSize(600,430);

	var panel = new JPanel();
	var panelTop = new JPanel();
	var panelBottom = new JPanel();
        var panelLeft = new StepsPanel();
        var panelRight = new JPanel();
        var panelContentFooter = new JPanel();
        var btnCancel  = new JButton("Cancel"); // NON-NLS

        btnPrev.setEnabled(false);
        btnFinish.setEnabled(false);

        btnPrev.setMnemonic('P');
        btnNext.setMnemonic('N');
        btnFinish.setMnemonic('F');
        btnCancel.setMnemonic('C');

        var topBotSeparator = new JSeparator(JSeparator.HORIZONTAL);
        topBotSeparator.setPreferredSize(
            new Dimension(600, 1));

        topBotSeparator.setMaximumSize(
            topBotSeparator.getPreferredSize());

        panel.setLayout(new BorderLayout());
        panelTop.setLayout(new BorderLayout());
        // With a null layout the buttons sit at the absolute bounds set below. They are 70 pixels
        // wide with 5-pixel gaps from x=290, so the last ends at 585, inside the 600-pixel dialog.
        panelBottom.setLayout(null);
        panelBottom.setBorder(new EmptyBorder(04,04,04,04));
        panelLeft.setLayout(new BorderLayout());
        panelRight.setLayout(new BorderLayout());
        panelContentHeader.setLayout(null);
        panelContent.setLayout(cardLayout);
        panelContentFooter.setLayout(new BorderLayout());
        panelContentFooter.setBorder(new EmptyBorder(04,04,00,04));
        panelTop.setPreferredSize(new Dimension(500,396));
        panelBottom.setPreferredSize(new Dimension(500,34));
        panelLeft.setPreferredSize(new Dimension(198,361));
        panelRight.setPreferredSize(new Dimension(400,361));
        panelContentHeader.setPreferredSize(new Dimension(400,30));
        panelContentFooter.setPreferredSize(new Dimension(400,24));
        btnPrev.setBounds(new Rectangle(290,6,70,22));
        btnNext.setBounds(new Rectangle(365,6,70,22));
        btnFinish.setBounds(new Rectangle(440,6,70,22));
        btnCancel.setBounds(new Rectangle(515,6,70,22));
        labContentFooter.setPreferredSize(new Dimension(400, 16));
        labContentFooter.setForeground(Color.red);

        panel.add(panelTop,BorderLayout.CENTER);
        panel.add(panelBottom, BorderLayout.SOUTH);

        panelTop.add(panelLeft, BorderLayout.WEST);
        panelTop.add(panelRight, BorderLayout.CENTER);
        panelTop.add(topBotSeparator, BorderLayout.PAGE_END);

        panelRight.add(panelContentHeader, BorderLayout.NORTH);
        panelRight.add(panelContent,BorderLayout.CENTER);
        panelRight.add(panelContentFooter,BorderLayout.SOUTH);

	// Each step panel gets this dialog so it can read and set the shared flags. The constructors
	// run here, so any config loading they do is finished before the wizard is shown.
	var fileTypesPanel = new FileTypesPanel(this);
	var locationsPanel = new LocationsPanel(this);
	var tmpFolderPanel = new TmpFolderPanel(this);
	var updatesPanel = new UpdatesPanel(this);
	var methodPanel = new MethodPanel(this);
	var internetDesktopPanel = new InternetDesktopPanel(this);
	var nextStepsPanel = new NextStepsPanel(this);

	// These names must match the first column of steps, because setStep selects cards by that
	// name.
	panelContent.add(fileTypesPanel, FILETYPE);
        panelContent.add(locationsPanel, LOCATIONS);
        panelContent.add(tmpFolderPanel, TMPFOLDER);
        panelContent.add(updatesPanel, UPDATES);
        panelContent.add(methodPanel, METHOD);
        panelContent.add(internetDesktopPanel, INTERNETDESKTOP);
        panelContent.add(nextStepsPanel, NEXTSTEPS);

	// Validates each panel when it becomes visible, which is how a card change made by setStep
	// refreshes the footer and the button states.
	fileTypesPanel.addHierarchyListener(new WizardPanelHierarchyListener());
	locationsPanel.addHierarchyListener(new WizardPanelHierarchyListener());
	tmpFolderPanel.addHierarchyListener(new WizardPanelHierarchyListener());
	updatesPanel.addHierarchyListener(new WizardPanelHierarchyListener());
	methodPanel.addHierarchyListener(new WizardPanelHierarchyListener());
	internetDesktopPanel.addHierarchyListener(new WizardPanelHierarchyListener());
	nextStepsPanel.addHierarchyListener(new WizardPanelHierarchyListener());

	panelContentFooter.add(labContentFooter,BorderLayout.CENTER);

        var sep = new JSeparator(JSeparator.HORIZONTAL);
        sep.setPreferredSize(new Dimension(600, 1));
        sep.setMaximumSize(sep.getPreferredSize());
        panelContentFooter.add(sep,BorderLayout.PAGE_START);

	panelBottom.add(btnPrev);
        panelBottom.add(btnNext);
        panelBottom.add(btnFinish);
        panelBottom.add(btnCancel);
        // Prev and Next rely on setStep's button states to keep stepIndex in range: Prev is
        // disabled at step 0 and Next at the last step.
        btnPrev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setStep(stepIndex-1);
            }
        });
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setStep(stepIndex+1);
            }
        });
        // Closes without writing config or building anything, so finished stays false.
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { dispose(); }
        });
        btnFinish.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Set before the saving and building below, so getFinished already reports true
                // while they run.
                finished = true;

		// Every choice is written under the CleanupWizard node, where panels such as the
		// temporary-folder and update steps read their starting values the next time a wizard is
		// built.
		var cfg = App.get().getConfig();

                cfg.setNodeBooleanContent(internet,"CleanupWizard", // NON-NLS
                    "IECache"); // NON-NLS

                cfg.setNodeBooleanContent(internetIndex,"CleanupWizard", // NON-NLS
                    "IECacheIndex"); // NON-NLS

                cfg.setNodeBooleanContent(cookies,"CleanupWizard", // NON-NLS
                    "IECookies"); // NON-NLS

                cfg.setNodeBooleanContent(cookiesIndex,"CleanupWizard", // NON-NLS
                    "IECookiesIndex"); // NON-NLS

                cfg.setNodeBooleanContent(history,"CleanupWizard", // NON-NLS
                    "IEHistory"); // NON-NLS

                cfg.setNodeBooleanContent(historyIndex,"CleanupWizard", // NON-NLS
                    "IEHistoryIndex"); // NON-NLS

                cfg.setNodeBooleanContent(addBarHistory,"CleanupWizard", // NON-NLS
                    "IEAddressBarHistory"); // NON-NLS

                cfg.setNodeBooleanContent(run,"CleanupWizard", // NON-NLS
                    "DesktopRunHistory"); // NON-NLS

                cfg.setNodeBooleanContent(recent,"CleanupWizard", // NON-NLS
                    "DesktopRrecentDocsHistory"); // NON-NLS

                cfg.setNodeBooleanContent(user,"CleanupWizard", // NON-NLS
                    "UserTempDirectory"); // NON-NLS

                cfg.setNodeBooleanContent(windows,"CleanupWizard", // NON-NLS
                    "WindowsTempDirectory"); // NON-NLS

                cfg.setNodeBooleanContent(uninstall,"CleanupWizard", // NON-NLS
                    "WindowsUpdateUninstall"); // NON-NLS

                cfg.setNodeBooleanContent(download,"CleanupWizard", // NON-NLS
                    "WindowsUpdateDownload"); // NON-NLS

                cfg.setNodeBooleanContent(permanent,"CleanupWizard", // NON-NLS
                    "DeleteMethod"); // NON-NLS

		// The builder receives the whole dialog and can read each choice through the getters.
		// Config is saved before this call, so it holds these values even if the build throws.
		CleanerBuilder.get().build(CleanupWizard.this);
		dispose();

		// Show the size detail view.

		Frame.get().chartTabPane.setSelectedComponent(
		    Frame.get().tabSize);

		// Selecting the size tab above comes first, then its detail button is clicked in code to
		// open the detail view.
		Frame.get().tabSize.tabToolBar.btnDetail.doClick();
	     }
        });
        // Pressing Enter triggers Next, which advances only while that button is enabled.
        getRootPane().setDefaultButton(btnNext);
        getContentPane().add(panel);
    }

    /**
     * Fires on every hierarchy change but acts only when the flags include SHOWING_CHANGED and the
     * panel is now showing, that is, when it has just been displayed.
     */
    class WizardPanelHierarchyListener implements HierarchyListener {
	public void hierarchyChanged(HierarchyEvent e) {
	    if ((HierarchyEvent.SHOWING_CHANGED & e.getChangeFlags()) != 0
		&& ((WizardPanel)e.getSource()).isShowing()) {

		// Clears the current step's problem first, so a message left from an earlier visit does
		// not persist. The panel's validation can then call setProblem to report a new one.
		setProblem(null,steps[stepIndex][0]);
		var p = (WizardPanel)e.getSource();
		var f = p.validateWizardPanel();

		// A panel that returns false without setting a message still blocks progress, and gets a
		// generic message so the footer is not left empty.
		if (!f && problem == null) {
		    setProblem("Unknown problem",steps[stepIndex][0]);
		}
	    }
	}
    }

    public boolean getFinished() {
	return this.finished;
    }

    /**
     * Expects i in 0..steps.length-1. stepIndex is set before the card is shown, so validation of
     * the newly shown panel is checked against the new step. For i = 6, the last of seven rows,
     * Prev is enabled, Next is disabled and Finish is enabled only if problem is null. For i = 0,
     * Prev is disabled. The shown panel's hierarchy listener then re-validates, and setProblem
     * updates these buttons.
     */
    public void setStep(int i) {
        stepIndex = i;

        cardLayout.show(panelContent,steps[i][0]);
        btnPrev.setEnabled(i > 0);
        btnNext.setEnabled(
            problem == null
            && i < steps.length-1);
        btnFinish.setEnabled(
            problem == null
            && i == steps.length-1);

        // The step list and the header both draw from stepIndex, so both must repaint to show the
        // new bold entry and the new caption.
        panelContentHeader.repaint();
        repaint();
    }
    /**
     * Linear search by exact card name. It returns -1 for an unknown name, which never equals
     * stepIndex, so setProblem ignores such a call. A null step throws from compareTo.
     */
    public int getStepIndex(String step) {
        for (var i = 0; i < steps.length; ++i) {
            if (step.compareTo(steps[i][0]) == 0) return i;
        } return -1;
    }
    /**
     * Takes effect only when the named step is current, so a panel that is not shown cannot change
     * the footer or buttons. A null problem clears the footer and enables Next, and Finish as well
     * on the last step. A non-null problem is shown in red and disables both.
     */
    public void setProblem(String problem, String step) {
        if (getStepIndex(step) != stepIndex) return;
        this.problem = problem;

        if (problem == null) {
            labContentFooter.setText("");
            btnNext.setEnabled(true);

            if (stepIndex == steps.length-1) {
                btnFinish.setEnabled(true);
            }
        } else {
            labContentFooter.setText(problem);
            btnNext.setEnabled(false);
            btnFinish.setEnabled(false);
        }
    }
    /**
     * Paints the left column: the background image stretched to the panel size, a bold "Steps"
     * title with an underline, then the step captions numbered from 1, with the current step in
     * bold.
     */
    class StepsPanel extends JPanel {
        public StepsPanel() { }
        public void paint(Graphics graphics) {
            var g = (Graphics2D)graphics;
                super.paint(g);

                BufferedImage img = null;

                try {
                    // The image is read from resources on every paint. If the read fails, a
                    // message goes to standard output and only the default painting done by
                    // super.paint remains.
                    img = ImageIO.read(
                        Frame.class.getResource("images/Wizard.jpg")); // NON-NLS
                }
                catch (IOException e) {
                    System.out.println(
                        "Could not read images\\Wizard.png: "
                        +e.getMessage()); // NON-NLS
                    return;
                }

                var sz = getSize(new Dimension());
                g.drawImage(img,0,0,sz.width,sz.height,null);

                g.setColor(Color.black);
                var font = g.getFont();
                var fontName = font.getName();
                var fontBold = new Font(fontName,Font.BOLD,
                    font.getSize());
                g.setFont(fontBold);
                var fm = g.getFontMetrics();
                var h = fm.getHeight();
                g.drawString("Steps", 4, h + 4); // NON-NLS
                g.drawLine(4, h + 8, sz.width-8, h + 8);
                String str;

                // The font is reset on each pass, so only row stepIndex is bold. Rows are 2h apart
                // starting at baseline h+40: with h = 16, step 1 is drawn at y 56 and step 2 at y
                // 88. i+1 is added before the string join, so row 0 reads "1. Select file types to
                // remove".
                for (var i = 0; i < steps.length; ++i) {
                    g.setFont(font);
                    str = i+1+". "+steps[i][1];
                    if (i == stepIndex) g.setFont(fontBold);
                    g.drawString(str, 4, h + 40 + i * h * 2);
                }
        }
    }
    /**
     * Draws the current step's caption in bold with a line beneath it. setStep repaints it after
     * changing stepIndex.
     */
    class ContentHeaderPanel extends JPanel {
        public ContentHeaderPanel() { }
        public void paint(Graphics graphics) {
            var g = (Graphics2D)graphics;
                super.paint(g);
                var sz = getSize(new Dimension());
                g.setColor(Color.black);
                g.setFont(new Font(g.getFont().getName(),Font.BOLD,
                    g.getFont().getSize()));
                var h = g.getFontMetrics().getHeight();
                g.drawString(steps[stepIndex][1], 4, h + 4);
                g.drawLine(4, h + 8, sz.width-8, h + 8);
        }
    }
    /**
     * Plain accessors for the choices the step panels store. The Finish handler reads the fields
     * directly, while the builder gets the whole dialog.
     */
    public void   setFilter(Filter filter) { this.filter = filter; }
    public Filter getFilter() { return filter; }
    public void    setInternet(boolean f) { internet = f; }
    public boolean getInternet() { return internet; }
    public void    setInternetIndex(boolean f) { internetIndex = f; }
    public boolean getInternetIndex() { return internetIndex; }
    public void    setCookies(boolean f) { cookies = f; }
    public boolean getCookies() { return cookies; }
    public void    setCookiesIndex(boolean f) { cookiesIndex = f; }
    public boolean getCookiesIndex() { return cookiesIndex; }
    public void    setHistory(boolean f) { history = f; }
    public boolean getHistory() { return history; }
    public void    setHistoryIndex(boolean f) { historyIndex = f; }
    public boolean getHistoryIndex() { return historyIndex; }
    public void    setAddBarHistory(boolean f) { addBarHistory = f; }
    public boolean getAddBarHistory() { return addBarHistory; }
    public void    setRun(boolean f) { run = f; }
    public boolean getRun() { return run; }
    public void    setRecent(boolean f) { recent = f; }
    public boolean getRecent() { return recent; }
    public void    setUserTmp(boolean f) { user = f; }
    public boolean getUserTmp() { return user; }
    public void    setWindowsTmp(boolean f) { windows = f; }
    public boolean getWindowsTmp() { return windows; }
    public void    setUninstall(boolean f) { uninstall = f; }
    public boolean getUninstall() { return uninstall; }
    public void    setDownload(boolean f) { download = f; }
    public boolean getDownload() { return download; }
    public void    setPermanent(boolean f) { permanent = f; }
    public static boolean getPermanent() { return permanent; }
    public void setTree(CleanerTree t) { cleanerTree = t; }
    public CleanerTree getTree() { return cleanerTree; }
}
