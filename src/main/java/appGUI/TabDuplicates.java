/*
 * Builds the Duplicate tab, a TabView whose pie, bar, map and ring charts and detail table show
 * duplicate-file data for the tree node selected in Tree. Analysis starts only from the tab's own
 * Start button. That button is enabled after a tree build yields a chartable tree that has no
 * duplicate node yet. Every completed tree build clears all views, and a DuplicateBuilder
 * completion event fills them again through setComponentChartInfo. A file delete, zip or move
 * reruns the builder, but only while this tab is showing and a duplicate node exists.
 */
package appGUI;

import app.App;
import app.Config;
import app.TreeInfo;

import builder.Builder;
import builder.DuplicateBuilder;

import chart.ChartInfo;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import util.CollectionChartInfo;
import util.DeleteFiles;

public class TabDuplicates extends TabView {
	/**
	 * One shared DetailDuplicates instance, passed to the TabView constructor and used by the
	 * delete and zip listeners below; being static, every TabDuplicates uses the same detail
	 * table.
	 */
	private static final DetailDuplicates detail = DetailDuplicates.get();

	// For internal class.

	// Constructor
	public TabDuplicates() {
		super(detail, "Duplicate", true);

        tabToolBar.addSeparator();

        // Add 'start' button
		ImageIcon iconStart = new ImageIcon(Frame.class.getResource("images/Start24.png"));
		ImageIcon iconStartDisabled = new ImageIcon(Frame.class.getResource("images/Start24d.png"));
		ImageIcon iconStartHot = new ImageIcon(Frame.class.getResource("images/Start24h.png"));
		// Final so the anonymous listeners below can disable or enable it; it starts disabled and
		// is first enabled by the tree-build listener.
		final JButton btnStart = new JButton();
        btnStart.setRolloverEnabled(true);
        btnStart.setIcon(iconStart);
        btnStart.setDisabledIcon(iconStartDisabled);
        btnStart.setRolloverIcon(iconStartHot);
        btnStart.setFocusable(false);
        btnStart.setPreferredSize(new Dimension(28, 28));
        btnStart.setMinimumSize(new Dimension(28, 28));
        btnStart.setMaximumSize(new Dimension(28, 28));
        btnStart.setToolTipText("Start duplicate file analysis.  (This can take a long time if there a lot of duplicate files.)");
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
				Config cfg = App.get().getConfig();
        		// The first argument of each read is its default, so Name and Size count as on and
        		// Date and CRC as off when unset. Only when all four read false are Name and Size
        		// written back as true, before buildDuplicates is called, and the user is told.
        		if (cfg.getNodeBooleanContent(true, "Options", "Duplicate", "Name") == false &&
        			cfg.getNodeBooleanContent(true, "Options", "Duplicate", "Size") == false &&
        			cfg.getNodeBooleanContent(false, "Options", "Duplicate", "Date") == false &&
        			cfg.getNodeBooleanContent(false, "Options", "Duplicate", "CRC") == false)
        		{
        			cfg.setNodeBooleanContent(true, "Options", "Duplicate", "Name");
        			cfg.setNodeBooleanContent(true, "Options", "Duplicate", "Size");
                	JOptionPane.showMessageDialog(null, "At least one criteria (Name, Size, Date, or CRC) must be specified for determining duplicate files.\n" +
                			"The default creteria is Name and Size and the these defaults have been restored.  If you prefer different\n" +
                			"criteria, select Tools, Options on the application menu and set your criteria on the Duplicate File tab.");
        		}
        		// Disabled before the build so it cannot be pressed twice; nothing in this class
        		// enables it again until another tree build completes.
        		btnStart.setEnabled(false);
        		DuplicateBuilder.get().buildDuplicates();
			}
		});

		// Should duplicates 'start' button be disabled/enabled when file tree is/is not chartable?
		Tree.get().treeBuilder_.addEventListener(new Builder.CompleteEventListener() {
			public void eventOccurred(Builder.CompleteEvent evt) {
				// For a chartable tree, an existing duplicate node keeps Start disabled and is
				// rebuilt only when marked dirty. With no node yet, Start is enabled so the user
				// chooses when to run the analysis.
				if (Tree.get().isChartable())
				{
					TreeInfo ti = Tree.get().getSelectedTreeInfo();
					if (ti.getDuplicateFileTreeNode() != null)
					{
				        btnStart.setEnabled(false);
				        if (ti.isDirtyDuplicateFileTreeNode())
				        	DuplicateBuilder.get().buildDuplicates();
					}
					else
						btnStart.setEnabled(true);
				}
				// Every tree build, chartable or not, drops the charts' data and resets the detail
				// model, so no view shows results from the previous tree.
				pieChart.setChartInfo(null);
				barChart.setChartInfo(null);
				mapChart.setChartInfo(null);
				ringChart.setChartInfo(null);
				detail.resetModel();
				repaint();
			}
		});

		// When DuplicateBuilder has completed adding a duplicates, rebuild the charts.
		DuplicateBuilder.get().addEventListener(new Builder.CompleteEventListener() {
			public void eventOccurred(Builder.CompleteEvent evt) {
				// setComponentChartInfo returns at once unless this tab is showing.
				setComponentChartInfo();
			}
		});

		// Listener: Deleted, zipped, moved files can affect duplicates build status.
		DeleteFiles.get().addEventListener(new DeleteFiles.DeleteEventListener() {
			public void eventOccurred(DeleteFiles.DeleteEvent evt){
				TreeInfo ti = Tree.get().getSelectedTreeInfo();
				// Skips the rebuild when the tab is hidden or no duplicate analysis exists for the
				// selected node, so a delete never starts a first analysis.
				if ( ! TabDuplicates.this.isShowing() || ti.getDuplicateFileTreeNode() == null)
					return;
				DuplicateBuilder.get().buildDuplicates();
			}
		});

		// Default view is Detail.
		tabToolBar.setSelected(App.get().getConfig().getNodeIntContent(TabToolBar.DETAIL, "Options", "General", "ViewDefault", "Duplicate"));
	}

	@Override
	public void setComponentChartInfo() {
		// Returns before touching the cursor, status text or charts when the tab is hidden.
		if ( ! isShowing())
			return;
		CollectionChartInfo.get().removeAll();
        // The wait cursor and status text bracket the chart update; both are reset at the end
        // whether or not the tree is chartable.
        Frame.get().getContainer().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        Status.get().setTextImmediately("Building data view...");

		ChartInfo ci = null;
		if (Tree.get().isChartable())
		{
			TreeInfo ti = Tree.get().getSelectedTreeInfo();
			// All four charts share one ChartInfo, so they show the same duplicate data.
			ci = ti.getChartInfoDuplicates();
			pieChart.setChartInfo(ci);
			barChart.setChartInfo(ci);
			mapChart.setChartInfo(ci);
			ringChart.setChartInfo(ci);
			detail.resetModel();
		}
		repaint();

        Frame.get().getContainer().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        Status.get().setTextImmediately(" ");
	}

	@Override
	public void paint(Graphics graphics) {
		super.paint(graphics);
		// The title stays empty for a non-chartable tree. Otherwise it shows the path and
		// formatted size, plus a count from the duplicate ChartInfo's data once one exists; for
		// example, 12 entries append "   (12 duplicated files found.)".
		String label = "";
		if (Tree.get().isChartable())
		{
			TreeInfo ti = Tree.get().getSelectedTreeInfo();
			label = "  " + ti.getPath();
			label += "  size:" + App.FormatSize(ti.getSize());
			ChartInfo ci = ti.getChartInfoDuplicates();
			if (ci != null)
				label += "   (" + ci.getChartData().size() + " duplicated files found.)";
		}
		title.setText(label);
	}
}
