/*
 * Measures used heap as total minus free memory, after running finalization and garbage collection
 * repeatedly until usage stops falling, and shows the figure in the frame's status bar.
 */
package util;

import app.App;

import appGUI.Frame;

import java.text.NumberFormat;

public class Memory {
	// Singleton pattern
	// Here the singleton object is not obtained until the first request
	private static Memory memory_ = null;
	public static final Memory get()  {
		if (memory_ == null)
			memory_ = new Memory();
		return memory_;
	}
	
	public long getUsed(int maxIterations) {
		long usedMem1, usedMem2;
		usedMem1 = usedMemory();
		usedMem2 = Long.MAX_VALUE;
		// Stops when a pass frees nothing or after maxIterations; usedMem2 starts at
		// Long.MAX_VALUE, so the first pass runs whenever maxIterations is positive.
		for (int i=0; (usedMem1 < usedMem2) && (i < maxIterations); ++i) {
		    s_runtime.runFinalization();
		    s_runtime.gc();
		    Thread.yield();
		    usedMem2 = usedMem1;
		    usedMem1 = usedMemory();
		}
		Frame.get().statusMemory.setText( " Memory: " + App.FormatSize(usedMemory()));
		
		return usedMemory();
	}
	public void showUsed() {
		NumberFormat nf = NumberFormat.getInstance();
        System.out.println("Used memory = " + nf.format(getUsed(500)));
		
	}
	private static long usedMemory() {
		return s_runtime.totalMemory() - s_runtime.freeMemory();
	}
	private final static Runtime s_runtime = Runtime.getRuntime(); 
}
