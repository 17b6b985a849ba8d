/*
 * Groups every file under a directory tree by extension into one pie-chart slice per extension,
 * summing byte size and file count for each slice. The constructor first walks the tree
 * recursively, keeping the slice list sorted by extension so it can be binary-searched. It then
 * re-sorts the slices by size and assigns labels, start and arc angles, and colors.
 */
package chart;

import app.App;
import app.DirInfo;
import app.FileInfo;

import java.awt.Color;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import util.CollectionFile;

// Class to hold info about charts by file type.
public class ChartInfoType extends ChartInfo
{
    public ChartInfoType(DirInfo di)
    {
        // The walk must finish before BuildChartInfo, because each slice's angle depends on the
        // fully accumulated per-extension sizes.
        BuildTypeFileList(di);
        BuildChartInfo();
    }

    private void BuildChartInfo()
    {
        // Sorting largest first discards the extension order that addToType relies on, so no file
        // may be added after this point.
        Collections.sort(getChartData(), sizeComparator);
        Random r = new Random();
        double angle = 0;
        for (ChartData cd : getChartData())
        {
            ChartDataType cdt = (ChartDataType)cd;
            cdt.setName(cdt.getType() + " (" + cdt.getExt().toLowerCase() + ")");
            cdt.setLabel(cdt.getType() + " (" + cdt.getExt().toLowerCase() + ") (" +
                         App.FormatSize(cdt.getDataSize()) + ")");
            cdt.setStartAngle(angle);
            // A slice's share is its bytes divided by getSize(), e.g. 250 of 1000 gives 0.25 and
            // an arc of 90 degrees, and the next slice starts where this one ends.
            double pct = ((double)cdt.getDataSize() / (double)getSize());
            cdt.setSize(pct);
            cdt.setArcAngle(pct * 360);
            angle += cdt.getArcAngle();
            // Each channel falls in 50..199, avoiding very dark and very bright shades, and the
            // unseeded Random gives different colors on each run.
            Color c = new Color(50 + r.nextInt(150), 50 + r.nextInt(150), 50 + r.nextInt(150));
            cdt.setColor(c);
        }
    }

    private void BuildTypeFileList(DirInfo di)
    {
        for (FileInfo fi : di.getFiles())
        {
            addToType(fi);
        }
        for (DirInfo dirInfo : di.getDirs())
        {
            BuildTypeFileList(dirInfo);
        }
    }

    private ChartData addToType(FileInfo fi)
    {
        // Add file to appropriate place in the list.
        ChartDataType cd;
        File file = new File(fi.getFullName());
        String ext = getExt(file);
        // This only works because the list stays sorted by extension, case-insensitively, while
        // building; extComparator lets a String key be compared with ChartDataType elements.
        int i = Collections.binarySearch(getChartData(), ext, extComparator);
        if (i < 0)
        {
            // Add to list.
            i = i * -1 -1;
            cd = new ChartDataType();
            cd.setFileInfo(fi);
            cd.setExt(ext);
            cd.setType(CollectionFile.get().getType(file));
            cd.setDataSize(fi.getSize());
            cd.setFileCount(cd.getFileCount() + 1);
            add(i, cd);
        }
        else
        {
            // Add to existing item.
            cd = (ChartDataType)getChartData().get(i);
            cd.setDataSize(cd.getDataSize() + fi.getSize());
            cd.setFileCount(cd.getFileCount() + 1);
        }
        return cd;
    }

    private String getExt(File file)
    {
        String ext = file.getName();
        // The extension keeps its leading dot, e.g. "a.TXT" gives ".TXT", which the
        // case-insensitive comparator merges with ".txt".
        int i = ext.lastIndexOf('.');
        if (i == -1)
        {
            ext = "";
        }
        else
        {
            ext = ext.substring(i);
        }
        return ext;
    }

    // Comparator for sorting by size.
    final static Comparator<ChartData> sizeComparator = new Comparator<ChartData>()
    {
        public int compare(ChartData cd1, ChartData cd2)
        {
            // Orders by descending data size, and equal sizes compare as 0.
            return (cd1.getDataSize() > cd2.getDataSize() ? -1 : (cd1.getDataSize() == cd2.getDataSize() ? 0 : 1));
        }
    };

    // Comparator for file extension comparisons.  Either param can be a ChartDataType object, or a String object.
    final static Comparator<Object> extComparator = new Comparator<Object>()
    {
        public int compare(Object o1, Object o2)
        {
            String ext1, ext2;
            ext1 = ((o1 instanceof ChartDataType) ? ((ChartDataType)o1).getExt() : (String)o1);
            ext2 = ((o2 instanceof ChartDataType) ? ((ChartDataType)o2).getExt() : (String)o2);
            return ext1.compareToIgnoreCase(ext2);
        }
    };

}
