/*
 * Reads process environment variables through the C runtime getenv, via JNA.
 */
package dll;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface Environment extends Library {
	Environment INSTANCE = Native.loadLibrary("msvcrt", Environment.class);

	String getenv(String var);
}
