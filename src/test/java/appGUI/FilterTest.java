/*
 * Checks that filters chosen in the toolbar and exclusions set in Options change which files a
 * scan counts, and exercises the filter dialogs. Filters are built by appending Filter and Rule
 * elements to the live configuration document; the toolbar combo's model is then rebuilt from it
 * so the new names can be chosen. Tests that choose a filter choose the null entry again in
 * finally and remove or reset what they added, so later tests see the unfiltered tree. Dialogs are
 * opened with clickLater and awaited by title, while clicks and field changes run on the event
 * thread.
 */
package appGUI;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import app.App;
import app.Config;
import app.TreeInfo;

import filter.Exclude;
import filter.Filter;
import filter.FilterRule;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

/** Jobs 10 and 12: filters limit the analysis; exclusions from Options apply to the next scan */
class FilterTest {
	/**
	 * One timestamp for all files, so dates play no part in what the filters keep.
	 */
	static final long NOW = System.currentTimeMillis();

	// A filter with one include rule, in the live configuration
	private static void addFilter(String name, String wildcard, int sizeEquation, long size1) {
		// Appends a Filter with a Name and one Rule whose Include and MatchNameOnly are set. The
		// size settings go to Size/Equation and Size/Size1. In the tests below, equation 0 with
		// size 0 keeps files of every size. Equation 1 with 1500 keeps the 2000 and 3000 byte
		// files and drops those of 100 and 400.
		Config cfg = App.get().getConfig();
		Node filters = cfg.getNodeByName(cfg.getRootNode(), "Filters");
		Node filter = filters.appendChild(cfg.getConfigDoc().createElement("Filter"));
		cfg.setNodeTextContent(name, filter, "Name");
		Node rule = filter.appendChild(cfg.getConfigDoc().createElement("Rule"));
		cfg.setNodeTextContent(name + " Rule", rule, "Name");
		cfg.setNodeBooleanContent(true, rule, "Options", "Include");
		cfg.setNodeBooleanContent(true, rule, "Options", "MatchNameOnly");
		cfg.setNodeIntContent(sizeEquation, rule, "Size", "Equation");
		cfg.setNodeLongContent(size1, rule, "Size", "Size1");
		// With a null wildcard no File/Wildcard element is written, so the rule selects by size
		// alone.
		if (wildcard != null)
			cfg.setNodeTextContent(wildcard, rule, "File", "Wildcard");
	}

	// Choose a filter in the toolbar combo, as the user does, and wait for the rebuild
	private static void chooseFilter(String name) {
		onEdt(() -> {
			Frame f = Frame.get();
			// Compares each item's text content with name; a null name selects the combo's null
			// item, which stands for no filter. The loop runs to the end, so the last matching
			// index wins.
			for (int i = 0; i < f.comboFilter.getItemCount(); i++) {
				Node n = (Node) f.comboFilter.getItemAt(i);
				if (name == null ? n == null : n != null && name.equals(n.getTextContent()))
					f.comboFilter.setSelectedIndex(i);
			}
		});
		// Changing the selection starts a rebuild, which must finish before the tree is read.
		waitForScan();
	}


	@Test
	void filterFromTheToolbarRestrictsFilesAndSizes() throws Exception {
		start();
		File dir = folder("filter");
		file(dir, "a.txt", 100, NOW);
		file(dir, "b.txt", 3000, NOW);
		file(dir, "c.bin", 2000, NOW);
		file(dir, "sub/d.txt", 400, NOW);
		TreeInfo ti = (TreeInfo) select(dir).getUserObject();
		addFilter("Text", "*.txt", 0, 0);
		addFilter("Large", null, 1, 1500);
		onEdt(() -> {
			// The combo is filled from the configuration, so the two filters just appended appear
			// only after this.
			Frame.get().setComboFilterModel(App.get().getConfig());
		});
		try {
			chooseFilter("Text");
			assertEquals(List.of("a.txt", "b.txt"), files(ti));
			// 3500 is a.txt 100 plus b.txt 3000; c.bin is dropped by the wildcard.
			assertEquals(3500, ti.getSize());

			chooseFilter("Large");
			assertEquals(List.of("b.txt", "c.bin"), files(ti));
			// 5000 is b.txt 3000 plus c.bin 2000; the subfolder holds only the 400-byte d.txt, so
			// its size falls to 0.
			assertEquals(5000, ti.getSize());
			assertEquals(0, ti.getDirs().get(0).getSize());
		} finally {
			chooseFilter(null);
		}
		// With no filter all four files count again: 100 + 3000 + 2000 + 400 = 5500.
		assertEquals(5500, ti.getSize());
	}

	@Test
	void excludeRulesComeFirstAndRegularExpressionsMatchFolders() throws Exception {
		start();
		File dir = folder("rules");
		file(dir, "a.doc", 100, NOW);
		file(dir, "~x.doc", 200, NOW);
		file(dir, "c.png", 400, NOW);
		TreeInfo ti = (TreeInfo) select(dir).getUserObject();
		addFilter("Docs", "*.doc", 0, 0);   // the include rule stands before the exclude rule
		Config cfg = App.get().getConfig();
		// The filter addFilter just appended is the last child of Filters, and its exclude rule
		// goes after the include rule.
		Node filter = cfg.getNodeByName(cfg.getRootNode(), "Filters").getLastChild();
		Node exclude = filter.appendChild(cfg.getConfigDoc().createElement("Rule"));
		cfg.setNodeTextContent("No temporary files", exclude, "Name");
		cfg.setNodeBooleanContent(false, exclude, "Options", "Include");
		cfg.setNodeBooleanContent(true, exclude, "Options", "MatchNameOnly");
		cfg.setNodeTextContent("~*", exclude, "File", "Wildcard");
		onEdt(() -> {
			Frame.get().setComboFilterModel(cfg);
		});
		try {
			chooseFilter("Docs");
			// ~x.doc matches the include rule *.doc, yet the later exclude rule ~* still removes
			// it, so exclusion wins regardless of rule order; c.png matches no include rule.
			assertEquals(List.of("a.doc"), files(ti));
		} finally {
			chooseFilter(null);
			// Takes the test's filter out of the live configuration, after the combo has moved off
			// it.
			filter.getParentNode().removeChild(filter);
		}

		Node rule = cfg.getConfigDoc().createElement("Rule");
		cfg.setNodeBooleanContent(true, rule, "Options", "RegularExpression");
		cfg.setNodeTextContent(".*/sub[0-9]+", rule, "Folder", "Wildcard");
		FilterRule regex = new FilterRule(rule);
		// Provides a FileInfo to pass to isFolder; only the path string differs between the two
		// assertions.
		app.FileInfo folder = ti.getFullDirInfo().addFile("sub12", NOW, 0, (short) 0x10);
		assertTrue(Filter.isFolder(regex, folder, "/data/sub12"));
		assertFalse(Filter.isFolder(regex, folder, "/data/subx"));
	}

	// Type into a text field as the user does: the key release reaches its listeners
	private static void type(JTextField field, String text) {
		// setText alone reaches no key listener, so keyReleased is called on each listener by
		// hand. Listeners that check the field, such as the one enabling OK, then run. The key
		// code carried by the event is not what the test relies on.
		onEdt(() -> {
			field.setText(text);
			for (KeyListener l : field.getKeyListeners())
				l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, NOW, 0, KeyEvent.VK_A, 'a'));
		});
	}

	@Test
	void filterDialogWithNoFiltersAndARuleKeepingItsName() {
		start();
		Config cfg = App.get().getConfig();
		Node filters = cfg.getNodeByName(cfg.getRootNode(), "Filters");
		// The whole Filters element is removed and saved, so the dialog opens with no filters at
		// all.
		cfg.getRootNode().removeChild(filters);
		cfg.saveConfig();   // the filter dialog reads the saved configuration
		try {
			clickLater(button("Filter Configuration..."));
			JDialog dlg = dialog("Filters");
			List<JButton> buttons = onEdt(() -> find(dlg, JButton.class));
			// skip(1) picks the second button of each text, those acting on rules; with no filter
			// to hold a rule, clicking each must not throw.
			onEdt(() -> {   // no filter to add a rule to, no rule to edit or delete
				for (String text : new String[] { "New...", "Edit...", "Delete" })
					buttons.stream().filter(b -> text.equals(b.getText())).skip(1).findFirst().get().doClick();
			});
			clickLater(buttons.stream().filter(b -> "New...".equals(b.getText())).findFirst().get());
			JDialog name = dialog("New Filter");
			type(onEdt(() -> find(name, JTextField.class).get(0)), "First");
			JButton ok = onEdt(() -> find(name, JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get());
			// A new, unique filter name enables OK.
			assertTrue(onEdt(() -> ok.isEnabled()));
			onEdt(() -> {
				ok.doClick();
			});
			waitUntil(() -> !name.isShowing(), "the filter name dialog to close");
			close(dlg);
		} finally {
			// The Filters element is put back, at the end of the root, and saved, so the rest of
			// the test and later tests find it.
			cfg.getRootNode().appendChild(filters);
			cfg.saveConfig();
		}

		clickLater(button("Filter Configuration..."));
		JDialog dlg = dialog("Filters");
		JList<?> rules = onEdt(() -> find(dlg, JList.class).get(0));
		onEdt(() -> {
			rules.setSelectedIndex(0);
		});
		// The second Edit... button edits the selected rule.
		clickLater(onEdt(() -> find(dlg, JButton.class).stream().filter(b -> "Edit...".equals(b.getText())).skip(1).findFirst().get()));
		JDialog props = dialog("Filter Rule Properties");
		String own = onEdt(() -> ((Node) rules.getModel().getElementAt(0)).getTextContent());
		JTextField ruleName = onEdt(() -> find(props, JTextField.class).stream().filter(f -> own.equals(f.getText())).findFirst().get());
		JButton ok = onEdt(() -> find(props, JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get());
		type(ruleName, own);
		// The field is found by the rule's current name, and typing that same name back leaves OK
		// enabled.
		assertTrue(onEdt(() -> ok.isEnabled()), "the rule's own name is no duplicate");
		type(ruleName, "");
		assertFalse(onEdt(() -> ok.isEnabled()), "a rule needs a name");
		JTextField size = onEdt(() -> find(find(props, PanelSize.class).get(0), JTextField.class).get(0));
		// The size field is emptied and then loses focus; it must show 0 again rather than stay
		// empty.
		onEdt(() -> {   // a size cleared and left shows the size kept
			size.setText("");
			for (FocusListener l : size.getFocusListeners())
				l.focusLost(new FocusEvent(size, FocusEvent.FOCUS_LOST));
		});
		assertEquals("0", onEdt(() -> size.getText()));
		close(props);
		close(dlg);
	}

	@Test
	void exclusionsSetInOptionsApplyToTheNextScan() throws Exception {
		start();
		File dir = folder("exclude");
		file(dir, "keep.txt", 1000, NOW);
		file(dir, "big.bin", 3000, NOW);
		file(dir, "sub/small.txt", 200, NOW);
		file(dir, "sub/skipme/in.txt", 100, NOW);

		Config cfg = App.get().getConfig();
		cfg.setNodeIntContent(1, "Options", "Exclude", "Size", "Equation");
		cfg.setNodeLongContent(2500, "Options", "Exclude", "Size", "Size1");
		Node folder = cfg.getNodeByName(cfg.getRootNode(), "Options", "Exclude", "Folder");
		folder.appendChild(cfg.getConfigDoc().createElement("Wildcard")).setTextContent("*/skipme");
		clickLater(button("Options..."));
		JDialog options = dialog("Options");
		// OK in the Options dialog applies the exclusions, which the scan started by the next
		// select then uses.
		onEdt(() -> {
			find(options, JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
		});
		try {
			DefaultMutableTreeNode node = select(dir);
			TreeInfo ti = (TreeInfo) node.getUserObject();
			assertEquals(List.of("keep.txt"), files(ti));
			assertEquals(1, ti.getDirs().size());
			assertEquals(0, ti.getDirs().get(0).getDirs().size(), "the skipme folder is left out");
			// 1200 is keep.txt 1000 plus sub/small.txt 200.
			assertEquals(1200, ti.getSize());
		} finally {
			cfg.setNodeIntContent(0, "Options", "Exclude", "Size", "Equation");
			folder.removeChild(folder.getLastChild());
			// The exclusions were applied from the configuration, so after the changes are undone
			// they are read from it again here. Without this, the size and folder exclusions would
			// stay in force for later tests.
			Exclude.get().setExcludeCriteriaFromConfig();
		}
	}

	@Test
	void filterDialogNewRuleNeedsANameAndCancelTakesItOutDeleteRemovesARule() {
		start();
		clickLater(button("Filter Configuration..."));
		JDialog filters = dialog("Filters");
		JList<?> rules = onEdt(() -> find(filters, JList.class).get(0));
		List<JButton> buttons = onEdt(() -> find(filters, JButton.class));
		// The filters dialog starts with one rule listed.
		assertEquals(1, (int) onEdt(() -> rules.getModel().getSize()));

		// The second New... button adds a rule; a new rule has no name, so OK starts disabled.
		JButton newRule = buttons.stream().filter(b -> "New...".equals(b.getText())).skip(1).findFirst().get();
		clickLater(newRule);
		JDialog props = dialog("Filter Rule Properties");
		JButton ok = onEdt(() -> find(props, JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get());
		assertFalse(onEdt(() -> ok.isEnabled()), "a rule needs a name");
		onEdt(() -> {
			find(props, JButton.class).stream().filter(b -> "Cancel".equals(b.getText())).findFirst().get().doClick();
		});
		waitUntil(() -> !props.isShowing(), "the rule dialog to close");
		// Two levels up from the first list item is the Filter element whose Rule children
		// countRules reads.
		Node filter = onEdt(() -> ((Node) rules.getModel().getElementAt(0)).getParentNode().getParentNode());
		assertEquals(1, countRules(filter), "cancel takes the new rule out");

		onEdt(() -> {
			rules.setSelectedIndex(0);
			// Delete takes the selected rule out of both the list and the configuration document.
			buttons.stream().filter(b -> "Delete".equals(b.getText())).skip(1).findFirst().get().doClick();
		});
		assertEquals(0, (int) onEdt(() -> rules.getModel().getSize()));
		assertEquals(0, countRules(filter));
		close(filters);
	}

	/**
	 * Counts only direct children named Rule, so the filter's Name and any text nodes are not
	 * counted.
	 */
	private static int countRules(Node filter) {
		int n = 0;
		for (Node c = filter.getFirstChild(); c != null; c = c.getNextSibling())
			if ("Rule".equals(c.getNodeName()))
				n++;
		return n;
	}
}
