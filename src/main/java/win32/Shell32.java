/*
 * Binds shell32's SHFileOperation through JNA; the structure's field order fixes the native
 * layout, so fields must not be reordered, and encodePaths builds the null-separated path list
 * that pFrom and pTo hold.
 */
package win32;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
* Windows shell32 functions
*/
public interface Shell32 extends Library {
	Shell32 INSTANCE = Native.loadLibrary("shell32", Shell32.class);

	int SHFileOperation(SHFILEOPSTRUCT fileop);

	@Structure.FieldOrder({ "hwnd", "wFunc", "pFrom", "pTo", "fFlags",
		"fAnyOperationsAborted", "hNameMappings", "lpszProgressTitle" })
	public static class SHFILEOPSTRUCT extends Structure {
		public Pointer hwnd;
		public int wFunc;
		public String pFrom;
		public String pTo;
		public short fFlags;
		public boolean fAnyOperationsAborted;
		public Pointer hNameMappings;
		public String lpszProgressTitle;

		// Double null terminated list of paths
		public String encodePaths(String[] paths) {
			StringBuilder sb = new StringBuilder();
			for (String path : paths) {
				sb.append(path).append('\0');
			}
			// The final extra null closes the list: {"a", "b"} gives a\0b\0\0, and an empty array
			// gives a lone \0.
			return sb.append('\0').toString();
		}
	}
}
