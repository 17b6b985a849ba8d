/*
 * Holds one chart or treemap item: a name and labels stored as bytes in the platform default
 * charset, a long data size, pie start and arc angles, a color, a label point, a file count and
 * one attached object. setSize feeds the inherited treemap size, which is separate from the long
 * total kept by setDataSize. The pie builders set that size to the item's share of the total.
 */
package chart;

import app.FileInfo;

import edu.umd.cs.treemap.MapItem;

import java.awt.Color;
import java.awt.Point;

import javax.swing.tree.DefaultMutableTreeNode;

public class ChartData extends MapItem {

	// Name of chart item
	private byte[] name_;

	// Label to display on piechart
	private byte[] label_;

	// Label to display on right of bar graph
	private byte[] labelBarRight_;

	// Size of chart item
	private long size_;

	// Start angle (degrees/360) of chart item 
	private double startAngle_ = 0;

	// Arc angle (degress/360) of chart item
	private double arcAngle_ = 0;

	// Chart item color
	private Color co_;

	// Position on piechart to display label (Pie)
	private Point xyLabelPos_;

	// Count of files
	private int fileCount_;

	// Data
	private Object userObject_;


	public ChartData() {
	}


	/**
	 * Returns false here, while ChartDataSize and ChartDataTop override it to return true.
	 */
	public boolean isDeletable() {
		return false;
	}


	public boolean isTraversable() {
		return false;
	}


	public double getArcAngle() {
		return arcAngle_;
	}


	public Color getColor() {
		return co_;
	}


	public int getFileCount() {
		return fileCount_;
	}


	public FileInfo getFileInfo() {
		// The FileInfo, tree node and plain object setters all write this same slot, so the last
		// call wins.
		if (userObject_ instanceof FileInfo) {
			return (FileInfo) userObject_;
		}

		// Also returns null when nothing is attached or the attached object is a tree node.
		return null;
	}


	public String getLabel() {
		// Throws NullPointerException if setLabel was never called, because label_ starts null;
		// getName behaves the same way.
		return new String(label_);
	}


	public String getLabelBarRight() {
		return (labelBarRight_ == null) ? null : new String(labelBarRight_);
	}


	public Point getLabelPos() {
		return xyLabelPos_;
	}


	public String getName() {
		return new String(name_);
	}


	public DefaultMutableTreeNode getNode() {
		if (userObject_ instanceof DefaultMutableTreeNode) {
			return (DefaultMutableTreeNode) userObject_;
		}

		return null;
	}


	public long getDataSize() {
		return size_;
	}


	public double getStartAngle() {
		return startAngle_;
	}


	public Object getUserObject() {
		return userObject_;
	}


	public void setArcAngle(double a) {
		arcAngle_ = a;
	}


	public void setColor(Color co) {
		co_ = co;
	}


	public void setFileCount(int i) {
		fileCount_ = i;
	}


	public void setFileInfo(FileInfo fi) {
		userObject_ = fi;
	}


	public void setLabel(String s) {
		label_ = s.getBytes();
	}


	public void setLabelBarRight(String s) {
		labelBarRight_ = s.getBytes();

	}


	public void setLabelPos(Point p) {
		// Copies p, so later changes to the caller's Point do not move the stored label position.
		xyLabelPos_ = new Point(p);
	}


	public void setName(String s) {
		name_ = s.getBytes();
	}


	public void setNode(DefaultMutableTreeNode node) {
		userObject_ = node;
	}


	public void setDataSize(long size) {
		size_ = size;
	}


	public void setStartAngle(double d) {
		startAngle_ = d;
	}


	public void setUserObject(Object userObject) {
		userObject_ = userObject;
	}


	public void setSize(double d) {
		// Sets the inherited MapItem size, not size_. The pie builders pass the item's fraction of
		// the total, so 250 of 1000 bytes gives 0.25, and getDataSize is left unchanged.
		this.size = d;
	}
}
