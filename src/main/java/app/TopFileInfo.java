/*
 * Mutable holder that pairs a FileInfo with a start angle, arc angle, color, label point and size,
 * which other code in the package fills in through its package-visible fields.
 */
package app;

import java.awt.Color;
import java.awt.Point;

// File Information
public class TopFileInfo  {
	FileInfo fi;
	int startAngle;
	int arcAngle;
	Color color;
	Point xyLabelPos;
	long size;
	
    public TopFileInfo(FileInfo fileInfo) {
    	fi = fileInfo;
    }
}
