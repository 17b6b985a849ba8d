/*
 * Binds the native library dfLic through JNA. It exposes license status flags and license type
 * codes. Its functions initialize the library, define a product, store, read and delete keys,
 * validate and activate licenses, and set up a proxy.
 */
package dll;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface License extends Library {
	License INSTANCE = (License) Native.loadLibrary("dfLic", License.class);
	
	/* Constants */
	short ELicenseStatus_EKeyPermanent =      0x02;
	/**
	 * Each status constant is a distinct single bit, so several can be combined in one int and
	 * tested separately with a bitwise AND.
	 */
	short ELicenseStatus_EKeyDemo  =          0x04;
	short ELicenseStatus_EKeyInvalid =        0x08;
	short ELicenseStatus_EKeyProductInvalid = 0x10;
	short ELicenseStatus_EKeyVersionInvalid = 0x20;
	short ELicenseStatus_EKeyExpired  =       0x40;
	short ELicenseStatus_EKeyTampered =       0x80;
	short ELicenseStatus_EKeyMachineInvalid = 0x100;
	short ELicenseStatus_EKeyNeedsActivation = 0x200;

	/**
	 * The type codes are char literals stored as shorts, so each one equals its character's code.
	 */
	short ELicenseType_Activation =      'A';
	short ELicenseType_ComputerName =    'C';
	short ELicenseType_Evaluation =      'E';
	short ELicenseType_Generic =         'G';
	short ELicenseType_UserDefined =     'U';

	/* Functions */
	int Initialize();	
	void Uninitialize();
	int DefineProduct(int iProductID, String szProductName, int iProductBuild, int iStatusFlags, String szProductName2, String szSectionName);
	void StoreKeys(String keyData, String keyMask);
	/**
	 * No size is passed with these arrays, so JNA hands the native side only pointers to them.
	 * Whatever is written there is copied back into the Java arrays after the call.
	 */
	void ReadKeys(byte[] keyData, byte[] keyMask);
	void DeleteKeys();
	int GetStatus();
	String ValidateLicense(String key);
	String ValidateLicenseEx(String key, String sn);
	void ActivateLicense(String serialNr, String hostid, String userid, String company, String email, String activation_code, byte[] status);
	void UseProxyServer(boolean bEnable, String szHostName, String szUserName, String szPassword);
	int LicenseType();
	boolean ValidateFile();
}
