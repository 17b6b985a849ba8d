package appGUI;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public class PanelAttribute extends JPanel
{
	/**
	 * names and bits are parallel arrays, so names[i] labels bits[i]. Both must keep the same
	 * length and order.
	 */
	private static final String[] names = { "Read Only", "Hidden", "System", "Directory", "Archive", "Normal", "Temporary",
		"Sparse", "Reparse Point", "Compressed", "Offline", "Not Indexed", "Encrypted" };
	private static final int[] bits = { 0x1, 0x2, 0x4, 0x10, 0x20, 0x80, 0x100,
		0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000 };

	private boolean filterAttributes_ 	= false;
	private int attributes_ 			= 0;
	private boolean matchAny_			= true;

	public PanelAttribute(boolean fFilterAttributes, int attributes, boolean fMatchAny)
	{
		init(fFilterAttributes, attributes, fMatchAny);
	}

	/**
	 * Get whether the attributes are filtered.
	 * 
	 * @return true to filter by attributes.
	 */
	public boolean getFilterAttributes()
	{
		return filterAttributes_;
	}
	
	/**
	 * Get the attribute mask.
	 * 
	 * @return the attributes.
	 */
	public int getAttributes()
	{
		return attributes_;
	}
	
	/**
	 * Get whether any attribute matches (or all must).
	 * 
	 * @return true to match any.
	 */
	public boolean getMatchAny()
	{
		return matchAny_;
	}

	/**
	 * Construct the attribute panel.
	 * 
	 * @param i_filterAttributes - filter by attributes.
	 * @param i_attributes - the attribute mask.
	 * @param i_matchAny - match any attribute.
	 */
	private void init(boolean i_filterAttributes, int i_attributes, boolean i_matchAny)
	{
		filterAttributes_ 	= i_filterAttributes;
		attributes_ 		= i_attributes;
		matchAny_	 		= i_matchAny;

		setLayout(null);
		setBorder(BorderFactory.createTitledBorder("Attributes"));
		setPreferredSize(new Dimension(200,210));
		setMinimumSize(new Dimension(100,120));

		// The initial states mirror the constructor arguments. From then on the listeners keep the
		// fields in step, so the getters report the live UI state.
		JCheckBox cbFilter 	= new JCheckBox("Filter by attributes", filterAttributes_);
		JRadioButton rbAny 	= new JRadioButton("Match any", matchAny_);
		JRadioButton rbAll 	= new JRadioButton("Match all", !matchAny_);
		// The group makes the two radio buttons exclusive, and matchAny_ follows whichever button
		// fires.
		ButtonGroup group 	= new ButtonGroup();
		group.add(rbAny);
		group.add(rbAll);

		cbFilter.setBounds(new Rectangle(12, 18, 200, 20));
		rbAny.setBounds(new Rectangle(12, 38, 100, 20));
		rbAll.setBounds(new Rectangle(112, 38, 100, 20));
		add(cbFilter);
		add(rbAny);
		add(rbAll);

		// one check box a bit, in two columns; bits without a box are kept
		for (int i = 0; i < bits.length; i++)
		{
			final int bit = bits[i];
			JCheckBox cb = new JCheckBox(names[i], (attributes_ & bit) != 0);
			// Box i sits in column i % 2 and row i / 2. For example, i = 5 lands at x = 118, y =
			// 100. The 13 boxes fill 7 rows, and the last row ends at y = 200, inside the
			// preferred height of 210.
			cb.setBounds(new Rectangle(6 + (i % 2) * 112, 60 + (i / 2) * 20, 112, 20));
			// Only this box's own bit is set or cleared, so the other bits and any bits outside
			// the table are left as they are.
			cb.addActionListener(e -> attributes_ = cb.isSelected() ? (attributes_ | bit) : (attributes_ & ~bit));
			add(cb);
		}

		cbFilter.addActionListener(e -> filterAttributes_ = cbFilter.isSelected());
		rbAny.addActionListener(e -> matchAny_ = true);
		rbAll.addActionListener(e -> matchAny_ = false);
	}
}
