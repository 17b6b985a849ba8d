/*
 * Scans one folder tree once in @BeforeAll and checks the data it gives: folder sizes and counts,
 * the Size chart, file types, top files, size and date distributions, and the treemap layout. node
 * and ti are static and shared by every test, so a test that changes settings sets them back.
 * Files have fixed sizes and ages in days before NOW, so each expected total and bucket can be
 * worked out by hand.
 */
package chart;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import app.App;
import app.Config;
import app.DirInfo;
import app.TreeInfo;

import appGUI.MapChart;
import appGUI.RingChart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 3 to 6: a folder is scanned through the tree; the Size, File Types, Top Files and Distribution charts */
class ScanTest {
	/**
	 * Milliseconds in a day; the long literal keeps products such as 4000 * DAY from overflowing
	 * int.
	 */
	static final long DAY = 24L * 3600 * 1000;
	static final long NOW = System.currentTimeMillis();
	static DefaultMutableTreeNode node;
	static TreeInfo ti;

	@BeforeAll
	static void scan() throws Exception {
		start();
		File dir = folder("scan");
		// Sizes total 6600: 100 + 3000 + 2000 + 1000 + 500.
		file(dir, "top.txt", 100, NOW - 400 * DAY);
		file(dir, "a/big.bin", 3000, NOW - 3 * DAY);
		file(dir, "a/b/mid.dat", 2000, NOW - 100 * DAY);
		file(dir, "c/x.txt", 1000, NOW - 50 * DAY);
		file(dir, "c/y.tmp", 500, NOW - 4000 * DAY);
		node = select(dir);
		ti = (TreeInfo) node.getUserObject();
	}

	static List<String> names(ChartInfo ci) {
		return ci.getChartData().stream().map(ChartData::getName).collect(Collectors.toList());
	}

	static long dataSize(ChartInfo ci, String name) {
		return ci.getChartData().stream().filter(cd -> name.equals(cd.getName())).findFirst().get().getDataSize();
	}

	@Test
	void folderSizesCountsAndSizeChart() {
		DirInfo di = dirInfo(node);
		// 6600 counts all five files; getFileSize is only top.txt's 100 bytes directly in the
		// folder; the three folders are a, a/b and c.
		assertEquals(6600, di.getSize());
		assertEquals(100, di.getFileSize());
		assertEquals(5, di.getFileCount());
		assertEquals(3, di.getFolderCount());
		// folders ascending by size: c (1500) then a (5000)
		assertEquals("c", di.getDirs().get(0).getName());
		assertEquals(1500, di.getDirs().get(0).getSize());
		assertEquals(5000, di.getDirs().get(1).getSize());
		// a/b holds only mid.dat at 2000 bytes.
		assertEquals(2000, di.getDirs().get(1).getDirs().get(0).getSize());

		ChartInfo ci = ti.getChartInfoSize();
		// The chart lists folders largest first, unlike getDirs; the last entry stands for the 100
		// bytes of top.txt.
		assertEquals(List.of("a", "c", "Files in folder"), names(ci));
		assertEquals(6600, ci.getSize());
		assertEquals(5000, ci.getMaxItemSize());
		double arcs = ci.getChartData().stream().mapToDouble(ChartData::getArcAngle).sum();
		// Arc angles of all entries add up to a full 360 degrees.
		assertEquals(360, arcs, 0.001);
		assertFalse(ci.getChartData().get(2).isTraversable(), "Files in folder is no folder");
		assertFalse(ci.getChartData().get(2).isDeletable());
		onEdt(() -> {   // the ring view of a folder that holds files paints
			RingChart ring = new RingChart();
			ring.setSize(400, 300);
			ring.setChartInfo(ci);
			ring.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
		});
		Config cfg = App.get().getConfig();
		cfg.setNodeIntContent(0, "Options", "RingChart", "MaxRings");   // 0 is no limit
		try {
			onEdt(() -> {   // and a mouse over a ring chart not yet painted finds no slice
				RingChart ring = new RingChart();
				ring.setSize(400, 300);
				ring.setChartInfo(ci);
				// The mouse moves to the centre, 200 by 150, before the first paint.
				ring.dispatchEvent(new MouseEvent(ring, MouseEvent.MOUSE_MOVED, NOW, 0, 200, 150, 0, false));
				ring.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
			});
		} finally {
			// MaxRings is set back to 5 for the tests that follow.
			cfg.setNodeIntContent(5, "Options", "RingChart", "MaxRings");
		}
	}

	@Test
	void fileTypes() {
		ChartInfo ci = ti.getChartInfoType();
		// Four types: .bin 3000, .dat 2000, .txt 1100 and .tmp 500; the extension is compared in
		// lower case.
		assertEquals(4, ci.getChartData().size());
		assertEquals(6600, ci.getSize());
		ChartDataType largest = (ChartDataType) ci.getChartData().get(0);
		assertEquals(".bin", largest.getExt().toLowerCase());
		assertEquals(3000, largest.getDataSize());
		ChartDataType txt = (ChartDataType) ci.getChartData().stream()
				.filter(cd -> ((ChartDataType) cd).getExt().equalsIgnoreCase(".txt")).findFirst().get();
		assertEquals(1100, txt.getDataSize());
		assertEquals(2, txt.getFileCount());
	}

	@Test
	void topFilesLargestAndOldestWithTheirLabels() {
		ChartInfo largest = ti.getChartInfoTopLargest();
		// Largest first: 3000, 2000, 1000, 500, 100.
		assertEquals(List.of("big.bin", "mid.dat", "x.txt", "y.tmp", "top.txt"), names(largest));
		assertTrue(largest.getChartData().get(0).getLabel().contains("KB"));

		ChartInfo oldest = ti.getChartInfoTopOldest();
		// y.tmp, at 4000 days, is the oldest; big.bin, at 3 days, is the newest.
		assertEquals("y.tmp", oldest.getChartData().get(0).getName());
		assertFalse(oldest.getChartData().get(0).getLabel().contains("bytes"), "the oldest show dates");
		assertEquals("big.bin", ti.getChartInfoTopNewest().getChartData().get(0).getName());
	}

	@Test
	void distributionBySizeAndDate() {
		ChartInfo bySize = ti.getChartInfoDistributionSize();
		// Under 1KB are top.txt 100, y.tmp 500 and x.txt 1000, together 1600; mid.dat 2000 falls
		// in 1KB to 2KB and big.bin 3000 in 2KB to 4KB.
		assertEquals(1600, dataSize(bySize, "0KB - 1KB"));
		assertEquals(2000, dataSize(bySize, "1KB - 2KB"));
		assertEquals(3000, dataSize(bySize, "2KB - 4KB"));

		ChartInfo byDate = ti.getChartInfoDistributionDate();
		// By age: 3 days gives 2 to 7 days, 50 gives 31 to 90, 100 gives 91 to 180, 400 gives Over
		// 1 year, and 4000 gives Over 10 years.
		assertEquals(3000, dataSize(byDate, "2 - 7 days"));
		assertEquals(1000, dataSize(byDate, "31 - 90 days"));
		assertEquals(2000, dataSize(byDate, "91 - 180 days"));
		assertEquals(100, dataSize(byDate, "Over 1 year"));
		assertEquals(500, dataSize(byDate, "Over 10 years"));
	}

	@Test
	void pieIsUnchangedAfterTheTreemapIsDrawn() {
		ChartInfo ci = ti.getChartInfoSize();
		List<String> before = names(ci);
		Graphics2D g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics();
		// Painting the treemap must not reorder the chart data or change its total.
		new MapChart().paintMap(g, ci, new Rectangle(0, 0, 400, 300), Color.gray, 1);
		assertEquals(before, names(ci));
		assertEquals(6600, ci.getSize());

		// the map holds the folders and each file of the folder, laid out inside the chart
		ArrayList<?> map = ci.getMapData();
		// Three map entries, each inside the 400-pixel width, with 0.001 allowed for
		// floating-point rounding.
		assertEquals(3, map.size());
		for (Object o : map) {
			ChartData cd = (ChartData) o;
			assertTrue(cd.getBounds().x >= 0 && cd.getBounds().x + cd.getBounds().w <= 400.001);
		}
	}
}
