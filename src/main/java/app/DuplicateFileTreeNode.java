/*
 * Tree-table node for the duplicate-file view, with a FileInfo as user object and five columns. A
 * node with children acts as a group: it shows the total size of its copies and the child count,
 * with no date. A leaf shows its own size and date and "---" for the count.
 */
package app;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

import util.CollectionFile;

public class DuplicateFileTreeNode extends AbstractMutableTreeTableNode {

	public DuplicateFileTreeNode() {
	}

	public DuplicateFileTreeNode (Object userObject) {
		super(userObject);
	}

	public DuplicateFileTreeNode (Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}
	
	public int getColumnCount() {
		return 5;
	}
	
	public Object getValueAt(int column) {
		// Uses the default-locale number format, so grouping separators follow the user's locale.
		NumberFormat nf = NumberFormat.getInstance();
		FileInfo fi = (FileInfo)getUserObject();
 	    
		// A node without a FileInfo returns null for every column.
		if( fi == null ) {
			return null;
		}
			
		switch (column)
        {
            case 0:
                return this;
                
            case 1:
                // A leaf counts as one copy. For example, a 1000-byte file with 3 children shows
                // "3,000 " in an English locale, and numeric cells keep a trailing space.
                int count = getChildCount() == 0 ? 1 : getChildCount();
            	return nf.format(fi.getSize() * count) + " ";
            	
            case 2:
            	if( getChildCount() == 0 ) {
            		return "--- ";
            	} else {
            		return nf.format(getChildCount()) + " ";
            	}
            	
            case 3:
            	// The type text is looked up from a File built from the full path.
            	return CollectionFile.get().getType(new File(fi.getFullName()));
            	
            case 4:
            	if( getChildCount() == 0 ) {
            		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            		return df.format(fi.getDate()); 
            	} else {
            		return "---";
            	}
        }

        return null;
	}	
}
