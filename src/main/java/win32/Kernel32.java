/*
 * Binds two kernel32 functions through JNA, loading the library once into the shared instance.
 */
package win32;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
* Windows kernel32 functions
*/
public interface Kernel32 extends Library {
	Kernel32 INSTANCE = Native.loadLibrary("kernel32", Kernel32.class);

	int GetDriveType(String rootPathName);
	int GetFileAttributes(String fileName);
}
