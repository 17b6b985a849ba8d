/*
 * Shows a modal editor for the filters kept in a Config DOM: a combo box of filter Name nodes at
 * the top, a list of the chosen filter's rules below it, and OK/Cancel at the bottom. Choosing a
 * filter in the combo box rebuilds the rule list from that filter's parent Filter element. New and
 * Edit open a child dialog that edits the DOM directly: FilterNameDialog for filters and
 * FilterPropertiesDialog for rules. After a non-canceled close the models are rebuilt and the
 * edited item is selected again by name. Only OK saves the Config and pushes it to App and the
 * main frame; Cancel and escape just dispose.
 */
package filter;

import app.App;
import app.Config;

import appGUI.Frame;
import appGUI.JSmartDialog;
import appGUI.Tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FilterDialog extends JSmartDialog
{
	
	/**
	 * The Config created with the dialog; every edit goes into its document, and actionOK is the
	 * only place it is saved.
	 */
	private Config cfg_ = new Config();
	/**
	 * Combo model of filter Name nodes; replaced with a fresh FilterModel whenever a child dialog
	 * changes the set of filters.
	 */
	private FilterModel filterModel_; 
	/**
	 * Rule list model; rebuilt from a Filter element whenever the selected filter changes or a
	 * rule is added, edited or deleted.
	 */
	private FilterRuleModel filterRuleModel_;
	
	final JComboBox cmbFilters = new JComboBox();
	JPanel panelRules_;
	JPanel panelFilters_;
	JPanel panelButtons_;
	JList listRules = new JList();
	JButton btnAdd = new JButton();
	JButton btnRemove = new JButton();
	JButton btnProperties = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane();

	//Construct the dialog
	
	
	public FilterDialog() 
	{
		super();
		try {
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initialize() throws Exception 
	{
		setIconImage(Toolkit.getDefaultToolkit().createImage(Frame.class.getResource("images/Filter16.png")));
		setResizable(false);
	    setModal(true);
	    setTitle("Filters");
	    
	    // panelFilters must run before panelRules: it fills cmbFilters, and panelRules then
	    // selects index 0 so that the first filter's rules are loaded.
	    panelFilters_ = panelFilters();
	    panelRules_ = panelRules();
	    panelButtons_ = panelButtons();
	    
	    setLayout(new BorderLayout());
	    panelButtons_.setLayout(null);
	    // The three preferred heights 80 + 322 + 32 add up to the 434-pixel dialog height, so
	    // BorderLayout gives each panel exactly its fixed height.
	    setSize(365,434);
	    panelFilters_.setPreferredSize(new Dimension(365,80));
	    panelFilters_.setMinimumSize(new Dimension(365,80));
	    panelRules_.setPreferredSize(new Dimension(365,322));
	    panelRules_.setMinimumSize(new Dimension(365,322));
	    panelButtons_.setPreferredSize(new Dimension(365,32));
	    panelButtons_.setMinimumSize(new Dimension(365,32));
		add(panelFilters_, BorderLayout.NORTH);
		add(panelRules_, BorderLayout.CENTER);
	    add(panelButtons_, BorderLayout.SOUTH);

	}
	
	private JPanel panelRules()
	{
		// The guard matters during construction: selecting a filter at the end of this method runs
		// the combo listener, which calls panelRules() again and must get back this same
		// half-built panel rather than a new one.
		if(panelRules_!=null)
			return panelRules_;
		
		panelRules_ = new JPanel();
		panelRules_.setLayout(null);
		panelRules_.setBorder(BorderFactory.createTitledBorder("Filter Rules"));
		listRules.setBounds(8, 20, 340, 230);
		FilterListRenderer filterListRenderer = new FilterListRenderer();
		listRules.setCellRenderer(filterListRenderer);
		// A null filter node gives an empty rule list until a filter is chosen.
		filterRuleModel_ = new FilterRuleModel(cfg_, null);
		listRules.setModel(filterRuleModel_);
		listRules.setBorder( BorderFactory.createLineBorder(Color.black) );
		final JButton btnNew = new JButton("New...");
		final JButton btnEdit = new JButton("Edit...");
		final JButton btnDelete = new JButton("Delete");
		btnNew.setBounds(8, 258, 80, 22);
		btnEdit.setBounds(98, 258, 80, 22);
		btnDelete.setBounds(188, 258, 80, 22);
		panelRules_.add(listRules);
		panelRules_.add(btnNew);
		panelRules_.add(btnEdit);
		panelRules_.add(btnDelete);
		
		//Enable Edit and Delete only while a rule is selected
		listRules.addListSelectionListener(new ListSelectionListener() {
	        public void valueChanged(ListSelectionEvent evt) {
	        	// Intermediate events fire while a selection is still being dragged; only the
	        	// final one is acted on.
	        	if (evt.getValueIsAdjusting())
	        	{
	        		return;
	        	}
	        	int[] selections = listRules.getSelectedIndices();
	        	if(selections.length == 0)
	        	{
	        		btnEdit.setEnabled(false);
	        		btnDelete.setEnabled(false);
	        	}
	        	else
	        	{
	        		btnEdit.setEnabled(true);
	        		btnDelete.setEnabled(true);
	        	}
	        }

	    });
		
		//Action listener for New button
		btnNew.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				actionEditRule(null);
			}
		});

		//Action listener for Edit button
		btnEdit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (listRules.getSelectedIndex() == -1) return;	// no rule selected
				// List entries are child nodes of a Rule element, so getParentNode() yields the
				// Rule that FilterPropertiesDialog will edit.
				Node nodeRule = ((Node)filterRuleModel_.getElementAt(listRules.getSelectedIndex())).getParentNode();
				actionEditRule(nodeRule);
			}
		});

		//Action listener for Delete button
		btnDelete.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (listRules.getSelectedIndex() == -1) return;	// no rule selected
				Node nodeRule = ((Node)filterRuleModel_.getElementAt(listRules.getSelectedIndex())).getParentNode();
				// Removing the Rule from its Filter changes only the DOM; the model is then
				// rebuilt from the same Filter so the list shows the removal.
				Node nodeFilter = nodeRule.getParentNode();
				nodeFilter.removeChild(nodeRule);
				filterRuleModel_ = new FilterRuleModel(cfg_, nodeFilter);
				listRules.setModel(filterRuleModel_);
			}
		});

		
		//Set the combobox value to the first filter, therefore the Filter Rule list will be initialized
		if(cmbFilters.getItemCount() > 0)
		{
			// Selecting index 0 goes through the combo box's action listener, which retitles this
			// panel and loads the first filter's rules.
			cmbFilters.setSelectedIndex(0);
		}
		
		return panelRules_;
	}
	
	
	private void actionEditRule(Node nodeRule)
	{
		// Rules belong to a filter, so nothing opens while the combo box is empty.
		if (cmbFilters.getSelectedItem() == null) return;	// no filter to hold the rule
		// The filter name is captured before the dialog opens because the combo model is replaced
		// afterwards, and the selection has to be restored by matching this text.
		final Node nodeFilter = ((Node)cmbFilters.getSelectedItem()).getParentNode();
		final String sFilter = ((Node)cmbFilters.getSelectedItem()).getTextContent();
		// A null nodeRule (from New) asks for a new rule; a Rule node (from Edit) edits that rule.
		final FilterPropertiesDialog dlg = new FilterPropertiesDialog(cfg_, nodeFilter, nodeRule);
		dlg.setLocationRelativeTo(FilterDialog.this);
		dlg.setModal(true);
		dlg.setVisible(true);
		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				// On cancel nothing is refreshed; otherwise the filter combo and the rule list are
				// rebuilt from cfg_, and the saved rule is selected again through sRuleName.
				if(dlg.fCanceled) return;
				filterModel_ = new FilterModel(cfg_, false);
				cmbFilters.setModel(filterModel_);
				setFilterSelection(sFilter);
				
				//Initialize the filter rule list for the selected filter
				filterRuleModel_ = new FilterRuleModel(cfg_, nodeFilter);
				listRules.setModel(filterRuleModel_);
				setRuleSelection(dlg.sRuleName);
			}
		});
	}

	private JPanel panelFilters()
	{
		if(panelFilters_!=null)
			return panelFilters_;
		
		panelFilters_ = new JPanel();
		panelFilters_.setLayout(null);
		panelFilters_.setBorder(BorderFactory.createTitledBorder("Filters"));
		FilterListRenderer filterListRenderer = new FilterListRenderer();
		cmbFilters.setRenderer(filterListRenderer);
		// false leaves out the leading null entry, so the combo box lists only real filters.
		filterModel_ = new FilterModel(cfg_, false);
		cmbFilters.setModel(filterModel_);
		
		final JButton btnNew = new JButton("New...");
		final JButton btnEdit = new JButton("Edit...");
		final JButton btnDelete = new JButton("Delete");
	    // Edit and Delete start disabled; the combo listener enables them once a filter is
	    // selected.
	    btnEdit.setEnabled(false);
		btnDelete.setEnabled(false);
		cmbFilters.setBounds(8, 20, 332, 20);
		btnNew.setBounds(8, 48, 80, 22);
		btnEdit.setBounds(98, 48, 80, 22);
		btnDelete.setBounds(188, 48, 80, 22);
		panelFilters_.add(cmbFilters);
		panelFilters_.add(btnNew);
		panelFilters_.add(btnEdit);
		panelFilters_.add(btnDelete);
		
		cmbFilters.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Node node = (Node) cmbFilters.getSelectedItem();
				
				if(node!=null)
				{
					// Retitles the rule panel with the filter name, e.g. "Filter Rules for Errors"
					// for a Name node holding Errors.
					panelRules().setBorder(BorderFactory.createTitledBorder("Filter Rules for " + node.getTextContent()));
					//Update Rules
					filterRuleModel_ = new FilterRuleModel(cfg_, node.getParentNode());
					listRules.setModel(filterRuleModel_);
					// Preselects the first rule, so the list listener enables rule Edit and
					// Delete; for a filter with no rules, JList ignores the out-of-range index and
					// nothing is selected.
					listRules.setSelectedIndex(0);
					btnEdit.setEnabled(true);
					btnDelete.setEnabled(true);
				}
				else
				{
					//No filter selected
					panelRules().setBorder(BorderFactory.createTitledBorder("Filter Rules"));
					filterRuleModel_ = new FilterRuleModel(cfg_, null);
					listRules.setModel(filterRuleModel_);
					btnEdit.setEnabled(false);
					btnDelete.setEnabled(false);
				}
			}
		});
		
		//Action listener for New Filter

		btnNew.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				editFilter(e, null);
			}
		});
		
		//Action listener for Edit Filter
		btnEdit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				editFilter(e, (Node) cmbFilters.getSelectedItem());
			}
		});
		
		//Action listener for Delete Filter
		btnDelete.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				
				//Delete Filter
				Node nodeName = (Node) cmbFilters.getSelectedItem();
				// The Name node leaves the combo model first; then its parent Filter element is
				// detached from Filters, so the filter and all of its rules leave the document.
				filterModel_.removeElement(nodeName);
				//Go up 1 level to the Filter node, and delete the node
				Node nodeFilter = nodeName.getParentNode();
				nodeFilter.getParentNode().removeChild(nodeFilter);
			}
		});

		return panelFilters_;
	}
	
	private void editFilter(ActionEvent e, Node node)
	{
		
		// A null node opens the dialog in New mode; a Name node opens it in Edit mode.
		final FilterNameDialog dlg = new FilterNameDialog(node);
		dlg.setLocationRelativeTo(FilterDialog.this);
		dlg.setModal(true);
		dlg.setVisible(true);
		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				// After OK, the combo model is rebuilt so new or renamed filters appear, then
				// sName, the text that was typed, selects the matching entry.
				if(dlg.fCanceled) return;
				filterModel_ = new FilterModel(cfg_, false);
				cmbFilters.setModel(filterModel_);
				setFilterSelection(dlg.sName);
			}
		});
	}

	/**
	 * Walks the selected filter's Rule elements and selects each Name child whose text equals
	 * sName, ignoring case, scrolling it into view. If several rules match, the last one stays
	 * selected; with no match the selection is left as it was. Expects a filter to be selected in
	 * the combo box.
	 */
	private void setRuleSelection(String sName)
	{
		final Node nodeFilter = ((Node)cmbFilters.getSelectedItem()).getParentNode();
		NodeList nlFilters = nodeFilter.getChildNodes();
		for(int n=0;n<nlFilters.getLength();n++)
		{
			if(nlFilters.item(n).getNodeType() == Node.ELEMENT_NODE)
			{
				if("Rule".equals(nlFilters.item(n).getNodeName()))
				{
					NodeList nl =  nlFilters.item(n).getChildNodes();
					for(int i=0;i<nl.getLength();i++)
					{
					
						if(nl.item(i).getNodeType() == Node.ELEMENT_NODE)
						{
							//Name of the rule

							if("Name".equals(nl.item(i).getNodeName()))
							{
								//Rule Name
								if(nl.item(i).getTextContent().compareToIgnoreCase(sName) == 0)
								{
									listRules.setSelectedValue(nl.item(i), true);
								}
							}
						}
					}

				}
			}
		}
	}
	
	/**
	 * Same search over every Filter under Filters, selecting the combo entry whose Name text
	 * equals sName ignoring case; for example, "errors" selects a filter named "Errors".
	 */
	private void setFilterSelection(String sName)
	{
		final Node nodeFilters = cfg_.getNodeByName(cfg_.getRootNode(), "Filters");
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
								if(nl.item(i).getTextContent().compareToIgnoreCase(sName) == 0)
								{
									cmbFilters.setSelectedItem(nl.item(i));
								}
							}
						}
					}

				}
			}
		}
	}
	
	private JPanel panelButtons()
	{
		final JPanel panel = new JPanel();
		panel.setLayout(null);
		JButton btnOK = new JButton("OK");
		JButton btnCancel = new JButton("Cancel");
		btnOK.setBounds(8, 4, 80, 22);
		btnCancel.setBounds(98, 4, 80, 22);
		btnOK.setSelected(false);
		panel.add(btnOK);
		panel.add(btnCancel);
		// OK is the default button, so Enter in the dialog runs actionOK.
		getRootPane().setDefaultButton(btnOK);
		
		//Action listener for OK button
		btnOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				actionOK(e);
			}
		});
		
		//Action listener for Cancel button
		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				actionCancel(e);
			}
		});

		return panel;
	}


	
	void actionOK(ActionEvent e)
	{
		// The Config is saved first, and App then receives it. The active filter is cleared and
		// the chart tabs repainted because the filter in use may have changed or been deleted.
		cfg_.saveConfig();
		App.get().setConfig( cfg_ );
		
		App.get().setFilter( null );
		Frame.get().chartTabPane.invalidate();
		Frame.get().chartTabPane.repaint();
		// Rebuilds the main frame's filter combo from the saved Config.
		Frame.get().setComboFilterModel(cfg_);
		// Rebuild the selected node without the filter
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) Tree.get().getLastSelectedPathComponent();
		// The root is skipped; any other selected tree node is rebuilt with the flag true.
		if (node != null && !node.isRoot())
			Tree.get().treeBuilder_.build(node, true);
		dispose();
	}
	
	/**
	 * Escape takes the same path as Cancel: the dialog closes and cfg_ is not saved.
	 */
	public void escape(ActionEvent e)
	{
		actionCancel(e);
	}
	
	void actionCancel(ActionEvent e)
	{
		dispose();
	}
	
	/**
	 * Single-field dialog that creates or renames a filter directly in cfg_'s document; the caller
	 * reads fCanceled and sName after it closes.
	 */
	private class FilterNameDialog extends JSmartDialog
	{
		/**
		 * Holds the typed text, untrimmed, after OK; stays null on cancel.
		 */
		public String sName = null;
		/**
		 * Set only by Cancel and escape.
		 */
		public boolean fCanceled = false;
		
		private JButton btnOK = new JButton("OK");
		private JButton btnCancel = new JButton("Cancel");
    	private Node nodeName_ = null;
    	private JTextField textField = new JTextField();

		public FilterNameDialog(Node nodeName) {
			super();
			this.nodeName_ = nodeName;
			init();	
		}
		
	    private void init(){
	    	
	    	setIconImage(null);
	    	setResizable(false);
	    	setModal(true);
	    	if(nodeName_ == null)
	    		setTitle("New Filter");
	    	else
	    		setTitle("Edit Filter");
	    	setSize(400, 100);
	        getContentPane().setLayout(null);
	        
	    	JLabel label = new JLabel("Filter Name:");
	    	
	    	getRootPane().setDefaultButton(btnOK);
	    	// OK starts disabled; only the key listener enables it, once a non-empty name that is
	    	// not a duplicate has been typed.
	    	btnOK.setEnabled(false);
	    	label.setBounds(new Rectangle(6, 8, 80, 20));
	    	textField.setBounds(new Rectangle(90, 8, 296, 20));
	       	btnOK.setBounds(new Rectangle(4, 41, 80, 22));
	    	btnCancel.setBounds(new Rectangle(94, 41, 80, 22));
	    	getContentPane().add(label);
	    	getContentPane().add(textField);
	    	getContentPane().add(btnOK);
	    	getContentPane().add(btnCancel);
	    	
	    	
	    	//action listener for OK button
		    btnOK.addActionListener(new ActionListener(){
		        public void actionPerformed(ActionEvent e){
		        	// Edit mode rewrites the existing Name node's text in place. New mode appends
		        	// a Filter element with a Name child, first creating Filters under the root if
		        	// the document has none yet.
		        	sName = textField.getText();
		        	if(nodeName_!=null)
		        	{
		        		nodeName_.setTextContent(sName);
		        	}
		        	else
		        	{
						//Append a filter elements to the document
						Node nodeFilters = cfg_.getNodeByName(cfg_.getRootNode(), "Filters");
						if(nodeFilters == null)
						{
							Element elem = cfg_.getConfigDoc().createElement("Filters");
							nodeFilters = cfg_.getRootNode().appendChild(elem);
						}
						
						Node nodeFilter = nodeFilters.appendChild(cfg_.getConfigDoc().createElement("Filter"));
						Node nodeName = nodeFilter.appendChild(cfg_.getConfigDoc().createElement("Name"));
		        		nodeName.setTextContent(sName);
		        	}

		        	dispose();
		        }
		         });
		    //action listener for Cancel button
		    btnCancel.addActionListener(new ActionListener(){
		        public void actionPerformed(ActionEvent e){
		        	fCanceled=true;
		        	dispose();
		        }
		         });
		   
		    //key listener for textfield
		    textField.addKeyListener(new KeyAdapter()
			{
		        public void keyReleased(KeyEvent e)
		        {
		        	textField.setToolTipText(null);
		        	// A fresh JTextField supplies the default background, so any pink warning from
		        	// a previous keystroke is cleared.
		        	textField.setBackground(new JTextField().getBackground());

		        	btnOK.setEnabled(false);
	        			
		        	final String sFilterName = textField.getText();
		        	// Empty text leaves OK disabled.
		        	if(sFilterName.length() > 0)
		        	{
						//Check if the filter name already exist
						Node node = cfg_.getNodeByName(cfg_.getRootNode(), "Filters");
						NodeList nl = (node == null) ? null : node.getChildNodes();
						for(int i=0;nl != null && i<nl.getLength();i++)
						{
							if(nl.item(i).getNodeType() == Node.ELEMENT_NODE)
							{
								if("Filter".equals(nl.item(i).getNodeName()))
								{
									NodeList nlRule =  nl.item(i).getChildNodes();
									for(int n=0;n<nlRule.getLength();n++)
									{
										if(nlRule.item(n).getNodeType() == Node.ELEMENT_NODE)
										{
									
									
											//Name of the filter
					
											if("Name".equals(nlRule.item(n).getNodeName()))
											{
												// Compares stored names with the trimmed text,
												// ignoring case: with "Errors" stored, typing
												// "errors " turns the field pink and keeps OK
												// disabled.
												if(nlRule.item(n).getTextContent().compareToIgnoreCase(textField.getText().trim()) == 0)
												{
													//Filter name already exists
													textField.setBackground(Color.pink);
													textField.setToolTipText("A filter with this name already exist");
													return;
												}
												// Only the first Name element of each Filter is
												// checked.
												break;
											}
										}
								}
								}
							}
						}
			        	btnOK.setEnabled(true);
		        	}
		        }
			});
		    
		    if(nodeName_ != null)
		    {
		    	textField.setText(nodeName_ .getTextContent());
		    	// In Edit mode the current name is shown, but OK stays disabled until a key is
		    	// released.
		    	btnOK.setEnabled(false);
		    }


	    }
	    /**
	     * Marks the dialog as canceled so the caller skips its refresh.
	     */
	    public void escape(ActionEvent e){
	    	fCanceled=true;
	    	dispose();
	    }

	}
}
