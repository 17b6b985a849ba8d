package appGUI;

import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

/**
 * Keeps the page chosen in File > Page Setup for the print paths
 */
public class PageSetup {
    private static PageSetup pageSetup_ = null;
    private PrintRequestAttributeSet attributes_ = new HashPrintRequestAttributeSet();

    /**
     * Created on first use under the class lock.
     */
    public static final synchronized PageSetup get() {
        if (pageSetup_ == null) {
            pageSetup_ = new PageSetup();
        }
        return pageSetup_;
    }

    private PageSetup() {
    }

    /**
     * Show the page dialog; the choice is kept unless it is cancelled
     */
    public void getPageSetupDialog() {
        // The dialog edits a copy. pageDialog returns null on cancel, which leaves the kept choice
        // untouched.
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet(attributes_);
        if (PrinterJob.getPrinterJob().pageDialog(attributes) != null) {
            attributes_ = attributes;
        }
    }

    /**
     * The chosen paper, orientation and margins
     */
    public PrintRequestAttributeSet getAttributes() {
        // Returns the kept set itself, not a copy.
        return attributes_;
    }
}
