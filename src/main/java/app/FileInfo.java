/*
 * Compact record of one scanned file: its name as bytes, modification time, size, attributes and
 * owning DirInfo. It also holds a lazily filled owner id and CRC32 checksum. The directory path
 * comes from the DirInfo, so the full name is built on demand. Owners are stored as short ids into
 * CollectionOwner and turned into names when read.
 */
package app;

import com.sun.jna.Native;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import dll.DfNative;

import util.CollectionOwner;

public class FileInfo {

	/**
	 * Encoded with the platform default charset; getName and toString decode with that same
	 * charset.
	 */
	private byte[] name_;
	private long   date_;
	/**
	 * -1 means the owner has not been resolved yet; getOwner fills it on first use.
	 */
	private short  owner_ = -1;
	private long   size_ = 0;
	private short  attributes_ = 0;
	/**
	 * -1 marks "not computed"; computeCheckSum caches into it, and getCheckSum returns it as it
	 * is.
	 */
	private long   checksum_ = -1;
	private DirInfo di_;

	public FileInfo(String name, long date, long size, short attrib, DirInfo di) {
		name_ = name.getBytes();
		date_ = date;
		size_ = size;
		attributes_ = attrib;
		di_ = di;
	}
	
	public short getAttributes() {
		return attributes_;
	}

	/**
	 * Reads the whole file once through CRC32 and caches the value. If the file is missing or
	 * reading fails, the field stays -1 and -1 is returned, so a later call tries again.
	 */
	public long computeCheckSum() {
		if( checksum_ != -1 ) {
			return checksum_;
		} else {
			// Compute the check sum
			try {
				CheckedInputStream cis = null;
				try {
					// Compute CRC32 checksum
					cis = new CheckedInputStream(new FileInputStream(getFullName()), new CRC32());
					byte[] buf = new byte[4096];
					// Each read updates the running checksum; the bytes themselves are discarded,
					// and the loop ends when read returns -1 at end of stream.
					while (cis.read(buf, 0, buf.length) >= 0) {
						// nothing
					}
					checksum_ = cis.getChecksum().getValue();
				} catch (FileNotFoundException e) {
					System.err.println(getFullName() + " not found when attempting to perform checksum.");
				} finally {
					if( cis != null ) {
						cis.close();
					}
				}
			} catch (IOException e) {
				System.err.println(di_+ "\\" + getName());
				e.printStackTrace();
			}
			
	        return checksum_;
		}
	}

	public long getCheckSum() {
		return checksum_;
	}

	public Date getDate() {
		return new Date(date_);
	}

	public long getLastModified() {
		return date_;
	}
	
	public DirInfo getDirInfo() {
		return di_;
	}

	public String getFullName() {
		return getPath() + java.io.File.separator + getName();
	}

	public String getName() {
		return new String(name_);
	}
	
	public boolean isOwnerAvailable() {
		return owner_ != -1;
	}
	
	/**
	 * On first call on the desktop, the native GetOwnerSid fills a 32767-byte buffer; a return of
	 * 0 means success, and any other result records "unknown" as the SID. In applet mode a fixed
	 * text is stored as the owner name instead.
	 */
	public String getOwner() {
		if( owner_ == -1 ) {
			if( !App.get().isApplet() ) {
				 
				byte[] buf = new byte[32767];
				
				if( DfNative.INSTANCE.GetOwnerSid(getFullName(), buf, 32767) == 0 ) {
					// Native.toString reads the buffer up to its first zero byte.
					setOwnerBySid(Native.toString(buf));
				}
				else {
					setOwnerBySid("unknown");
				}
	        } else {
	            setOwner("not supported in DiskFerret Lite");
	        }
		}
		
		return CollectionOwner.get().getName(owner_);
	}

	public String getPath() {
		return di_.getPath();
	}
	
	/**
	 * Gives this file's share of the parent's size as a percentage rounded to two decimals, and 0
	 * when the parent is empty. For example, 1 of 3 bytes gives 33.333..., which is formatted as
	 * "33.33" and parsed back to 33.33.
	 */
	public double getPctOfParent() {
		if( di_.getSize() == 0 ) {
			return 0;
		}
		
		// Round the percentage to two decimal places
		DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		Double pct = (double)size_ / di_.getSize() * 100;
		pct = Double.valueOf(twoDForm.format(pct));
		return pct;
	}
	
	
	public long getSize() {
		return size_;
	}

	public void setChecksum(long checksum) {
		checksum_ = checksum;
	}


	public void setOwner(String owner) {
		owner_ = CollectionOwner.get().getId(owner);
	}

	public void setOwnerBySid(String sid) {
		owner_ = CollectionOwner.get().getIdBySid(sid);
	}

	public String toString() {
		return new String(name_);
	}
}
