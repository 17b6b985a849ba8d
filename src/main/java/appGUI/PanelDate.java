package appGUI;

import filter.Filter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

@SuppressWarnings("serial")
public class PanelDate extends JPanel
{
	/**
	 * This is an index into Filter.equationList. At 0 the first date is hidden, and only 4 shows
	 * the second date with "and".
	 */
	private int equation_ 	= 0;
	private long date1_ 	= 0;
	private long date2_		= 0;

	public PanelDate(int equation, long date1, long date2)
	{
		init(equation, date1, date2);
	}

	/**
	 * Get the date equation.
	 * 
	 * @return the equation.
	 */
	public int getEquation()
	{
		return equation_;
	}
	
	/**
	 * Get the first date (ms since 1970).
	 * 
	 * @return the date.
	 */
	public long getDate1()
	{
		return date1_;
	}
	
	/**
	 * Get the second date (ms since 1970).
	 * 
	 * @return the date.
	 */
	public long getDate2()
	{
		return date2_;
	}

	/**
	 * Construct the date panel.
	 * 
	 * @param i_equation - equation index.
	 * @param i_date1 - the first date.
	 * @param i_date2 - the second date.
	 */
	private void init(int i_equation, long i_date1, long i_date2)
	{
		equation_ 		= i_equation;
		date1_ 			= i_date1;
		date2_	 		= i_date2;

		setLayout(null);
		setBorder(BorderFactory.createTitledBorder("Date"));
		setPreferredSize(new Dimension(200,120));
		setMinimumSize(new Dimension(100,120));

		JComboBox cmbDateEquation 	= new JComboBox(Filter.equationList);
		// The arrows step one day at a time. The null bounds leave the date without a minimum or
		// maximum, and the editor format hides the time of day.
		JSpinner spinDate1 	= new JSpinner(new SpinnerDateModel(new Date(date1_), null, null, java.util.Calendar.DAY_OF_MONTH));
			spinDate1.setEditor(new JSpinner.DateEditor(spinDate1, "yyyy-MM-dd"));
		JLabel labelDateAnd 	= new JLabel("and");
		JSpinner spinDate2 	= new JSpinner(new SpinnerDateModel(new Date(date2_), null, null, java.util.Calendar.DAY_OF_MONTH));
			spinDate2.setEditor(new JSpinner.DateEditor(spinDate2, "yyyy-MM-dd"));

		cmbDateEquation.setBounds(new Rectangle(12, 20, 100, 20));
		spinDate1.setBounds(new Rectangle(12, 51, 100, 20));
		labelDateAnd.setBounds(new Rectangle(12, 71, 30, 20));
		spinDate2.setBounds(new Rectangle(12, 91, 100, 20));

		add(cmbDateEquation);
		add(labelDateAnd);
		add(spinDate1);
		add(spinDate2);

		cmbDateEquation.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				final JComboBox cb = (JComboBox)e.getSource();
				equation_ = cb.getSelectedIndex();

				// The visibility follows the equation index: index 0 needs no date, index 4 needs
				// both dates, and any other index needs only the first date.
				spinDate1.setVisible(equation_ != 0);

				boolean flag = (equation_ == 4);
				labelDateAnd.setVisible(flag);
				spinDate2.setVisible(flag);
			}
		});

		// store the dates as they change; the editor refuses text that is no date
		spinDate1.addChangeListener(e -> date1_ = ((Date)spinDate1.getValue()).getTime());
		spinDate2.addChangeListener(e -> date2_ = ((Date)spinDate2.getValue()).getTime());

		// Setting the index fires the action listener above, which applies the visibility for the
		// starting equation, so this call must stay after the listener is added. An index outside
		// the list throws IllegalArgumentException.
		cmbDateEquation.setSelectedIndex(equation_);
	}
}
