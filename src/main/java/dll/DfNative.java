/*
 * Binds the native library dfNative through JNA and loads it when the interface is first used.
 * Each method calls the exported function of the same name. The ones that take a byte array and a
 * size write their text into that caller-supplied buffer.
 */
package dll;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface DfNative extends Library {
	DfNative INSTANCE = Native.loadLibrary("dfNative", DfNative.class);

	int GetOwnerSid(String path, byte[] buff, int size);
	int GetOwnerName(String sid, byte[] buff, int size);

	boolean DeleteIECacheIndex();
	String DeleteIECacheFirst();
	String DeleteIECacheNext();

	boolean DeleteIECookiesIndex();
	String DeleteIECookiesFirst();
	String DeleteIECookiesNext();

	boolean DeleteIEHistoryIndex();
	void DeleteIEHistory();

	void DeleteIEAddressBarHistory();

	void DeleteDesktopRecentDocsHistory();
	void DeleteDesktopRunHistory();

	boolean DeleteFileOnReboot(String path);
	int GetWindowsVersionMajor();
	int GetWindowsVersionMinor();

	String dfFindFirstFile(String dirPath, boolean ownerScan);
	String dfFindNextFile(int handle, String dirPath, boolean ownerScan);
}
