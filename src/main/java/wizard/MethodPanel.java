/*
 * Wizard page with two radio buttons choosing between permanent deletion and moving files to the
 * recycle bin. The choice is loaded from the DeleteMethod entry of the configuration, passed to
 * the wizard at construction, and then updated by each button's listener.
 */
package wizard;

import app.App;
import app.Config;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class MethodPanel extends WizardPanel {

	private CleanupWizard wiz_ = null;

	public MethodPanel(CleanupWizard wiz) {
		wiz_ = wiz;
		initComponents();
	}

	/**
	 * Static label text for this step.
	 */
	public static String getDescription() {
		return "Choose cleaning method";
	}

	@Override
	public boolean validateWizardPanel() {
		// One of the two buttons is selected from the start, so there is nothing to validate.
		return true;
	}

	private void initComponents() {

		setBorder(new EmptyBorder(0, 6, 6, 6));
		setLayout(null);

		final ButtonGroup buttonGroup = new ButtonGroup();
		final JRadioButton rbPermanent = new JRadioButton("Permanently delete files");
		final JRadioButton rbRecycle = new JRadioButton("Delete files to recycle bin");

		rbPermanent.setName("Permanant");
		rbRecycle.setName("Recycle");

		rbPermanent.setBounds(new Rectangle(6, 8, 300, 16));
		rbRecycle.setBounds(new Rectangle(6, 48, 300, 16));

		// Grouping makes the buttons exclusive, so each listener only has to write its own fixed
		// value.
		buttonGroup.add(rbPermanent);
		buttonGroup.add(rbRecycle);

		// init settings
		Config cfg = App.get().getConfig();
		// Defaults to false, meaning recycle bin, when the configuration has no value. The wizard
		// flag is set before any click, so the internet page sees a value even if this page is
		// left untouched.
		boolean fPermanent = cfg.getNodeBooleanContent(false, "CleanupWizard", "DeleteMethod");
		wiz_.setPermanent(fPermanent);

		// init ui
		rbPermanent.setSelected(fPermanent);
		rbRecycle.setSelected(!fPermanent);

		// assemble
		add(rbPermanent);
		add(rbRecycle);

		rbPermanent.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				wiz_.setPermanent(true);
			}
		});

		rbRecycle.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				wiz_.setPermanent(false);
			}
		});
	}

}
