package printstand;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Stand-in for a photo printer, which this machine lacks: a javax.print lookup, registered through
 * META-INF/services/javax.print.PrintServiceLookup, with one print service that takes JPEG and PNG
 * streams and writes each document, byte for byte, into the folder that the system property
 * standin.printer.folder names (default: stand-in-printer in the user's home).
 */
public class FolderPrinter extends PrintServiceLookup implements PrintService {

    public static final String NAME = "Stand-in Photo Printer";
    private static final DocFlavor[] FLAVORS = {DocFlavor.INPUT_STREAM.JPEG, DocFlavor.INPUT_STREAM.PNG};
    private static int printed;

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        return flavor == null || isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
    }

    public PrintService[] getPrintServices() {
        return new PrintService[] {this};
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        return null;
    }

    public String getName() {
        return NAME;
    }

    public DocPrintJob createPrintJob() {
        final PrintService service = this;
        return new DocPrintJob() {
            public PrintService getPrintService() {
                return service;
            }

            public PrintJobAttributeSet getAttributes() {
                return new HashPrintJobAttributeSet();
            }

            public void addPrintJobListener(PrintJobListener listener) {
            }

            public void removePrintJobListener(PrintJobListener listener) {
            }

            public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
            }

            public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
            }

            public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
                DocFlavor flavor = doc.getDocFlavor();
                if (!isDocFlavorSupported(flavor)) {
                    throw new PrintException("Not a JPEG or PNG stream: " + flavor);
                }
                File folder = new File(System.getProperty("standin.printer.folder",
                    System.getProperty("user.home") + File.separator + "stand-in-printer"));
                folder.mkdirs();
                File out = new File(folder, "print-" + System.currentTimeMillis() + "-" + next()
                    + (flavor.equals(DocFlavor.INPUT_STREAM.JPEG) ? ".jpg" : ".png"));
                try (InputStream in = (InputStream) doc.getPrintData()) {
                    Files.copy(in, out.toPath());
                } catch (IOException e) {
                    throw new PrintException(e);
                }
                System.out.println("Printer stand-in wrote " + out);
            }
        };
    }

    private static synchronized int next() {
        return ++printed;
    }

    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public PrintServiceAttributeSet getAttributes() {
        return new HashPrintServiceAttributeSet();
    }

    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return null;
    }

    public DocFlavor[] getSupportedDocFlavors() {
        return FLAVORS.clone();
    }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
        return Arrays.asList(FLAVORS).contains(flavor);
    }

    public Class<?>[] getSupportedAttributeCategories() {
        return new Class<?>[0];
    }

    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        return false;
    }

    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        return null;
    }

    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
        return null;
    }

    public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
        return false;
    }

    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
        return null;
    }

    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }
}
