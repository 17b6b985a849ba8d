/*
 * Base panel for each analysis tab: a toolbar and title on top, and a card panel that switches
 * among pie, bar, map and ring charts, a scrolled detail table and a working panel. Subclasses
 * pass their detail table, their tab name and whether delete and zip actions apply, then override
 * setComponentChartInfo. This class calls that method when a tree build completes, when the
 * panel's showing state changes and when files are deleted. showCard records the chosen view in
 * currentCard, which controls printing and which card returns after work completes, and it can
 * save the choice per tab in the config. paint refreshes the title with the selected tree's path
 * and size.
 */
package appGUI;

import app.App;
import app.Config;

import builder.Builder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import util.AppPrintable;
import util.DeleteFiles;

import working.Working;
import working.WorkingCommon;

public class TabView extends JPanel implements AppPrintable
{
  public JLabel title = new JLabel();
  public final PieChart pieChart = new PieChart();
  public final RingChart ringChart = new RingChart();
  public final BarChart barChart = new BarChart();
  public final MapChart mapChart = new MapChart();
  public JTable detail_;
  public final CardLayout cardLayout = new CardLayout();
  public final JPanel cardPanel = new JPanel();
  public TabToolBar tabToolBar = new TabToolBar();
  public JScrollPane detailScroll;
  public final JButton btnDel = new JButton();
  public final JButton btnZipAdd = new JButton();
  public final JButton btnZipMove = new JButton();
  /**
   * Progress panel added as the "working" card; its start and complete events swap it in and back
   * out.
   */
  private final WorkingCommon working = new WorkingCommon(this, "Scanning");

  /**
   * Holds the view last chosen on the toolbar; printComponent prints it and the complete listener
   * shows its card again. It starts as the pie chart, which is the first card added.
   */
  private AppPrintable currentCard = pieChart;
  /**
   * Used as the config key under ViewDefault, so each tab saves its view separately.
   */
  private String tabName_;

  public TabView(JTable detailView, String tabName, boolean fDel)
  {
    tabName_ = tabName;
    detail_ = detailView;

    setLayout(new BorderLayout());
    JPanel contentPanel = new JPanel();

    JPanel toolBarPanel = new JPanel();
    toolBarPanel.setLayout(new BorderLayout());

    /* Enable delete toolbar buttons for this view */
    if (fDel) {
      tabToolBar.addSeparator();
      ImageIcon iconDel =
        new ImageIcon(Frame.class.getResource("images/Delete24.png"));
      ImageIcon iconDelDisabled =
        new ImageIcon(Frame.class.getResource("images/Delete24d.png"));
      ImageIcon iconDelHot =
        new ImageIcon(Frame.class.getResource("images/Delete24h.png"));
      ImageIcon iconZipAdd =
        new ImageIcon(Frame.class.getResource("images/ZipAdd24.png"));
      ImageIcon iconZipAddDisabled =
        new ImageIcon(Frame.class.getResource("images/ZipAdd24d.png"));
      ImageIcon iconZipAddHot =
        new ImageIcon(Frame.class.getResource("images/ZipAdd24h.png"));
      ImageIcon iconZipMove =
        new ImageIcon(Frame.class.getResource("images/ZipMove24.png"));
      ImageIcon iconZipMoveDisabled =
        new ImageIcon(Frame.class.getResource("images/ZipMove24d.png"));
      ImageIcon iconZipMoveHot =
        new ImageIcon(Frame.class.getResource("images/ZipMove24h.png"));

      // Each button gets normal, disabled and rollover icons and a fixed 28 by 28 size, and starts
      // disabled until the detail table has a selection.
      btnDel.setRolloverEnabled(true);
      btnDel.setIcon(iconDel);
      btnDel.setDisabledIcon(iconDelDisabled);
      btnDel.setRolloverIcon(iconDelHot);
      btnDel.setFocusable(false);
      btnDel.setPreferredSize(new Dimension(28, 28));
      btnDel.setMinimumSize(new Dimension(28, 28));
      btnDel.setMaximumSize(new Dimension(28, 28));
      btnDel.setToolTipText("Delete selected folders and files");
      btnDel.setEnabled(false);
      tabToolBar.add(btnDel);

      btnZipAdd.setRolloverEnabled(true);
      btnZipAdd.setIcon(iconZipAdd);
      btnZipAdd.setDisabledIcon(iconZipAddDisabled);
      btnZipAdd.setRolloverIcon(iconZipAddHot);
      btnZipAdd.setFocusable(false);
      btnZipAdd.setPreferredSize(new Dimension(28, 28));
      btnZipAdd.setMinimumSize(new Dimension(28, 28));
      btnZipAdd.setMaximumSize(new Dimension(28, 28));
      btnZipAdd.setToolTipText("Add files to zip");
      btnZipAdd.setEnabled(false);
      tabToolBar.add(btnZipAdd);

      btnZipMove.setRolloverEnabled(true);
      btnZipMove.setIcon(iconZipMove);
      btnZipMove.setDisabledIcon(iconZipMoveDisabled);
      btnZipMove.setRolloverIcon(iconZipMoveHot);
      btnZipMove.setFocusable(false);
      btnZipMove.setPreferredSize(new Dimension(28, 28));
      btnZipMove.setMinimumSize(new Dimension(28, 28));
      btnZipMove.setMaximumSize(new Dimension(28, 28));
      btnZipMove.setToolTipText("Move files to zip");
      btnZipMove.setEnabled(false);
      tabToolBar.add(btnZipMove);

      detail_.addHierarchyListener(new HierarchyListener() {
        public void hierarchyChanged(HierarchyEvent e)
        {
          // The flag is true only for an event with the SHOWING_CHANGED bit while the table is
          // showing. When rows are selected, the buttons and Edit menu items follow it, so other
          // hierarchy events turn them off. With no rows selected, this listener changes nothing.
          boolean flag = ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED)
              != 0) && (detail_.isShowing());
          if (detail_.getSelectedRowCount() != 0) {
            btnDel.setEnabled(flag);
            btnZipAdd.setEnabled(flag);
            btnZipMove.setEnabled(flag);
            Frame.get().menuEditDelete.setEnabled(flag);
            Frame.get().menuEditZipAdd.setEnabled(flag);
            Frame.get().menuEditZipMove.setEnabled(flag);
          }
        }
      });

      detail_.getSelectionModel().
        addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e)
        {
          ListSelectionModel lsm = (ListSelectionModel)e.getSource();
          // Keeps the three buttons and the three Edit menu items in step with the table
          // selection; for example, clearing the last selected row disables all six.
          boolean flag = !lsm.isSelectionEmpty();
          btnDel.setEnabled(flag);
          btnZipAdd.setEnabled(flag);
          btnZipMove.setEnabled(flag);
          Frame.get().menuEditDelete.setEnabled(flag);
          Frame.get().menuEditZipAdd.setEnabled(flag);
          Frame.get().menuEditZipMove.setEnabled(flag);
        }
      });
    }

    JScrollPane detailScroll = new JScrollPane(detail_);

    contentPanel.setLayout(new BorderLayout());
    cardPanel.setLayout(cardLayout);
    title.setPreferredSize(new Dimension(400, 20));
    contentPanel.setPreferredSize(new Dimension(400, 400));
    pieChart.setPreferredSize(new Dimension(400, 400));
    title.setBorder(BorderFactory.createLoweredBevelBorder());
    cardPanel.setBorder(BorderFactory.createEtchedBorder());

    add(toolBarPanel, BorderLayout.NORTH);
    toolBarPanel.add(tabToolBar, BorderLayout.NORTH);
    toolBarPanel.add(title, BorderLayout.CENTER);
    add(contentPanel, BorderLayout.CENTER);
    contentPanel.add(cardPanel, BorderLayout.CENTER);
    // These card names must match the strings used by showCard and by the complete listener below.
    cardPanel.add(pieChart, "Pie");
    cardPanel.add(barChart, "Bar");
    cardPanel.add(mapChart, "Map");
    cardPanel.add(ringChart, "Ring");
    cardPanel.add(detailScroll, "Detail");
    cardPanel.add(working, "working");

    /* ToolBar ActionListeners */
    tabToolBar.btnPie.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showCard("Pie");
      }
    });
    tabToolBar.btnBar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showCard("Bar");
      }
    });
    tabToolBar.btnMap.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showCard("Map");
      }
    });
    tabToolBar.btnRing.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showCard("Ring");
      }
    });
    tabToolBar.btnDetail.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showCard("Detail");
      }
    });

    /* Working event listeners */
    working.addEventListener(new Working.StartEventListener() {
      public void startEventOccurred(Working.StartEvent evt)
      {
        // While work runs, the working card replaces whichever view is shown.
        cardLayout.show(cardPanel, "working");
      }
    });
    working.addEventListener(new Working.CompleteEventListener() {
      public void completeEventOccurred(Working.CompleteEvent evt)
      {
        // Maps currentCard back to its card name; anything other than the four charts is treated
        // as the detail table.
        cardLayout.show(cardPanel, (currentCard == pieChart ? "Pie" :
          currentCard == barChart ? "Bar" :
          currentCard == mapChart ? "Map" :
          currentCard == ringChart ? "Ring" : "Detail"));
      }
    });

    /* Tree Chart Event listeners */
    Tree.get().treeBuilder_.addEventListener(new Builder.CompleteEventListener() {
      public void eventOccurred(Builder.CompleteEvent evt)
      {
        // A finished build brings new tree data, so the subclass rebuilds its views; hidden tabs
        // return early.
        setComponentChartInfo();
      }
    });

    addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent e)
      {
        // This fires when the tab is shown and also when it is hidden; the subclass's isShowing
        // check makes the hidden case do nothing.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED)
          != 0) {
          setComponentChartInfo();
        }
      }
    });

    /* Delete action listener */
    DeleteFiles.get().addEventListener(new DeleteFiles.DeleteEventListener() {
      public void eventOccurred(DeleteFiles.DeleteEvent evt)
      {
        // After a delete, the views are rebuilt from the current tree data.
        setComponentChartInfo();
      }
    });
  }


  /**
   * Empty hook; subclasses override it to load chart data into every view.
   */
  public void setComponentChartInfo()
  {
  }


  /* showCard - displays one of the views of the card panel */
  private void showCard(String name)
  {
    Config cfg = App.get().getConfig();
    // Any name other than the four chart names selects the detail table, both here and in the view
    // index below.
    currentCard = (AppPrintable) (name.compareTo("Pie") == 0 ? pieChart :
                  name.compareTo("Bar") == 0 ? barChart :
                  name.compareTo("Map") == 0 ? mapChart :
                  name.compareTo("Ring") == 0 ? ringChart : detail_);
    // The view index saved to the config is Pie 0, Bar 1, Map 2, Ring 3 and Detail 4; for example,
    // showCard("Ring") stores 3 under this tab's name.
    int view = (name.compareTo("Pie") == 0 ? 0 :
                name.compareTo("Bar") == 0 ? 1 :
                name.compareTo("Map") == 0 ? 2 :
                name.compareTo("Ring") == 0 ? 3 :
                4);

    // While the tree builder runs, the card is not switched, but currentCard is still updated, so
    // the working panel's complete listener later shows this choice.
    if (!Tree.get().treeBuilder_.isRunning()) {
      cardLayout.show(cardPanel, name);
    }
    // The choice is saved only in last-session mode, under ViewDefault and the tab name, which
    // TabTop and TabType read when they are built.
    if (cfg.getNodeBooleanContent(false, "Options", "General",
         "ViewDefault", "UseLastSession")) {
      App.get().getConfig().setNodeIntContent(view, "Options", "General",
        "ViewDefault", tabName_);
    }
  }
  /**
   * Prints the view held in currentCard, which is not necessarily the visible card.
   */
  public void printComponent()
  {
    currentCard.printComponent();
  }


  @Override
  public void paint(Graphics graphics)
  {
    super.paint(graphics);

    // The title is set on every paint: cleared when nothing is chartable, otherwise the selected
    // path followed by "size:" and the size as formatted by App.FormatSize.
    if (!Tree.get().isChartable()) {
      title.setText(null);
      return;
    }
    String str = "  " + Tree.get().getSelectedTreeInfo().getPath();
    long size = Tree.get().getSelectedTreeInfo().getSize();
    str += "  size:" + App.FormatSize(size);
    title.setText(str);
  }


}
