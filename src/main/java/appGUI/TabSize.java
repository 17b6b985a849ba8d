/*
 * Builds the Size tab, whose four charts and detail table take the selected tree node's size data
 * straight from TreeInfo. It has no builder, Start button or event listeners of its own, and its
 * default view is Pie.
 */
package appGUI;

import app.App;
import app.TreeInfo;

import chart.ChartInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import util.CollectionChartInfo;

public class TabSize extends TabView {
	/**
	 * Shared DetailSize used by TabView and by the delete and zip buttons.
	 */
	private static final DetailSize detail = DetailSize.get();

	// Constructor
	public TabSize() {
		super(detail, "Size", true);

		// ActionListener - Delete button
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				detail.deleteSelected(e, true);
			}
		});

		// ActionListener - Zip Add button
		btnZipAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				detail.zipSelected(e, false);
			}
		});

		// ActionListener - Zip Move button
		btnZipMove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				detail.zipSelected(e, true);
			}
		});

		// Default view is Pie.
		tabToolBar.setSelected(App.get().getConfig().getNodeIntContent(TabToolBar.PIE, "Options", "General", "ViewDefault", "Size"));
	}

	@Override
	public void setComponentChartInfo() {
		if ( ! isShowing())
			return;
		CollectionChartInfo.get().removeAll();
        // ci stays null for a non-chartable tree, so the charts below are cleared rather than left
        // as they were.
        ChartInfo ci = null;
		if (Tree.get().isChartable())
		{
			TreeInfo ti = Tree.get().getSelectedTreeInfo();
            ci = ti.getChartInfoSize();
		}
		pieChart.setChartInfo(ci);
		barChart.setChartInfo(ci);
		mapChart.setChartInfo(ci);
		ringChart.setChartInfo(ci);
		detail.resetModel();
		repaint();
	}
}
