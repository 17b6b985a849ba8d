/*
 * Modal dialog that edits one Rule element inside a filter node of the shared configuration DOM,
 * or creates a new, empty Rule when no rule node is passed in. Construction first saves a snapshot
 * of the configuration to a temporary file, then loads the rule's name, include/exclude choice,
 * matching options, attribute, size, date, file and owner values into Swing controls laid out in a
 * left and a right column. OK removes the old Rule node, appends a freshly built one from the
 * control values, clears fCanceled and records sRuleName; Cancel or Escape removes a rule this
 * dialog created and leaves fCanceled true. The panel builders must run in the order
 * getContentPanel calls them, because the OK button reads the rule name field when it is created.
 */
package filter;

import app.App;
import app.Config;

import appGUI.JSmartDialog;
import appGUI.PanelAttribute;
import appGUI.PanelDate;
import appGUI.PanelSize;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FilterPropertiesDialog extends JSmartDialog
{
  /**
   * Stays true unless OK is pressed, so a caller can check it after the modal dialog returns.
   */
  public boolean fCanceled = true;
  /**
   * Set only when initialize appended a new Rule node itself; cancel uses it to remove that node
   * again.
   */
  private boolean fAddedRule_ = false;
  /**
   * Rule name as typed when OK was pressed; stays null after a cancel.
   */
  String sRuleName = null;
  private static final long serialVersionUID = 1L;
  private JButton btnOK = null;
  private JTextField txtRule = null;
  JRadioButton rbInclude = null;
  JRadioButton rbExclude = null;
  private JCheckBox cbRegEx = null;
  private JCheckBox cbMatchNameOnly = null;
  private Config cfg_;
  private Node nodeFilter_ = null;
  private Node nodeRule_ = null;
  private JTextArea txtFile = null;
  private JTextArea txtOwner = null;
  private WildcardKeyListener wildcardKeyListener;
  private PanelAttribute panelAttrib;
  private PanelSize panelSize;
  private PanelDate panelDate;

  /**
   * Create the dialog
   */
  public FilterPropertiesDialog(Config cfg, Node nodeFilter, Node nodeRule)
  {
    super();
    // Any exception during setup is printed and not rethrown, so the constructor always returns a
    // dialog object.
    try
    {
      initialize(cfg, nodeFilter, nodeRule);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /** This method initializes this dialog */
  private void initialize(Config cfg, Node nodeFilter, Node nodeRule)
  {
    cfg_ = cfg;
    // Writes the configuration to the temporary snapshot before any node is touched; cancel reads
    // it back from the same path, and both exits mark the file for deletion when the JVM exits.
    cfg_.saveConfig(App.getSettingsDirectory()+File.separator + "Configuration.xml.tmp");
    wildcardKeyListener = new WildcardKeyListener();
    
    this.setIconImage(Toolkit.getDefaultToolkit().createImage(appGUI.Frame.class.getResource("images/Filter16.png")));
    this.setSize(600, 536+2);
    this.setMinimumSize(new Dimension(530+30, 536+2));
    this.setFont(new Font("Dialog", Font.PLAIN, 10));
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setModal(true);
    this.setTitle("Filter Rule Properties");
    nodeFilter_ = nodeFilter;
    nodeRule_ = nodeRule;
    // A null rule means "add a rule": an empty Rule element is appended to the filter so the rest
    // of the dialog can read and write it like an existing one.
    if (nodeRule_ == null)
    {
      Document doc = cfg_.getConfigDoc();
      Element elem = doc.createElement("Rule");
      nodeRule_ = nodeFilter_.appendChild(elem);
      fAddedRule_ = true;
      // An empty Name child is created so that getFilterNamePanel's lookup of the Name node finds
      // something to read.
      cfg_.setNodeTextContent("", nodeRule_, "Name");
    }
    this.setContentPane(getContentPanel());
  }

  /** 
   * Collects the Wildcard and Comment entries of the given rule child node, one per line.
   * 
   * @return the entries joined with newlines
   */
  private String getWildcards(String sKey)
  {
    // Wildcard and Comment children are joined in document order, each followed by a newline; for
    // example "*.tmp" and ";old" give "*.tmp\n;old\n", and a missing key node gives "".
    String sWildcards = "";
    Node node = cfg_.getNodeByName(nodeRule_, sKey);

    if (node != null)
    {
      NodeList nodelist = node.getChildNodes();
      for (int i=0; i<nodelist.getLength(); i++)
      {
        if (nodelist.item(i).getNodeType() == Node.ELEMENT_NODE &&
            ("Wildcard".equals(nodelist.item(i).getNodeName()) || 
             "Comment".equals(nodelist.item(i).getNodeName())))
        {
          sWildcards += nodelist.item(i).getTextContent();
          sWildcards += "\n";
        }
      }
      return sWildcards;
    }
    return sWildcards;
  }

  /** 
   * @return PanelSize
   */
  private PanelSize getPanelSize()
  {
    // Each value falls back to 0 when the Size node or child is missing, which is what a new rule
    // gets.
    int equation = cfg_.getNodeIntContent(0,    nodeRule_, "Size", "Equation");
    long size1 =   cfg_.getNodeLongContent(0L,  nodeRule_, "Size", "Size1");
    long size2 =   cfg_.getNodeLongContent(0L,  nodeRule_, "Size", "Size2");
    
    panelSize = new PanelSize(equation, size1, size2);
    return panelSize;
  }
  
  /** 
   * @return PanelDate
   */
  private PanelDate  getPanelDate()
  {
    int equation =  cfg_.getNodeIntContent(0,   nodeRule_, "Date", "Equation");
    long date1 =    cfg_.getNodeLongContent(0L, nodeRule_, "Date", "Date1");
    long date2 =    cfg_.getNodeLongContent(0L, nodeRule_, "Date", "Date2");
    
    panelDate = new PanelDate(equation, date1, date2);
    return panelDate;
  }
    
  /** 
   * @return PanelAttribute
   */
  private PanelAttribute getPanelAttribute()
  {
    // The fallbacks here are false, 0 and true, so a new rule starts with attribute filtering off
    // and "match any" on.
    boolean fFilterAttributes = cfg_.getNodeBooleanContent(false, nodeRule_, "Attributes", "Filter");
    int attributes =            cfg_.getNodeIntContent(0, nodeRule_, "Attributes", "Attributes");
    boolean fMatchAny =         cfg_.getNodeBooleanContent(true, nodeRule_, "Attributes", "MatchAny");
    
    panelAttrib = new PanelAttribute(fFilterAttributes, attributes, fMatchAny);
    return panelAttrib;
  }

  /**
   * This method initializes contentPane
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getContentPanel()
  {
    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BorderLayout());
    contentPane.setBorder(new EmptyBorder(4, 4, 4, 4));
    JPanel leftPanel = new JPanel();
    JPanel leftBotPanel = new JPanel();
    JPanel leftMidPanel = new JPanel();
    JPanel leftTopPanel = new JPanel();
    
    // The three right-hand panels are built from the rule first; the getters also store them in
    // the fields that btnOK_actionPerformed reads.
    panelAttrib = getPanelAttribute();
    panelSize = getPanelSize();
    panelDate = getPanelDate();
        
    leftPanel.setLayout(new BorderLayout());

    leftTopPanel.setLayout(new BorderLayout());

    leftMidPanel.setLayout(new BorderLayout());
    leftMidPanel.setBorder(BorderFactory.createTitledBorder("Pattern Matching"));

    leftBotPanel.setLayout(new BorderLayout());
    JPanel rightPanel = new JPanel();
    rightPanel.setLayout(new BorderLayout());
    leftTopPanel.setPreferredSize(new Dimension(250, 70));
    leftTopPanel.setMinimumSize(new Dimension(250, 70));

    leftBotPanel.setPreferredSize(new Dimension(250, 42));
    rightPanel.setPreferredSize(new Dimension(240, 535));
    rightPanel.setMinimumSize(new Dimension(240, 400));

    contentPane.add(leftPanel, BorderLayout.CENTER);
    contentPane.add(rightPanel, BorderLayout.EAST);

    leftPanel.add(leftTopPanel, BorderLayout.NORTH);
    leftPanel.add(leftMidPanel, BorderLayout.CENTER);
    leftPanel.add(leftBotPanel, BorderLayout.SOUTH);
      
    // Order matters: getFilterNamePanel creates txtRule, and getBtnPanel then builds btnOK, whose
    // initial enabled state is read from txtRule's text.
    leftTopPanel.add(getFilterNamePanel(), BorderLayout.CENTER);
    leftMidPanel.add(getWildcardsPanel(), BorderLayout.CENTER);
    leftBotPanel.add(getBtnPanel(), BorderLayout.CENTER);

    rightPanel.add(panelAttrib, BorderLayout.NORTH);
    rightPanel.add(panelSize, BorderLayout.CENTER);
    rightPanel.add(panelDate, BorderLayout.SOUTH);
    
    return contentPane;
  }

  /**
   * This method initializes the button panel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getBtnPanel()
  {
    JPanel panel = new JPanel();
    // Null layout, so the note label and the two buttons are placed only by their explicit bounds.
    panel.setLayout(null);
    JLabel labelNote = new JLabel("Note: Files matching ALL criteria specified will be included/excluded.");
    labelNote.setForeground(Color.blue);
    labelNote.setBounds(4, 0, 700, 16);
    panel.add(labelNote, null);
    
    panel.add(getBtnOK(), null);
    panel.add(getBtnCancel(), null);
    return panel;
  }

  /**
   * This method initializes the wildcards panel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getWildcardsPanel()
  {
    JPanel panel = new JPanel();
    JPanel topPanel = new JPanel();
    panel.setLayout(new BorderLayout());
    topPanel.setLayout(null);
    panel.setPreferredSize(new Dimension(400, 500));
    topPanel.setPreferredSize(new Dimension(400, 48));
    panel.setMinimumSize(new Dimension(100, 100));
    cbRegEx = new JCheckBox("Regular expressions");
    cbRegEx.setBounds(new Rectangle(0, 0, 300, 20));
    cbMatchNameOnly = new JCheckBox("Match name only (not the full file path)");
    cbMatchNameOnly.setBounds(new Rectangle(0, 20, 300, 20));
    panel.add(topPanel, BorderLayout.NORTH);
    panel.add(getFileNamePanel(), BorderLayout.CENTER);
    panel.add(getOwnerNamePanel(), BorderLayout.SOUTH);
    topPanel.add(cbRegEx, null);
    topPanel.add(cbMatchNameOnly, null);
    // Both options default to false when the Options node or child is missing.
    cbMatchNameOnly.setSelected(cfg_.getNodeBooleanContent(false, nodeRule_, "Options", "MatchNameOnly"));
    cbRegEx.setSelected(cfg_.getNodeBooleanContent(false, nodeRule_, "Options", "RegularExpression"));
    return panel;
  }

  /**
   * This method initializes the file name panel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getFileNamePanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setPreferredSize(new Dimension(400, 250));
    panel.setMinimumSize(new Dimension(200, 100));
    JScrollPane jScrollPane = new JScrollPane();
    JLabel jLabel = new JLabel("File name filters:");
    panel.add(jLabel, BorderLayout.NORTH);
    panel.add(jScrollPane, BorderLayout.CENTER);
    jScrollPane.setViewportView(getFileWildcards());
    return panel;
  }

  /**
   * This method initializes the owner name panel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getOwnerNamePanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setBorder(new EmptyBorder(4, 0, 0, 0));
    panel.setPreferredSize(new Dimension(400, 125));
    panel.setMinimumSize(new Dimension(200, 100));
    JScrollPane jScrollPane = new JScrollPane();
    JLabel label = new JLabel();
    label.setText("File owner filters:");
    panel.add(label, BorderLayout.NORTH);
    panel.add(jScrollPane, BorderLayout.CENTER);
    jScrollPane.setViewportView(getOwnerWildcards());
    return panel;
  }

  /**
   * This method initializes the filter name panel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getFilterNamePanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(null);

    JLabel    labFilter = new JLabel("Filter name:");
    JLabel    labRule = new JLabel("Rule name:");
    // Reads the filter's Name node directly, so the filter node is expected to have a Name child.
    JTextField txtFilter = new JTextField(cfg_.getNodeByName(nodeFilter_, "Name").getTextContent());
    txtRule =  getRuleField();
    labFilter.setBounds(new Rectangle(12, 4, 70, 20));
    txtFilter.setBounds(new Rectangle(74, 4, 200, 20));
    labRule.setBounds(new Rectangle(12, 28, 70, 20));
    txtRule.setBounds(new Rectangle(74, 28, 200, 20));
    txtFilter.setEditable(false);
    txtFilter.setFocusable(false);
    
    ButtonGroup BtnGroup = new ButtonGroup();
    rbInclude = new JRadioButton("Include matches");
    rbExclude = new JRadioButton("Exclude matches");
    rbInclude.setBounds(new Rectangle(8, 48, 125, 20));
    rbExclude.setBounds(new Rectangle(8+142, 48, 125, 20));
    BtnGroup.add(rbInclude);
    BtnGroup.add(rbExclude);
    panel.add(rbInclude);
    panel.add(rbExclude);

    panel.add(labFilter);
    panel.add(txtFilter);
    panel.add(labRule);
    panel.add(txtRule);

    // Second key listener on the rule field, added after the one from getRuleField: it greys out
    // OK, then marks the field pink and keeps OK disabled when the trimmed text matches, ignoring
    // case, the name of any other Rule of this filter.
    txtRule.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        // Did user change the text to match another rule's name?
        txtRule.setToolTipText(null);
        txtRule.setBackground((new JTextField()).getBackground());
        // btnOK is referenced here but built later by getBtnPanel; key events only arrive once the
        // dialog is visible, by which time it exists.
        btnOK.setEnabled(false);
        if (txtRule.getText().length() > 0)
        {
          NodeList nl = nodeFilter_.getChildNodes();
          for (int i = 0; i < nl.getLength(); i++)
          {
            // The rule being edited is skipped, so keeping its own name is not flagged as a
            // duplicate.
            if (nl.item(i).getNodeType() == Node.ELEMENT_NODE && nl.item(i) != nodeRule_
                && "Rule".equals(nl.item(i).getNodeName()))
            {
              NodeList nlRule = nl.item(i).getChildNodes();
              for (int n = 0; n < nlRule.getLength(); n++)
              {
                if (nlRule.item(n).getNodeType() == Node.ELEMENT_NODE && "Name".equals(nlRule.item(n).getNodeName()))
                {
                  // Example: another rule named "Temp" and typed text "temp " match after
                  // trimming, so the field turns pink and the method returns with OK still
                  // disabled.
                  if (nlRule.item(n).getTextContent().compareToIgnoreCase(txtRule.getText().trim()) == 0)
                  {
                    txtRule.setBackground(Color.pink);
                    txtRule.setToolTipText("A rule with this name already exist");
                    return;
                  }
                  // Only the first Name child of each rule is compared; later Name elements are
                  // ignored.
                  break;
                }
              }
            }
          }
        }
        // The length test uses the untrimmed text, so a name of only spaces still enables OK here.
        btnOK.setEnabled(txtRule.getText().length() > 0);
      }
    });
    // setText fires no key events, so neither listener runs for the loaded name; getBtnOK sets the
    // initial enabled state instead.
    txtRule.setText(cfg_.getNodeByName(nodeRule_, "Name").getTextContent());
    // Include defaults to true when the option is missing, so exactly one of the two radio buttons
    // ends up selected.
    rbInclude.setSelected(cfg_.getNodeBooleanContent(true, nodeRule_, "Options", "Include"));
    rbExclude.setSelected(!cfg_.getNodeBooleanContent(true, nodeRule_, "Options", "Include"));
    return panel;
  }

  /**
   * This method initializes txtRule
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getRuleField()
  {
    // Lazily created; the listener below is attached only on the first call.
    if (txtRule == null)
    {
      txtRule = new JTextField();
      txtRule.setToolTipText("Enter filter rule name.  Characters & < > ' \" are not allowed.");
      txtRule.addKeyListener(new KeyAdapter()
      {
        public void keyReleased(KeyEvent e)
        {
          if (txtRule.getText().length() > 0)
            btnOK.setEnabled(true);
          else
            btnOK.setEnabled(false);
        }

        public void keyTyped(KeyEvent e)
        {
          // Typed ampersands, angle brackets and quotes are consumed in keyTyped, so those
          // characters never reach the field from the keyboard.
          String strBadChars = "&<>'\"";
          int c = e.getKeyChar();
          if (strBadChars.indexOf(c) != -1)
          {
            e.consume();  // remove the offending key character
          }
        }
      });
    }
    return txtRule;
  }

  /**
   * This method initializes btnOK
   * 
   * @return javax.swing.JButton
   */
  private JButton getBtnOK()
  {
    if (btnOK == null)
    {
      btnOK = new JButton();
      btnOK.setBounds(new Rectangle(0, 20, 70, 22));
      btnOK.setText("OK");
      btnOK.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          btnOK_actionPerformed(e);
        }
      });
      // Requires txtRule to exist already; a blank or all-space loaded name starts with OK
      // disabled.
      if (txtRule.getText().trim().length() == 0)
        btnOK.setEnabled(false);
    }
    return btnOK;
  }

  /**
   * This method initializes btnCancel
   * 
   * @return javax.swing.JButton
   */
  private JButton getBtnCancel()
  {
    JButton btnCancel = new JButton();
    btnCancel.setBounds(new Rectangle(74, 20, 70, 22));
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        cancel(e);
      }
    });
    return btnCancel;
  }

  /**
   * One shared instance is attached to both wildcard text areas; it consumes typed slash, quote,
   * angle bracket and pipe characters.
   */
  private class WildcardKeyListener extends KeyAdapter
  {
    public void keyTyped(KeyEvent e)
    {
      String strBadChars = "/\"<>|";
      int c = e.getKeyChar();
      if (strBadChars.indexOf(c) != -1)
      {
        e.consume();  // remove the offending key character
      }
    }
  }

  private JTextArea getFileWildcards()
  {
    if (txtFile == null)
    {
      txtFile = new JTextArea();
      txtFile.setFont(new Font("Arial", Font.PLAIN, 12));
           
      // Loads the File wildcards and comments, one per line, with the trailing newline that
      // getWildcards adds.
      txtFile.setText(getWildcards("File"));
    }
    // The listener is added on every call, outside the lazy-creation check.
    txtFile.addKeyListener(wildcardKeyListener);
    return txtFile;
  }

  private JTextArea getOwnerWildcards()
  {
    if (txtOwner == null)
    {
      txtOwner = new JTextArea();
      txtOwner.setFont(new Font("Arial", Font.PLAIN, 12));
      
      txtOwner.setText(getWildcards("Owner"));
    }
    txtOwner.setToolTipText("Enter owner name in the form of domain\\username.  Wildcard and regular expression is supported.");
    txtOwner.addKeyListener(wildcardKeyListener);
    return txtOwner;
  }

  /**
   * This method traps the escape key
   */
  public void escape(ActionEvent e)
  {
    // Escape takes the same path as the Cancel button.
    cancel(e);
  }

  /** Cancel edits and close dialog. */
  private void cancel(ActionEvent e)
  {
    // reload the saved temp config, then delete the temp file on exit.
    cfg_ = new Config(App.getSettingsDirectory()+File.separator + "Configuration.xml.tmp");
    (new File(App.getSettingsDirectory()+File.separator + "Configuration.xml.tmp")).deleteOnExit();
    // A rule created by initialize is removed from the live filter node; an existing rule's node
    // is left as it is in the DOM.
    if (fAddedRule_)
      nodeFilter_.removeChild(nodeRule_);
    dispose();
  }
  

  /** Replaces the rule node with the values entered in the dialog. */
  private void btnOK_actionPerformed(ActionEvent e)
  {
    // Marks the dialog as accepted before the DOM is rebuilt, so a caller sees fCanceled false
    // after dispose.
    fCanceled = false;
    sRuleName = txtRule.getText();
    (new File(App.getSettingsDirectory()+File.separator + "Configuration.xml.tmp")).deleteOnExit();
    // The old Rule node is dropped and a new one is appended, so an edited rule moves to the end
    // of the filter's children.
    nodeFilter_.removeChild(nodeRule_);
    Document doc = cfg_.getConfigDoc();
         
    Element elem = doc.createElement("Rule");
    Node nodeRule = nodeFilter_.appendChild(elem);
    // The untrimmed field text is stored as the name, matching sRuleName above.
    cfg_.setNodeTextContent(txtRule.getText(), nodeRule, "Name");
    
    elem = doc.createElement("Options");
    Node nodeOptions = nodeRule.appendChild(elem);
    // Each group below gets a new child element filled from its panel's getters, in the same node
    // names the load methods read.
    cfg_.setNodeBooleanContent(rbInclude.isSelected(), nodeOptions, "Include");
    cfg_.setNodeBooleanContent(cbRegEx.isSelected(), nodeOptions, "RegularExpression");
    cfg_.setNodeBooleanContent(cbMatchNameOnly.isSelected(), nodeOptions, "MatchNameOnly");
    
    elem = doc.createElement("Attributes");
    Node nodeAttrib = nodeRule.appendChild(elem);
    cfg_.setNodeBooleanContent(panelAttrib.getFilterAttributes(), nodeAttrib, "Filter");
    cfg_.setNodeIntContent(panelAttrib.getAttributes(), nodeAttrib, "Attributes");
    cfg_.setNodeBooleanContent(panelAttrib.getMatchAny(), nodeAttrib, "MatchAny");

    elem = doc.createElement("Size");
    Node nodeSize = nodeRule.appendChild(elem);
    cfg_.setNodeIntContent(panelSize.getEquation(), nodeSize, "Equation");
    cfg_.setNodeLongContent(panelSize.getSize1(), nodeSize, "Size1");
    cfg_.setNodeLongContent(panelSize.getSize2(), nodeSize, "Size2");

    elem = doc.createElement("Date");
    Node nodeDate = nodeRule.appendChild(elem);
    cfg_.setNodeIntContent(panelDate.getEquation(), nodeDate, "Equation");
    cfg_.setNodeLongContent(panelDate.getDate1(), nodeDate, "Date1");
    cfg_.setNodeLongContent(panelDate.getDate2(), nodeDate, "Date2");
    
    elem = doc.createElement("File");
    Node nodeFile = nodeRule.appendChild(elem);
    // Both text areas were created during setup, so they are non-null here.
    createWildcards(nodeFile, txtFile);
       
    elem = doc.createElement("Owner");
    Node nodeOwner = nodeRule.appendChild(elem);
    createWildcards(nodeOwner, txtOwner);
    
    dispose();
  }

  private void createWildcards(Node node, JTextArea jTextArea)
  {
    Document doc = cfg_.getConfigDoc();

    // Walks the text area line by line; a trailing newline yields an empty last line, which is
    // skipped below.
    int nLines = jTextArea.getLineCount();
    for (int i = 0; i < nLines; i++)
    {
      try
      {
        int nOff = jTextArea.getLineStartOffset(i);
        int nLen = jTextArea.getLineEndOffset(i) - nOff;
        String str = jTextArea.getText(nOff, nLen);
        // Line end offsets include the newline, so it is cut off before the text is stored.
        if (str.indexOf("\n") != -1)
          str = str.substring(0, str.indexOf("\n"));
        if (str.length() != 0)
        {
          Element elem;
          // A line starting with ';' is kept as a Comment, otherwise as a Wildcard; for example
          // "*.log\n\n;note" gives Wildcard "*.log" and Comment ";note", and the blank line is
          // dropped.
          if (str.charAt(0) == ';')
            elem = doc.createElement("Comment");
          else
            elem = doc.createElement("Wildcard");
          elem.setTextContent(str);
          node.appendChild(elem);
        }
      }
      catch (BadLocationException exc)
      {
        // Offsets come from the text area's own line data, and any BadLocationException is
        // rethrown unchecked.
        throw new RuntimeException(exc.toString());
      }
    }
  }
}
