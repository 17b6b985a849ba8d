/*
 * Covers history navigation, printing with the page setup, the feedback menu item and exiting.
 * Back and Forward are pressed through press, which waits for the scan the move starts. Printing
 * installs PostScriptPrinter, so each job's PostScript can be read back and searched. The exit
 * test runs ExitMain in a separate JVM with its own user.home, so the exit cannot end the test JVM
 * and the saved configuration can be read afterwards.
 */
package appGUI;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import app.App;
import app.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/** Jobs 9, 16, 19 and 21: Back/Forward/Refresh, printing with the page setup, Help > Feedback, Exit */
class NavigatePrintHelpTest {
	static final long NOW = System.currentTimeMillis();

	private static Object selected() {
		return onEdt(() -> Tree.get().getLastSelectedPathComponent());
	}

	private static void press(javax.swing.AbstractButton b) {
		onEdt(() -> {
			b.doClick();
		});
		waitForScan();
	}

	@Test
	void backForwardAndRefresh() throws Exception {
		start();
		File dir = folder("nav");
		file(dir, "one/two/f.txt", 10, NOW);
		// Selecting one and then two records two history entries: Back returns to one, Forward to
		// two, and at the end of the history Forward is disabled.
		DefaultMutableTreeNode one = select(new File(dir, "one"));
		DefaultMutableTreeNode two = select(new File(dir, "one/two"));
		Frame f = Frame.get();

		press(f.btnBack);
		assertSame(one, selected());
		press(f.btnForward);
		assertSame(two, selected());
		assertFalse(onEdt(() -> f.btnForward.isEnabled()));

		onEdt(() -> {
			f.btnRefresh.doClick();
		});
		// Right after Refresh the Back button is already disabled.
		assertFalse(onEdt(() -> f.btnBack.isEnabled()), "a refresh starts the history anew");
	}

	// Print the current view with File > Print, choosing the test printer in the print dialog
	private static String print() {
		// Each install replaces the output buffer, so output() holds only this job.
		PostScriptPrinter.install();
		clickLater(button("Print..."));
		javax.swing.JDialog dlg = dialog("Print");
		onEdt(() -> {   // where CUPS runs, its default printer is chosen first
			find(dlg, javax.swing.JComboBox.class).get(0).setSelectedItem(PostScriptPrinter.name());
			find(dlg, javax.swing.JButton.class).stream().filter(b -> "Print".equals(b.getText())).findFirst().get().doClick();
		});
		// %%EOF ends a PostScript document, so the output is read only once it is complete.
		waitUntil(() -> PostScriptPrinter.output().contains("%%EOF"), "the printout");
		return PostScriptPrinter.output();
	}

	@Test
	void sizeChartAndDetailTablePrintOnThePaperOfThePageSetup() throws Exception {
		start();
		File dir = folder("print");
		file(dir, "a/f.txt", 1000, NOW);
		file(dir, "b/g.txt", 3000, NOW);
		select(dir);
		// The A5 paper is added to the shared page setup and removed again by its category in
		// finally.
		PageSetup.get().getAttributes().add(MediaSizeName.ISO_A5);
		try {
			Frame f = Frame.get();
			onEdt(() -> {
				f.chartTabPane.setSelectedComponent(f.tabSize);
				f.tabSize.tabToolBar.setSelected(TabToolBar.PIE);
			});
			PieChart pie = onEdt(() -> find(f.tabSize, PieChart.class).get(0));
			// The chart must be showing and laid out with a width before it is printed.
			waitUntil(() -> onEdt(() -> pie.isShowing() && pie.getWidth() > 0), "the pie chart");
			// The page size entry that A5 paper gives in the PostScript output.
			String a5 = "/PageSize [419.5";
			String chart = print();
			assertTrue(chart.contains(a5), "the chart prints on A5");
			assertTrue(chart.contains("showpage"), "the chart's page is printed whole");

			onEdt(() -> {
				f.tabSize.tabToolBar.setSelected(TabToolBar.DETAIL);
			});
			String table = print();
			assertTrue(table.contains(a5), "the table prints on A5");
		} finally {
			PageSetup.get().getAttributes().remove(MediaSizeName.class);
		}
	}

	@Test
	void feedbackOpensItsAddressWithTheVersion() {
		start();
		File log = settings("opened.log");
		// The log is deleted first, so only the feedback click can make it appear.
		log.delete();
		onEdt(() -> {
			button("Feedback and Suggestions...").doClick();
		});
		waitUntil(() -> log.exists(), "rundll32 to be run");
		// The log may exist before its text is fully written, so a failed read counts as not yet
		// and is tried again.
		waitUntil(() -> {
			try {
				return Files.readString(log.toPath()).contains(
						"http://www.vendor.example/forms/FeedbackAndSuggestions.php?version=" + App.get().getVersion());
			} catch (Exception e) {
				return false;
			}
		}, "the feedback address");
	}

	@Test
	void exitSavesTheViewMenuState() throws Exception {
		File home = new File("target/test-data/exit-home").getAbsoluteFile();
		// A fresh home folder for the child JVM, so its configuration file starts from nothing.
		deleteAll(home);
		home.mkdirs();
		// The child JVM gets the same class path and native library path as the tests and runs
		// ExitMain.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"),
				"-Djna.library.path=" + System.getProperty("jna.library.path"),
				"-Duser.home=" + home, ExitMain.class.getName()).inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the program exits");
		// Exit value 0 means File > Exit ended the program before ExitMain reached System.exit(3).
		assertEquals(0, p.exitValue(), "File > Exit ends the program");
		Config cfg = new Config(new File(home, ".diskferret/Configuration.xml").getPath());
		// View > Type is read with true as its fallback, so only a saved false passes; View > Size
		// is read with false as its fallback, so it must have been saved as true.
		assertFalse(cfg.getNodeBooleanContent(true, "UI", "Menu", "View", "Type"));
		assertTrue(cfg.getNodeBooleanContent(false, "UI", "Menu", "View", "Size"));
	}
}
