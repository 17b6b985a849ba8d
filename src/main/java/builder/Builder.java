/*
 * Base for background jobs. start() sets a running flag and, when threaded, starts an elapsed-time
 * display and runs the subclass's run() on a new thread. end() clears the flag and stops the
 * display, and stop() also waits for the thread to exit. Work loops call isStopped(), which throws
 * once the flag is cleared, so the job unwinds. run_, t_ and buildTimer_ are static, so every
 * instance of every subclass shares one flag, one thread and one timer. Three listener families
 * (build, complete, filter) each keep their own list and are delivered on the Swing event thread.
 */
package builder;

import appGUI.Frame;
import appGUI.Tree;

import java.util.EventListener;
import java.util.EventObject;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class Builder implements Runnable {
	/**
	 * Shared running flag: start() sets it, end() clears it, and isRunning() and isStopped() read
	 * it.
	 */
	private static boolean run_ = false;
	private static Thread t_ = null;
	private static BuildTimer buildTimer_;

	public Builder() {
	}
	
	/**
	 * Empty here; subclasses put their job in run(), which start(true) runs on t_.
	 */
	public void run() {
	}

	public boolean isRunning() {
		return run_;
	}

	/**
	 * With fThreaded false, only the flag is set: no timer or thread is created and run() is not
	 * called.
	 */
	public void start(boolean fThreaded) {
		run_ = true;
		if (!fThreaded)
			return;
		// The timer begins counting as soon as it is constructed, before the thread starts.
		buildTimer_ = new BuildTimer(Frame.get().statusTime);
		t_ = new Thread(this);
		t_.start();
	}
	
	/**
	 * Unlike stop(), end() does not wait for the thread, so a job can call it from inside its own
	 * run().
	 */
	protected void end() {
		run_ = false;
		if (buildTimer_ != null)
			buildTimer_.stop();
	}
	
	/**
	 * Clears the flag first, then polls every 100 ms until the thread exits; this only returns
	 * once run() notices the cleared flag, for example through isStopped(). An interrupt does not
	 * end the wait, because the loop just continues.
	 */
	protected void stop() {
		end();
		if (t_ != null) {
			while(t_.isAlive()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					continue;
				}
			} 
		}
	}

	/**
	 * Calls stop() only on those builders that report they are running; each stop() blocks until
	 * its thread has ended.
	 */
	public static void stopAny() {
		if (Tree.get().treeBuilder_.isRunning()) {
			Tree.get().treeBuilder_.stop();
		}
		if (CleanerBuilder.get().isRunning()) {
			CleanerBuilder.get().stop();
		}
		if (DuplicateBuilder.get().isRunning()) {
			DuplicateBuilder.get().stop();
		}
		if (OwnerBuilder.get().isRunning()) {
			OwnerBuilder.get().stop();
		}
	
	}
	
	/**
	 * Never returns true: it returns false while running and throws once the flag is cleared, so
	 * callers use it to leave their loops through the exception.
	 */
	public boolean isStopped() throws InterruptedException {
		if (run_ == false)
			throw new InterruptedException();
		
		return false;
	}
	
	// build event
	public class BuildEvent extends EventObject {
		public BuildEvent(Object source) {
			super(source);
		}
	}
  
	public interface BuildEventListener extends EventListener {
		public void eventOccurred(BuildEvent evt);
	}

	protected EventListenerList buildListenerList = new EventListenerList();

	public void addEventListener(BuildEventListener listener) {
		buildListenerList.add(BuildEventListener.class, listener);
	}
  
	public void removeEventListener(BuildEventListener listener) {
		buildListenerList.remove(BuildEventListener.class, listener);
	}

	/**
	 * getListenerList() returns pairs laid out as [class, listener, class, listener, ...], so the
	 * loop steps by 2, checks the class entry and casts the entry after it.
	 */
	void fireEvent(BuildEvent evt){
		Object[] listeners = buildListenerList.getListenerList();
		for(int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == BuildEventListener.class) {
				((BuildEventListener)listeners[i+1]).eventOccurred(evt);
			}
		}
	}

	/**
	 * Listeners always run on the event thread; a call from another thread posts the delivery and
	 * returns before it happens. Builder.this is needed inside the Runnable, where this would be
	 * the Runnable itself.
	 */
	protected void fireBuildEvent() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() 
			{
				public void run() {
	    			fireEvent(new BuildEvent(Builder.this));
	    		}
			});
		} else {
			fireEvent(new BuildEvent(this));
		}
	}
	
	// complete event
	public class CompleteEvent extends EventObject {
		public CompleteEvent(Object source) {
			super(source);
		}
	}
  
	public interface CompleteEventListener extends EventListener {
		public void eventOccurred(CompleteEvent evt);
	}

	protected EventListenerList completeListenerList = new EventListenerList();

	public void addEventListener(CompleteEventListener listener) {
		completeListenerList.add(CompleteEventListener.class, listener);
	}
  
	public void removeEventListener(CompleteEventListener listener) {
		completeListenerList.remove(CompleteEventListener.class, listener);
	}

	void fireEvent(CompleteEvent evt){
		Object[] listeners = completeListenerList.getListenerList();
		for(int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == CompleteEventListener.class) {
				((CompleteEventListener)listeners[i+1]).eventOccurred(evt);
			}
		}
	}
  	
	/**
	 * Same delivery rule as fireBuildEvent, but for complete listeners.
	 */
	protected void fireCompleteEvent() {
		if (!SwingUtilities.isEventDispatchThread()) {
		    SwingUtilities.invokeLater(new Runnable() 
		    {
		        public void run() {
        			fireEvent(new CompleteEvent(Builder.this));
		        }
		    });
		} else {
			fireEvent(new CompleteEvent(this));
		}
	}

	// filter event
	public class FilterEvent extends EventObject {
		public FilterEvent(Object source) {
			super(source);
		}
	}
  
	public interface FilterEventListener extends EventListener {
		public void eventOccurred(FilterEvent evt);
	}

	protected EventListenerList filterListenerList = new EventListenerList();

	public void addEventListener(FilterEventListener listener) {
		filterListenerList.add(FilterEventListener.class, listener);
	}
  
	public void removeEventListener(FilterEventListener listener) {
		filterListenerList.remove(FilterEventListener.class, listener);
	}

	void fireEvent(FilterEvent evt){
		Object[] listeners = filterListenerList.getListenerList();
		for(int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == FilterEventListener.class) {
				((FilterEventListener)listeners[i+1]).eventOccurred(evt);
			}
		}
	}

	/**
	 * Same delivery rule as fireBuildEvent, but for filter listeners.
	 */
	protected void fireFilterEvent() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() 
			{
				public void run() {
	    			fireEvent(new FilterEvent(Builder.this));
	    		}
			});
		} else {
			fireEvent(new FilterEvent(this));
		}
	}

}
