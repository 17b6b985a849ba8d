/*
 * Builds a Swing panel where the user picks a size equation from Filter.equationList and enters up
 * to two byte sizes in digit-only text fields. The chosen index and both sizes live in this
 * panel's fields, and the getters return whatever was last stored there. The combo box listener
 * updates the equation and shows or hides the fields it needs. Each size is stored only when its
 * text field loses focus.
 */
package appGUI;

import filter.Filter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import util.DigitKeyAdapter;

@SuppressWarnings("serial")
public class PanelSize extends JPanel
{
	/**
	 * Current equation index and sizes; listeners overwrite these, so getters return the last
	 * committed values, not necessarily the text on screen.
	 */
	private int equation_ 	= 0;
	private long size1_ 	= 0;
	private long size2_		= 0;

	public PanelSize(int equation, long size1, long size2)
	{
		init(equation, size1, size2);
	}

	/**
	 * Get the size equation.
	 * 
	 * @return the equation.
	 */
	public int getEquation()
	{
		return equation_;
	}
	
	/**
	 * Get the first size constant.
	 * 
	 * @return the size.
	 */
	public long getSize1()
	{
		return size1_;
	}
	
	/**
	 * Get the second size constant.
	 * 
	 * @return the size.
	 */
	public long getSize2()
	{
		return size2_;
	}

	/**
	 * Construct the size panel.
	 * 
	 * @param i_equation - equation index.
	 * @param i_size1 - the first size.
	 * @param i_size2 - the second size.
	 */
	private void init(int i_equation, long i_size1, long i_size2)
	{
		equation_ 		= i_equation;
		size1_ 			= i_size1;
		size2_	 		= i_size2;

		setLayout(null);
		setBorder(BorderFactory.createTitledBorder("Size"));
		setLayout(null);
		setPreferredSize(new Dimension(200,120));
		setMinimumSize(new Dimension(100,120));

		JComboBox cmbSizeEquation 	= new JComboBox(Filter.equationList);
		JTextField eboxSize1 	= new JTextField();
			eboxSize1.addKeyListener(new DigitKeyAdapter());
		JLabel labelSizeBytes 	= new JLabel("bytes");
		JLabel labelSizeAnd 	= new JLabel("and");
		JTextField eboxSize2 	= new JTextField();
			eboxSize2.addKeyListener(new DigitKeyAdapter());
		JLabel labelSizeBytes2 	= new JLabel("bytes");

		// The layout is null, so each component's position and size come only from these bounds.
		cmbSizeEquation.setBounds(new Rectangle(12, 20, 100, 20));
		eboxSize1.setBounds(new Rectangle(12, 51, 100, 20));
		labelSizeBytes.setBounds(new Rectangle(116, 51, 30, 20));
		labelSizeAnd.setBounds(new Rectangle(12, 71, 30, 20));
		eboxSize2.setBounds(new Rectangle(12, 91, 100, 20));
		labelSizeBytes2.setBounds(new Rectangle(116, 91, 30, 20));

		add(cmbSizeEquation);
		add(labelSizeBytes);
		add(labelSizeAnd);
		add(labelSizeBytes2);
		add(eboxSize1);
		add(eboxSize2);

		cmbSizeEquation.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				final JComboBox cb = (JComboBox)e.getSource();
				equation_ = cb.getSelectedIndex();

				// Index 0 hides the first size. Index 4 also shows the second size, so a selection
				// of 4 shows both fields and a selection of 2 shows only the first.
				boolean flag = (equation_ != 0);
				eboxSize1.setVisible(flag);
				labelSizeBytes.setVisible(flag);

				flag = (equation_ == 4);
				labelSizeAnd.setVisible(flag);
				eboxSize2.setVisible(flag);
				labelSizeBytes2.setVisible(flag);
			}
		});

		// store the entered sizes when the text fields lose focus
		eboxSize1.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e)
			{
				try {
					// A text that fails to parse, such as an empty field, leaves size1_ unchanged.
					size1_ = Long.parseLong(eboxSize1.getText());
				} catch (NumberFormatException ex) {
					eboxSize1.setText("" + size1_);	// not a number: show the size kept
				}
			}
		});

		eboxSize2.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e)
			{
				try {
					size2_ = Long.parseLong(eboxSize2.getText());
				} catch (NumberFormatException ex) {
					eboxSize2.setText("" + size2_);	// not a number: show the size kept
				}
			}
		});

		// This runs after the listener is attached, so the listener sets field visibility for the
		// initial equation.
		cmbSizeEquation.setSelectedIndex(equation_);
		eboxSize1.setText( "" + size1_ );
		eboxSize2.setText( "" + size2_ );
	}
}
