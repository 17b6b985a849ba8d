package filter;

import app.App;
import app.FileInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Filter Class
 */
public class Filter
{
    // Size/date comparison equations.
    public static final String[] equationList = { "None", "Greater than", "Less than", "Equal to", "Between" };
    public static final int EQUATION_NONE = 0;
    public static final int EQUATION_GREATER = 1;
    public static final int EQUATION_LESS = 2;
    public static final int EQUATION_EQUAL = 3;
    public static final int EQUATION_BETWEEN = 4;

    private String name_;
    /**
     * The yyyyMMdd form makes string order equal date order. Comparisons are to the day only.
     */
    private static SimpleDateFormat sdf_ = new SimpleDateFormat("yyyyMMdd");
    private ArrayList<FilterRule> ruleList_ = new ArrayList<FilterRule>();

    public Filter(Node nodeFilter)
    {
        name_ = App.get().getConfig().getNodeTextContent(nodeFilter, "Name");
        init(nodeFilter);
    }

    private void init(Node nodeFilter)
    {
        NodeList nlFilt = nodeFilter.getChildNodes();
        for (int n = 0; n < nlFilt.getLength(); n++)
        {
            if (nlFilt.item(n).getNodeType() == Node.ELEMENT_NODE && "Rule".equals(nlFilt.item(n).getNodeName()))
            {
                ruleList_.add(new FilterRule(nlFilt.item(n)));
            }
        }
        // Exclude rules are sorted first, and the stable sort keeps config order within each
        // group. As a result, a matching exclude rule wins over a matching include rule.
        Collections.sort(ruleList_, comparator);
    }

    /**
     * Return true/false if the given file is accepted by this filter's rules.
     *
     * @param fi FileInfo object to be tested.
     * @return The include flag of the first matching rule, otherwise the opposite of the last rule's include flag.
     */
    public boolean accept(FileInfo fi)
    {
        // With no rules, this stays false and the method accepts every file.
        boolean fInclude = false;

        for (FilterRule rule : ruleList_)
        {
            fInclude = rule.fInclude;
            if (isMatch(rule, fi))
            {
                return rule.fInclude;
            }
        }

        // If we get here without returning, no rule matched the file.
        return !fInclude;
    }

    /**
     * This reports whether any rule needs the file owner.
     */
    public boolean isOwnerFilter()
    {
        for (FilterRule rule : ruleList_)
        {
            if (rule.ownerList.size() != 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Return true/false if the given rule passed/failed with the given file.
     *
     * @param rule Rule to test against.
     * @param fi FileInfo object to be tested.
     * @return True if the given file matches the given rule.
     */
    private boolean isMatch(FilterRule rule, FileInfo fi)
    {
        // If all of the following methods return true, the file matched the rule.
        if (isFolder(rule, fi, fi.getFullName()) &&
            isFile(rule, fi, fi.getFullName()) &&
            isAttributes(rule, fi) &&
            isOwner(rule, fi) &&
            isSize(rule, fi) &&
            isDate(rule, fi))
        {
            return true;
        }

        return false;
    }

    /**
     * Tests the given file's Last Modfied Date for the given filter rule.
     *
     * @param rule Rule to test against.
     * @param fi FileInfo object to be tested.
     * @return True if the given file matches the given rule.
     */
    public static boolean isDate(FilterRule rule, FileInfo fi)
    {
        if (rule.nDateEquation == EQUATION_NONE) return true;

        // The rule dates must use the same yyyyMMdd form for the string comparison to be valid.
        String d = sdf_.format(new Date(fi.getLastModified()));
        switch (rule.nDateEquation)
        {
            case EQUATION_GREATER:
                if (d.compareTo(rule.sDate1) > 0) return true;
                break;

            case EQUATION_LESS:
                if (d.compareTo(rule.sDate1) < 0) return true;
                break;

            case EQUATION_EQUAL:
                if (d.compareTo(rule.sDate1) == 0) return true;
                break;

            case EQUATION_BETWEEN:
                // The bounds are inclusive and may be given in either order.
                if (rule.sDate1.compareTo(d) >= 0 && rule.sDate2.compareTo(d) <= 0 ||
                    rule.sDate1.compareTo(d) <= 0 && rule.sDate2.compareTo(d) >= 0)
                {
                    return true;
                }
                break;
        }
        // An unrecognised equation value never matches.
        return false;
    }

    /**
     * Tests the given file for matches on the rule's folder list.
     *
     * @param rule Rule to test against.
     * @param fi FileInfo object to be tested.
     * @return True if the given file matches the given rule.
     */
    public static boolean isFolder(FilterRule rule, FileInfo fi, String path)
    {
        // 0x10 is the directory attribute.
        if (rule.folderList.size() == 0 || (fi.getAttributes() & 0x10) != 16)
        {
            return true;
        }

        String name = path.toLowerCase();
        for (String wildcard : rule.folderList)
        {
            // The pattern is a regular expression. It must match the whole lowercased path, not
            // part of it.
            if (name.matches(wildcard))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the given file for matches on the rule's file list.
     *
     * @param rule Rule to test against.
     * @param fi FileInfo object to be tested.
     * @return True if the given file matches the given rule.
     */
    public static boolean isFile(FilterRule rule, FileInfo fi, String path)
    {
        if (rule.fileList.size() == 0)
        {
            return true;
        }

        // This test applies to directories as well as files.
        String name = (rule.fMatchNameOnly ? fi.getName() : path).toLowerCase();
        for (String wildcard : rule.fileList)
        {
            if (name.matches(wildcard))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine whether the file owner matches the rule's owner list.
     *
     * @param rule Rule to test against.
     * @param fi FileInfo object to be tested.
     * @return True if the given file matches the given rule.
     */
    public static boolean isOwner(FilterRule rule, FileInfo fi)
    {
        String owner = null;

        // Test for match.
        if (rule.ownerList.size() != 0)
        {
            owner = fi.getOwner().toLowerCase();
            for (String wildcard : rule.ownerList)
            {
                if (owner.matches(wildcard))
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            // No owner filter.  So we match.
            return true;
        }
    }

    /**
     * Tests the given file's size for the given filter rule.
     *
     * @param rule Rule to test against.
     * @param fi FileInfo object to be tested.
     * @return True if the given file matches the given rule.
     */
    public static boolean isSize(FilterRule rule, FileInfo fi)
    {
        long size = fi.getSize();
        if (rule.nSizeEquation == EQUATION_NONE) return true;

        switch (rule.nSizeEquation)
        {
            case EQUATION_GREATER:
                if (size > rule.size1) return true;
                break;

            case EQUATION_LESS:
                if (size < rule.size1) return true;
                break;

            case EQUATION_EQUAL:
                if (size == rule.size1) return true;
                break;

            case EQUATION_BETWEEN:
                // This is inclusive in either order. For example, with size1=100 and size2=10, a
                // size of 50 matches.
                if (size >= rule.size1 && size <= rule.size2 || size >= rule.size2 && size <= rule.size1) return true;
                break;
        }
        return false;
    }

    /**
     * Return true/false if the given rule passed/failed with the given file.
     *
     * @param fi FileInfo object to be tested.
     * @return True if the given file matches the given rule.
     */
    public static boolean isAttributes(FilterRule rule, FileInfo fi)
    {
        // If we aren't filtering on this parameter, return true.
        if (!rule.fFilterAttrib) return true;

        // An attribute value of -1 never matches an attribute rule.
        if (fi.getAttributes() == -1)
        {
            return false;
        }

        if ((rule.nAttributes & 2) == 2)
        {
            // Attribute bit 2 is set in the rule.  A drive root path (e.g. "C:\") does not match.
            String path = (fi.getDirInfo() == null ? fi.getName() : fi.getPath());
            // This matches a path such as "C:\": three characters with the colon at index 1.
            if (path.length() == 3 && path.indexOf(':') == 1)
            {
                return false;
            }
        }

        // Check for attributes in the filter for the given file.
        if (rule.fMatchAnyAttrib)
        {
            // This passes if any bit is shared. For example, rule 0x3 against file 0x1 gives 1,
            // which matches.
            if ((rule.nAttributes & fi.getAttributes()) > 0)
            {
                return true;
            }
        }
        else
        {
            // Every rule bit must be set. For example, rule 0x3 against file 0x1 fails. A rule
            // value of 0 always passes here but never passes in any-mode.
            if ((rule.nAttributes & fi.getAttributes()) == rule.nAttributes)
            {
                return true;
            }
        }

        return false;
    }

    // Comparator for sorting by show (include/exclude).
    final static Comparator<FilterRule> comparator = new Comparator<FilterRule>()
    {
        public int compare(FilterRule o1, FilterRule o2)
        {
            if (o1.fInclude == o2.fInclude) return 0;
            else if (!o1.fInclude && o2.fInclude) return -1;	// exclude rules first
            else return 1;
        }
    };

    public String getName()
    {
        return name_;
    }

    public String toString()
    {
        return getName();
    }

}
