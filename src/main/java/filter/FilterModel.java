/*
 * Builds combo-box contents from a Config document: one entry for each Name element found under
 * each Filter element of the root's Filters node. The entries are the DOM nodes themselves, so
 * callers reach the Filter element through getParentNode().
 */
package filter;

import app.Config;

import javax.swing.DefaultComboBoxModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FilterModel extends DefaultComboBoxModel 
{

	public FilterModel(Config cfg, boolean fShowNoneItem) 
	{
		super();
		// With fShowNoneItem true, a null entry comes first, ahead of every filter.
		if(fShowNoneItem)
			addElement(null);
		
		Node nodeFilters = cfg.getNodeByName(cfg.getRootNode(), "Filters");
		if(nodeFilters == null)
			return;	// no filters yet: the first one's OK adds the Filters element
		NodeList nlFilters = nodeFilters.getChildNodes();
		for(int n=0;n<nlFilters.getLength();n++)
		{
			
			if(nlFilters.item(n).getNodeType() == Node.ELEMENT_NODE)
			{
				if("Filter".equals(nlFilters.item(n).getNodeName()))
				{
					NodeList nl =  nlFilters.item(n).getChildNodes();
					for(int i=0;i<nl.getLength();i++)
					{
					
						if(nl.item(i).getNodeType() == Node.ELEMENT_NODE)
						{
							//Name of the filter

							if("Name".equals(nl.item(i).getNodeName()))
							{
								//Filter Name
								 addElement(nl.item(i));
							}
						}
					}

				}
			}
		}
	}

}
