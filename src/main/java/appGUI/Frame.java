/*
 * Builds and runs the application's main window inside a given JFrame or JApplet: a menu bar, a
 * tool bar, a vertical progress bar, a split pane holding the directory tree and a tabbed set of
 * chart panels, and a status bar. init attaches the menu bar before it builds the content pane,
 * because building the chart tab pane reads the View check-box items that the menu bar creates.
 * Each Get method builds its component on the first call and returns the cached one after that.
 * Tool bar and menu actions pass work to the shared Tree, its builder, the back/forward history
 * and the dialogs. The build listeners keep the Start, Stop and filter controls in step while a
 * builder runs. The chosen chart tabs are read from Config when the tab pane is built and written
 * back on exit.
 */
package appGUI;

import app.App;
import app.Config;

import builder.Builder;
import builder.CleanerBuilder;
import builder.DuplicateBuilder;
import builder.OwnerBuilder;
import builder.ZipBuilder;

import com.sun.jna.Native;

import filter.Filter;
import filter.FilterDialog;
import filter.FilterListRenderer;
import filter.FilterModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import dll.License;

import org.w3c.dom.Node;

import util.AppPrintable;
import util.BackForward;
import util.Memory;
import util.MemoryTimer;

import wizard.CleanupWizard;

/**
 * Primary application frame
 */
public class Frame {

    // GUI components
    public JTabbedPane chartTabPane;

    // GUI components for tool-bar
    public JButton btnRefresh;
    public JButton btnStart;
    public JButton btnStop;
    public JButton btnBack;
    public JButton btnForward;
    public JComboBox comboFilter;
    public JProgressBar progressBar;

    // State
    private static Frame frame_;

    /**
     * Singleton pattern.
     */
    public static final Frame get() {
        // Returns the instance most recently passed through the constructor, or null if no Frame
        // has been constructed yet.
        return frame_;
    }

    /**
     * Constructor.
     * @param container Container used for this frame.
     */
    public Frame(Container container) {
        // frame_ is set before init runs, so Frame.get() returns this instance even if init throws
        // part way. Any exception from init is only printed, which can leave the window half
        // built.
        try {
            // Singleton pattern
            frame_ = this;
            // container_ is static, so every Frame instance shares the last container passed in;
            // getContainer and the dialogs that centre on get().getContainer() use it.
            container_ = container;
            init(container);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Container getContainer() {
        return container_;
    }

    /**
     * The menu bar must be attached before getThisContentPane is called. The content pane builds
     * the chart tab pane, and that step calls setState on menuViewOwner and the other View items,
     * which are null until getThisMenuBar creates them.
     */
    private void init(Container container) throws Exception {
        container.setSize(new Dimension(1024, 768));
        container.setMinimumSize(new Dimension(400, 300));

        // Attach menu bar
        if (container instanceof JApplet) {
            ((JApplet) container).setJMenuBar(getThisMenuBar());
        } else {
            ((JFrame) container).setJMenuBar(getThisMenuBar());
        }
        // Builds the tool bar, the progress bar, the split pane with the tree and the chart tabs,
        // and the status bar, then stores the container's content pane in the contentPane field.
        contentPane = getThisContentPane(container);

        // Lays out the new children before the size is read for centring.
        container.validate();

        //Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame size is clamped to the screen only to work out the position; the container
        // keeps its size. For example, a 1024x768 frame on a 1920x1080 screen is placed at
        // ((1920-1024)/2, (1080-768)/2) = (448, 156), and on a 1280x720 screen the height is
        // clamped to 720, giving (128, 0).
        Dimension frameSize = container.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        container.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);

        // Shown only after the menus, tool bar, tabs and listeners are all in place.
        container.setVisible(true);
    }

    //Main screen components declarations
    JPanel contentPane;
    JPanel panelChart;
    JPanel panelStatus;

    // Menu bar objects
    JMenuBar menuBar;
    JMenu menuFile;
    JMenuItem menuFileOpen;
    JMenuItem menuFileClose;
    JMenuItem menuFileSave;
    JMenuItem menuFileSaveAs;
    JMenuItem menuFilePrint;
    JMenuItem menuFilePageSetup;
    JMenuItem menuFileExit;
    JMenu menuEdit;
    JMenuItem menuEditDelete;
    JMenuItem menuEditZipAdd;
    JMenuItem menuEditZipMove;
    public JMenu menuHelp;
    JMenuItem menuHelpContents;
    JMenuItem menuHelpFeedback;
    JMenuItem menuHelpProblemReport;
    JMenuItem menuHelpLicense;
    JMenuItem menuHelpAbout;
    JMenu menuView;
    JCheckBoxMenuItem menuViewSize;
    JCheckBoxMenuItem menuViewType;
    JCheckBoxMenuItem menuViewTop;
    JCheckBoxMenuItem menuViewDuplicates;
    JCheckBoxMenuItem menuViewDistribution;
    JCheckBoxMenuItem menuViewOwner;
    JMenu menuViewGoTo;
    public JMenuItem menuViewGoToBack;
    public JMenuItem menuViewGoToForward;
    JMenuItem menuViewGoToUp;
    JMenuItem menuViewGoToHome;
    JMenuItem menuViewRefresh;
    
    //Tool-bar objects
    JToolBar toolBar;
    JToolBar toolbarChart;
    JButton btnOpen;
    JButton btnSave;
    JButton btnSaveAs;
    JButton btnUpOneLevel;
    JButton btnHome;
    JButton btnPrint;
    JButton btnCleanupWizard;
    JButton btnFilter;
    JButton btnOptions;
    JButton btnHelp;
    JLabel labelFilter;
    JLabel labelFilterIcon;

    //Status bar objects
    Status status;
    public JLabel statusTime;
    public JLabel statusMemory;
    MemoryTimer memoryTimer;

    //Special components and classes
    BorderLayout layout = new BorderLayout();
    /**
     * Tree and App are singletons fetched once, when a Frame is constructed; every tree action in
     * this class works on this one shared tree.
     */
    Tree tree = Tree.get();

    // Tab panes
    public TabSize tabSize = new TabSize();
    /**
     * Each chart panel is created once, when the Frame is constructed. The showXTab methods insert
     * and remove these same instances, so a tab that is hidden and shown again keeps its panel
     * object.
     */
    TabType tabType = new TabType();
    TabTop tabTop = new TabTop();
    TabDistribution tabDistribution = new TabDistribution();
    TabDuplicates tabDuplicates = new TabDuplicates();
    TabOwner tabOwner = new TabOwner();

    JSplitPane splitPane;
    App app = App.get();
    JScrollPane treePane;

    // Tools menu
    JMenu menuTools = new JMenu();
    JMenuItem menuCleanupWizard = new JMenuItem();
    JMenuItem menuToolsFilter = new JMenuItem();
    JMenuItem menuToolsOptions = new JMenuItem();

    Filter filter;
    /**
     * Replaced with a new history object on each Refresh. The tree selection listener reads this
     * field every time it runs, so after a Refresh it records into the new history.
     */
    BackForward backForward;

    /**
     * Static so it can be read before get() is used; the constructor sets it on each construction.
     */
    static Container container_;


    /**
     * Get method for the container that holds all the new components.
     *
     * @param frame the instance of the current JApplet or JFrame
     * @return JPanel
     */
    private JPanel getThisContentPane(Container frame) {
        // Built only once; later calls return the cached panel and ignore the argument.
        if (contentPane == null) {
            if( frame instanceof  JApplet) {
                // The cast relies on the root pane's content pane being a JPanel, which is the
                // Swing default for both JFrame and JApplet.
                contentPane = (JPanel) ((JApplet)frame).getContentPane();
            }
            else {
                contentPane = (JPanel) ((JFrame)frame).getContentPane();
            }
            contentPane.setLayout(layout);
            // getToolBar runs before getSplitPane, so the tree selection listener and the builder
            // event listeners are registered before the tree is placed in the split pane.
            contentPane.add(getToolBar(), BorderLayout.NORTH);    //Add the tool bar to the content pane
            contentPane.add(getProgressBar(), BorderLayout.EAST);  //Add the progress bar to the content pane
            contentPane.add(getSplitPane(), BorderLayout.CENTER);  //Add the split pane to the content pane
            contentPane.add(getStatusPanel(), BorderLayout.SOUTH);//Add the status bar to the content pane
        }
        return contentPane;
    }

    /**
     * Get method for the Progress Bar object.
     *
     * @return JProgressBar - status bar progress indicator
     */
    private JProgressBar getProgressBar() {
        // A vertical bar placed on the east edge of the content pane; its width is fixed at 16 by
        // the size settings below.
        if (progressBar == null) {
            progressBar = new JProgressBar();
            progressBar.setOrientation(SwingConstants.VERTICAL);
            // 32767 (Short.MAX_VALUE) lets the bar stretch to any height BorderLayout gives it,
            // while its width stays at 16.
            progressBar.setMaximumSize(new Dimension(16, 32767));
            progressBar.setMinimumSize(new Dimension(16, 900));
            progressBar.setPreferredSize(new Dimension(16, 900));
        }
        return progressBar;
    }

    /**
     * Get method for the JPanel that holds the status bar object shown at the bottom of the frame.
     *
     * @return JPanel
     */
    private JPanel getStatusPanel() {
        if (panelStatus == null) {
            panelStatus = new JPanel();
            panelStatus.setLayout(new BorderLayout());
            // The preferred widths add up: 804 for the message label plus 220 for the right-hand
            // panel makes 1024, the same as the initial container width.
            panelStatus.setPreferredSize(new Dimension(1024, 16));
            JPanel panelLeft = new JPanel();
            panelLeft.setLayout(new BorderLayout());
            panelLeft.setPreferredSize(new Dimension(804, 16));
            JPanel panelRight = new JPanel();
            panelRight.setLayout(new BorderLayout());
            panelRight.setPreferredSize(new Dimension(220, 16));
            panelStatus.add(panelLeft, BorderLayout.CENTER);
            panelStatus.add(panelRight, BorderLayout.EAST);
            panelLeft.add(getStatusBar(), BorderLayout.CENTER);
            // Inside the 220-wide right panel, the time label (100 wide) sits east and the memory
            // label (120 wide) takes the centre, so 100 + 120 fills it.
            panelRight.add(getStatusTimeBar(), BorderLayout.EAST);
            panelRight.add(getStatusMemoryBar(), BorderLayout.CENTER);
        }
        return panelStatus;
    }

    /**
     * Get method for the JTabbedPane object that holds the chart tabs.
     *
     * @return JTabbedPane
     */
    private JTabbedPane getChartTabPane() {
        // Must run after getThisMenuBar, because it sets the View check items from Config and
        // calls the showXTab methods that depend on them.
        if (chartTabPane == null) {

            //Create a tabbed pane
            chartTabPane = new JTabbedPane();

            /* Update view check-box menu items */
            Config cfg = App.get().getConfig();
            // The tabs are shown in reverse display order, and each show method inserts after the
            // nearest earlier tab that is already present. With all six enabled: Owner goes to 0;
            // Distribution finds no earlier tab and goes to 0; Duplicates and File Types also go
            // to 0; Top finds File Types at 0 and goes to 1; Size goes to 0. The result is Size,
            // File Types, Top Files, Duplicate Files, Distribution, Owner.
            boolean f = cfg.getNodeBooleanContent(true, "UI", "Menu", "View", "Owner");
            menuViewOwner.setState(f);
            if (f) {
                showOwnerTab(true);
            }
            f = cfg.getNodeBooleanContent(true, "UI", "Menu", "View", "Distribution");
            menuViewDistribution.setState(f);
            if (f) {
                showDistributionTab(true);
            }
            f = cfg.getNodeBooleanContent(true,"UI", "Menu", "View", "Duplicates");
            menuViewDuplicates.setState(f);
            if (f) {
                showDuplicatesTab(true);
            }
            f = cfg.getNodeBooleanContent(true, "UI", "Menu", "View", "Type");
            menuViewType.setState(f);
            if (f) {
                showTypeTab(true);
            }
            f = cfg.getNodeBooleanContent(true, "UI", "Menu", "View", "Top");
            menuViewTop.setState(f);
            if (f) {
                showTopTab(true);
            }
            f = cfg.getNodeBooleanContent(true, "UI", "Menu", "View", "Size");
            menuViewSize.setState(f);
            // Each show method selects the tab it inserts, so without this block the last tab
            // shown, Top Files when enabled, would stay selected. Size is handled last so that it
            // ends up selected whenever it is enabled.
            if( f ) {
                showSizeTab(f);
                chartTabPane.setSelectedComponent(tabSize);
            }
        }
        return chartTabPane;
    }

    /**
     * Get method for the JPanel that holds the tree object shown on the left side of the JSplitPane in the center of the main frame.
     *
     * @return JScrollPane
     */
    private JScrollPane getTreePane() {
        if (treePane == null) {
            // The shared tree sits in a scroll pane. A non-null tooltip text (the empty string)
            // turns on tooltip handling for the pane.
            treePane = new JScrollPane(tree);
            treePane.setAutoscrolls(true);
            treePane.setBorder(BorderFactory.createEtchedBorder());
            treePane.setPreferredSize(new Dimension(275, 324));
            treePane.setMinimumSize(new Dimension(175, 324));
            treePane.setToolTipText("");
        }
        return treePane;
    }

    /**
     * Get method for the JSplitPane panel that holds the interactive space tree view and tabbed chart pane.
     *
     * @return JSplitPane
     */
    private JSplitPane getSplitPane() {
        if (splitPane == null) {
            splitPane = new JSplitPane();
            splitPane.setBorder(BorderFactory.createEtchedBorder());
            splitPane.setOneTouchExpandable(true);
            splitPane.setLeftComponent(getTreePane());
            // Runs getChartTabPane, which in turn needs the menu bar to exist already; see init.
            splitPane.setRightComponent(getChartTabPane());
        }
        return splitPane;
    }

    /**
     * Get method for status bar object.
     *
     * @return JLabel
     */
    private JLabel getStatusBar() {
        if (status == null) {
            // The status label is a shared singleton, so status text set elsewhere shows in this
            // bar. The initial prompt is set only the first time.
            status = Status.get();
            status.setBorder(BorderFactory.createLoweredBevelBorder());
            status.setText("Click on a drive, folder, or node in the tree view to analyze disk space for that item.");
        }
        return status;
    }

    /**
     * Get method for status time object.
     *
     * @return JLabel
     */
    private JLabel getStatusTimeBar() {
        if (statusTime == null) {
            statusTime = new JLabel();
            statusTime.setBorder(BorderFactory.createLoweredBevelBorder());
            statusTime.setPreferredSize(new Dimension(100, 16));
        }
        return statusTime;
    }

    /**
     * Get method for the status memory object.
     *
     * @return JLabel
     */
    private JLabel getStatusMemoryBar() {
        // Besides building the label, this creates the MemoryTimer and attaches the right-click
        // popup, so both happen only once.
        if (statusMemory == null) {
            statusMemory = new JLabel();
            statusMemory.setBorder(BorderFactory.createLoweredBevelBorder());
            statusMemory.setPreferredSize(new Dimension(120, 16));
            // Right-clicks on the memory label open the popup built by menuMemory.
            StatusMemoryListener statusMemoryListener = new StatusMemoryListener();
            statusMemory.addMouseListener(statusMemoryListener);
            memoryTimer = new MemoryTimer();    // Starts display of memory usage in memory status bar
        }
        return statusMemory;
    }

    /**
     * Responds only to right-button clicks. The coordinates come from an event on statusMemory, so
     * menuMemory can use them as they are to place the popup over that label.
     */
    class StatusMemoryListener extends MouseInputAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                menuMemory(e.getX(), e.getY());
            }
        }
    }

    /**
     * A new popup and item are built on each right-click and placed at the click point relative to
     * statusMemory. Adding the listener after show still works, because the item can only be
     * activated after the popup is visible.
     */
    private void menuMemory(int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem menuRunGC = new JMenuItem("Run Garbage Collector");

        menu.add(menuRunGC);

        menu.show(statusMemory, x, y);

        menuRunGC.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Rewrites the memory label straight away with the value returned by
                // Memory.get().getUsed(1000), formatted by App.FormatSize.
                statusMemory.setText(" Memory: " + App.FormatSize(Memory.get().getUsed(1000)));
            }
        });

    }

    /**
     * Get method for main toolbar at the top of the main frame.
     *
     * @return JToolBar
     */
    private JToolBar getToolBar() {
        // Built once. Creates every tool bar button and the filter combo, registers the tree
        // selection listener and the builder listeners, then adds the controls in display order at
        // the end.
        if (toolBar == null) {
            toolBar = new JToolBar();
            toolBar.setFloatable(false);
            btnOpen = new JButton();
            btnSave = new JButton();
            btnSaveAs = new JButton();
            btnBack = new JButton();
            btnForward = new JButton();
            btnUpOneLevel = new JButton();
            btnHome = new JButton();
            btnRefresh = new JButton();
            btnStart = new JButton();
            btnStop = new JButton();
            btnPrint = new JButton();
            btnCleanupWizard = new JButton();
            btnFilter = new JButton();
            btnOptions = new JButton();
            btnHelp = new JButton();
            labelFilter = new JLabel("  Filter: ");
            labelFilterIcon = new JLabel();
            comboFilter = new JComboBox<>();

            // Tool-bar image files should be 24x24
            ImageIcon iconOpen = new ImageIcon(Frame.class.getResource("images/Open24.png"));
            // Icons follow a naming pattern: base name plus 24, with h for the rollover image and
            // d for the disabled image. getResource resolves images/ relative to this class's
            // package, and a missing file gives a null URL, which makes the ImageIcon constructor
            // throw and stops init.
            ImageIcon iconOpenHot = new ImageIcon(Frame.class.getResource("images/Open24h.png"));
            ImageIcon iconOpenDisabled = new ImageIcon(Frame.class.getResource("images/Open24d.png"));

            ImageIcon iconSave = new ImageIcon(Frame.class.getResource("images/Save24.png"));
            ImageIcon iconSaveHot = new ImageIcon(Frame.class.getResource("images/Save24h.png"));
            ImageIcon iconSaveDisabled = new ImageIcon(Frame.class.getResource("images/Save24d.png"));

            ImageIcon iconSaveAs = new ImageIcon(Frame.class.getResource("images/SaveAs24.png"));
            ImageIcon iconSaveAsHot = new ImageIcon(Frame.class.getResource("images/SaveAs24h.png"));
            ImageIcon iconSaveAsDisabled = new ImageIcon(Frame.class.getResource("images/SaveAs24d.png"));

            ImageIcon iconBack = new ImageIcon(Frame.class.getResource("images/Back24.png"));
            ImageIcon iconBackDisabled = new ImageIcon(Frame.class.getResource("images/Back24d.png"));
            ImageIcon iconBackHot = new ImageIcon(Frame.class.getResource("images/Back24h.png"));

            ImageIcon iconForward = new ImageIcon(Frame.class.getResource("images/Forward24.png"));
            ImageIcon iconForwardDisabled = new ImageIcon(Frame.class.getResource("images/Forward24d.png"));
            ImageIcon iconForwardHot = new ImageIcon(Frame.class.getResource("images/Forward24h.png"));

            ImageIcon iconUpOneLevel = new ImageIcon(Frame.class.getResource("images/Up24.png"));
            ImageIcon iconUpOneLevelHot = new ImageIcon(Frame.class.getResource("images/Up24h.png"));

            ImageIcon iconHome = new ImageIcon(Frame.class.getResource("images/Home24.png"));
            ImageIcon iconHomeHot = new ImageIcon(Frame.class.getResource("images/Home24h.png"));

            ImageIcon iconRefresh = new ImageIcon(Frame.class.getResource("images/Refresh24.png"));
            ImageIcon iconRefreshDisabled = new ImageIcon(Frame.class.getResource("images/Refresh24d.png"));
            ImageIcon iconRefreshHot = new ImageIcon(Frame.class.getResource("images/Refresh24h.png"));

            ImageIcon iconStart = new ImageIcon(Frame.class.getResource("images/Start24.png"));
            ImageIcon iconStartDisabled = new ImageIcon(Frame.class.getResource("images/Start24d.png"));
            ImageIcon iconStartHot = new ImageIcon(Frame.class.getResource("images/Start24h.png"));

            ImageIcon iconStop = new ImageIcon(Frame.class.getResource("images/Stop24.png"));
            ImageIcon iconStopDisabled = new ImageIcon(Frame.class.getResource("images/Stop24d.png"));
            ImageIcon iconStopHot = new ImageIcon(Frame.class.getResource("images/Stop24h.png"));

            ImageIcon iconPrint = new ImageIcon(Frame.class.getResource("images/Print24.png"));
            ImageIcon iconPrintHot = new ImageIcon(Frame.class.getResource("images/Print24h.png"));

            ImageIcon iconCleanupWizard = new ImageIcon(Frame.class.getResource("images/Wizard24.png"));
            ImageIcon iconCleanupWizardHot = new ImageIcon(Frame.class.getResource("images/Wizard24h.png"));

            ImageIcon iconFilter = new ImageIcon(Frame.class.getResource("images/Filter24.png"));
            ImageIcon iconFilterCfg = new ImageIcon(Frame.class.getResource("images/FilterCfg24.png"));
            ImageIcon iconFilterCfgHot = new ImageIcon(Frame.class.getResource("images/FilterCfg24h.png"));

            ImageIcon iconOptions = new ImageIcon(Frame.class.getResource("images/Options24.png"));
            ImageIcon iconOptionsHot = new ImageIcon(Frame.class.getResource("images/Options24h.png"));

            ImageIcon iconHelp = new ImageIcon(Frame.class.getResource("images/Help24.png"));
            ImageIcon iconHelpHot = new ImageIcon(Frame.class.getResource("images/Help24h.png"));

            labelFilterIcon.setIcon(iconFilter);

            // The first history object is created here, with this frame passed in, before the Back
            // and Forward buttons and the selection listener are wired.
            backForward = new BackForward(this);

            /*
             * Open button.
             */
            btnOpen.setIcon(iconOpen);
            btnOpen.setDisabledIcon(iconOpenDisabled);
            btnOpen.setRolloverIcon(iconOpenHot);
            btnOpen.setFocusable(false);
            btnOpen.setEnabled(true);
            // Each button is fixed at 30x30 around its 24x24 icon, so it keeps that size in the
            // tool bar.
            btnOpen.setMaximumSize(new Dimension(30, 30));
            btnOpen.setMinimumSize(new Dimension(30, 30));
            btnOpen.setPreferredSize(new Dimension(30, 30));
            btnOpen.setToolTipText("Open");
            btnOpen.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The new object is not kept; any effect comes from its constructor.
                    FileOpen fileOpen = new FileOpen();
                }
            });

            /*
             * Save button.
             */
            btnSave.setIcon(iconSave);
            btnSave.setDisabledIcon(iconSaveDisabled);
            btnSave.setRolloverIcon(iconSaveHot);
            btnSave.setFocusable(false);
            btnSave.setEnabled(true);
            btnSave.setMaximumSize(new Dimension(30, 30));
            btnSave.setMinimumSize(new Dimension(30, 30));
            btnSave.setPreferredSize(new Dimension(30, 30));
            btnSave.setToolTipText("Save");
            btnSave.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // false here and true for Save As below are the only difference between the
                    // two save actions.
                    FileSave fileSave = new FileSave(false);
                }
            });

            /*
             * Save As button.
             */
            btnSaveAs.setIcon(iconSaveAs);
            btnSaveAs.setDisabledIcon(iconSaveAsDisabled);
            btnSaveAs.setRolloverIcon(iconSaveAsHot);
            btnSaveAs.setFocusable(false);
            btnSaveAs.setEnabled(true);
            btnSaveAs.setMaximumSize(new Dimension(30, 30));
            btnSaveAs.setMinimumSize(new Dimension(30, 30));
            btnSaveAs.setPreferredSize(new Dimension(30, 30));
            btnSaveAs.setToolTipText("Save As");
            btnSaveAs.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    FileSave fileSave = new FileSave(true);
                }
            });

            /*
             * Back button.
             */
            btnBack.setIcon(iconBack);
            btnBack.setDisabledIcon(iconBackDisabled);
            btnBack.setRolloverIcon(iconBackHot);
            btnBack.setFocusable(false);
            // Back and Forward start disabled because the history is empty when the window opens.
            btnBack.setEnabled(false);
            btnBack.setMaximumSize(new Dimension(30, 30));
            btnBack.setMinimumSize(new Dimension(30, 30));
            btnBack.setPreferredSize(new Dimension(30, 30));
            btnBack.setToolTipText("Back");
            btnBack.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // back and forward are called on the class itself, not on the backForward
                    // instance field.
                    BackForward.back();
                }
            });

            /*
             * Forward button.
             */
            btnForward.setIcon(iconForward);
            btnForward.setDisabledIcon(iconForwardDisabled);
            btnForward.setRolloverIcon(iconForwardHot);
            btnForward.setFocusable(false);
            btnForward.setEnabled(false);
            btnForward.setMaximumSize(new Dimension(30, 30));
            btnForward.setMinimumSize(new Dimension(30, 30));
            btnForward.setPreferredSize(new Dimension(30, 30));
            btnForward.setToolTipText("Forward");
            btnForward.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    BackForward.forward();
                }
            });

            /*
             * Tree selection listener.
             */
            tree.addTreeSelectionListener(new TreeSelectionListener() {

                // Every selection change, including ones made by code such as Home and Stop, is
                // passed to the current history object.
                public void valueChanged(TreeSelectionEvent e) {
                    // Track buttons
                    backForward.add(tree.getSelectionPath());
                }
            });

            /*
             * Home button.
             */
            btnHome.setIcon(iconHome);
            btnHome.setRolloverIcon(iconHomeHot);
            btnHome.setFocusable(false);
            btnHome.setEnabled(true);
            btnHome.setMaximumSize(new Dimension(30, 30));
            btnHome.setMinimumSize(new Dimension(30, 30));
            btnHome.setPreferredSize(new Dimension(30, 30));
            btnHome.setToolTipText("Home");
            btnHome.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // With no selection there is nothing to collapse. Otherwise the old path is
                    // remembered before row 0 is selected.
                    TreePath tp = tree.getSelectionPath();
                    if( tp == null )
                        return;

                    tree.setSelectionRow(0);

                    // Walks from the old selection up towards the top, collapsing each level. For
                    // example, with row 0 as the root and the old selection root/C:/Users, it
                    // collapses Users, then C:, and stops when the path equals the row-0 path.
                    while( tp.equals(tree.getPathForRow(0)) == false ) {
                        tree.collapsePath(tp);
                        tp = tp.getParentPath();
                    }

                    // After the loop the selection is row 0, so the node built here is the top
                    // row, not the node that was selected before.
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) Tree.get().getLastSelectedPathComponent();

                    // If node was not expanded, then build the sub-directory
                    Tree.get().treeBuilder_.build(node, false);
                }
            });

            /*
             * Refresh button.
             */
            btnRefresh.setIcon(iconRefresh);
            btnRefresh.setDisabledIcon(iconRefreshDisabled);
            btnRefresh.setRolloverIcon(iconRefreshHot);
            btnRefresh.setFocusable(false);
            btnRefresh.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Starting a new history drops all back/forward entries before the tree is
                    // refreshed.
                    backForward = new BackForward(Frame.this);
                    tree.refresh();
                }
            });

            /*
             * Stop button.
             */
            btnStop.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Asks the builders to stop, then moves the selection to the top row.
                    Builder.stopAny();
                    tree.setSelectionRow(0);
                }
            });

            /*
             * Help button.
             */
            btnHelp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Web help is used in applet mode, or when the UseWebHelp option is on;
                        // otherwise the local help file is opened. Both targets go to the Windows
                        // shell through rundll32 url.dll,FileProtocolHandler, which opens them
                        // with the registered handler. If the process cannot be started, the
                        // IOException is printed and nothing opens.
                        if( App.get().isApplet() || App.get().getConfig().getNodeBooleanContent(true, "Options", "General", "HelpDefault", "UseWebHelp") == true)
                        {
                            Runtime runtime = Runtime.getRuntime();
                            runtime.exec("rundll32 url.dll,FileProtocolHandler http://vendor.example/help/TOC.htm");
                        }
                        else {
                            Runtime runtime = Runtime.getRuntime();
                            runtime.exec("rundll32 url.dll,FileProtocolHandler DiskFerret.chm");
                        }
                    } catch (IOException exc) {
                        exc.printStackTrace();
                    }
                }
            });

            btnRefresh.setMaximumSize(new Dimension(30, 30));
            btnRefresh.setMinimumSize(new Dimension(30, 30));
            btnRefresh.setPreferredSize(new Dimension(30, 30));
            btnRefresh.setToolTipText("Refresh");
            btnStart.setIcon(iconStart);
            btnStart.setDisabledIcon(iconStartDisabled);
            btnStart.setRolloverIcon(iconStartHot);
            btnStart.setFocusable(false);

            // The NodeExpandSingleClick option sets how many clicks expand or collapse a tree
            // node: 1 when on, 2 when off.
            boolean flag = App.get().getConfig().getNodeBooleanContent(true, "Options", "General", "NodeExpandSingleClick");
            Tree.get().setToggleClickCount((flag == true) ? 1 : 2);
            flag = App.get().getConfig().getNodeBooleanContent(true, "Options", "General", "AutoScan");
            // Start is hidden when AutoScan is on and shown when it is off.
            btnStart.setVisible(!flag);

            btnStart.setMaximumSize(new Dimension(30, 30));
            btnStart.setMinimumSize(new Dimension(30, 30));
            btnStart.setPreferredSize(new Dimension(30, 30));
            btnStart.setToolTipText("Start scan");
            btnStart.setFocusable(false);
            // Start begins disabled; buildStartActions disables it again, and buildCompleteActions
            // does not turn it back on.
            btnStart.setEnabled(false);

            btnStart.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Builds the last selected node with the flag true. If nothing is selected,
                    // null is passed to the builder.
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) Tree.get().getLastSelectedPathComponent();
                    Tree.get().treeBuilder_.build(node, true);
                }
            });

            btnStop.setIcon(iconStop);
            btnStop.setDisabledIcon(iconStopDisabled);
            btnStop.setRolloverIcon(iconStopHot);
            btnStop.setFocusable(false);
            btnStop.setEnabled(false);
            btnStop.setMaximumSize(new Dimension(30, 30));
            btnStop.setMinimumSize(new Dimension(30, 30));
            btnStop.setPreferredSize(new Dimension(30, 30));
            btnStop.setToolTipText("Stop");
            btnHelp.setIcon(iconHelp);
            btnHelp.setRolloverIcon(iconHelpHot);
            btnHelp.setFocusable(false);
            btnHelp.setMaximumSize(new Dimension(30, 30));
            btnHelp.setMinimumSize(new Dimension(30, 30));
            btnHelp.setPreferredSize(new Dimension(30, 30));
            btnHelp.setToolTipText("DiskFerret Help");

            /*
             * Print button.
             */
            btnPrint.setIcon(iconPrint);
            btnPrint.setRolloverIcon(iconPrintHot);
            btnPrint.setFocusable(false);
            btnPrint.setMaximumSize(new Dimension(30, 30));
            btnPrint.setMinimumSize(new Dimension(30, 30));
            btnPrint.setPreferredSize(new Dimension(30, 30));
            btnPrint.setToolTipText("Print current information panel");
            btnPrint.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Whichever chart tab is selected is cast to AppPrintable, so every panel put
                    // in chartTabPane must implement it. null means there are no tabs, and then
                    // nothing is printed.
                    AppPrintable component = (AppPrintable) chartTabPane.getSelectedComponent();
                    if (component != null)
                        component.printComponent();
                }
            });

            /*
             * Cleanup-wizard button.
             */
            btnCleanupWizard.setIcon(iconCleanupWizard);
            btnCleanupWizard.setRolloverIcon(iconCleanupWizardHot);
            btnCleanupWizard.setFocusable(false);
            btnCleanupWizard.setMaximumSize(new Dimension(30, 30));
            btnCleanupWizard.setMinimumSize(new Dimension(30, 30));
            btnCleanupWizard.setPreferredSize(new Dimension(30, 30));
            btnCleanupWizard.setToolTipText("Run system cleanup wizard");
            btnCleanupWizard.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    cleanupWizardActionPerformed(e);
                }
            });
            // In applet mode the wizard button is disabled and its tooltip says why;
            // cleanupWizardActionPerformed also refuses in that mode.
            if( App.get().isApplet() ) {
                btnCleanupWizard.setEnabled(false);
                btnCleanupWizard.setToolTipText("The cleanup wizard is not available in DiskFerret Lite");
            }

            /*
             * Filter button.
             */
            btnFilter.setIcon(iconFilterCfg);
            btnFilter.setRolloverIcon(iconFilterCfgHot);
            btnFilter.setFocusable(false);
            btnFilter.setMaximumSize(new Dimension(30, 30));
            btnFilter.setMinimumSize(new Dimension(30, 30));
            btnFilter.setPreferredSize(new Dimension(30, 30));
            btnFilter.setToolTipText("Create and manage file filters");
            btnFilter.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    menuToolsFilterActionPerformed(e);
                }
            });

            /*
             * Options button.
             */
            btnOptions.setIcon(iconOptions);
            btnOptions.setRolloverIcon(iconOptionsHot);
            btnOptions.setFocusable(false);
            btnOptions.setMaximumSize(new Dimension(30, 30));
            btnOptions.setMinimumSize(new Dimension(30, 30));
            btnOptions.setPreferredSize(new Dimension(30, 30));
            btnOptions.setToolTipText("Application options and preferences");
            btnOptions.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    menuToolsOptionsActionPerformed(e);
                }
            });

            /*
             * Filter combo box.
             */
            comboFilter.setPreferredSize(new Dimension(150, 22));
            comboFilter.setMaximumSize(new Dimension(175, 22));
            comboFilter.setMinimumSize(new Dimension(100, 22));
            comboFilter.setMaximumRowCount(40);

            FilterListRenderer filterListRenderer = new FilterListRenderer();
            comboFilter.setRenderer(filterListRenderer);
            // The combo is filled from Config through FilterModel; setComboFilterModel can replace
            // the model later.
            setComboFilterModel(app.getConfig());
            comboFilter.setToolTipText("Select a filter to limit files to include");
            comboFilter.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The selected item is a config Node, and App turns it into a Filter. In
                    // applet mode an ownership filter is refused: a message is shown, the combo is
                    // reset to index 0, and no filter is applied. Resetting the index fires this
                    // listener again for the first entry before the outer call finishes with f set
                    // to null.
                    Filter f = app.getFilter((Node) comboFilter.getSelectedItem());
                    // Don't allow ownership filters if this is the the Lite version
                    if( app.isApplet() && f != null && f.isOwnerFilter() ) {
                        JOptionPane.showMessageDialog(getContainer(), "Filters than include Ownership rules are not allowed in " +
                                "DiskFerret Lite.\nTry the full version of DiskFerret if you need to analyze file ownership.");
                        comboFilter.setSelectedIndex(0);
                        f = null;
                    }

                    app.setFilter(f);
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

                    // The filter is stored in App even when nothing is rebuilt. A rebuild only
                    // happens when a node other than the root is selected.
                    if (node == null) {
                        return;
                    }

                    if (node.isRoot()) {
                        return;
                    }

                    // Rebuild the selected node with the new filter
                    tree.treeBuilder_.build(node, true);
                }
            });

            // Must follow the creation of comboFilter, btnStart and btnStop, because the listeners
            // registered there change the enabled state of all three.
            builderListeners();

            // Finish toolbar...
            toolBar.setBorder(null);
            toolBar.setActionMap(null);

            /*
             * Up one level button.
             */
            btnUpOneLevel.setIcon(iconUpOneLevel);
            btnUpOneLevel.setRolloverIcon(iconUpOneLevelHot);
            btnUpOneLevel.setFocusable(false);
            btnUpOneLevel.setMinimumSize(new Dimension(30, 30));
            btnUpOneLevel.setMaximumSize(new Dimension(30, 30));
            btnUpOneLevel.setPreferredSize(new Dimension(30, 30));
            btnUpOneLevel.setToolTipText("Up One Level");
            btnUpOneLevel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Same action as the Go To, Up One Level menu item.
                    tree.upOneLevel();
                }
            });

            // Put it together
            toolBar.add(btnOpen);
            // The order of the add calls is the order on screen; the separators split file,
            // navigation, scan, tools, filter and help groups.
            toolBar.add(btnSave);
            toolBar.add(btnSaveAs);
            toolBar.add(btnPrint);
            toolBar.addSeparator();
            toolBar.add(btnBack);
            toolBar.add(btnForward);
            toolBar.add(btnUpOneLevel, null);
            toolBar.add(btnHome);
            toolBar.addSeparator();
            toolBar.add(btnStart);
            toolBar.add(btnStop);
            toolBar.add(btnRefresh, null);
            toolBar.addSeparator();
            toolBar.add(btnCleanupWizard);
            toolBar.add(btnFilter);
            toolBar.add(btnOptions);
            toolBar.addSeparator();
            toolBar.add(labelFilter);
            toolBar.add(labelFilterIcon);
            toolBar.add(comboFilter);
            toolBar.addSeparator();
            toolBar.add(btnHelp);
        }
        return toolBar;
    }

    /**
     * Add build event listeners. These are used to update button states
     * and the state of the comboFilter.
     */
    private void builderListeners() {
        // Registers the same start and complete handlers on four builders: the tree builder,
        // CleanerBuilder, DuplicateBuilder and OwnerBuilder. Whichever of them starts or finishes
        // drives the same controls.
        Tree.get().treeBuilder_.addEventListener(new Builder.BuildEventListener() {
            public void eventOccurred(Builder.BuildEvent evt) {
                buildStartActions();
            }
        });
        Tree.get().treeBuilder_.addEventListener(new Builder.CompleteEventListener() {
            public void eventOccurred(Builder.CompleteEvent evt) {
                buildCompleteActions();
            }
        });

        CleanerBuilder.get().addEventListener(new Builder.BuildEventListener() {
            public void eventOccurred(Builder.BuildEvent evt) {
                buildStartActions();
            }
        });
        CleanerBuilder.get().addEventListener(new Builder.CompleteEventListener() {
            public void eventOccurred(Builder.CompleteEvent evt) {
                buildCompleteActions();
            }
        });

        DuplicateBuilder.get().addEventListener(new Builder.BuildEventListener() {
            public void eventOccurred(Builder.BuildEvent evt) {
                buildStartActions();
            }
        });
        DuplicateBuilder.get().addEventListener(new Builder.CompleteEventListener() {
            public void eventOccurred(Builder.CompleteEvent evt) {
                buildCompleteActions();
            }
        });

        OwnerBuilder.get().addEventListener(new Builder.BuildEventListener() {
            public void eventOccurred(Builder.BuildEvent evt) {
                buildStartActions();
            }
        });
        OwnerBuilder.get().addEventListener(new Builder.CompleteEventListener() {
            public void eventOccurred(Builder.CompleteEvent evt) {
                buildCompleteActions();
            }
        });
    }

    /**
     * While a build runs, the filter cannot change and Start cannot be pressed; only Stop is
     * enabled.
     */
    private void buildStartActions() {
        comboFilter.setEnabled(false);
        btnStart.setEnabled(false);
        btnStop.setEnabled(true);
    }

    /**
     * Re-enables the filter combo and disables Stop. Start stays disabled, as buildStartActions
     * left it.
     */
    private void buildCompleteActions() {
        comboFilter.setEnabled(true);
        btnStop.setEnabled(false);
    }

    /**
     * Get menu object for the primary menu.
     *
     * @return JMenuBar - the created menu.
     */
    private JMenuBar getThisMenuBar() {
        // Built once. All menu items are created first, then configured with text, icons and
        // listeners, then put into their menus, and the menus added to the bar.
        if (menuBar == null) {
            menuBar = new JMenuBar();
            menuFile = new JMenu();
            menuFileExit = new JMenuItem();
            menuFileOpen = new JMenuItem();
            menuFileClose = new JMenuItem();
            menuFileSave = new JMenuItem();
            menuFileSaveAs = new JMenuItem();
            menuFilePrint = new JMenuItem();
            menuFilePageSetup = new JMenuItem();
            menuEdit = new JMenu();
            menuEditDelete = new JMenuItem();
            menuEditZipAdd = new JMenuItem();
            menuEditZipMove = new JMenuItem();
            menuHelp = new JMenu();
            menuHelpContents = new JMenuItem();
            menuHelpFeedback = new JMenuItem();
            menuHelpProblemReport = new JMenuItem();
            menuHelpLicense = new JMenuItem();
            menuHelpAbout = new JMenuItem();
            menuView = new JMenu();
            menuViewSize = new JCheckBoxMenuItem();
            menuViewType = new JCheckBoxMenuItem();
            menuViewTop = new JCheckBoxMenuItem();
            menuViewDuplicates = new JCheckBoxMenuItem();
            menuViewDistribution = new JCheckBoxMenuItem();
            menuViewOwner = new JCheckBoxMenuItem();
            menuViewGoTo = new JMenu();
            menuViewGoToBack = new JMenuItem();
            menuViewGoToForward = new JMenuItem();
            menuViewGoToUp = new JMenuItem();
            menuViewGoToHome = new JMenuItem();
            menuViewRefresh = new JMenuItem();

            /*************************************************************************************************
             * Initialize menu items
             **************************************************************************************************/

            /*
             * File menu.
             */
            menuFile.setMnemonic('F');
            menuFile.setText("File");

            /*
             * Page Setup menu item.
             */
            ImageIcon iconPageSetup = new ImageIcon(Frame.class.getResource("images/PageSetup16.gif"));
            menuFilePageSetup.setIcon(iconPageSetup);
            menuFilePageSetup.setMnemonic('S');
            menuFilePageSetup.setText("Page Setup...");
            menuFilePageSetup.setToolTipText("Changes paper, headers and footers, orientation, and margins for this page");
            menuFilePageSetup.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Uses the shared PageSetup instance, so page settings chosen here persist
                    // between uses.
                    PageSetup pageSetup = PageSetup.get();
                    pageSetup.getPageSetupDialog();
                }
            });

            /*
             * Open menu item.
             */
            menuFileOpen.setMnemonic('O');
            menuFileOpen.setText("Open");
            ImageIcon iconOpen = new ImageIcon(Frame.class.getResource("images/Open16.png"));
            menuFileOpen.setIcon(iconOpen);
            menuFileOpen.setToolTipText("Open scan file");
            menuFileOpen.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    FileOpen fileOpen = new FileOpen();
                }
            });

            /*
             * Close menu item.
             */
            menuFileClose.setMnemonic('C');
            menuFileClose.setText("Close");
            menuFileClose.setToolTipText("Close current scan file");
            menuFileClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Acts only when a scan file is loaded. Unlike the Refresh actions, it
                    // refreshes the tree without starting a new back/forward history.
                    if (App.get().getFile() != null) {
                        Tree.get().refresh();
                    }
                }
            });

            /*
             * Save menu item.
             */
            menuFileSave.setMnemonic('S');
            menuFileSave.setText("Save");
            ImageIcon iconSave = new ImageIcon(Frame.class.getResource("images/Save16.png"));
            menuFileSave.setIcon(iconSave);
            menuFileSave.setToolTipText("Save current scans");
            menuFileSave.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    FileSave fileSave = new FileSave(false);
                }
            });

            /*
             * Save As menu item.
             */
            menuFileSaveAs.setMnemonic('A');
            menuFileSaveAs.setText("Save As...");
            ImageIcon iconSaveAs = new ImageIcon(Frame.class.getResource("images/SaveAs16.png"));
            menuFileSaveAs.setIcon(iconSaveAs);
            menuFileSaveAs.setToolTipText("Save current scans to new file");
            menuFileSaveAs.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    FileSave fileSave = new FileSave(true);
                }
            });

            /*
             * Print menu item.
             */
            menuFilePrint.setMnemonic('P');
            menuFilePrint.setText("Print...");
            ImageIcon iconPrint = new ImageIcon(Frame.class.getResource("images/Print16.png"));
            menuFilePrint.setIcon(iconPrint);
            menuFilePrint.setToolTipText("Print current view");
            menuFilePrint.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Same action as the Print tool bar button: prints the selected chart tab if
                    // there is one.
                    AppPrintable component = (AppPrintable) chartTabPane.getSelectedComponent();
                    if (component != null)
                        component.printComponent();
                }
            });

            /*
             * Exit menu item.
             */
            menuFileExit.setMnemonic('X');
            menuFileExit.setText("Exit");
            menuFileExit.setToolTipText("Exit program");
            ImageIcon iconExit = new ImageIcon(Frame.class.getResource("images/Exit16.gif"));
            menuFileExit.setIcon(iconExit);
            menuFileExit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Goes through menuFileExit_actionPerformed, so the zip check and the saving
                    // of view settings happen before exit.
                    menuFileExit_actionPerformed(e);
                }
            });

            /*
             * Edit menu.
             */
            menuEdit.setMnemonic('E');
            menuEdit.setText("Edit");

            /*
             * Delete menu item.
             */
            menuEditDelete.setMnemonic('D');
            menuEditDelete.setText("Delete");
            // Delete, Add to zip and Move to zip all start disabled.
            menuEditDelete.setEnabled(false);
            menuEditDelete.setToolTipText("Delete selected folders and files");
            ImageIcon iconDelete = new ImageIcon(Frame.class.getResource("images/Delete16.gif"));
            menuEditDelete.setIcon(iconDelete);
            menuEditDelete.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Sends the delete to the first detail view that is on screen, checked in the
                    // order Size, Top, Duplicates, Owner. If none is showing, the item does
                    // nothing.
                    if (DetailSize.get().isShowing()) {
                        DetailSize.get().deleteSelected(e, true);
                    } else if (DetailTop.get().isShowing()) {
                        DetailTop.get().deleteSelected(e, true);
                    } else if (DetailDuplicates.get().isShowing()) {
                        DetailDuplicates.get().deleteSelected(e, true);
                    } else if (DetailOwner.get().isShowing()) {
                        DetailOwner.get().deleteSelected(e, true);
                    }
                }
            });

            /*
             * Zip Add menu item.
             */
            menuEditZipAdd.setMnemonic('A');
            menuEditZipAdd.setText("Add to zip");
            menuEditZipAdd.setEnabled(false);
            menuEditZipAdd.setToolTipText("Add selected folders and files to zip file");
            ImageIcon iconZipAdd = new ImageIcon(Frame.class.getResource("images/ZipAdd16.gif"));
            menuEditZipAdd.setIcon(iconZipAdd);
            menuEditZipAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (DetailSize.get().isShowing()) {
                        // Add passes false and Move passes true below; otherwise the two items
                        // check the detail views in the same order.
                        DetailSize.get().zipSelected(e, false);
                    } else if (DetailTop.get().isShowing()) {
                        DetailTop.get().zipSelected(e, false);
                    } else if (DetailDuplicates.get().isShowing()) {
                        DetailDuplicates.get().zipSelected(e, false);
                    } else if (DetailOwner.get().isShowing()) {
                        DetailOwner.get().zipSelected(e, false);
                    }
                }
            });

            /*
             * Zip Move menu item.
             */
            menuEditZipMove.setMnemonic('M');
            menuEditZipMove.setText("Move to zip");
            menuEditZipMove.setEnabled(false);
            menuEditZipMove.setToolTipText("Move selected folders and files to zip file");
            ImageIcon iconZipMove = new ImageIcon(Frame.class.getResource("images/ZipMove16.gif"));
            menuEditZipMove.setIcon(iconZipMove);
            menuEditZipMove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (DetailSize.get().isShowing()) {
                        DetailSize.get().zipSelected(e, true);
                    } else if (DetailTop.get().isShowing()) {
                        DetailTop.get().zipSelected(e, true);
                    } else if (DetailDuplicates.get().isShowing()) {
                        DetailDuplicates.get().zipSelected(e, true);
                    } else if (DetailOwner.get().isShowing()) {
                        DetailOwner.get().zipSelected(e, true);
                    }
                }
            });

            /*
             * Help menu.
             */
            menuHelp.setMnemonic('H');
            menuHelp.setText("Help");

            /*
             * Help contents menu item.
             */
            menuHelpContents.setMnemonic('C');
            menuHelpContents.setText("Contents...");
            menuHelpContents.setToolTipText("Help contents");
            ImageIcon iconContents = new ImageIcon(Frame.class.getResource("images/Help16.png"));
            menuHelpContents.setIcon(iconContents);
            menuHelpContents.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Same choice between web help and the local help file as the Help tool
                        // bar button.
                        if( App.get().isApplet() || App.get().getConfig().getNodeBooleanContent(true, "Options", "General", "HelpDefault", "UseWebHelp") == true)
                        {
                            Runtime runtime = Runtime.getRuntime();
                            runtime.exec("rundll32 url.dll,FileProtocolHandler http://vendor.example/help/TOC.htm");
                        }
                        else
                        {
                            Runtime runtime = Runtime.getRuntime();
                            runtime.exec("rundll32 url.dll,FileProtocolHandler DiskFerret.chm");
                        }
                    } catch (IOException exc) {
                        exc.printStackTrace();
                    }
                }
            });

            /*
             * Help feedback menu item.
             */
            menuHelpFeedback.setMnemonic('F');
            menuHelpFeedback.setText("Feedback and Suggestions...");
            menuHelpFeedback.setToolTipText("Give us feedback or suggestions...");
            ImageIcon iconFeedback = new ImageIcon(Frame.class.getResource("images/Suggest16.png"));
            menuHelpFeedback.setIcon(iconFeedback);
            menuHelpFeedback.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        Runtime runtime = Runtime.getRuntime();
                        // The running version from App is appended to the form address as a query
                        // parameter. As with help, it opens through rundll32 and any IOException
                        // is only printed.
                        runtime.exec("rundll32 url.dll,FileProtocolHandler http://www.vendor.example/forms/FeedbackAndSuggestions.php?version=" + App.get().getVersion());
                    } catch (IOException exc) {
                        exc.printStackTrace();
                    }
                }
            });

            /*
             * Help problem report menu item.
             */
            menuHelpProblemReport.setMnemonic('P');
            menuHelpProblemReport.setText("Problem Report...");
            menuHelpProblemReport.setToolTipText("Report a problem...");
            ImageIcon iconProblemReport = new ImageIcon(Frame.class.getResource("images/Bug16.png"));
            menuHelpProblemReport.setIcon(iconProblemReport);
            menuHelpProblemReport.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        Runtime runtime = Runtime.getRuntime();
                        runtime.exec("rundll32 url.dll,FileProtocolHandler http://www.vendor.example/forms/ProblemReport.php?version=" + App.get().getVersion());
                    } catch (IOException exc) {
                        exc.printStackTrace();
                    }
                }
            });

            /*
             * Help license menu item.
             */
            menuHelpLicense.setMnemonic('L');
            menuHelpLicense.setText("License...");
            menuHelpLicense.setToolTipText("License...");
            ImageIcon iconLicense = new ImageIcon(Frame.class.getResource("images/LicenseKey24.png"));
            menuHelpLicense.setIcon(iconLicense);
            menuHelpLicense.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    /* Check local system for installation verification key */
                    byte[] bufActivation = new byte[256];
                    // Two 256-byte buffers are handed to the native License library through JNA to
                    // be filled in.
                    byte[] bufLicense = new byte[256];

                    License.INSTANCE.ReadKeys(bufActivation, bufLicense);

                    // Native.toString reads the buffer up to its first zero byte; only the
                    // activation key text is passed to the dialog.
                    String activationKey = Native.toString(bufActivation);

                    LicenseDialog dlg = new LicenseDialog(activationKey, false);
                    // Modal, so setVisible blocks until the dialog is closed.
                    dlg.setModal(true);
                    dlg.setVisible(true);
                }
            });

            /*
             * Help about menu item.
             */
            menuHelpAbout.setMnemonic('A');
            menuHelpAbout.setText("About DiskFerret...");
            menuHelpAbout.setToolTipText("Information about this program");
            ImageIcon iconAbout = new ImageIcon(Frame.class.getResource("images/About16.png"));
            menuHelpAbout.setIcon(iconAbout);
            menuHelpAbout.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jMenuHelpAbout_actionPerformed(e);
                }
            });

            /*
             * View menu.
             */
            menuView.setMnemonic('V');
            menuView.setText("View");

            /*
             * Size menu item.
             */
            menuViewSize.setMnemonic('S');
            menuViewSize.setText("Size");
            menuViewSize.setToolTipText("Display size tab");
            ImageIcon iconViewSize = new ImageIcon(Frame.class.getResource("images/Size16.gif"));
            menuViewSize.setIcon(iconViewSize);
            menuViewSize.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Each View check item shows or hides its tab according to its new check
                    // state.
                    showSizeTab(menuViewSize.isSelected());
                }
            });

            /*
             * Type menu item.
             */
            menuViewType.setMnemonic('F');
            menuViewType.setText("File Types");
            menuViewType.setToolTipText("Display file types tab");
            ImageIcon iconViewType = new ImageIcon(Frame.class.getResource("images/Type16.gif"));
            menuViewType.setIcon(iconViewType);
            // The true set here is only a starting value; getChartTabPane overwrites every View
            // item's state from Config once the content pane is built.
            menuViewType.setState(true);
            menuViewType.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    showTypeTab(menuViewType.isSelected());
                }
            });

            /*
             * Top menu item.
             */
            menuViewTop.setMnemonic('T');
            menuViewTop.setText("Top Files");
            menuViewTop.setToolTipText("Display top files tab");
            ImageIcon iconViewTop = new ImageIcon(Frame.class.getResource("images/Top16.gif"));
            menuViewTop.setIcon(iconViewTop);
            menuViewTop.setState(true);
            menuViewTop.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    showTopTab(menuViewTop.isSelected());
                }
            });

            /*
             * Duplicates menu item.
             */
            menuViewDuplicates.setMnemonic('D');
            menuViewDuplicates.setText("Duplicate Files");
            menuViewDuplicates.setToolTipText("Display duplicate files tab");
            ImageIcon iconViewDuplicate = new ImageIcon(Frame.class.getResource("images/Duplicate16.png"));
            menuViewDuplicates.setIcon(iconViewDuplicate);
            menuViewDuplicates.setState(true);
            menuViewDuplicates.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    showDuplicatesTab(menuViewDuplicates.isSelected());
                }
            });

            /*
             * Distribution menu item.
             */
            menuViewDistribution.setMnemonic('i');
            menuViewDistribution.setText("Distribution");
            menuViewDistribution.setToolTipText("Display distribution tab");
            ImageIcon iconViewDistribution = new ImageIcon(Frame.class.getResource("images/Distribution16.gif"));
            menuViewDistribution.setIcon(iconViewDistribution);
            menuViewDistribution.setState(true);
            menuViewDistribution.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    showDistributionTab(menuViewDistribution.isSelected());
                }
            });

            /**
             * Owner menu item.
             */
            menuViewOwner.setMnemonic('O');
            menuViewOwner.setText("Owner");
            menuViewOwner.setToolTipText("Display owner tab");
            ImageIcon iconViewOwner = new ImageIcon(Frame.class.getResource("images/Owner16.png"));
            menuViewOwner.setIcon(iconViewOwner);
            menuViewOwner.setState(true);
            menuViewOwner.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    showOwnerTab(menuViewOwner.isSelected());
                }
            });

            // Tools menu
            menuTools.setMnemonic('T');
            menuTools.setText("Tools");

            /*
             * Clean-up wizard menu item.
             */
            menuCleanupWizard.setMnemonic('D');
            menuCleanupWizard.setText("Cleanup Wizard...");
            menuCleanupWizard.setToolTipText("Run system cleanup wizard");
            ImageIcon iconWizard = new ImageIcon(Frame.class.getResource("images/Wizard16.png"));
            menuCleanupWizard.setIcon(iconWizard);
            menuCleanupWizard.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    cleanupWizardActionPerformed(e);
                }
            });
            // Same applet-mode restriction as the tool bar wizard button.
            if( App.get().isApplet() ) {
                menuCleanupWizard.setEnabled(false);
                menuCleanupWizard.setToolTipText("The cleanup wizard is not available in DiskFerret Lite");
            }

            /*
             * Filter menu item.
             */
            menuToolsFilter.setMnemonic('F');
            menuToolsFilter.setText("Filter Configuration...");
            menuToolsFilter.setToolTipText("Create and manage file filters");
            ImageIcon iconFilter = new ImageIcon(Frame.class.getResource("images/Filter16.png"));
            menuToolsFilter.setIcon(iconFilter);
            menuToolsFilter.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    menuToolsFilterActionPerformed(e);
                }
            });

            /*
             * Options menu item.
             */
            menuToolsOptions.setMnemonic('O');
            menuToolsOptions.setText("Options...");
            menuToolsOptions.setToolTipText("Application options and preferences");
            ImageIcon iconOptions = new ImageIcon(Frame.class.getResource("images/Options16.png"));
            menuToolsOptions.setIcon(iconOptions);
            menuToolsOptions.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    menuToolsOptionsActionPerformed(e);
                }
            });

            /*
             * Refresh menu item.
             */
            menuViewRefresh.setMnemonic('R');
            menuViewRefresh.setText("Refresh");
            menuViewRefresh.setToolTipText("Refresh all views (aka - Start over)");
            ImageIcon iconRefresh = new ImageIcon(Frame.class.getResource("images/Refresh16.png"));
            menuViewRefresh.setIcon(iconRefresh);
            menuViewRefresh.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Same as the tool bar Refresh: starts a new history, then refreshes the tree.
                    backForward = new BackForward(Frame.this);
                    tree.refresh();
                }
            });

            menuViewGoTo.setMnemonic('G');
            menuViewGoTo.setText("Go To");

            /*
             * Back menu item.
             */
            menuViewGoToBack.setMnemonic('B');
            menuViewGoToBack.setText("Back");
            // Alt plus Left, Right, Up and Home trigger these Go To items.
            menuViewGoToBack.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_MASK));
            ImageIcon iconBack = new ImageIcon(Frame.class.getResource("images/Back16.png"));
            menuViewGoToBack.setIcon(iconBack);
            menuViewGoToBack.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    BackForward.back();
                }
            });

            /*
             * Forward menu item.
             */
            menuViewGoToForward.setMnemonic('F');
            menuViewGoToForward.setText("Forward");
            menuViewGoToForward.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK));
            ImageIcon iconForward = new ImageIcon(Frame.class.getResource("images/Forward16.png"));
            menuViewGoToForward.setIcon(iconForward);
            menuViewGoToForward.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    BackForward.forward();
                }
            });

            /*
             * Up menu item.
             */
            menuViewGoToUp.setMnemonic('U');
            menuViewGoToUp.setText("Up One Level");
            menuViewGoToUp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_MASK));
            ImageIcon iconUp = new ImageIcon(Frame.class.getResource("images/Up16.png"));
            menuViewGoToUp.setIcon(iconUp);
            menuViewGoToUp.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    tree.upOneLevel();
                }
            });

            /*
             * Home menu item.
             */
            menuViewGoToHome.setMnemonic('H');
            menuViewGoToHome.setText("Home");
            menuViewGoToHome.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.ALT_MASK));
            ImageIcon iconHome = new ImageIcon(Frame.class.getResource("images/Home16.png"));
            menuViewGoToHome.setIcon(iconHome);
            menuViewGoToHome.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Same collapse-to-top behaviour as the Home tool bar button.
                    TreePath tp = tree.getSelectionPath();
                    if( tp == null )
                        return;

                    tree.setSelectionRow(0);

                    while( tp.equals(tree.getPathForRow(0)) == false ) {
                        tree.collapsePath(tp);
                        tp = tp.getParentPath();
                    }

                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) Tree.get().getLastSelectedPathComponent();

                    // If node was not expanded, then build the sub-directory
                    Tree.get().treeBuilder_.build(node, false);
                }
            });

            /*
             * File menu.
             */
            menuFile.add(menuFileOpen);
            menuFile.addSeparator();
            menuFile.add(menuFileClose);
            menuFile.addSeparator();
            menuFile.add(menuFileSave);
            menuFile.add(menuFileSaveAs);
            menuFile.addSeparator();
            menuFile.add(menuFilePageSetup);
            menuFile.add(menuFilePrint);
            // Exit is left out of the File menu in applet mode.
            if( App.get().isApplet() == false) {
                menuFile.addSeparator();
                menuFile.add(menuFileExit);
            }

            /*
             * Edit menu.
             */
            menuEdit.add(menuEditDelete);
            menuEdit.add(menuEditZipAdd);
            menuEdit.add(menuEditZipMove);

            /*
             * View menu.
             */
            menuView.add(menuViewSize);
            menuView.add(menuViewType);
            menuView.add(menuViewTop);
            menuView.add(menuViewDuplicates);
            menuView.add(menuViewDistribution);
            menuView.add(menuViewOwner);
            menuView.addSeparator();
            menuView.add(menuViewGoTo);
            menuView.add(menuViewRefresh);

            /*
             * Go To submenu.
             */
            menuViewGoTo.add(menuViewGoToBack);
            menuViewGoTo.add(menuViewGoToForward);
            menuViewGoTo.add(menuViewGoToUp);
            menuViewGoTo.add(menuViewGoToHome);

            /*
             * Help menu.
             */
            menuHelp.add(menuHelpContents);
            menuHelp.addSeparator();
            menuHelp.add(menuHelpFeedback);
            menuHelp.add(menuHelpProblemReport);
            menuHelp.addSeparator();
            // The License item and its separator are added only outside applet mode.
            if( App.get().isApplet() == false) {
                menuHelp.add(menuHelpLicense);
                menuHelp.addSeparator();
            }
            menuHelp.add(menuHelpAbout);

            /*
             * Tools menu.
             */
            menuTools.add(menuCleanupWizard);
            menuTools.add(menuToolsFilter);
            menuTools.add(menuToolsOptions);

            /*
             * Main menu bar.
             */
            menuBar.add(menuFile);
            // Menus appear left to right in this order: File, Edit, View, Tools, Help.
            menuBar.add(menuEdit);
            menuBar.add(menuView);
            menuBar.add(menuTools);
            menuBar.add(menuHelp);
        }
        return menuBar;
    }

    /*
     * Uncheck view menu tab item
     * If menu is check/UNCHECKED from tab's tab component,
     * then uncheck the menu.
     *
     * @param tabName
     */
    public void uncheckViewMenuTabItem(String tabName) {
        // The names must match the titles passed to insertTab in the showXTab methods; any other
        // name leaves every item unchanged. setSelected only changes the check mark and fires no
        // action event, so the View listeners do not call the show methods from here.
        if (tabName.compareTo("Size") == 0) {
            menuViewSize.setSelected(false);
        }
        if (tabName.compareTo("File Types") == 0) {
            menuViewType.setSelected(false);
        }
        if (tabName.compareTo("Top Files") == 0) {
            menuViewTop.setSelected(false);
        }
        if (tabName.compareTo("Duplicate Files") == 0) {
            menuViewDuplicates.setSelected(false);
        }
        if (tabName.compareTo("Distribution") == 0) {
            menuViewDistribution.setSelected(false);
        }
        if (tabName.compareTo("Owner") == 0) {
            menuViewOwner.setSelected(false);
        }
    }

    /**
     * true inserts the Size tab at index 0 and selects it; false removes it. remove has no effect
     * when the panel is not in the pane.
     */
    private void showSizeTab(boolean flag) {
        if (flag == true) {
            ImageIcon icon = new ImageIcon(Frame.class.getResource("images/Size16.gif"));
            chartTabPane.insertTab("Size", null, tabSize, "Directory and file size information.", 0);
            chartTabPane.setSelectedComponent(tabSize);
            ButtonTabComponent buttonTabComponent = new ButtonTabComponent(chartTabPane, icon);
            // The custom tab component replaces the plain title. The title given to insertTab
            // stays as the tab's title, which is what indexOfTab looks up.
            chartTabPane.setTabComponentAt(0,  buttonTabComponent);
        } else {
            chartTabPane.remove(tabSize);
        }
    }

    private void showTypeTab(boolean flag) {
        if (flag == true) {
            ImageIcon icon = new ImageIcon(Frame.class.getResource("images/Type16.gif"));
            // Goes right after Size if it is present, otherwise first. With Size at 0, pos becomes
            // 1.
            int pos = chartTabPane.indexOfTab("Size");
            pos = (pos == -1) ? 0 : pos+1;
            chartTabPane.insertTab("File Types", null, tabType, "File type and size information", pos);
            chartTabPane.setSelectedComponent(tabType);
            ButtonTabComponent buttonTabComponent = new ButtonTabComponent(chartTabPane, icon);
            chartTabPane.setTabComponentAt(pos,  buttonTabComponent);
        } else {
            chartTabPane.remove(tabType);
        }
    }

    private void showTopTab(boolean flag) {
        if (flag == true) {
            ImageIcon icon = new ImageIcon(Frame.class.getResource("images/Top16.gif"));
            // Searches back for the nearest earlier tab that is present. For example, with Size at
            // 0 and no File Types tab, pos = 0 + 1 = 1.
            int pos = chartTabPane.indexOfTab("File Types");
            if( pos == -1 )
                pos = chartTabPane.indexOfTab("Size");

            pos = (pos == -1) ? 0 : pos+1;
            chartTabPane.insertTab("Top Files", null, tabTop, "Top largest, smallest, oldest & newest files", pos);
            chartTabPane.setSelectedComponent(tabTop);
            ButtonTabComponent buttonTabComponent = new ButtonTabComponent(chartTabPane, icon);
            chartTabPane.setTabComponentAt(pos,  buttonTabComponent);
        } else {
            chartTabPane.remove(tabTop);
        }
    }

    private void showDuplicatesTab(boolean flag) {
        ImageIcon icon = new ImageIcon(Frame.class.getResource("images/Duplicate16.png"));
        if (flag == true) {
            // Falls back through Top Files, File Types and Size. With Size and Top Files at 0 and
            // 1, Duplicate Files goes to 2.
            int pos = chartTabPane.indexOfTab("Top Files");
            if( pos == -1 )
                pos = chartTabPane.indexOfTab("File Types");
            if( pos == -1 )
                pos = chartTabPane.indexOfTab("Size");
            pos = (pos == -1) ? 0 : pos+1;

            chartTabPane.insertTab("Duplicate Files", null, tabDuplicates, "Duplicate files information", pos);
            chartTabPane.setSelectedComponent(tabDuplicates);
            ButtonTabComponent buttonTabComponent = new ButtonTabComponent(chartTabPane, icon);
            chartTabPane.setTabComponentAt(pos,  buttonTabComponent);
        } else {
            chartTabPane.remove(tabDuplicates);
        }
    }

    private void showDistributionTab(boolean flag) {
        ImageIcon icon = new ImageIcon(Frame.class.getResource("images/Distribution16.gif"));
        if (flag == true) {
            // Same fallback chain, starting at Duplicate Files; with no earlier tab present it
            // goes to 0.
            int pos = chartTabPane.indexOfTab("Duplicate Files");
            if( pos == -1 )
                pos = chartTabPane.indexOfTab("Top Files");
            if( pos == -1 )
                pos = chartTabPane.indexOfTab("File Types");
            if( pos == -1 )
                pos = chartTabPane.indexOfTab("Size");
            pos = (pos == -1) ? 0 : pos+1;

            chartTabPane.insertTab("Distribution", null, tabDistribution, "File distribution by size and date information", pos);
            chartTabPane.setSelectedComponent(tabDistribution);
            ButtonTabComponent buttonTabComponent = new ButtonTabComponent(chartTabPane, icon);
            chartTabPane.setTabComponentAt(pos,  buttonTabComponent);
        } else {
            chartTabPane.remove(tabDistribution);
        }
    }


    private void showOwnerTab(boolean flag) {
        ImageIcon icon = new ImageIcon(Frame.class.getResource("images/Owner16.png"));
        if (flag == true) {
            // Searches all five earlier titles in turn, so Owner always follows the last earlier
            // tab present, or goes to 0 when none are.
            int pos = chartTabPane.indexOfTab("Distribution");
            if( pos == -1 )
                pos = chartTabPane.indexOfTab("Duplicate Files");
            if( pos == -1 )
                pos = chartTabPane.indexOfTab("Top Files");
            if( pos == -1 )
                pos = chartTabPane.indexOfTab("File Types");
            if( pos == -1 )
                pos = chartTabPane.indexOfTab("Size");
            pos = (pos == -1) ? 0 : pos+1;

            chartTabPane.insertTab("Owner", null, tabOwner, "File distribution by owner information", pos);
            chartTabPane.setSelectedComponent(tabOwner);
            ButtonTabComponent buttonTabComponent = new ButtonTabComponent(chartTabPane, icon);
            chartTabPane.setTabComponentAt(pos,  buttonTabComponent);
        } else {
            chartTabPane.remove(tabOwner);
        }
    }

    public void menuFileExit_actionPerformed(ActionEvent e) {
        /*
         * Check to see if user wants to exit while doing zip AND if zip is being done.
         */
        if (ZipBuilder.get().isRunning()) {
            String msg = "A zip opperation is in progress.  If you exit the program\n" +
                    "the zip file will be corrupt.  Would you like to exit the\n" +
                    "program anyway?";
            int retVal = JOptionPane.showConfirmDialog(get().getContainer(), msg, "Confirm Exit",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (retVal != JOptionPane.YES_OPTION) {
                return;
            }
        }

        /*
         * Save selected views:  Size, Types, Top, Duplicates, Distribution, Owner
         */
        Config cfg = app.getConfig();
        // Each View state is written as "1" or "0" under the same UI/Menu/View paths that
        // getChartTabPane reads, so the chosen tabs come back on the next start. They are saved
        // here, on exit.
        cfg.setNodeTextContent((menuViewSize.getState()) ? "1" : "0", "UI", "Menu", "View", "Size");
        cfg.setNodeTextContent((menuViewType.getState()) ? "1" : "0", "UI", "Menu", "View", "Type");
        cfg.setNodeTextContent((menuViewTop.getState()) ? "1" : "0", "UI", "Menu", "View", "Top");
        cfg.setNodeTextContent((menuViewDuplicates.getState()) ? "1" : "0", "UI", "Menu", "View", "Duplicates");
        cfg.setNodeTextContent((menuViewDistribution.getState()) ? "1" : "0", "UI", "Menu", "View", "Distribution");
        cfg.setNodeTextContent((menuViewOwner.getState()) ? "1" : "0", "UI", "Menu", "View", "Owner");
        cfg.saveConfig();

        // Config is saved before App.exit is called, so the view settings are on disk by the time
        // exit begins.
        App.get().exit();
    }

    public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
        // Centred on the shared container; it is not made modal here.
        AboutBox dlg = new AboutBox();
        dlg.setLocationRelativeTo(get().getContainer());
        dlg.setVisible(true);
    }

    public void menuToolsFilterActionPerformed(ActionEvent e) {
        // Modal and centred on the main container.
        FilterDialog dlg = new FilterDialog();
        dlg.setModal(true);
        dlg.setLocationRelativeTo(get().getContainer());
        dlg.setVisible(true);
    }

    public void menuToolsOptionsActionPerformed(ActionEvent e) {
        // Modal and centred on the main container, in the same way as the filter dialog.
        OptionsDialog dlg = new OptionsDialog();
        dlg.setModal(true);
        dlg.setLocationRelativeTo(get().getContainer());
        dlg.setVisible(true);
    }

    /**
     * Opens cleanup wizard dialog
     *
     * @param e  event object
     */
    public void cleanupWizardActionPerformed(ActionEvent e) {
        // The wizard object is created before the applet check; in applet mode a message is shown
        // instead and the wizard is never displayed.
        CleanupWizard wiz = new CleanupWizard();

        if( App.get().isApplet() ) {
            JOptionPane.showMessageDialog(get().getContainer(), "The cleaner wizard is not available in DiskFerret Lite.  Take the full version of DiskFerret for 30 day test drive and try out the cleaner wizard.");
            return;
        }

        wiz.setModal(true);
        wiz.setLocationRelativeTo(get().getContainer());
        wiz.setVisible(true);
    }

    public void setComboFilterModel(Config cfg) {
        // Replaces the combo's whole model with a new FilterModel built from the given Config,
        // using true as the second argument as at startup.
        comboFilter.setModel(new FilterModel(cfg, true));
    }

}
