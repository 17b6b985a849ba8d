/*
 * Loads one filter rule from its configuration node into plain fields used for matching: name,
 * include and option flags, attribute mask, size and date comparisons, and lowercased folder, file
 * and owner patterns. Plain wildcards are turned into regular expressions by replaceWildcards
 * unless the rule is marked as regular expressions; Comment entries are not loaded.
 */
package filter;

import app.App;
import app.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** FilterRule.java
 * 
 * Wildcard characters supported:
 * * (asterisk) matches any character zero or more times.
 * ? (question mark) matches any single character.
 */
public class FilterRule
{
  /**
   * Each list holds lowercased regular expressions: converted wildcards, or the rule's text as
   * given when fRegEx is set.
   */
  ArrayList<String> folderList = new ArrayList<String>();
  ArrayList<String> fileList   = new ArrayList<String>();
  ArrayList<String> ownerList  = new ArrayList<String>();
  boolean fInclude;
  boolean fRegEx;
  boolean fMatchNameOnly;

  // Match Attributes
  boolean fFilterAttrib;
  int nAttributes;
  boolean fMatchAnyAttrib;

  // Size
  int nSizeEquation;
  int nDateEquation;
  long size1;
  long size2;

  // Date
  String sDate1;
  String sDate2;
  
  private String name_;
  
  public FilterRule(Node nodeRule)
  {
    init(nodeRule);
  }
  
  /** Loads the rule settings from the given rule node. */
  public void init(Node nodeRule)
  {
    // Reads from the application's shared configuration, not from the node's own document; every
    // missing value falls back to false or 0.
    Config cfg = App.get().getConfig();
    Node node;
    
    node = cfg.getNodeByName(nodeRule, "Name");
    // A rule with no Name child is reported as "unknown".
    this.name_ = (node != null) ? node.getTextContent() : "unknown";

    fInclude = cfg.getNodeBooleanContent(false, nodeRule, "Options", "Include");
    fRegEx = cfg.getNodeBooleanContent(false, nodeRule, "Options", "RegularExpression");
    fMatchNameOnly = cfg.getNodeBooleanContent(false, nodeRule, "Options", "MatchNameOnly");
    
    fFilterAttrib = cfg.getNodeBooleanContent(false, nodeRule, "Attributes", "Filter");
    nAttributes = cfg.getNodeIntContent(0, nodeRule, "Attributes", "Attributes");
    fMatchAnyAttrib = cfg.getNodeBooleanContent(false, nodeRule, "Attributes", "MatchAny");
    
    nSizeEquation = cfg.getNodeIntContent(0, nodeRule, "Size", "Equation");
    if (nSizeEquation != Filter.EQUATION_NONE)
    {
      size1 = cfg.getNodeLongContent(0L, nodeRule, "Size", "Size1");
      size2 = cfg.getNodeLongContent(0L, nodeRule, "Size", "Size2");
    }

    nDateEquation = cfg.getNodeIntContent(0, nodeRule, "Date", "Equation");
    if (nDateEquation != Filter.EQUATION_NONE)
    {
      // Stored dates are millisecond values; they are formatted as yyyyMMdd strings in the default
      // time zone, which allows day-level comparison as strings.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
      sDate1 = sdf.format(new Date(cfg.getNodeLongContent(0L, nodeRule, "Date", "Date1")));
      sDate2 = sdf.format(new Date(cfg.getNodeLongContent(0L, nodeRule, "Date", "Date2")));
    }

    // Add all wildcards from the Folder node to the folder list.
    Node nodeFolder = cfg.getNodeByName(nodeRule, "Folder");
    if (nodeFolder != null)
    {
      NodeList nlFolder = nodeFolder.getChildNodes();
      for (int n = 0; n < nlFolder.getLength(); n++)
      {
        if (nlFolder.item(n).getNodeType() == Node.ELEMENT_NODE && "Wildcard".equals(nlFolder.item(n).getNodeName()))
        {
          // Lowercasing happens after conversion, so escaped characters are lowercased as well.
          if (!fRegEx)
            folderList.add(replaceWildcards(nlFolder.item(n).getTextContent()).toLowerCase());
          else
            folderList.add(nlFolder.item(n).getTextContent().toLowerCase());
        }
      }
    }

    // Add all wildcards from the File node to the file list.
    Node nodeFile = cfg.getNodeByName(nodeRule, "File");
    if (nodeFile != null)
    {
      NodeList nlFile = nodeFile.getChildNodes();
      for (int n = 0; n < nlFile.getLength(); n++)
      {
        if (nlFile.item(n).getNodeType() == Node.ELEMENT_NODE && "Wildcard".equals(nlFile.item(n).getNodeName()))
        {
          if (!fRegEx)
            fileList.add(replaceWildcards(nlFile.item(n).getTextContent()).toLowerCase());
          else
            fileList.add(nlFile.item(n).getTextContent().toLowerCase());
        }
      }
    }

    // Add all wildcards from the Owner node to the owner list.
    Node nodeOwner = cfg.getNodeByName(nodeRule, "Owner");
    if (nodeOwner != null)
    {
      NodeList nlOwner = nodeOwner.getChildNodes();
      for (int n = 0; n < nlOwner.getLength(); n++)
      {
        if (nlOwner.item(n).getNodeType() == Node.ELEMENT_NODE && "Wildcard".equals(nlOwner.item(n).getNodeName()))
        {
          if (!fRegEx)
            ownerList.add(replaceWildcards(nlOwner.item(n).getTextContent()).toLowerCase());
          else
            ownerList.add(nlOwner.item(n).getTextContent().toLowerCase());
        }
      }
    }
  }
  
  
  /**
   * Return the regular expression equivalent of a wildcard.
   * 
   * @param wild   Wildcard string that may contain '*' and '?'
   * @return Equivalent regular expression
   * 
   */
  public static String replaceWildcards(String wild)
  {
    // Example: "*.t?t" becomes ".*\.t.t"; regex metacharacters other than '*' and '?' are escaped
    // with a backslash so they match literally.
    StringBuffer buffer = new StringBuffer();
    char[] chars = wild.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      if (chars[i] == '*')
        buffer.append(".*");
      else if (chars[i] == '?')
        buffer.append(".");
      else if ("+()^$.{}[]|\\".indexOf(chars[i]) != -1)
        buffer.append('\\').append(chars[i]);
      else
        buffer.append(chars[i]);
    }
    // No anchors are added; how the result is matched against the whole name depends on the
    // matching code.
    return buffer.toString();
  }
  
  public String getName()
  {
    return this.name_;
  }
  
  public String toString()
  {
    return getName();
  }
}
