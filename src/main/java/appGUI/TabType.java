/*
 * Shows the selected tree's breakdown by file type as charts and a detail table, on TabView's
 * shared layout without delete or zip buttons. Any build event from the tree builder clears the
 * detail table. setComponentChartInfo refills all views from the TreeInfo's type chart data while
 * a wait cursor is shown.
 */
package appGUI;

import app.App;
import app.TreeInfo;

import builder.Builder;

import chart.ChartInfo;

import java.awt.Cursor;

import util.CollectionChartInfo;

public class TabType extends TabView
{
  private static final DetailType detail = DetailType.get();

  public TabType()
  {
    super(detail, "Type", false);
    /* Don't display an outdated cache of type information */
    Tree.get().treeBuilder_.addEventListener(new Builder.BuildEventListener() {
      public void eventOccurred(Builder.BuildEvent evt)
      {
        detail.setChartInfo(null);
      }
    });
    tabToolBar.setSelected(App.get().getConfig().
      getNodeIntContent(1, "Options", "General",
                           "ViewDefault", "Type"));
  }


  public void setComponentChartInfo()
  {
    // Hidden tabs do no work; TabView's hierarchy listener calls this again when the tab is shown.
    if (!isShowing()) {
      return;
    }
    CollectionChartInfo.get().removeAll();
    // The wait cursor covers the fetch and the updates to every view, and is reset after the
    // repaint.
    Frame.get().getContainer().setCursor(new Cursor(Cursor.WAIT_CURSOR));

    ChartInfo ci = null;
    if (Tree.get().isChartable()) {
      TreeInfo ti = Tree.get().getSelectedTreeInfo();
      ci = ti.getChartInfoType();
    }
    pieChart.setChartInfo(ci);
    barChart.setChartInfo(ci);
    mapChart.setChartInfo(ci);
    ringChart.setChartInfo(ci);
    detail.setChartInfo(ci);
    repaint();
    Frame.get().getContainer().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

}
