/*
 * Holds a single, lazily created exclude rule read from the Options/Exclude node of the
 * application config. It tests a path, size, date and attribute set against that rule. A file is
 * excluded as soon as any one configured criterion matches, whereas Filter.isMatch requires every
 * criterion to match.
 */
package filter;

import app.App;
import app.Config;
import app.FileInfo;

import org.w3c.dom.Node;

public class Exclude
{
    private static Exclude exclude_ = null;
    private FilterRule rule_ = null;

    private Exclude()
    {
        setExcludeCriteriaFromConfig();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public final static synchronized Exclude get()
    {
        if (exclude_ == null)
        {
            exclude_ = new Exclude();
        }
        return exclude_;
    }

    /**
     * Set the exclude criteria from the configuration file.
     */
    public void setExcludeCriteriaFromConfig()
    {
        Config cfg = App.get().getConfig();
        Node rule = cfg.getNodeByName(cfg.getRootNode(), "Options", "Exclude");
        // If the node is missing, rule_ keeps its previous value, which is null on first load, so
        // exclude then returns false for every file.
        if (rule != null)
        {
            rule_ = new FilterRule(rule);
        }
    }

    public boolean exclude(String path, long size, long date, int attributes)
    {
        if (rule_ == null)
        {
            return false;
        }

        // Each check below first tests whether its criterion is set, because Filter's tests return
        // true for an unset criterion, which would otherwise exclude every file.
        FileInfo fi = new FileInfo(path, date, size, (short)attributes, null);

        // If any exclude expression tested true, this file is excluded.
        // Folders (0x10 is the directory attribute).
        if (rule_.folderList.size() > 0 && (fi.getAttributes() & 0x10) == 16 &&
            Filter.isFolder(rule_, fi, path))
        {
            return true;
        }
        // Attributes.
        if (rule_.fFilterAttrib && Filter.isAttributes(rule_, fi))
        {
            return true;
        }
        // File names/masks.
        if (rule_.fileList.size() != 0 && Filter.isFile(rule_, fi, path))
        {
            return true;
        }
        // Size.
        if (rule_.nSizeEquation != Filter.EQUATION_NONE && Filter.isSize(rule_, fi))
        {
            return true;
        }
        // Date.
        if (rule_.nDateEquation != Filter.EQUATION_NONE && Filter.isDate(rule_, fi))
        {
            return true;
        }

        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Cloning always fails, so get() remains the only source of an instance.
        throw new CloneNotSupportedException();
    }

}
