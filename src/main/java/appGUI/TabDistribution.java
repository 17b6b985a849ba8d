/*
 * Provides a tab that charts how the selected folder's contents are distributed by size, date,
 * attribute or exclusive attribute. Any of the four radio buttons in the tab toolbar triggers
 * setComponentChartInfo. That method fetches the matching ChartInfo from the selected tree node
 * and hands the same object to the pie, bar, map and ring charts and to the detail panel. When the
 * tree has no chartable selection, all of them receive null.
 */
package appGUI;

import app.App;
import app.TreeInfo;

import chart.ChartInfo;

import edu.umd.cs.treemap.SliceLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import util.CollectionChartInfo;

public class TabDistribution extends TabView {
	/**
	 * One static detail panel is shared by every instance of this tab.
	 */
	private static final DetailDistribution detail = DetailDistribution.get();
	private final ButtonGroup buttonGroup;
	private final JRadioButton radioSize;
	private final JRadioButton radioDate;
	private final JRadioButton radioAttributes;
	private final JRadioButton radioAttributesExclusive;

	public TabDistribution() {
		super(detail, "Distribution", false);
		buttonGroup = new ButtonGroup();
		radioSize = new JRadioButton();
		radioDate = new JRadioButton();
		radioAttributes = new JRadioButton();
		radioAttributesExclusive = new JRadioButton();
		
		tabToolBar.addSeparator();
        radioSize.setText("By Size");
        radioDate.setText("By Date");
        radioAttributes.setText("By Attribute");
        radioAttributesExclusive.setText("By Attribute (Exclusive)");
        buttonGroup.add(radioSize);
        buttonGroup.add(radioDate);
        buttonGroup.add(radioAttributes);
        buttonGroup.add(radioAttributesExclusive);
        tabToolBar.add(radioSize);
        tabToolBar.add(radioDate);
        tabToolBar.add(radioAttributes);
        tabToolBar.add(radioAttributesExclusive);
        radioSize.setSelected(true);
		// All four buttons share the same handler; the choice is read back from the button group,
		// not from the event.
		radioSize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setComponentChartInfo();
			}
		});
		radioDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setComponentChartInfo();
			}
		});
		radioAttributes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setComponentChartInfo();
			}
		});
		radioAttributesExclusive.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setComponentChartInfo();
			}
		});
		// The initial chart view in the toolbar comes from the
		// Options/General/ViewDefault/Distribution setting.
		tabToolBar.setSelected(App.get().getConfig().getNodeIntContent(
				1, "Options", "General", "ViewDefault", "Distribution"));
	}

	/**
	 * Rebuilds every view from the current selection and the chosen radio button; the map chart
	 * also gets a fresh slice layout each time.
	 */
	public void setComponentChartInfo() {
		
		// Ignore if being hidden; don't want to draw *anything* as it will be discarded
		if (isShowing() == false) return;

		// The shared collection is cleared before any view is given new data.
		CollectionChartInfo.get().removeAll();
		ChartInfo ci = null;
		// ci stays null when the tree is not chartable, and each view then shows nothing.
		if (Tree.get().isChartable()) {
			TreeInfo ti = Tree.get().getSelectedTreeInfo();
			if (getSelection(buttonGroup) == radioSize) {
				ci = ti.getChartInfoDistributionSize();
			}
			else if (getSelection(buttonGroup) == radioDate) {
				ci = ti.getChartInfoDistributionDate();
			}
			else if (getSelection(buttonGroup) == radioAttributes) {
				ci = ti.getChartInfoDistributionAttributes();
			}
			else if (getSelection(buttonGroup) == radioAttributesExclusive) {
				ci = ti.getChartInfoDistributionAttributesExclusive();
			}
		}
		pieChart.setChartInfo(ci);
		barChart.setChartInfo(ci);
		mapChart.setChartInfo(ci);
		mapChart.setMapLayout(new SliceLayout());
		ringChart.setChartInfo(ci);
		detail.setChartInfo(ci);
		repaint();
	}

	/**
	 * Maps the group's selected button model back to its button by scanning the group's buttons;
	 * returns null when nothing is selected.
	 */
	public static JRadioButton getSelection(ButtonGroup group) {
		for (Enumeration<AbstractButton> e=group.getElements(); e.hasMoreElements();) {
			JRadioButton b = (JRadioButton)e.nextElement();
			if (b.getModel() == group.getSelection()) {
				return b;
			}
		}
		return null;
	}
}
