/*
 * Starts the Lite build through the AppletHost class, from an emptied settings folder, and checks
 * its limits. The cleanup wizard is disabled with a reason, and a filter holding an ownership rule
 * is refused, with the combo and the app's filter both falling back to None. A scanned folder
 * still reports sizes and subfolders, but every file's owner reads as unsupported.
 */
package app;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import appGUI.Frame;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

/** Job 22: DiskFerret Lite in the applet host, with its limits */
class LiteTest {

	@Test
	void liteShowsItsWindowKeepsItsLimitsAndScansAFolder() throws Exception {
		deleteAll(new File(App.getSettingsDirectory()));
		// AppletHost sits in the default package, so it is loaded and its main invoked by
		// reflection.
		Class.forName("AppletHost").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		waitUntil(() -> onEdt(() -> Frame.get() != null && Frame.get().getContainer().isShowing()), "the Lite window");
		assertTrue(App.get().isApplet());

		javax.swing.AbstractButton wizard = button("Cleanup Wizard...");
		assertFalse(onEdt(() -> wizard.isEnabled()));
		assertEquals("The cleanup wizard is not available in DiskFerret Lite", onEdt(() -> wizard.getToolTipText()));

		// an owner filter is refused and the combo goes back to None
		Config cfg = App.get().getConfig();
		// Builds a filter named Mine whose one rule matches any owner, then reloads the combo from
		// the config so it lists the filter.
		Node filter = cfg.getNodeByName(cfg.getRootNode(), "Filters").appendChild(cfg.getConfigDoc().createElement("Filter"));
		cfg.setNodeTextContent("Mine", filter, "Name");
		Node rule = filter.appendChild(cfg.getConfigDoc().createElement("Rule"));
		cfg.setNodeTextContent("Mine Rule", rule, "Name");
		cfg.setNodeTextContent("*", rule, "Owner", "Wildcard");
		onEdt(() -> {
			Frame.get().setComboFilterModel(cfg);
		});
		// The index of the combo's last entry, used below to pick the filter with the ownership
		// rule.
		int last = onEdt(() -> {
			Frame.get().comboFilter.setSelectedIndex(1);
			return Frame.get().comboFilter.getItemCount() - 1;
		});
		assertNotNull(App.get().getFilter());
		onEdt(() -> {
			Frame.get().comboFilter.setSelectedIndex(0);
		});
		assertNull(App.get().getFilter(), "None clears the filter");
		onEdt(() -> {
			Frame.get().comboFilter.setSelectedIndex(1);
		});
		// Choosing that filter opens a modal message, so the selection is queued rather than run
		// through onEdt.
		javax.swing.SwingUtilities.invokeLater(() -> Frame.get().comboFilter.setSelectedIndex(last));
		close(dialog("Filters than include Ownership rules are not allowed in DiskFerret Lite.\nTry the full version of DiskFerret if you need to analyze file ownership."));
		waitUntil(() -> onEdt(() -> Frame.get().comboFilter.getSelectedItem() == null), "the filter to go back to None");
		assertNull(App.get().getFilter(), "the refused filter clears the one before");

		File dir = folder("lite");
		file(dir, "a.txt", 100, System.currentTimeMillis());
		file(dir, "sub/b.txt", 200, System.currentTimeMillis());
		TreeInfo ti = (TreeInfo) select(dir).getUserObject();
		assertEquals(300, ti.getSize());
		assertEquals(1, ti.getDirs().size());
		// A 100-byte and a 200-byte file give 300, and the one folder holding b.txt is the single
		// subfolder.
		assertEquals("not supported in DiskFerret Lite", ti.getFiles().get(0).getOwner());
	}
}
