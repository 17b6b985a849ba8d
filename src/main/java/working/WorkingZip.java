/*
 * Single Working indicator that shows itself as a "Zipping" tab in the main frame's chart tab pane
 * while running and, on stop, removes it and reselects a tab. A null panel is passed up, so it
 * repaints itself.
 */
package working;

import appGUI.Frame;

import javax.swing.JComponent;

	public class WorkingZip extends Working {
		private static WorkingZip working_ = null;
		// Tab that was selected before the zipping tab was shown
		private JComponent tab_;
		
		/**
		 * The instance is created on the first call and reused afterwards.
		 */
		public static final WorkingZip get() {
			if(working_ == null)
				working_ = new WorkingZip();
			return working_;
		}
	
		private WorkingZip() {
			super(null,"");
		}
		
	
		@Override
		public void go() {
			super.go();
			// The new tab goes just before the last one; with 4 tabs it is inserted at index 3.
			int pos = Frame.get().chartTabPane.getComponentCount()-1;
			tab_ = (JComponent)Frame.get().chartTabPane.getSelectedComponent();
			Frame.get().chartTabPane.insertTab("Zipping", null, working_, "", pos );
			Frame.get().chartTabPane.setSelectedComponent(working_);
		}
	
		@Override
		public void stop() {
			super.stop();
			// tab_ is set only by go(), so a stop() without one returns after the complete event.
			if(tab_ == null)
				return;
			// If another tab was picked while zipping, that tab is reselected instead of the
			// remembered one.
			if (Frame.get().chartTabPane.getSelectedComponent() != working_) {
				tab_ = (JComponent)Frame.get().chartTabPane.getSelectedComponent();
			}
			Frame.get().chartTabPane.setSelectedComponent(tab_);
			Frame.get().chartTabPane.remove(working_);
			tab_ = null;
		}
	}
