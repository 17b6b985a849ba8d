/*
 * Binds one Working indicator to the start, stage and completion events of four builders: the tree
 * builder held by Tree, the owner, duplicate and cleaner builders. A build start sets a caption
 * and icon and calls go(), stage events only swap the caption or icon, and a completion calls
 * stop(). The most recent event decides what the shared panel shows.
 */
package working;

import appGUI.Tree;

import builder.Builder;
import builder.CleanerBuilder;
import builder.DuplicateBuilder;
import builder.OwnerBuilder;

import javax.swing.JPanel;

public class WorkingCommon extends Working {

	public WorkingCommon(JPanel panel, String text) {
		super(panel,text);
		
		// Every listener is registered here in the constructor, so each new instance subscribes
		// again.
		Tree.get().treeBuilder_.addEventListener(new Builder.BuildEventListener(){
			public void eventOccurred(Builder.BuildEvent evt) {
				setText("Scanning...");
				setImage("images/DiskFerret32.png");
				go();
			}
		});
		// Filtering keeps the running timer and only changes what the next repaint draws.
		Tree.get().treeBuilder_.addEventListener(new Builder.FilterEventListener(){
			public void eventOccurred(Builder.FilterEvent evt) {
				setText("Filtering...");
				setImage("images/Filter32.png");
			}
		});
		// stop() cancels the repaint timer and passes the completion on to this panel's own
		// complete listeners.
		Tree.get().treeBuilder_.addEventListener(new Builder.CompleteEventListener(){
			public void eventOccurred(Builder.CompleteEvent evt) {
				stop();
			}
		});
		
		OwnerBuilder.get().addEventListener(new Builder.BuildEventListener(){
			public void eventOccurred(Builder.BuildEvent evt) {
				setText("Determining File Owners...");
				setImage("images/Owner32.png");
				go();
			}
		});
		OwnerBuilder.get().addEventListener(new Builder.CompleteEventListener(){
			public void eventOccurred(Builder.CompleteEvent evt) {
				stop();
			}
		});
		
		DuplicateBuilder.get().addEventListener(new Builder.BuildEventListener(){
			public void eventOccurred(Builder.BuildEvent evt) {
				setText("Finding Duplicate Files...");
				setImage("images/Duplicate32.png");
				go();
			}
		});
		DuplicateBuilder.get().addEventListener(new Builder.CompleteEventListener(){
			public void eventOccurred(Builder.CompleteEvent evt) {
				stop();
			}
		});
		
		CleanerBuilder.get().addEventListener(new Builder.BuildEventListener(){
			public void eventOccurred(Builder.BuildEvent evt) {
				setText("Scanning...");
				setImage("images/Wizard32.png");
				go();
			}
		});
		// Cache and cookie stages only change the caption; the wizard icon set at build start
		// stays.
		CleanerBuilder.get().addEventListener(new CleanerBuilder.CacheEventListener(){
			public void eventOccurred(CleanerBuilder.CacheEvent evt) {
				setText("Deleting IE Cache Files...");
			}
		});
		CleanerBuilder.get().addEventListener(new CleanerBuilder.CookiesEventListener(){
			public void eventOccurred(CleanerBuilder.CookiesEvent evt) {
				setText("Deleting IE Cookies...");
			}
		});
		CleanerBuilder.get().addEventListener(new Builder.CompleteEventListener(){
			public void eventOccurred(Builder.CompleteEvent evt) {
				stop();
			}
		});
	}
}
