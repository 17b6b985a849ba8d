/*
 * Tree-table node for the owner view, with a FileInfo user object and five columns. Size and
 * percent come from the public fields size_ and pct_, which callers set, not from the FileInfo.
 * Optional text set through setText replaces the default label in toString.
 */
package app;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

import util.CollectionFile;

public class OwnerFileTreeNode extends AbstractMutableTreeTableNode {
	
	private String text_;
	/**
	 * Filled by the caller; column 1 formats it.
	 */
	public long size_;
	/**
	 * Already a percentage; column 2 appends "%" without scaling, so 12.5 shows as "12.5% ".
	 */
	public double pct_;
	
	public OwnerFileTreeNode() {
	}

	public OwnerFileTreeNode (Object userObject) {
		super(userObject);
	}

	public OwnerFileTreeNode (Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}
	
	public int getColumnCount() {
		return 5;
	}
	
	public Object getValueAt(int column) {
		NumberFormat nf = NumberFormat.getInstance();
		FileInfo fi = (FileInfo)getUserObject();
 	    
		// Without a FileInfo, every column is null, even when text_ is set.
		if( fi == null ) {
			return null;
		}
			
		switch (column)
        {
            case 0:
                // Returns the node itself so that the tree column renders it through toString, and
                // therefore shows text_ when set.
                return this;
                
            case 1:
            	return nf.format(size_) + " ";
            	
            case 2:
            	return nf.format(pct_) + "% ";
            	
            case 3:
            	File file = new File(fi.getFullName());
        		return CollectionFile.get().getType(file);
            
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
	
	public void setText(String text) {
		text_ = text;
	}
	
	/**
	 * Custom text wins; otherwise the superclass label is used.
	 */
	public String toString() {
		if( text_ != null ) {
			return text_; 
		} else {
			return super.toString();
		}
	}
}
