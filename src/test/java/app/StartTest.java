/*
 * Checks the desktop start through TestSupport: the main window with its tree rooted at "/", the
 * six chart tabs, the memory readout that fills in after a tick, the evaluation's Buy item, and
 * the log file in the settings folder. The usage option is run in a separate JVM, since that path
 * ends the process.
 */
package app;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import appGUI.Frame;
import appGUI.Tree;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

/** Jobs 1, 2 and 24: the start, the command line and the log file */
class StartTest {

	@Test
	void mainShowsTheWindowWithTreeTabsMemoryAndBuy() {
		start();
		assertTrue(onEdt(() -> DiskFerret.get().isShowing()));
		assertEquals("/", onEdt(() -> Tree.get().getModel().getRoot().toString()));
		assertTrue(onEdt(() -> Tree.get().getModel().getChildCount(Tree.get().getModel().getRoot())) > 0);

		JTabbedPane tabs = Frame.get().chartTabPane;
		for (String title : new String[] { "Size", "File Types", "Top Files", "Duplicate Files", "Distribution", "Owner" }) {
			assertNotEquals(-1, (int) onEdt(() -> tabs.indexOfTab(title)), title);
		}
		// The memory text is set by a one-second timer, so it is polled rather than read once.
		waitUntil(() -> onEdt(() -> String.valueOf(Frame.get().statusMemory.getText())).startsWith(" Memory: "), "the memory status");

		assertEquals(4, App.get().getLicenseStatus());
		boolean buy = onEdt(() -> {
			for (int i = 0; i < Frame.get().menuHelp.getItemCount(); i++) {
				JMenuItem item = Frame.get().menuHelp.getItem(i);
				if (item != null && "Buy...".equals(item.getText())) {
					return true;
				}
			}
			return false;
		});
		assertTrue(buy, "Help > Buy... in the evaluation");
	}

	@Test
	void startCreatesTheLogFile() {
		start();
		assertTrue(settings("DiskFerret.log").isFile());
	}

	@Test
	void usageArgumentPrintsUsageAndExits() throws Exception {
		File out = new File("target/test-data/usage.txt").getAbsoluteFile();
		out.getParentFile().mkdirs();
		// A child JVM gets the same class path, JNA library path and home, with its output and
		// errors sent to one file for the checks below.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"),
				"-Djna.library.path=" + System.getProperty("jna.library.path"),
				"-Duser.home=" + System.getProperty("user.home"),
				"app.DiskFerret", "/?").redirectErrorStream(true).redirectOutput(out).start();
		// waitFor returns false if the child is still running after 60 seconds, which fails the
		// test instead of hanging it.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the program exits");
		String text = Files.readString(out.toPath());
		assertTrue(text.contains("Usage: DiskFerret [/options]"), text);
		assertTrue(text.contains("/deletelicense"), text);
	}
}
