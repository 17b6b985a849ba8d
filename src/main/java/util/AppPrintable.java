/*
 * Lets a component be printed through one printComponent call.
 */
package util;

public interface AppPrintable {
	public void  printComponent();
}
