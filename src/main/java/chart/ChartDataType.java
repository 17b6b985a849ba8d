/*
 * A chart item that also keeps a file extension and a type string, stored as default-charset bytes
 * like the inherited name and label.
 */
package chart;

public class ChartDataType extends ChartData {

	// File extension
	private byte[] ext_;

	// File type 
	private byte[] type_;

	public ChartDataType() {
		super();
	}


	public String getExt() {
		return new String(ext_);
	}


	public String getType() {
		return new String(type_);
	}


	public void setExt(String s) {
		ext_ = s.getBytes();
	}


	public void setType(String s) {
		type_ = s.getBytes();
	}

}
