package filter;

import app.Config;

import javax.swing.DefaultComboBoxModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Combo box model holding the "Name" nodes of the rules of a filter node
 */
public class FilterRuleModel extends DefaultComboBoxModel {
	/**
	 * Adds the "Name" element nodes themselves, not their text, from every "Rule" child element,
	 * in document order. Text and other non-element children are skipped.
	 */
	public FilterRuleModel(Config cfg, Node nodeFilter) {
		
		// A null filter leaves the model empty.
		if (nodeFilter  == null) { // the filter with no rules
			return;
		}
		// Fill combo for filter rules
		NodeList nlFilter = nodeFilter.getChildNodes();
		for (int n = 0; n < nlFilter.getLength(); n++) 
			if (nlFilter.item(n).getNodeType() == Node.ELEMENT_NODE && 
					"Rule".equals(nlFilter.item(n).getNodeName())) {
				NodeList nl = nlFilter.item(n).getChildNodes();

				for (int i = 0; i < nl.getLength(); i++) {
					if (nl.item(i).getNodeType() == Node.ELEMENT_NODE && "Name".equals(nl.item(i).getNodeName())) {
						addElement(nl.item(i)); 
					}
				}
			}
	}
}
