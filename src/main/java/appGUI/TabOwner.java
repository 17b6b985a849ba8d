/*
 * Builds the Owner tab, which follows the same flow as the duplicate tab but for file-ownership
 * data. A Start button runs OwnerBuilder, and a completed tree build clears all views and sets the
 * button state. OwnerBuilder completion refills the charts and detail table. File deletes, zips or
 * moves rerun the builder while the tab is showing and an owner node exists. When App reports it
 * is running as an applet, Start stays disabled and the title shows a notice instead.
 */
package appGUI;

import app.App;
import app.TreeInfo;

import builder.Builder;
import builder.OwnerBuilder;

import chart.ChartInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import util.CollectionChartInfo;
import util.DeleteFiles;

public class TabOwner extends TabView {
	/**
	 * Static shared DetailOwner, handed to TabView and to the delete and zip listeners.
	 */
	private static final DetailOwner detail = DetailOwner.get();

	// For internal class.

	// Constructor
	public TabOwner() {
		super(detail, "Owner", true);

        tabToolBar.addSeparator();

        // Add 'start' button
		ImageIcon iconStart = new ImageIcon(Frame.class.getResource("images/Start24.png"));
		ImageIcon iconStartDisabled = new ImageIcon(Frame.class.getResource("images/Start24d.png"));
		ImageIcon iconStartHot = new ImageIcon(Frame.class.getResource("images/Start24h.png"));
		final JButton btnStart = new JButton();
        btnStart.setRolloverEnabled(true);
        btnStart.setIcon(iconStart);
        btnStart.setDisabledIcon(iconStartDisabled);
        btnStart.setRolloverIcon(iconStartHot);
        btnStart.setFocusable(false);
        btnStart.setPreferredSize(new Dimension(28, 28));
        btnStart.setMinimumSize(new Dimension(28, 28));
        btnStart.setMaximumSize(new Dimension(28, 28));
        btnStart.setToolTipText("Start file ownership analysis.  (This can take a long time)");
        btnStart.setEnabled(false);
        tabToolBar.add(btnStart);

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

		// ActionListener - Start button
		btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unlike the duplicate tab, no criteria check comes before the build.
				btnStart.setEnabled(false);
				OwnerBuilder.get().buildOwners();
			}
		});

		// Should ownership 'start' button be disabled/enabled when file tree is/is not chartable?
		Tree.get().treeBuilder_.addEventListener(new Builder.CompleteEventListener() {
			public void eventOccurred(Builder.CompleteEvent evt) {
				if (Tree.get().isChartable())
				{
					TreeInfo ti = Tree.get().getSelectedTreeInfo();
					// An existing owner node keeps Start disabled and is rebuilt only when dirty;
					// otherwise Start is enabled. The applet check after this overrides either
					// choice and keeps Start disabled.
					if (ti.getOwnerFileTreeNode() != null)
					{
				        btnStart.setEnabled(false);
				        if (ti.isDirtyOwnerFileTreeNode())
				        	OwnerBuilder.get().buildOwners();
					}
					else
						btnStart.setEnabled(true);

					// Applet cannot run this view.  See overridden paint method
					if (App.get().isApplet())
						btnStart.setEnabled(false);
				}
				// Views are cleared on every tree build and filled again only when OwnerBuilder
				// completes.
				pieChart.setChartInfo(null);
				barChart.setChartInfo(null);
				mapChart.setChartInfo(null);
				ringChart.setChartInfo(null);
				detail.resetModel();
				repaint();
			}
		});

		// Rebuild charts if ownership rebuild completes and this tab is showing.
		OwnerBuilder.get().addEventListener(new Builder.CompleteEventListener() {
			public void eventOccurred(Builder.CompleteEvent evt) {
				setComponentChartInfo();
			}
		});

		// Listener: Deleted, zipped, moved files can affect ownership build status.
		DeleteFiles.get().addEventListener(new DeleteFiles.DeleteEventListener() {
			public void eventOccurred(DeleteFiles.DeleteEvent evt){
				TreeInfo ti = Tree.get().getSelectedTreeInfo();
				// Skips the rebuild when the tab is hidden or ownership has never been analysed
				// for the selected node.
				if ( ! TabOwner.this.isShowing() || ti.getOwnerFileTreeNode() == null)
					return;
				OwnerBuilder.get().buildOwners();
			}
		});
		// Default view is Detail.
		tabToolBar.setSelected(App.get().getConfig().getNodeIntContent(TabToolBar.DETAIL, "Options", "General", "ViewDefault", "Owner"));
	}

	@Override
	public void setComponentChartInfo() {
		// A hidden tab is left untouched. Unlike the duplicate tab, there is no wait cursor or
		// status text, and for a non-chartable tree the charts keep their current ChartInfo and no
		// repaint is requested.
		if ( ! isShowing())
				return;
		CollectionChartInfo.get().removeAll();
		if (Tree.get().isChartable())
		{
            TreeInfo ti = Tree.get().getSelectedTreeInfo();
			// One owner ChartInfo feeds all four charts and the detail model is reset to match.
			ChartInfo ci = ti.getChartInfoOwner();
			pieChart.setChartInfo(ci);
			barChart.setChartInfo(ci);
			mapChart.setChartInfo(ci);
			ringChart.setChartInfo(ci);
			detail.resetModel();
			repaint();
		}
	}

	@Override
	public void paint(Graphics graphics) {
		// Do default drawing on the panel and tool bar
		super.paint(graphics);

		// DiskFerret Lite cannot display this view.
		if (App.get().isApplet())
		{
			title.setForeground(Color.red);
			title.setText(" This view is not available in DiskFerret Lite. Try the full version of DiskFerret if you need to analyze file ownership.");
			return;
		}

		// Draw view title
		if ( ! Tree.get().isChartable())
		{
			// A null title clears the label when there is no chartable tree.
			title.setText(null);
		    return;
		}
		// The title is two leading spaces and the selected node's path, then "  size:" and
		// App.FormatSize of its size.
		String label = "  " + Tree.get().getSelectedTreeInfo().getPath();
		long size = Tree.get().getSelectedTreeInfo().getSize();
		label += "  size:" + App.FormatSize(size);
		title.setText(label);
    }
}
