/*
 * Loads the application's XML settings file from the settings directory into the DOM Document held
 * in the field doc. If the file can't be read, it builds a built-in default document instead, and
 * a file with no DiskFerretVersion element is rewritten into the 1.2.2 layout, saved and reread.
 * Callers then read and write settings through path helpers: each takes a start node, or the root
 * element, plus nested tag names. Getters walk down and return a default when any step is missing,
 * and setters create missing elements on the way. Booleans are stored as 1 or 0 and numbers as
 * decimal text, so the typed getters end in Integer.parseInt or Long.parseLong. parseFile and
 * defaultConfig assign doc as a side effect, and the setters create elements from doc, so any node
 * passed to a setter must belong to the current doc; nothing reaches disk until saveConfig runs.
 */
package app;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * This class is responsible for creating the DiskFerret configuration file
 * if it doesn't exist and loading it into memory if it does (while converting the
 * file as necessary from earlier DiskFerret versions).  It also contains methods
 * for accessing and shuffling the settings that are in the configuration.
 *
 * The format of this file changed for version 1.2.2.  The old configuration
 * is converted into the new configuration format.
 */
public class Config {
    /**
     * The single settings tree that the getters, setters and saves of an instance work on.
     * parseFile and defaultConfig assign it directly as well as returning it, so after either one
     * runs this field already points at the new document.
     */
    private Document doc;

    /**
     * This constructor loads the config file into memory, or creates a configuration
     * with default settings if no file is found.  It also does any conversions
     * needed if an old configuration file was opened.
     */
    public Config() {

        // The path is the settings directory plus Configuration.xml. A missing or unreadable file
        // does not fail here: parseFile falls back to defaultConfig, which already has a version
        // element, so the convert call that follows does nothing for it. Malformed XML never comes
        // back from parseFile because the process exits first.
        this.doc = parseFile(App.getSettingsDirectory() + File.separator + "Configuration.xml");

        // Must run after doc is set, because convert looks up the version element in doc and
        // convert100to122 replaces doc with the reread, converted file.
        convert();
    }

    /**
     * This constructor is expected to be used by the conversion methods when reading
     * an old file to convert to a new format.  It simply gives it a copy of the doc
     * in memory matching that file format.
     *
     * @param filename - The file to load
     */
    public Config(String filename) {
        // Parses the given file without calling convert, so the instance holds the tree exactly as
        // stored. convert100to122 relies on this to get a second, independent copy to rewrite,
        // while the calling instance keeps the untouched old tree to read from.
        this.doc = parseFile(filename);
    }

    /**
     * This method checks the DiskFerret version to see if there is anything that needs
     * to be done.
     */
    private void convert() {
        // Quick check for the current version
        Node node = getNodeByName(getRootNode(), "DiskFerretVersion");
        // Only the presence of a DiskFerretVersion element directly under the root is checked, not
        // its text. Any file without it is treated as the 1.0.0 layout, and any file with it,
        // whatever its value, is left alone.
        if (node == null)
            convert100to122();
    }

    /**
     * This method converts the settings in the DiskFerret 1.0.0 format
     * configuration file to the DiskFerret 1.2.2 configuration file format,
     * saves it and reloads the converted file.
     */
    private void convert100to122() {
        // Any "Exclude" of "Options" in the new configuration is removed
        // and a new "Exclude" is added

        Config cfgNew = new Config(App.getSettingsDirectory() + File.separator + "Configuration.xml");
        // New elements below must be created from docNew, the document owned by cfgNew, because
        // DOM rejects appending a node made by one document into another. cfgNew's own setters
        // create from its doc, which is this same docNew.
        Document docNew = cfgNew.getConfigDoc();
        // Only the first Options/Exclude pair is found and removed, so the skeleton built next
        // takes its place instead of sitting beside it as a second Exclude.
        Node node = cfgNew.getNodeByName(cfgNew.getRootNode(), "Options", "Exclude");
        if (node != null) {
            // Remove it so it can be rebuilt
            node.getParentNode().removeChild(node);
        }

        // Find or add a node to hold the exclusion settings
        node = cfgNew.getNodeByName(cfgNew.getRootNode(), "Options");
        // If the old file had no Options element, one is appended at the end of the root.
        if (node == null)
            node = cfgNew.getRootNode().appendChild(docNew.createElement("Options"));
        // The skeleton children are created here in the order Options, Attributes, Size, Date,
        // Folder, File. The setter calls that follow find these existing elements by name and add
        // their leaves under them instead of appending duplicates.
        node = node.appendChild(docNew.createElement("Exclude"));
        node.appendChild(docNew.createElement("Options"));
        node.appendChild(docNew.createElement("Attributes"));
        node.appendChild(docNew.createElement("Size"));
        node.appendChild(docNew.createElement("Date"));
        node.appendChild(docNew.createElement("Folder"));
        node.appendChild(docNew.createElement("File"));

        // Get last settings - if we have them
        cfgNew.setNodeBooleanContent(false, "Options", "Exclude", "Options", "Include");

        // Old values are read from this instance's doc, which still holds the unconverted tree,
        // and written to cfgNew. A missing old value falls back to 0, but present non-numeric text
        // makes Integer.parseInt throw NumberFormatException and stops the conversion.
        int equ = getNodeIntContent(0, "Options", "Exclude", "Size", "Equation");
        cfgNew.setNodeIntContent(equ, "Options", "Exclude", "Size", "Equation");

        // The old leaves are renamed: under Size, Value1 and Value2 become Size1 and Size2, and
        // under Date they become Date1 and Date2, with the numbers carried over unchanged.
        int size1 = getNodeIntContent(0, "Options", "Exclude", "Size", "Value1");
        cfgNew.setNodeIntContent(size1, "Options", "Exclude", "Size", "Size1");
        int size2 = getNodeIntContent(0, "Options", "Exclude", "Size", "Value2");
        cfgNew.setNodeIntContent(size2, "Options", "Exclude", "Size", "Size2");

        // The date filter follows the same pattern: the old equation code is copied as it is and
        // defaults to 0 when absent.
        equ = getNodeIntContent(0, "Options", "Exclude", "Date", "Equation");
        cfgNew.setNodeIntContent(equ, "Options", "Exclude", "Date", "Equation");

        int date1 = getNodeIntContent(0, "Options", "Exclude", "Date", "Value1");
        cfgNew.setNodeIntContent(date1, "Options", "Exclude", "Date", "Date1");
        int date2 = getNodeIntContent(0, "Options", "Exclude", "Date", "Value2");
        cfgNew.setNodeIntContent(date2, "Options", "Exclude", "Date", "Date2");

        // The converted exclusion always has attribute filtering turned on, with MatchAny set to 1
        // a few steps below.
        cfgNew.setNodeBooleanContent(true, "Options", "Exclude", "Attributes", "Filter");

        // Five old per-attribute flags under the singular Attribute element are folded into one
        // bit mask: Hidden gives 2, System 4, ReadOnly 1, Temporary 0x100 and Offline 0x1000, and
        // any nonzero flag counts as set. For example Hidden=1, ReadOnly=1 and Offline=1 with the
        // others 0 give 2 | 1 | 0x1000 = 0x1003, which is stored as 4099.
        int attrib = getNodeIntContent(0, "Options", "Exclude", "Attribute", "Hidden") == 0 ? 0 : 2;
        attrib |= getNodeIntContent(0, "Options", "Exclude", "Attribute", "System") == 0 ? 0 : 4;
        attrib |= getNodeIntContent(0, "Options", "Exclude", "Attribute", "ReadOnly") == 0 ? 0 : 1;
        attrib |= getNodeIntContent(0, "Options", "Exclude", "Attribute", "Temporary") == 0 ? 0 : 0x100;
        attrib |= getNodeIntContent(0, "Options", "Exclude", "Attribute", "Offline") == 0 ? 0 : 0x1000;
        cfgNew.setNodeIntContent(attrib, "Options", "Exclude", "Attributes", "Attributes");
        cfgNew.setNodeBooleanContent(true, "Options", "Exclude", "Attributes", "MatchAny");

        // Folders - convert <Spec> to <Wildcard>
        Node nodeFolder = getNodeByName(getRootNode(), "Options", "Exclude", "Folder");
        Node nodeNewFolder = cfgNew.getNodeByName(cfgNew.getRootNode(), "Options", "Exclude", "Folder");
        if (nodeFolder != null) {
            NodeList nlFolder = nodeFolder.getChildNodes();
            for (int n = 0; n < nlFolder.getLength(); n++) {
                // Only element children named Spec are copied, which skips whitespace text nodes
                // and any other tags. Each one becomes a Wildcard element with the same text, in
                // the same order.
                if (nlFolder.item(n).getNodeType() == Node.ELEMENT_NODE && "Spec".equals(nlFolder.item(n).getNodeName())) {
                    // Add folders from the old config converting <Spec> to <Wildcard>
                    Element elem = docNew.createElement("Wildcard");
                    // appendChild returns the element it appended, and the old Spec text is set on
                    // it verbatim.
                    node = nodeNewFolder.appendChild(elem);
                    node.setTextContent(nlFolder.item(n).getTextContent());
                }
            }
        }

        // Files - convert <Spec> to <Wildcard>
        Node nodeFile = getNodeByName(getRootNode(), "Options", "Exclude", "File");
        // Files follow the same rule as folders: the new File element from the skeleton receives
        // one Wildcard per old Spec.
        Node nodeNewFile = cfgNew.getNodeByName(cfgNew.getRootNode(), "Options", "Exclude", "File");
        if (nodeFile != null) {
            NodeList nlFile = nodeFile.getChildNodes();
            for (int n = 0; n < nlFile.getLength(); n++) {
                if (nlFile.item(n).getNodeType() == Node.ELEMENT_NODE && "Spec".equals(nlFile.item(n).getNodeName())) {
                    // Add files from the old config converting <Spec> to <Wildcard>
                    Element elem = docNew.createElement("Wildcard");
                    node = nodeNewFile.appendChild(elem);
                    node.setTextContent(nlFile.item(n).getTextContent());
                }
            }
        }

        // Now we remove the old filter configuration (we have the data above to create the new settings)
        // and add newly named filter files
        node = cfgNew.getNodeByName(cfgNew.getRootNode(), "Filters");
        if (node != null){
            node.getParentNode().removeChild(node);
        }
        // The empty Filters is appended after every other root child, including the Options
        // rebuilt above.
        Node nNewFilters = cfgNew.getRootNode().appendChild(docNew.createElement("Filters"));
        // The old filter definitions are read from this instance's doc, which was never modified,
        // so removing Filters from cfgNew above does not lose them.
        Node nOldFilters = getNodeByName(getRootNode(), "Filters");
        if (nOldFilters != null){
            NodeList nlOldFilters = nOldFilters.getChildNodes();
            for (int n = 0; n < nlOldFilters.getLength(); n++) {
                // Old filters use a lower-case filter tag and are rebuilt as Filter elements. The
                // Name and RegularExpression children of each old filter are read by calling
                // getTextContent straight on the lookup result, so both must be present.
                if (nlOldFilters.item(n).getNodeType() == Node.ELEMENT_NODE && "filter".equals(nlOldFilters.item(n).getNodeName())) {
                    Node nNewFilter = nNewFilters.appendChild(docNew.createElement("Filter"));
                    // The new Filter's Name is copied before any rule is built, because each
                    // rule's name is read back from it below.
                    nNewFilter.appendChild(docNew.createElement("Name")).setTextContent(getNodeByName(nlOldFilters.item(n), "Name").getTextContent());
                    // Do we have an include?
                    Node nOldInclude = getNodeByName(nlOldFilters.item(n), "Wildcards", "Include");
                    if (nOldInclude != null) {
                        // An old include wildcard list becomes a Rule appended to the filter. File
                        // is created first, so as the following setters append each missing
                        // element, the rule's children end up in the order File, Options,
                        // Attributes, Size, Date, Name.
                        Node nNewRule = nNewFilter.appendChild(docNew.createElement("Rule"));
                        Node nNewFile = nNewRule.appendChild(docNew.createElement("File"));
                        // Convert old settings in to the new configuration
                        cfgNew.setNodeBooleanContent(true, nNewRule, "Options", "Include");
                        // Only the text false, in any letter case, gives false; everything else,
                        // including 0, True or an empty string, gives true. For example FALSE
                        // gives false and 0 gives true.
                        Boolean fRegEx = (getNodeByName(nlOldFilters.item(n), "RegularExpression").getTextContent().compareToIgnoreCase("false") == 0) ? false : true;
                        cfgNew.setNodeBooleanContent(fRegEx, nNewRule, "Options", "RegularExpression");
                        // The remaining settings are fixed: match the name only, attribute
                        // filtering off with a zero mask and MatchAny on, and all size and date
                        // equations and bounds zero.
                        cfgNew.setNodeBooleanContent(true, nNewRule, "Options", "MatchNameOnly");
                        cfgNew.setNodeBooleanContent(false, nNewRule, "Attributes", "Filter");
                        cfgNew.setNodeIntContent(0, nNewRule, "Attributes", "Attributes");
                        cfgNew.setNodeBooleanContent(true, nNewRule, "Attributes", "MatchAny");
                        cfgNew.setNodeIntContent(0, nNewRule, "Size", "Equation");
                        cfgNew.setNodeIntContent(0, nNewRule, "Size", "Size1");
                        cfgNew.setNodeIntContent(0, nNewRule, "Size", "Size2");
                        cfgNew.setNodeIntContent(0, nNewRule, "Date", "Equation");
                        cfgNew.setNodeIntContent(0, nNewRule, "Date", "Date1");
                        cfgNew.setNodeIntContent(0, nNewRule, "Date", "Date2");
                        // Name
                        nNewRule.appendChild(docNew.createElement("Name")).setTextContent(cfgNew.getNodeTextContent(nNewFilter, "Name") + " - Include");

                        NodeList nlOldWildcards = nOldInclude.getChildNodes();
                        for (int i = 0; i < nlOldWildcards.getLength(); i++) {
                            // Only direct children of the old include element are examined.
                            // Comment and Wildcard elements are copied in document order under
                            // their own tag names into the rule's File element, and other tags and
                            // text nodes are skipped.
                            if (nlOldWildcards.item(i).getNodeType() == Node.ELEMENT_NODE && ("Comment".equals(nlOldWildcards.item(i).getNodeName()) || "Wildcard".equals(nlOldWildcards.item(i).getNodeName()))) {
                                nNewFile.appendChild(docNew.createElement(nlOldWildcards.item(i).getNodeName())).setTextContent(nlOldWildcards.item(i).getTextContent());
                            } // End if wildcard or comment
                        } // end for looking through wildcards
                    } // end if nOldInclude != null
                    // Do we have an exclude?
                    Node nOldExclude = getNodeByName(nlOldFilters.item(n), "Wildcards", "Exclude");
                    if (nOldExclude != null) {
                        // The exclude rule is inserted before the first existing Rule, so when
                        // both lists exist the exclude rule comes first in the filter. When no
                        // include rule was made, the lookup returns null, and insertBefore with a
                        // null reference appends at the end, so the rule is still added.
                        Node nNewRule = nNewFilter.insertBefore(docNew.createElement("Rule"), cfgNew.getNodeByName(nNewFilter, "Rule"));
                        Node nNewFile = nNewRule.appendChild(docNew.createElement("File"));
                        // Convert old settings in to the new configuration
                        cfgNew.setNodeBooleanContent(false, nNewRule, "Options", "Include");
                        // The regular-expression flag is read again from the same old filter, so
                        // both rules built from one filter always share it.
                        Boolean fRegEx = (getNodeByName(nlOldFilters.item(n), "RegularExpression").getTextContent().compareToIgnoreCase("false") == 0) ? false : true;
                        cfgNew.setNodeBooleanContent(fRegEx, nNewRule, "Options", "RegularExpression");
                        cfgNew.setNodeBooleanContent(true, nNewRule, "Options", "MatchNameOnly");
                        cfgNew.setNodeBooleanContent(false, nNewRule, "Attributes", "Filter");
                        cfgNew.setNodeIntContent(0, nNewRule, "Attributes", "Attributes");
                        cfgNew.setNodeBooleanContent(true, nNewRule, "Attributes", "MatchAny");
                        cfgNew.setNodeIntContent(0, nNewRule, "Size", "Equation");
                        cfgNew.setNodeIntContent(0, nNewRule, "Size", "Size1");
                        cfgNew.setNodeIntContent(0, nNewRule, "Size", "Size2");
                        cfgNew.setNodeIntContent(0, nNewRule, "Date", "Equation");
                        cfgNew.setNodeIntContent(0, nNewRule, "Date", "Date1");
                        cfgNew.setNodeIntContent(0, nNewRule, "Date", "Date2");
                        // Name
                        nNewRule.appendChild(docNew.createElement("Name")).setTextContent(cfgNew.getNodeTextContent(nNewFilter, "Name") + " - Exclude");

                        // This filter's old exclude Comment and Wildcard children are copied in
                        // order, the same way as the include list.
                        NodeList nlOldWildcards = nOldExclude.getChildNodes();
                        for (int i = 0; i < nlOldWildcards.getLength(); i++) {
                            if (nlOldWildcards.item(i).getNodeType() == Node.ELEMENT_NODE && ("Comment".equals(nlOldWildcards.item(i).getNodeName()) || "Wildcard".equals(nlOldWildcards.item(i).getNodeName()))) {
                                nNewFile.appendChild(docNew.createElement(nlOldWildcards.item(i).getNodeName())).setTextContent(nlOldWildcards.item(i).getTextContent());
                            } // End if wildcard or comment
                        } // end for looking through wildcards
                    } // end if nOldExclude != null
                } // end if nlOldFilters node is an element and is a filter
            } // end for looking through old filters
        } // end if nOldFilters != null  (looking if there were some to copy)

        // Now update the version number
        cfgNew.setNodeTextContent("1.2.2", "DiskFerretVersion");
        // Writes cfgNew's document over the settings file, then rereads that file into this
        // instance's doc and replaces the old tree, so from here on this object works on the
        // settings as the file now stores them.
        cfgNew.saveConfig();
        // Reread the converted file
        doc = parseFile(App.getSettingsDirectory() + File.separator + "Configuration.xml");
    }

    /**
     * Returns the configuration document
     *
     * @return - The configuration document
     */
    public Document getConfigDoc() {
        // Returns the live document held by this instance, not a copy, so changes made through it
        // show up in later getters and in what saveConfig writes.
        return doc;
    }

    /**
     * Sets the configuration document.
     */
    public void setConfigDoc(Document newDoc) {
        // Replaces the working document, which later getters, setters and saves all use. Nodes
        // from the previous document should no longer be passed to the setters, because the
        // setters create new elements from this one.
        doc = newDoc;
    }

    /**
     * Save the config doc to the harddrive
     */
    public void saveConfig() {
        // Writes to the same settings path the no-argument constructor reads from. The private
        // overload reports success as a boolean, which this public method does not pass on;
        // failures appear only on standard output.
        saveConfig(App.getSettingsDirectory() + File.separator + "Configuration.xml", doc);
    }

    /**
     * Writes the current document to the given path instead, with the same error handling as the
     * default-path save.
     */
    public void saveConfig(String filename) {
        saveConfig(filename, doc);
    }

    /**
     * getRootNode - Returns the root node of the document
     *
     */
    public Node getRootNode() {
        // All root-based getters and setters start from this element; defaultConfig names it root.
        return doc.getDocumentElement();
    }

    /**
     * getNodeTextContent - Recurs through a set of tags and returns the text
     * content of the last one.  Will return null if the tree is broken or incomplete.
     *
     * @param node      - Starting node
     * @param strings - An array of tag names in nested order to recur through
     * @return - The text content of the node
     */
    public String getNodeTextContent(Node node, String... strings) {
        // Walks one level per tag name, each time taking the first direct child whose node name
        // equals it. Unlike getNodeByName, it does not check the node type, though text nodes are
        // named #text and so cannot match an ordinary tag. With no tag names, the start node's own
        // text is returned. getTextContent joins all descendant text, so a path that ends on an
        // inner element returns the text of every leaf under it.
        int n;
        for (n = 0; n < strings.length; n++) {
            NodeList nl = node.getChildNodes();
            boolean found = false;
            for (int i = 0; i < nl.getLength(); i++) {
                // The first match wins, and a later sibling with the same name is never reached by
                // this lookup.
                if (strings[n].equals(nl.item(i).getNodeName())) {
                    node = nl.item(i);
                    found = true;
                    break;
                }
            }
            // Any missing step ends the search with null, which the typed getters turn into their
            // default value.
            if (!found)
                return null;
        }
        // This is redundant.  It should be true if we got here
        if (n == strings.length)
            return node.getTextContent();
        else
            return null;
    }

    /**
     * Same lookup, started at the root element. For example, the tag names Options, Exclude, Size,
     * Equation read the exclusion's size equation.
     */
    public String getNodeTextContent(String... strings) {
        Node node = doc.getDocumentElement();
        return getNodeTextContent(node, strings);
    }

    /**
     * setNodeTextContent - Recurs through a set of tags and sets the text
     * content of the last one to it, creating missing tags on the way.
     *
     * @param txt The text to add
     * @param strings - A set of tag names matching the nodes we want to travel through
     *                                                  in nested order
     * @return - Returns the node that we set
     */
    public Node setNodeTextContent(String txt, String... strings) {
        // Starts at the root element and creates any missing elements along the path, so the call
        // never fails for lack of structure.
        Node node = doc.getDocumentElement();
        return setNodeTextContent(txt, node, strings);
    }

    /**
     * The start node must belong to this instance's doc, because missing elements are created with
     * doc.createElement and appended under it. With no tag names, the start node itself receives
     * the text.
     */
    public Node setNodeTextContent(String txt, Node node, String... strings) {

        for (int n = 0; n < strings.length; n++) {
            NodeList nl = node.getChildNodes();
            boolean found = false;
            for (int i = 0; i < nl.getLength(); i++) {
                // Matching is limited to element children with the exact name, first match first,
                // so existing structure is reused instead of duplicated.
                if (nl.item(i).getNodeType() == Node.ELEMENT_NODE && strings[n].equals(nl.item(i).getNodeName())) {
                    node = nl.item(i);
                    found = true;
                    break;
                }
            }
            // A missing step is created as a new empty element at the end of the current node's
            // children, and the walk continues inside it. For example, setting Options, Include on
            // a rule that has neither creates both, one nested in the other.
            if (!found) {
                Element elem = doc.createElement(strings[n]);
                node = node.appendChild(elem);
            }
        }
        // setTextContent replaces every child of the final node with a single text node, so
        // pointing this at an inner element would discard its subtree. The calls in this class
        // always aim it at leaf elements.
        node.setTextContent(txt);
        return node;
    }

    /**
     * Returns content of a node as an integer
     *
     * @param nDefault - Returned if not found
     * @param strings - Tag names in nested order
     */
    public int getNodeIntContent(int nDefault, Node node, String... strings) {
        // A missing path gives nDefault. Present text is parsed as a decimal int, so an empty
        // element, surrounding spaces or non-numeric text throw NumberFormatException instead of
        // falling back. For example, an Equation element holding 3 gives 3, and no Equation
        // element gives nDefault.
        String str = getNodeTextContent(node, strings);
        if (str == null)
            return nDefault;
        else
            return Integer.parseInt(str);
    }

    /**
     * Root-based form of the int getter, with the same default and parsing rules.
     */
    public int getNodeIntContent(int nDefault, String... strings) {
        String str = getNodeTextContent(strings);
        if (str == null)
            return nDefault;
        else
            return Integer.parseInt(str);
    }

    /**
     * Returns content of a node as a long
     *
     * @param qDefault - Returned if not found
     * @param strings - Tag names in nested order
     */
    public long getNodeLongContent(long qDefault, Node node, String... strings) {
        // Like the int getter, but it parses with Long.parseLong, so values beyond the int range,
        // such as 5000000000, read back intact.
        String str = getNodeTextContent(node, strings);
        if (str == null)
            return qDefault;
        else
            return Long.parseLong(str);
    }

    /**
     * Root-based long getter. A missing path gives qDefault, and unparseable text throws
     * NumberFormatException.
     */
    public long getNodeLongContent(long qDefault, String... strings) {
        String str = getNodeTextContent(strings);
        if (str == null)
            return qDefault;
        else
            return Long.parseLong(str);
    }

    /**
     * Booleans are stored as integers: 0 reads as false and any other integer, such as 1 or 2,
     * reads as true. Text such as true or yes is not accepted and throws NumberFormatException.
     */
    public boolean getNodeBooleanContent(boolean fDefault, String... strings) {
        String str = getNodeTextContent(strings);
        if (str == null)
            return fDefault;
        else
            return Integer.parseInt(str) == 0 ? false : true;
    }

    /**
     * Gets node text content given a root node and child path and returns it as a boolean.
     *
     * @param fDefault - Default to return if not found. 
     * @param node - Root node name to start searching from.  If null, returns default.
     * @param strings - List of node names beginning under node argument.
     */
    public boolean getNodeBooleanContent(boolean fDefault, Node node, String... strings) {
        // A null start node returns the default at once, so callers can pass the result of a
        // lookup that may have failed.
        if (node == null)
            return fDefault;
        // This walk uses getNodeByName, which matches only element children. With no tag names it
        // returns node itself, whose own text is then read.
        Node nodeBoolean = getNodeByName(node, strings);
        if (nodeBoolean == null)
            return fDefault;
        else
            return getNodeBooleanContent(fDefault, nodeBoolean);
    }

    /**
     * Returns text content of Node as boolean
     * @param fDefault - Returned if not found.
     * @param node - Node to read.  If null, returns default.
     */
    public boolean getNodeBooleanContent(boolean fDefault, Node node) {
        // Reads the node's own text. A null node gives the default; otherwise the same rule of 0
        // for false and nonzero for true applies.
        if (node == null)
            return fDefault;
        // getTextContent returns null only for node kinds such as a Document. An element with no
        // text gives an empty string, which makes Integer.parseInt throw rather than return the
        // default.
        String str = node.getTextContent();
        if (str == null)
            return fDefault;
        else
            return Integer.parseInt(str) == 0 ? false : true;
    }

    /**
     * Stores true as 1 and false as 0, the form the boolean getters parse, and creates any missing
     * path under node.
     */
    public void setNodeBooleanContent(boolean fVal, Node node, String... strings) {
        setNodeTextContent(fVal ? "1" : "0", node, strings);
    }

    /**
     * Root-based form of the boolean setter; missing elements on the path are created.
     */
    public void setNodeBooleanContent(boolean fVal, String... strings) {
        setNodeTextContent(fVal ? "1" : "0", strings);
    }

    /**
     * Stores the decimal text of n, so -5 is written as -5 and reads back unchanged through
     * Integer.parseInt.
     */
    public void setNodeIntContent(int n, Node node, String... strings) {
        setNodeTextContent(String.valueOf(n), node, strings);
    }

    /**
     * Root-based int setter; the path is created as needed.
     */
    public void setNodeIntContent(int n, String... strings) {
        setNodeTextContent(String.valueOf(n), strings);
    }

    /**
     * Stores the decimal text of q under node; the long getters read it back with Long.parseLong.
     */
    public void setNodeLongContent(long q, Node node, String... strings) {
        setNodeTextContent(String.valueOf(q), node, strings);
    }

    /**
     * Root-based long setter; the path is created as needed.
     */
    public void setNodeLongContent(long q, String... strings) {
        setNodeTextContent(String.valueOf(q), strings);
    }

    /**
     * Returns 1st occurance of node in node provided
     *
     * @param node - Node to return child nodes for
     * @param name - String to match child node with (case sensitive)
     * @return - Returns matching node or null
     */
    public Node getNodeByName(Node node, String name) {
        // Only direct element children are examined, so whitespace text and XML comments between
        // tags are skipped and grandchildren are never searched. The earliest match in document
        // order is returned.
        NodeList nl = node.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i).getNodeType() == Node.ELEMENT_NODE && name.equals(nl.item(i).getNodeName()))
                return nl.item(i);
        }
        return null;
    }

    /**
     * getNodeByName - Recurs through a set of tags and returns the last one.
     * Will return null if the tree is broken or incomplete.
     *
     * @param nodeRoot - Starting node
     * @param strings    - A set of tag names matching the nodes we want to travel through
     *                 in nested order
     * @return - Returns the last node found on the path searching for
     */
    public Node getNodeByName(Node nodeRoot, String... strings) {
        // Each tag name descends one level through the single-name lookup. For Options, Exclude,
        // Folder from the root, the result is the first Folder under the first Exclude under the
        // first Options. An empty list returns nodeRoot itself.
        Node node = nodeRoot;

        for (String sTag : strings) {
            node = getNodeByName(node, sTag);
            // A missing step stops the walk with node already null, so the method returns null
            // rather than a partial match.
            if (node == null)
                break;
        }
        return node;
    }

    /**
     * parseFile - Load the file into a document.
     *
     * @param fileName - The name of the file to load in.  Creates a default
     *                 configuration if the file can't be read.
     * @return - A document based on the file source loaded on-the-fly from the file
     */
    private Document parseFile(String fileName) {

        // Create the DocumentBuilderFactory
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // This setting only drops whitespace where a validating parser knows an element-only
        // content model, and neither is set up here. Indentation text nodes can therefore stay in
        // the tree, which is why the lookups check node types or names.
        docBuilderFactory.setIgnoringElementContentWhitespace(true);
        DocumentBuilder docBuilder;

        // Try to create parser - report trouble and exit if error occurs
        try {
            // A builder that cannot be created is treated as a fatal configuration error.
            docBuilder = docBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            String s = "Wrong parser configuration: " + e.getMessage();
            System.out.println(s);
            s = s + "\n\nDiskFerret's configuration file is damaged.  To correct the problem\n" +
                    "delete the configuration file (" + fileName + ")\n" +
                    "and restart DiskFerret.";
            // The message goes to standard output and to a dialog with no parent window, which
            // blocks until the user dismisses it; the process then exits with status 0.
            JOptionPane.showMessageDialog(null, s);
            System.exit(0);
            // System.exit does not return, but the compiler cannot know that, and this return is
            // what lets docBuilder count as definitely assigned below.
            return null;
        }
        // External entities and DTDs are not loaded
        docBuilder.setEntityResolver(new EntityResolver() {
            // Every external entity or DTD reference resolves to an empty input, so it expands to
            // nothing and parsing goes on without opening the file or address it names.
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // File to open
        File sourceFile = new File(fileName);
        try {
            // The result is assigned straight to the field doc, so the field already holds the
            // parsed tree before the method returns.
            doc = docBuilder.parse(sourceFile);
        } catch (SAXException e) {
            // Malformed XML is fatal: instead of falling back to defaults, the user is told to
            // delete the file and the process exits.
            String s = "Wrong XML file structure: " + e.getMessage();
            System.out.println(s);
            s = s + "\n\nDiskFerret's configuration file is damaged.  To correct the problem\n" +
                    "delete the configuration file (" + fileName + ")\n" +
                    "and restart DiskFerret.";
            JOptionPane.showMessageDialog(null, s);
            System.exit(0);
            return null;
        } catch (IOException e) {
            // An IOException, including a missing file, is the only case that falls back to the
            // built-in defaults. They are kept in memory and not written to disk here.
            System.out.println("Could not read source file: " + e.getMessage());
            // defaultConfig also assigns doc itself, so this assignment stores the same document
            // again.
            doc = defaultConfig(docBuilder);   // Set up default config to use
        }
        // Returns the parsed or default tree, the same object now held in doc.
        return doc;
    } // end parseFile

    /**
     * saveConfig(fileName, doc)
     *
     * Saves the document to the file specified
     *
     * @param fileName - Full path name to where to write the file
     * @param doc      - The document with the configuration to write
     * @return - True if sucessful
     */
    private boolean saveConfig(String fileName, Document doc) {
        // The path is used as given and its parent directory is not created, so a missing settings
        // directory ends here with false.
        File xmlOutputFile = new File(fileName);
        FileOutputStream fos;
        try {
            // Opening the stream creates the file or truncates an existing one, so from this point
            // the previous contents are gone even if a later step fails.
            fos = new FileOutputStream(xmlOutputFile);
        } catch (FileNotFoundException e) {
            System.out.println("Error occured: " + e.getMessage());
            return false; // Return error
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer;
        try {
            transformer = transformerFactory.newTransformer();
            // Asks for a two-space indent through the indent-amount property; the standard INDENT
            // property below only turns indenting on.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        } catch (TransformerConfigurationException e) {
            System.out.println("Transformer configuration error: " + e.getMessage());
            // The stream opened above is closed before returning. A failure to close is ignored
            // because the method is already returning false.
            try { fos.close(); } catch (IOException e1) { }
            return false; // Return error
        }

        // The parameter doc is serialized, not the field of the same name; both public overloads
        // pass the field.
        DOMSource source = new DOMSource(doc);

        StreamResult result = new StreamResult(fos);

        try {
            // Serializes the whole tree to the stream and then closes it; an exception from either
            // step is caught below.
            transformer.transform(source, result);
            fos.close();
        } catch (TransformerException | IOException e) {
            System.out.println("Error transform: " + e.getMessage());
            // On any failure the stream is closed and false is returned; by then the file may hold
            // partial output.
            try { fos.close(); } catch (IOException e1) { }
            return false; // Return error
        }

        // True only when the file was opened, fully transformed and closed without an exception.
        return true;    // return good
    }   // end saveConfig

    /**
     * defaultConfig(docBuilder)
     *
     * Sets up a new document with the default configuration.
     *
     * @param docBuilder - The builder used to create the document
     * @return Returns the document set to default configuration
     */
    private Document defaultConfig(DocumentBuilder docBuilder) {

        // The new document must be in the field before the setter calls below, because those
        // setters create elements with doc.createElement. If an earlier document were still in the
        // field, appending those elements here would be rejected as coming from another document.
        doc = docBuilder.newDocument();
        // The root element is named root, and all root-based lookups start from it.
        Element elem = doc.createElement("root");
        Node nodeRoot, node;
        // The version element appended next marks this tree as already in the 1.2.2 layout, so
        // convert leaves a default configuration untouched.
        nodeRoot = doc.appendChild(elem);

        // Version
        nodeRoot.appendChild(doc.createElement("DiskFerretVersion")).setTextContent("1.2.2");

        // The global exclusion starts with a Folder element holding one wildcard, built by direct
        // appends before the setter calls add the remaining parts.
        Node nodeOptions = nodeRoot.appendChild(doc.createElement("Options"));
        node = nodeOptions.appendChild(doc.createElement("Exclude"));
        node = node.appendChild(doc.createElement("Folder"));
        // The backslash is escaped in Java source, so the stored text contains a single backslash.
        node.appendChild(doc.createElement("Wildcard")).setTextContent("?:\\RECYCLER");

        // These setters reuse the existing Exclude element and create Options, Attributes, Size
        // and Date under it after Folder, so Exclude's children end up as Folder, Options,
        // Attributes, Size, Date. Unlike the converted layout, there is no File element.
        setNodeBooleanContent(false, nodeOptions, "Exclude", "Options", "Include");
        setNodeBooleanContent(true, nodeOptions, "Exclude", "Attributes", "Filter");
        // In the bit mapping used by convert100to122, 4100 is 0x1004, that is 4 | 0x1000, the
        // System and Offline bits.
        setNodeIntContent(4100, nodeOptions, "Exclude", "Attributes", "Attributes");
        setNodeBooleanContent(true, nodeOptions, "Exclude", "Attributes", "MatchAny");
        // Only the equations are set. Size1, Size2, Date1 and Date2 are absent, so reads of them
        // return the getters' defaults.
        setNodeIntContent(0, nodeOptions, "Exclude", "Size", "Equation");
        setNodeIntContent(0, nodeOptions, "Exclude", "Date", "Equation");

        // Six predefined filters follow. Each is a Filter with a Name and one Rule whose children
        // are Name, Options, Attributes, Size, Date and File, in that order, built with direct
        // appends rather than the path setters.
        Node nodeFilters = nodeRoot.appendChild(doc.createElement("Filters"));
        node = nodeFilters.appendChild(doc.createElement("Filter"));
        node.appendChild(doc.createElement("Name")).setTextContent("Audio Files");

        // Every default rule is an include rule that matches the name only, uses plain wildcards
        // rather than regular expressions, and has attribute, size and date filtering all zero.
        // The converted rules carry the same leaves in a different child order, which does not
        // matter to the name-based lookups.
        Node nodeRule = node.appendChild(doc.createElement("Rule"));
        nodeRule.appendChild(doc.createElement("Name")).setTextContent("Audio Files Rule");
        node = nodeRule.appendChild(doc.createElement("Options"));
        node.appendChild(doc.createElement("Include")).setTextContent("1");
        node.appendChild(doc.createElement("RegularExpression")).setTextContent("0");
        node.appendChild(doc.createElement("MatchNameOnly")).setTextContent("1");

        node = nodeRule.appendChild(doc.createElement("Attributes"));
        node.appendChild(doc.createElement("Filter")).setTextContent("0");
        node.appendChild(doc.createElement("Attributes")).setTextContent("0");
        node.appendChild(doc.createElement("MatchAny")).setTextContent("1");

        node = nodeRule.appendChild(doc.createElement("Size"));
        node.appendChild(doc.createElement("Equation")).setTextContent("0");
        node.appendChild(doc.createElement("Size1")).setTextContent("0");
        node.appendChild(doc.createElement("Size2")).setTextContent("0");

        node = nodeRule.appendChild(doc.createElement("Date"));
        node.appendChild(doc.createElement("Equation")).setTextContent("0");
        node.appendChild(doc.createElement("Date1")).setTextContent("0");
        node.appendChild(doc.createElement("Date2")).setTextContent("0");

        // In each File list, a Comment element whose text starts with a semicolon comes before the
        // Wildcard elements it describes. One comment can cover several wildcards, as for the
        // three AIFF patterns here, so the two kinds are not paired one to one.
        node = nodeRule.appendChild(doc.createElement("File"));
        node.appendChild(doc.createElement("Comment")).setTextContent(";Advanced Audio Coding File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.aac");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Audio Interchange File Format");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.aif");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.aifc");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.aiff");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Interchange File Format");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.iff");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Media Playlist File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.m3u");
        node.appendChild(doc.createElement("Comment")).setTextContent(";MIDI File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.mid");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.midi");
        node.appendChild(doc.createElement("Comment")).setTextContent(";MP3 Audio File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.mp3");
        node.appendChild(doc.createElement("Comment")).setTextContent(";MPEG-2 Audio File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.mpa");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Real Audio File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.ra");
        node.appendChild(doc.createElement("Comment")).setTextContent(";WAVE Audio File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.wav");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Windows Media Audio File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.wma");

        // The second filter has the same rule shape and a longer wildcard list. The ampersand in
        // its name is plain text in the DOM and is escaped only when the document is serialized.
        node = nodeFilters.appendChild(doc.createElement("Filter"));
        node.appendChild(doc.createElement("Name")).setTextContent("Data & Document Files");

        nodeRule = node.appendChild(doc.createElement("Rule"));
        nodeRule.appendChild(doc.createElement("Name")).setTextContent("Data & Document Files Rule");
        node = nodeRule.appendChild(doc.createElement("Options"));
        node.appendChild(doc.createElement("Include")).setTextContent("1");
        node.appendChild(doc.createElement("RegularExpression")).setTextContent("0");
        node.appendChild(doc.createElement("MatchNameOnly")).setTextContent("1");

        node = nodeRule.appendChild(doc.createElement("Attributes"));
        node.appendChild(doc.createElement("Filter")).setTextContent("0");
        node.appendChild(doc.createElement("Attributes")).setTextContent("0");
        node.appendChild(doc.createElement("MatchAny")).setTextContent("1");

        node = nodeRule.appendChild(doc.createElement("Size"));
        node.appendChild(doc.createElement("Equation")).setTextContent("0");
        node.appendChild(doc.createElement("Size1")).setTextContent("0");
        node.appendChild(doc.createElement("Size2")).setTextContent("0");

        node = nodeRule.appendChild(doc.createElement("Date"));
        node.appendChild(doc.createElement("Equation")).setTextContent("0");
        node.appendChild(doc.createElement("Date1")).setTextContent("0");
        node.appendChild(doc.createElement("Date2")).setTextContent("0");

        // Document and data extensions, each preceded by its own comment.
        node = nodeRule.appendChild(doc.createElement("File"));
        node.appendChild(doc.createElement("Comment")).setTextContent(";Lotus 1-2-3 Spreadsheet");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.123");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Access 2007 Database File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.accdb");
        node.appendChild(doc.createElement("Comment")).setTextContent(";ASCII Text");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.asc");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Comma Separated Values File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.csv");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Data File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.dat");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Database File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.db");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Microsoft Word Document");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.doc");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Microsoft Word Open XML Document");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.docx");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Log File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.log");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Microsoft Access Database");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.mdb");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Mail Message");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.msg");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Pages Document");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.pages");
        node.appendChild(doc.createElement("Comment")).setTextContent(";PowerPoint Slide Show");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.pps");
        node.appendChild(doc.createElement("Comment")).setTextContent(";PowerPoint Presentation");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.ppt");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Rich Text Format File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.rtf");
        node.appendChild(doc.createElement("Comment")).setTextContent(";OpenOffice.org Base Database File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.sdb");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Structured Query Language Data");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.sql");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Plain Text File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.txt");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Microsoft Works Spreadsheet");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.wks");
        node.appendChild(doc.createElement("Comment")).setTextContent(";WordPerfect Document");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.wpd");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Write Document");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.wri");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Microsoft Works Word Processor Document");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.wps");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Microsoft Excel Spreadsheet");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.xls");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Microsoft Excel Open XML Document");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.xlsx");
        node.appendChild(doc.createElement("Comment")).setTextContent(";XML File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.xml");

        // The third filter has the same rule shape as the others.
        node = nodeFilters.appendChild(doc.createElement("Filter"));
        node.appendChild(doc.createElement("Name")).setTextContent("Executable Files");

        nodeRule = node.appendChild(doc.createElement("Rule"));
        nodeRule.appendChild(doc.createElement("Name")).setTextContent("Executable Files Rule");
        node = nodeRule.appendChild(doc.createElement("Options"));
        node.appendChild(doc.createElement("Include")).setTextContent("1");
        node.appendChild(doc.createElement("RegularExpression")).setTextContent("0");
        node.appendChild(doc.createElement("MatchNameOnly")).setTextContent("1");

        node = nodeRule.appendChild(doc.createElement("Attributes"));
        node.appendChild(doc.createElement("Filter")).setTextContent("0");
        node.appendChild(doc.createElement("Attributes")).setTextContent("0");
        node.appendChild(doc.createElement("MatchAny")).setTextContent("1");

        node = nodeRule.appendChild(doc.createElement("Size"));
        node.appendChild(doc.createElement("Equation")).setTextContent("0");
        node.appendChild(doc.createElement("Size1")).setTextContent("0");
        node.appendChild(doc.createElement("Size2")).setTextContent("0");

        node = nodeRule.appendChild(doc.createElement("Date"));
        node.appendChild(doc.createElement("Equation")).setTextContent("0");
        node.appendChild(doc.createElement("Date1")).setTextContent("0");
        node.appendChild(doc.createElement("Date2")).setTextContent("0");

        // Each executable extension here has exactly one comment before it.
        node = nodeRule.appendChild(doc.createElement("File"));
        node.appendChild(doc.createElement("Comment")).setTextContent(";DOS Batch File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.bat");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Common Gateway Interface Script");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.cgi");
        node.appendChild(doc.createElement("Comment")).setTextContent(";DOS Command File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.com");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Dynamic Link Librar");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.dll");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Windows Executable File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.exe");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Object Linking and Embedding (OLE) Control Extension");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.ocx");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Program Information File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.pif");
        node.appendChild(doc.createElement("Comment")).setTextContent(";VBScript File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.vb");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Windows Script");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.ws");

        // The fourth filter has the same rule shape as the others.
        node = nodeFilters.appendChild(doc.createElement("Filter"));
        node.appendChild(doc.createElement("Name")).setTextContent("Image Files");

        nodeRule = node.appendChild(doc.createElement("Rule"));
        nodeRule.appendChild(doc.createElement("Name")).setTextContent("Image Files Rule");
        node = nodeRule.appendChild(doc.createElement("Options"));
        node.appendChild(doc.createElement("Include")).setTextContent("1");
        node.appendChild(doc.createElement("RegularExpression")).setTextContent("0");
        node.appendChild(doc.createElement("MatchNameOnly")).setTextContent("1");

        node = nodeRule.appendChild(doc.createElement("Attributes"));
        node.appendChild(doc.createElement("Filter")).setTextContent("0");
        node.appendChild(doc.createElement("Attributes")).setTextContent("0");
        node.appendChild(doc.createElement("MatchAny")).setTextContent("1");

        node = nodeRule.appendChild(doc.createElement("Size"));
        node.appendChild(doc.createElement("Equation")).setTextContent("0");
        node.appendChild(doc.createElement("Size1")).setTextContent("0");
        node.appendChild(doc.createElement("Size2")).setTextContent("0");

        node = nodeRule.appendChild(doc.createElement("Date"));
        node.appendChild(doc.createElement("Equation")).setTextContent("0");
        node.appendChild(doc.createElement("Date1")).setTextContent("0");
        node.appendChild(doc.createElement("Date2")).setTextContent("0");

        node = nodeRule.appendChild(doc.createElement("File"));
        node.appendChild(doc.createElement("Comment")).setTextContent(";Bitmap Image File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.bmp");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Graphical Interchange Format File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.gif");
        node.appendChild(doc.createElement("Comment")).setTextContent(";JPEG Image File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.jpg");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Portable Network Graphic");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.png");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Photoshop Document");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.psd");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Paint Shop Pro Image File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.psp");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Thumbnail Image File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.thm");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Tagged Image File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.tif");

        // The fifth filter; its name also contains an ampersand, which is escaped on save.
        node = nodeFilters.appendChild(doc.createElement("Filter"));
        node.appendChild(doc.createElement("Name")).setTextContent("Temporary & Backup Files");

        nodeRule = node.appendChild(doc.createElement("Rule"));
        nodeRule.appendChild(doc.createElement("Name")).setTextContent("Temporary & Backup Files Rule");
        node = nodeRule.appendChild(doc.createElement("Options"));
        node.appendChild(doc.createElement("Include")).setTextContent("1");
        node.appendChild(doc.createElement("RegularExpression")).setTextContent("0");
        node.appendChild(doc.createElement("MatchNameOnly")).setTextContent("1");

        node = nodeRule.appendChild(doc.createElement("Attributes"));
        node.appendChild(doc.createElement("Filter")).setTextContent("0");
        node.appendChild(doc.createElement("Attributes")).setTextContent("0");
        node.appendChild(doc.createElement("MatchAny")).setTextContent("1");

        node = nodeRule.appendChild(doc.createElement("Size"));
        node.appendChild(doc.createElement("Equation")).setTextContent("0");
        node.appendChild(doc.createElement("Size1")).setTextContent("0");
        node.appendChild(doc.createElement("Size2")).setTextContent("0");

        node = nodeRule.appendChild(doc.createElement("Date"));
        node.appendChild(doc.createElement("Equation")).setTextContent("0");
        node.appendChild(doc.createElement("Date1")).setTextContent("0");
        node.appendChild(doc.createElement("Date2")).setTextContent("0");

        // These patterns use ? and * as the others do, and several include literal $, ~, - or _
        // characters. Some wildcards have no comment of their own and simply follow the last
        // comment given.
        node = nodeRule.appendChild(doc.createElement("File"));
        node.appendChild(doc.createElement("Comment")).setTextContent(";Backup file");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.$$$");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Temporary file");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.---");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.___");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.??$");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.~*");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.?~?");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*~.*");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("~*.*");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.bak");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.bup");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.$db");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.db$");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Scandisk recovery file");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.chk");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Temporary file, Microsoft virus scan");
        // This entry has no wildcard characters, so it names one exact file.
        node.appendChild(doc.createElement("Wildcard")).setTextContent("CHKLIST.MS");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.diz");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.dmp");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Temporary file");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.err");
        // The same comment text appears twice, once before each of two wildcards; comments are
        // stored as written.
        node.appendChild(doc.createElement("Comment")).setTextContent(";Windows Help Index File (Microsoft Corporation");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.fts");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Windows Help Index File (Microsoft Corporation");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.gid");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.old");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.ori");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Backup file");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.prv");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.temp");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.tmp");

        // The sixth and last filter has the same rule shape as the others.
        node = nodeFilters.appendChild(doc.createElement("Filter"));
        node.appendChild(doc.createElement("Name")).setTextContent("Video Files");

        nodeRule = node.appendChild(doc.createElement("Rule"));
        nodeRule.appendChild(doc.createElement("Name")).setTextContent("Video Files Rule");
        node = nodeRule.appendChild(doc.createElement("Options"));
        node.appendChild(doc.createElement("Include")).setTextContent("1");
        node.appendChild(doc.createElement("RegularExpression")).setTextContent("0");
        node.appendChild(doc.createElement("MatchNameOnly")).setTextContent("1");

        node = nodeRule.appendChild(doc.createElement("Attributes"));
        node.appendChild(doc.createElement("Filter")).setTextContent("0");
        node.appendChild(doc.createElement("Attributes")).setTextContent("0");
        node.appendChild(doc.createElement("MatchAny")).setTextContent("1");

        node = nodeRule.appendChild(doc.createElement("Size"));
        node.appendChild(doc.createElement("Equation")).setTextContent("0");
        node.appendChild(doc.createElement("Size1")).setTextContent("0");
        node.appendChild(doc.createElement("Size2")).setTextContent("0");

        node = nodeRule.appendChild(doc.createElement("Date"));
        node.appendChild(doc.createElement("Equation")).setTextContent("0");
        node.appendChild(doc.createElement("Date1")).setTextContent("0");
        node.appendChild(doc.createElement("Date2")).setTextContent("0");

        node = nodeRule.appendChild(doc.createElement("File"));
        node.appendChild(doc.createElement("Comment")).setTextContent(";3GPP2 Multimedia File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.3g2");
        node.appendChild(doc.createElement("Comment")).setTextContent(";3GPP Multimedia File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.3gp");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Advanced Systems Format File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.asf");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Microsoft ASF Redirector File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.asx");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Audio Video Interleave File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.avi");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Flash Video File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.flv");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Matroska Video File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.mkv");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Apple QuickTime Movie");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.mov");
        node.appendChild(doc.createElement("Comment")).setTextContent(";MPEG-4 Video File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.mp4");
        node.appendChild(doc.createElement("Comment")).setTextContent(";MPEG Video File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.mpe");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.mpeg");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.mpg");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Apple QuickTime Movie");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.qt");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Real Media File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.rm");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.rmx");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Flash Movie");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.swf");
        node.appendChild(doc.createElement("Comment")).setTextContent(";DVD Video Object File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.vob");
        node.appendChild(doc.createElement("Comment")).setTextContent(";Windows Media Video File");
        node.appendChild(doc.createElement("Wildcard")).setTextContent("*.wmv");

        // Returns the document that was also stored in doc at the start of this method.
        return doc;
    }   // end defaultConfig



}   // end class Config
