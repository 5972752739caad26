/*
 * Polls the print server every 15 seconds, after a 15-second start delay, for the next job at the
 * location stored in preferences, and acts on the HTTP status of each reply. On 200 it downloads
 * the job's image into the prints folder, publishes "printitnow" so process starts
 * PrintImageWorker on the event thread, and then confirms the job, retrying on failure. A 403
 * clears the stored account and location names, and a 404 reads the message, account and location
 * from the error XML. All status text reaches the window through publish and process, and the
 * "beta" preference picks beta or live endpoints for each request.
 */
package elrotro;

import common.CFile;
import common.CLog;
import common.CNetwork;
import common.CPrefs;
import common.CSource;
import common.CXml;
import common.RequestObject;

import java.io.File;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * @description Actual class that grabs prints from the print API,
 * meant to be run on its own thread via SwingWorker
 * @usage PrintWorker p = new PrintWorker();
 *        p.execute();
 */
public class PrintWorker extends SwingWorker<Void,String> {

    @Override
    protected void done() {
        CLog.verbose("Finished getting print jobs...");
    }

    @Override
    protected void process(List<String> messages) {
        String msg = messages.get(messages.size()-1);
        // "printitnow" is a control token rather than status text: it starts the image worker
        // instead of being shown.
        if (msg.equalsIgnoreCase("printitnow")) {
            ElroTroWindow.startPrintImageWorker();
        } else {
            ElroTroWindow.updateStatus(msg);
        }
        CLog.log("Status update: " + msg);
    }

    @Override
    protected Void doInBackground() throws Exception {

        CLog.verbose("Starting background thread to get print data");
        // Pause before we start
        Thread.sleep(15000);

        RequestObject sro = new RequestObject();
        String starturl;
        // keepgoing is never cleared, so the loop ends only through an exception, such as the
        // InterruptedException Thread.sleep throws when the worker is cancelled with interruption.
        boolean keepgoing = true;

        // Poll for print jobs
        while (keepgoing) {
            publish("Getting prints");
            // Read on every pass so a newly entered location is used without a restart; while it
            // is "Not Set!" the loop waits 15 seconds and sends no request.
            String location = CPrefs.getStringPref("location");
            if (location.equalsIgnoreCase("Not Set!")) {
                publish("Location Code Not Set");
                Thread.sleep(15000);
                continue;
            }
            // Also re-read each pass, so switching beta mode affects the very next request.
            starturl = CPrefs.getStringPref("beta").equalsIgnoreCase("yes") ?
                    "http://beta.api.snapline.example/prints/getjob/" : "http://api.snapline.example/prints/getjob/";

            sro.url = starturl+"?locationid="+location;

            CLog.log("Url Request: " + sro.url);
            RequestObject rro = CNetwork.sendGetRequest(sro);

            int statusCode = rro.statusCode;
            String response = rro.response;

            // Do something based on the status code returned
            switch(statusCode) {
                case 200:
                    CLog.verbose("status code 200");
                    CLog.verbose("Response: " + response);
                    processRawPrintXML(response);
                    break;
                // Resetting the names makes the next updateStatus show "Not Set!" for account and
                // location.
                case 403: // Unauthorized
                    String msg = "Error: " + response;
                    CPrefs.setStringPref("accountname","Not Set!");
                    CPrefs.setStringPref("locationname","Not Set!");
                    publish(msg);
                    break;
                case 404: // Something went wrong with the request
                    processErrorXML(response);
                    break;
                default:
                    msg = "Unknown Response: " + response;
                    publish(msg);
                    break;

            }

            // Fixed 15-second pause after every reply, including after a job was handled.
            Thread.sleep(15000);
        }
        return null;
    }

    /**
     * Stored names change only when the tag is present, so a reply without them keeps the previous
     * values.
     */
    private void processErrorXML(String rawxml) {
        CLog.log("Raw xml: " + rawxml);
        String message = CXml.parseXMLString(rawxml, "message", 0);
        String accountname = CXml.parseXMLString(rawxml, "accountname",0);
        String locationname = CXml.parseXMLString(rawxml, "locationname",0);
        if (accountname != null)
            CPrefs.setStringPref("accountname", accountname);
        if (locationname != null)
            CPrefs.setStringPref("locationname",locationname);
        publish(message);
    }

    private void processRawPrintXML(String rawxml) throws Exception {
        CLog.log("Raw xml: " + rawxml);
        RequestObject sro = new RequestObject();
        String location = CPrefs.getStringPref("location");
        String account = CPrefs.getStringPref("account");
        
        // Only the first print element is read, so one job is handled per poll; its id comes from
        // that element's id attribute.
        String printdata = CXml.parseXMLNode(rawxml,"print",0);
        String imageurl = CXml.parseXMLString(printdata,"imageurl",0);
        String printid = CXml.getXMLFieldAttribute(rawxml, "print", 0, "id");
        
        if (imageurl != null && printid != null) {
            publish("Getting: " + CSource.getFilename(imageurl));
            // Get the Picture
            if (!downloadImage(imageurl)) {
                publish("Error downloading image.");
                // Error downloading image, send back error
                String starturl = CPrefs.getStringPref("beta").equalsIgnoreCase("yes") ?
                    "http://beta.api.snapline.example/prints/errorjob/" :
                    "http://api.snapline.example/prints/errorjob/";
                // The message is form-encoded with + for spaces, and the job is not confirmed.
                sro.url = starturl+"?locationid="+location+ "&printjobid="+
                    printid +"&message=Error+downloading+image";
                CNetwork.sendGetRequest(sro);
                return;
            }

            // now confirm the print job.
            publish("printitnow");   // Do image print

            // Confirmation is sent as soon as the file is saved, without waiting for the image
            // worker to print it.
            String starturlc = CPrefs.getStringPref("beta").equalsIgnoreCase("yes") ?
                    "http://beta.api.snapline.example/prints/confirmjob/" :
                    "http://api.snapline.example/prints/confirmjob/";

            sro.url = starturlc+"?locationid="+location +"&printjobid="
                    +printid;
            // The first failed confirm sets attempts to 1 and the sixth to 6, which exceeds 5, so
            // at most six requests go out with five 15-second pauses, about 75 seconds.
            int attempts = 0;
            int statusCode = 0;
            while (statusCode != 200) {
                CLog.log("Url Request: " + sro.url);
                RequestObject rro = CNetwork.sendGetRequest(sro);
                statusCode = rro.statusCode;
                if (statusCode == 200) { // Success
                    break;
                }
                else if (++attempts > 5) { // Tried enough
                    break;
                }
                // Otherwise keep trying nicely
                Thread.sleep(15000);
            }

        } else {
            String msg = "No imageurl or printid provided in print job";
            CLog.log(msg);
            publish(msg);
        }

    }

    /**
     * Returns true only when a 2xx reply was saved and renamed into the prints folder.
     */
    private boolean downloadImage(String url) {
        CLog.log("Downloading "+url);
        RequestObject rro; // response object
        RequestObject sro = new RequestObject();
        String filepath,temppath;
        boolean result;

        sro.url = url;
        rro = CNetwork.sendGetRequest(sro, true);

        if (rro.statusCode < 200 || rro.statusCode >= 300) {
            CLog.log("Error downloading file.  Status: " + rro.statusCode);
            return false;
        }

        String printsfolder = null;
        if (CPrefs.getStringPref("printsfolder").endsWith("Not Set!")) {
            printsfolder = Config.DEFAULT_PRINTS_FOLDER;
        } else {
            printsfolder = CPrefs.getStringPref("printsfolder");
        }
        // Make file at download temp
        String filename = CSource.getFilename(url);
        if (!isPlainFileName(filename)) {
            CLog.log("Invalid file name in image url: " + url);
            return false;
        }
        // The folder is joined without a separator, so it must end with one.
        filepath = printsfolder + filename;
        // The file is written first under a ".download" suffix, e.g. "a.jpg.download", so the
        // image worker, which takes only names ending .jpg or .png, cannot print a half-written
        // file; the rename then exposes it.
        temppath = filepath + ".download";
        CLog.log("Saving downloaded image to " + temppath);
        result = CFile.saveInputStreamToFile(rro.is,temppath);
        if (!result) {
            CLog.log("Error saving input stream to file");
            return false;
        }
        CLog.log("Renaming file...");
        result =  CFile.rename(temppath,filepath);
        if (!result)
            CLog.log("Error renaming file");
        return result;        
    }

    /**
     * Accepts only a single non-empty name component: "a.jpg" passes, while "..", "../a.jpg",
     * "sub\a.jpg" and names holding a NUL fail, so the saved file lands directly in the prints
     * folder.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
            && !name.equals(".") && !name.equals("..")
            && name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
    }
}
