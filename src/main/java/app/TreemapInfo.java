/*
 * Builds treemap items for a DirInfo's subdirectories. Each item is weighted by its share of the
 * parent's size and carries the subdirectory as payload, and the list is handed out for layout.
 */
package app;

import java.util.ArrayList;

// Treemap entries for the subdirectories of a directory
public class TreemapInfo {
	private ArrayList<TreemapData> data_ = new ArrayList<TreemapData>();

	public TreemapInfo(DirInfo di) {
		double pct = 0;

		// Walks the subdirectories from last to first, so items come in reverse order. A parent of
		// 400 bytes with a 100-byte child gives a weight of 0.25. A parent of size 0 yields no
		// items, because dividing by it would give NaN or infinite weights.
		for( int n = di.getDirs().size()-1; n >= 0; n-- ) {
			if( di.getSize() != 0 ) {
				TreemapData tmd = add();
				DirInfo diSub = di.getDirs().get(n);
				pct = (double)diSub.getSize() / di.getSize();
				tmd.setSize(pct);
				tmd.setObject(di.getDirs().get(n));
			}
		}
	}
	
	public TreemapData add() {
		return add(new TreemapData());
	}
	
	public TreemapData add(TreemapData tmd) {
		data_.add(tmd);
		return tmd;
	}
	
	public TreemapData add(int index, TreemapData tmd) {
		data_.add(index, tmd);
		return tmd;
	}
	
	public ArrayList<TreemapData> getTreemapData() {
		// Returns the internal list itself, so changes made by callers show up here.
		return data_;
	}
}
