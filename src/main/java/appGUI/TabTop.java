/*
 * Shows the largest, smallest, oldest or newest files of the selected tree as charts and a detail
 * table, built on the shared tab layout from TabView. Four radio buttons in one group pick which
 * ranking the selected TreeInfo supplies. A combo box sets the static maxFiles_ count, which
 * starts from the configured TopFiles size. Every change ends in setComponentChartInfo, which
 * clears the shared chart cache, fetches one ChartInfo and pushes it to the pie, bar, map and ring
 * charts and to the detail table.
 */
package appGUI;

import app.App;
import app.DirInfo;
import app.TreeInfo;

import chart.ChartInfo;

import edu.umd.cs.treemap.SliceLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import util.CollectionChartInfo;

public class TabTop extends TabView
{
  /**
   * Comes from DetailTop.get() and is static, so every TabTop uses the same table; the handlers
   * below send it delete and zip requests and feed it chart data with a sort column.
   */
  private static final DetailTop detail = DetailTop.get();
  /**
   * Makes the four ranking buttons mutually exclusive; setComponentChartInfo reads its selection
   * to choose which ranking to fetch.
   */
  private final ButtonGroup buttonGroup = new ButtonGroup();
  private final JRadioButton radioLargest = new JRadioButton();
  private final JRadioButton radioSmallest = new JRadioButton();
  private final JRadioButton radioOldest = new JRadioButton();
  private final JRadioButton radioNewest = new JRadioButton();
  /**
   * Kept as strings so the combo box can show them directly; the selected entry is parsed back
   * into maxFiles_.
   */
  private static final String[] topList = {"10", "25", "50", "100", "250", "500",
                                        "1000", "5000", "10000"};
  /**
   * Public and static, so one value is shared by all instances; it is read from the config when
   * the class loads, then changed by the combo box or set to 50 in applet mode.
   */
  public static int maxFiles_ = App.get().getConfig().
      getNodeIntContent(50, "Options", "TopFiles", "Size");

  public TabTop()
  {
    // The true flag makes TabView build the delete and zip toolbar buttons and their enable logic,
    // which the listeners below connect to the detail table.
    super(detail, "Top", true);
    btnDel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        detail.deleteSelected(e, true);
      }
    });
    btnZipAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // Both zip buttons call zipSelected; false here and true on the move button below separate
        // adding files to a zip from moving them into it, matching the tooltips TabView sets.
        detail.zipSelected(e, false);
      }
    });

    btnZipMove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        detail.zipSelected(e, true);
      }
    });

    /* Max Files combo box */
    final JComboBox cmbMax = new JComboBox(topList);
    cmbMax.setPreferredSize(new Dimension(68, 20));
    cmbMax.setMaximumSize(new Dimension(64, 20));
    cmbMax.setToolTipText("Select the maximum number of top files to display");
    final JLabel labMax = new JLabel(" Max. # of Files");
    // In applet mode the count is fixed at 50 and the combo is disabled, so the user cannot change
    // maxFiles_; the selection loop below still shows 50 in the combo.
    if (App.get().isApplet()) {
      cmbMax.setToolTipText("DiskFerret Lite only supports display of the top 50 files");
      maxFiles_ = 50;
      cmbMax.setEnabled(false);
    }

    radioLargest.setText("Largest");
    radioSmallest.setText("Smallest");
    radioOldest.setText("Oldest");
    radioNewest.setText("Newest");
    buttonGroup.add(radioLargest);
    buttonGroup.add(radioSmallest);
    buttonGroup.add(radioOldest);
    buttonGroup.add(radioNewest);

    tabToolBar.addSeparator();
    tabToolBar.add(radioLargest);
    tabToolBar.add(radioSmallest);
    tabToolBar.add(radioOldest);
    tabToolBar.add(radioNewest);
    tabToolBar.addSeparator();
    tabToolBar.add(cmbMax);
    tabToolBar.add(labMax);

    // Largest is the starting ranking, so the first rebuild always finds a selected button.
    radioLargest.setSelected(true);
    radioLargest.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // Every ranking change rebuilds all views; setComponentChartInfo returns at once if the
        // tab is not showing.
        setComponentChartInfo();
      }
    });

    radioSmallest.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        setComponentChartInfo();
      }
    });

    radioOldest.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        setComponentChartInfo();
      }
    });

    radioNewest.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        setComponentChartInfo();
      }
    });

    cmbMax.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        JComboBox cb = (JComboBox) e.getSource();
        // The index maps back into topList; for example, picking the fourth entry gives
        // Integer.parseInt("100"), which is 100.
        maxFiles_ = Integer.parseInt(topList[cb.getSelectedIndex()]);
        if (Tree.get().isChartable()) {
          TreeInfo ti = Tree.get().getSelectedTreeInfo();
          DirInfo di = ti.getDirInfo(App.get().getFilter());
          // The cached chart data for this directory was built with the old count, so it is
          // removed before rebuilding; if nothing is chartable or no DirInfo matches the filter,
          // only maxFiles_ changes.
          if (di != null) {
            CollectionChartInfo.get().removeChartInfo(di);
            setComponentChartInfo();
          }
        }
      }
    });

    // Compares the stored count with the list as text so the combo opens on it; for example, 250
    // selects index 4, and a value not in topList leaves the combo's first entry selected.
    for (int i=0; i < topList.length; ++i)
      if (topList[i].compareTo("" + maxFiles_) == 0)
        cmbMax.setSelectedIndex(i);

    // Sets the toolbar's starting view from the ViewDefault entry for the Top tab, the index that
    // TabView.showCard saves (0 for pie through 4 for detail).
    tabToolBar.setSelected(App.get().getConfig().
      getNodeIntContent(0, "Options", "General",
                           "ViewDefault", "Top"));
  }


  /**
   * Rebuilds every view from the selected ranking; it does nothing while the tab is hidden,
   * because TabView's hierarchy listener calls it again when the tab is shown.
   */
  public void setComponentChartInfo()
  {
    if (!isShowing()) {
      return;
    }
    CollectionChartInfo.get().removeAll();
    ChartInfo ci = null;
    TreeInfo ti = Tree.get().getSelectedTreeInfo();
    // The detail table sorts on column 1 for the size rankings and on column 3 for the age
    // rankings.
    int sortColumn = 1;

    // When nothing is chartable, ci stays null and every view below receives null.
    if (Tree.get().isChartable()) {
      if (getSelection(buttonGroup) == radioLargest) {
        ci = ti.getChartInfoTopLargest();
      }
      else if (getSelection(buttonGroup) == radioSmallest) {
        ci = ti.getChartInfoTopSmallest();
      }
      else if (getSelection(buttonGroup) == radioOldest) {
        ci = ti.getChartInfoTopOldest();
        sortColumn = 3;
      }
      else if (getSelection(buttonGroup) == radioNewest) {
        ci = ti.getChartInfoTopNewest();
        sortColumn = 3;
      }
    }
    pieChart.setChartInfo(ci);
    barChart.setChartInfo(ci);
    mapChart.setChartInfo(ci);
    // When the TopFiles Display option is 1, the map switches to a slice layout after its data is
    // set; otherwise the map keeps its current layout.
    if (App.get().getConfig().
        getNodeIntContent(1, "Options", "TopFiles",
                          "Display") == 1) {
      mapChart.setMapLayout(new SliceLayout());
    }
    ringChart.setChartInfo(ci);
    detail.setChartInfo(ci, sortColumn);
    repaint();
  }


  /**
   * Returns the button whose model is the group's selected model, or null when none is selected;
   * every member must be a JRadioButton because each element is cast.
   */
  public static JRadioButton getSelection(ButtonGroup group)
  {
      for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();) {
          final JRadioButton b = (JRadioButton)e.nextElement();
          if (b.getModel() == group.getSelection())
              return b;
      }
      return null;
  }

}
