package galtefen;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface DfNative extends Library {
	DfNative INSTANCE = (DfNative) Native.loadLibrary("dfNative", DfNative.class);

	int GetOwnerSid(String accountName, byte[] buff, int size);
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

	boolean DeleteFileOnReboot(String name);
	int GetWindowsVersionMajor();
	int GetWindowsVersionMinor();

	String dfFindFirstFile(String name, boolean incSub);
	String dfFindNextFile(int dirPathLen, String name, boolean incSub);
}
