package filter;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.w3c.dom.Node;

/**
 * Renders the <Name> node of a filter or rule; null is "None"
 */
@SuppressWarnings("serial")
public class FilterListRenderer extends DefaultListCellRenderer 
{
	public FilterListRenderer() 
	{
		super();
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
	{
		// Any value that is not a DOM Node shows as "None", and null is included in that. For a
		// Node, getTextContent joins the text of all its descendants.
		String text = (value instanceof Node) ? ((Node)value).getTextContent() : "None";
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
