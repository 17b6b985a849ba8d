/*
 * Clicks the close button inside the Size tab's header, then checks that the tab is gone and View
 * > Size is unchecked.
 */
package appGUI;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/** Job 9: a chart tab closes with its button and comes back from the View menu */
class TabCloseTest {

	@Test
	void closeButtonRemovesTheTabAndViewMenuBringsItBack() {
		start();
		Frame f = Frame.get();
		onEdt(() -> {
			int i = f.chartTabPane.indexOfTab("Size");
			find(f.chartTabPane.getTabComponentAt(i), JButton.class).get(0).doClick();
		});
		assertEquals(-1, (int) onEdt(() -> f.chartTabPane.indexOfTab("Size")));
		assertFalse(onEdt(() -> f.menuViewSize.isSelected()));

		onEdt(() -> {
			f.menuViewSize.doClick();
		});
		// Choosing the menu item again brings the tab back at index 0 and checks the item.
		assertEquals(0, (int) onEdt(() -> f.chartTabPane.indexOfTab("Size")));
		assertTrue(onEdt(() -> f.menuViewSize.isSelected()));
	}
}
