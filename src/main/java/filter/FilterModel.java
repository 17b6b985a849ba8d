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
		if(fShowNoneItem)
			addElement(null);
		
		Node nodeFilters = cfg.getNodeByName(cfg.getRootNode(), "Filters");
		NodeList nlFilters = nodeFilters.getChildNodes();
		for(int n=0;n<nlFilters.getLength();n++)
		{
			
			if(nlFilters.item(n).getNodeType() == Node.ELEMENT_NODE)
			{
				if(nlFilters.item(n).getNodeName() == "Filter")
				{
					NodeList nl =  nlFilters.item(n).getChildNodes();
					for(int i=0;i<nl.getLength();i++)
					{
					
						if(nl.item(i).getNodeType() == Node.ELEMENT_NODE)
						{
							//Name of the filter

							if(nl.item(i).getNodeName() == "Name")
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
