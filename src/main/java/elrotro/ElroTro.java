package elrotro;

import common.CLog;
import common.CPrefs;

/**
 * @description Main starting class for ElroTro.jar
 */
public class ElroTro {

    /** @var ElroTroWindow The main window displayed when the app is running */
    public static ElroTroWindow sw;

    /** @var TOUDialog The terms of use dialog */
    public static TOUDialog tou;

    /**
     * The log folder is set before the first log call, and the preference node is started before
     * any preference is read.
     */
    public static void main(String[] args) {

        CLog.setLogFolder(Config.DEFAULT_LOG_FOLDER);
        CLog.log("Starting Up Print Station Version 1.0.4");
        CPrefs.startPref("/PTQP-ElroTro");

        // Put mac menu on app menubar
        System.setProperty("apple.laf.useScreenMenuBar", "true");

        // Check if we need to show TOU
        if (!CPrefs.getStringPref("termsofuse").equalsIgnoreCase("1.0.4")) {
            // The stored acceptance must equal this version string exactly; any other value shows
            // the dialog, and start() is not called on this path.
            CLog.log("Displaying Terms of Use Dialog");
            tou = new TOUDialog();
        } else { // TOU agreed, start app
            CLog.log("Display Print Station Window");
            start();
        }
    }

    protected static void start() {
        // Building the window also starts every background worker.
        sw = new ElroTroWindow();
    }


}
