package appGUI;

import java.io.ByteArrayOutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.attribute.AttributeSet;
import java.awt.print.PrinterJob;

/**
 * A printer for the tests: Java's own PostScript stream printer, offered as the default
 * print service, so that the print dialogs list it and what is printed can be read back.
 */
public class PostScriptPrinter extends PrintServiceLookup {
	private static volatile ByteArrayOutputStream out_;
	private static volatile StreamPrintService service_;

	public static synchronized void install() {
		// The lookup is registered only once. Later installs only swap the buffer and the service,
		// which the registered instance reads through the static fields.
		if (service_ == null)
			PrintServiceLookup.registerServiceProvider(new PostScriptPrinter());
		out_ = new ByteArrayOutputStream();
		// Each install starts an empty buffer, so output() holds only what was printed since. [0]
		// throws if the runtime offers no PostScript stream service.
		service_ = PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(out_);
	}

	public static String name() {
		// Before install() has run, service_ is null and this throws NullPointerException.
		return service_.getName();
	}

	public static String output() {
		return out_.toString();
	}

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		// A null flavor matches any service. A flavor the stream service cannot take gives an
		// empty array.
		return flavor == null || service_.isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
	}

	public PrintService[] getPrintServices() {
		return new PrintService[] { service_ };
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	public PrintService getDefaultPrintService() {
		return service_;
	}
}
