/*
 * Prints each file in the prints folder whose name ends in .jpg or .png on the printer named in
 * preferences, and moves each file that was sent into a per-day folder under printedFolder, beside
 * the prints folder. Preferences are read once in the constructor, so a change to folder or
 * printer applies only to the next worker; ElroTroWindow creates a new one whenever the previous
 * one has finished. Each file goes through printFileImage, which looks the printer up, sizes the
 * printable area to its default page and submits the raw file stream with a flavor chosen from the
 * extension.
 */
package elrotro;

import common.CFile;
import common.CLog;
import common.CPrefs;

import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.swing.SwingWorker;

/**
 * @description Actual class that prints received images via SwingWorker
 * @usage PrintImageWorker p = new PrintImageWorker();
 *        p.execute();
 */
public class PrintImageWorker extends SwingWorker<Void,String> {

    Image image = null;
    PrintService currentPrintService = null;
    String strPrintsFolder, strPrinterName, strPaperSize, strPrintMethod;

    public PrintImageWorker() {
        // "Not Set!" is the preference value meaning no folder was chosen; the default folder is
        // used instead.
        this.strPrintsFolder = CPrefs.getStringPref("printsfolder").equalsIgnoreCase("Not Set!") ?
            Config.DEFAULT_PRINTS_FOLDER : CPrefs.getStringPref("printsfolder");
        this.strPrinterName = CPrefs.getStringPref("printer_name");
        this.strPaperSize = CPrefs.getStringPref("paper_size");
        this.strPrintMethod = CPrefs.getStringPref("print_method");
    }

    @Override
    protected void done() {
        CLog.verbose("Finished print image ...");
    }

    @Override
    protected void process(List<String> messages) {
        // Only the newest message of each batch is shown and logged; earlier ones in the same
        // batch are dropped.
        String msg = messages.get(messages.size()-1);
        ElroTroWindow.updateStatus(msg);
        CLog.log("Print Image Status update: " + msg);
    }

    @Override
    protected Void doInBackground() throws Exception {

        CLog.log("Starting background thread to send image data to printer");

        currentPrintService = getSelectedPrintService(strPrinterName);
        if  ( strPrintsFolder == null) {
            return null;
        }
        File fileDir = new File(strPrintsFolder);
        if (!fileDir.exists()) {
            return null;
        }
        // printedFolder is a sibling of the prints folder: "/data/prints" has parent "/data",
        // giving "/data/printedFolder"; File drops a trailing separator, so "/data/prints/" gives
        // the same.
        String strParentName = fileDir.getParent();
        String strPrintedFolderName = strParentName + File.separator + "printedFolder";
        File printedFolder = new File(strPrintedFolderName);
        if (!printedFolder.exists() ) {
            // mkdir creates only one level, which is enough because the parent already exists.
            printedFolder.mkdir();
        }
        File[] list = fileDir.listFiles();
        // Read Print Folder files
        if  (list.length > 0) {

            // Create Today Printed Folder.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            // Printed files are grouped by the day they were printed as yyyyMMdd, so every run on
            // the same day reuses one folder.
            String dayString = dateFormat.format(new Date());
            printedFolder = new File(strPrintedFolderName + File.separator + dayString);
            if (!printedFolder.exists() ) {
                printedFolder.mkdir();
            }

            for (File file : list) {
                String strName = file.getName();
                CLog.log("Print Job Process");
                // The suffix test is case-sensitive, so "A.JPG" stays in the folder unprinted, and
                // downloads still named with ".download" are skipped until renamed.
                if ( strName.endsWith(".jpg") || strName.endsWith(".png")) {
                    CLog.log("Print File: " + file.getAbsolutePath());
                    // Move the printed file into today's folder. Only a file that was sent is
                    // moved, so the next run does not print it again; any other stays to be tried
                    // again.
                    if (printFileImage(file.getAbsolutePath())) {
                        String moveTo = printedFolder.getPath() + File.separator + strName;
                        CFile.moveFile(file.getAbsolutePath(), moveTo);
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return whether the file was sent to the printer
     */
    private boolean printFileImage(String strFilePath) {
        // The flavor comes from the last three characters, compared ignoring case: "x.jpg" gives
        // JPEG, "x.png" PNG, "x.pdf" PDF and anything else UTF-8 HTML.
        String strExt = strFilePath.substring(strFilePath.length()-3);
        CLog.log("strExt="+strExt);

        DocFlavor flavor;
        if ( strExt.equalsIgnoreCase("PDF") ) {
            flavor = DocFlavor.INPUT_STREAM.PDF;
        } else if (strExt.equalsIgnoreCase("JPG") ) {
            flavor = DocFlavor.INPUT_STREAM.JPEG;
        } else if (strExt.equalsIgnoreCase("PNG")) {
            flavor = DocFlavor.INPUT_STREAM.PNG;
        } else {
            flavor = DocFlavor.INPUT_STREAM.TEXT_HTML_UTF_8;
        }

        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();

        // Looked up again for every file, so a printer removed during a run makes the remaining
        // files fail and stay in the folder.
        currentPrintService = getSelectedPrintService(strPrinterName);
        if (currentPrintService == null) {
            CLog.log("No installed printer named " + strPrinterName);
            return false;
        }

        PrinterJob printerJob = PrinterJob.getPrinterJob();
        try {
            printerJob.setPrintService(currentPrintService);
        } catch(PrinterException ex) {
            CLog.logStackTrace(ex);
        }
        PageFormat pf = printerJob.defaultPage();
        Paper paper = pf.getPaper();
        double paperWidth = paper.getWidth();
        double paperHeight = paper.getHeight();

        // Paper size is in points, 72 per inch: a 612 by 792 point page gives an 8.5 by 11 inch
        // area starting at the top-left corner.
        double heightInches = paperHeight / 72.0 ;
        double widthInches = paperWidth / 72.0 ;
        aset.add(new MediaPrintableArea(0, 0, (float) widthInches, (float) heightInches, MediaPrintableArea.INCH));

        aset.add(new JobName("PTQP Print", null));
        DocPrintJob printJob = currentPrintService.createPrintJob();
        // try-with-resources closes the stream once print returns; an I/O or print error returns
        // false so the file is kept for a later run.
        try (FileInputStream fis = new FileInputStream(strFilePath)) {
            Doc doc = new SimpleDoc(fis, flavor, null);
            printJob.print(doc, aset);
            CLog.log("File Sent for Printing");
            return true;
        } catch (IOException | PrintException fe) {
            CLog.logStackTrace(fe);
            return false;
        }
    }

    /**
     * Returns the first installed service whose name matches ignoring case, or null if none does;
     * a null name matches nothing, because equalsIgnoreCase(null) is false.
     */
    private PrintService getSelectedPrintService(String strPrintService) {
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        for (PrintService service : services) {
            if (service.getName().equalsIgnoreCase(strPrintService)) {
                return service;
            }
        }
        return null;
    }

}
