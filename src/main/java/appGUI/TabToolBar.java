/*
 * A fixed, non-floating toolbar of five mutually exclusive toggle buttons that choose how a tab
 * displays its data: pie, bar, treemap, ring or detail table. The int constants name the same
 * views in button order, and tabs pass them as the fallback when reading their default view from
 * config. setSelected maps such a value back to a button and clicks it, so the button's listeners
 * run.
 */
package appGUI;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class TabToolBar extends JToolBar {
	/**
	 * Public so code outside this class can reach the buttons; each is created in the constructor.
	 */
	public JToggleButton btnPie;
	public JToggleButton btnBar;
	public JToggleButton btnMap;
	public JToggleButton btnRing;
	public JToggleButton btnDetail;

	/**
	 * View codes in the order the buttons are added. setSelected maps BAR, MAP, RING and DETAIL to
	 * their buttons, and any other value, PIE included, to the pie button.
	 */
	static final int PIE     = 0;
	static final int BAR     = 1;
	static final int MAP     = 2;
	static final int RING    = 3;
	static final int DETAIL  = 4;

	public TabToolBar (){

		// Create toolbar
		setFloatable(false);
		setBorder(BorderFactory.createEtchedBorder());
		// The group lets only one toggle be selected at a time; selecting one deselects the
		// previous one.
		ButtonGroup buttonGroup = new ButtonGroup();

		btnPie = new JToggleButton();
		btnBar = new JToggleButton();
		btnMap = new JToggleButton();
		btnRing = new JToggleButton();
		btnDetail = new JToggleButton();

		// Each view has a normal, a rollover and a disabled icon, resolved relative to Frame's
		// package.
		ImageIcon iconPie = new ImageIcon(Frame.class.getResource("images/Pie24.png"));
		ImageIcon iconPieHot = new ImageIcon(Frame.class.getResource("images/Pie24h.png"));
		ImageIcon iconPieDisabled = new ImageIcon(Frame.class.getResource("images/Pie24d.png"));
		ImageIcon iconBar = new ImageIcon(Frame.class.getResource("images/Bar24.png"));
		ImageIcon iconBarHot = new ImageIcon(Frame.class.getResource("images/Bar24h.png"));
		ImageIcon iconBarDisabled = new ImageIcon(Frame.class.getResource("images/Bar24d.png"));
		ImageIcon iconTreemap = new ImageIcon(Frame.class.getResource("images/Treemap24.png"));
		ImageIcon iconTreemapHot = new ImageIcon(Frame.class.getResource("images/Treemap24h.png"));
		ImageIcon iconTreemapDisabled = new ImageIcon(Frame.class.getResource("images/Treemap24d.png"));
		ImageIcon iconRing = new ImageIcon(Frame.class.getResource("images/Ring24.png"));
		ImageIcon iconRingHot = new ImageIcon(Frame.class.getResource("images/Ring24h.png"));
		ImageIcon iconRingDisabled = new ImageIcon(Frame.class.getResource("images/Ring24d.png"));
		ImageIcon iconDetail = new ImageIcon(Frame.class.getResource("images/Detail24.png"));
        ImageIcon iconDetailHot = new ImageIcon(Frame.class.getResource("images/Detail24h.png"));
        ImageIcon iconDetailDisabled = new ImageIcon(Frame.class.getResource("images/Detail24d.png"));

        btnPie.setIcon(iconPie);
        btnPie.setRolloverIcon(iconPieHot);
        btnPie.setDisabledIcon(iconPieDisabled);
        btnPie.setFocusable(false);
        // Equal preferred, minimum and maximum sizes fix every button at 28 by 28 pixels, so the
        // toolbar layout cannot stretch or shrink it.
        btnPie.setPreferredSize(new Dimension(28, 28));
        btnPie.setMinimumSize(new Dimension(28, 28));
        btnPie.setMaximumSize(new Dimension(28, 28));
        btnPie.setToolTipText("Display a circular chart depicting the proportional size of items");

        btnBar.setIcon(iconBar);
        btnBar.setRolloverIcon(iconBarHot);
        btnBar.setDisabledIcon(iconBarDisabled);
        btnBar.setFocusable(false);
        btnBar.setPreferredSize(new Dimension(28, 28));
        btnBar.setMinimumSize(new Dimension(28, 28));
        btnBar.setMaximumSize(new Dimension(28, 28));
        btnBar.setToolTipText("Display a bar chart depicting the proportional size of items");

        btnMap.setIcon(iconTreemap);
        btnMap.setRolloverIcon(iconTreemapHot);
        btnMap.setDisabledIcon(iconTreemapDisabled);
        btnMap.setFocusable(false);
        btnMap.setPreferredSize(new Dimension(28, 28));
        btnMap.setMinimumSize(new Dimension(28, 28));
        btnMap.setMaximumSize(new Dimension(28, 28));
        btnMap.setToolTipText("Display a treemap chart depicting the proportional size of all items");

        btnRing.setIcon(iconRing);
        btnRing.setRolloverIcon(iconRingHot);
        btnRing.setDisabledIcon(iconRingDisabled);
        btnRing.setFocusable(false);
        btnRing.setPreferredSize(new Dimension(28, 28));
        btnRing.setMinimumSize(new Dimension(28, 28));
        btnRing.setMaximumSize(new Dimension(28, 28));
        btnRing.setToolTipText("Display a ring chart depicting the proportional size of all items");

        btnDetail.setIcon(iconDetail);
        btnDetail.setRolloverIcon(iconDetailHot);
        btnDetail.setDisabledIcon(iconDetailDisabled);
        btnDetail.setFocusable(false);
        btnDetail.setPreferredSize(new Dimension(28, 28));
        btnDetail.setMinimumSize(new Dimension(28, 28));
        btnDetail.setMaximumSize(new Dimension(28, 28));
        btnDetail.setToolTipText("Display a table view of item details");

        buttonGroup.add(btnPie);
        buttonGroup.add(btnBar);
        buttonGroup.add(btnMap);
        buttonGroup.add(btnRing);
        buttonGroup.add(btnDetail);

        add(btnPie);
        add(btnBar);
        add(btnMap);
        add(btnRing);
        add(btnDetail);

        // Pie starts selected. setSelected(true) fires no action listeners, so nothing reacts
        // until a tab calls this class's setSelected, which clicks.
        btnPie.setSelected(true);
        // A preferred height of 38 leaves room for the 28-pixel buttons plus the etched border.
        this.setPreferredSize(new Dimension(400, 38));
	}

	// Click the button for the given view; unknown values select Pie.
	public void setSelected(int selected)
	{
		// doClick presses the button programmatically and fires its action listeners just as a
		// user click would. For example, 4 clicks Detail, while 7 or -1 falls to the default and
		// clicks Pie.
		switch (selected)
		{
			case BAR:    btnBar.doClick();    break;
			case MAP:    btnMap.doClick();    break;
			case RING:   btnRing.doClick();   break;
			case DETAIL: btnDetail.doClick(); break;
			default:     btnPie.doClick();    break;
		}
	}
}
