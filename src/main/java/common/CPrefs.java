package common;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * @description String preferences kept in one java.util.prefs user node.
 */
public class CPrefs {

    /** @var Preferences The node in use; a node of this package's until startPref names one */
    private static Preferences prefs = Preferences.userNodeForPackage(CPrefs.class);

    /**
     * Opens the user node at path; later calls read and write there.
     */
    public static void startPref(String path) {
        prefs = Preferences.userRoot().node(path);
    }

    /**
     * @return the stored value, or "Not Set!" where there is none
     */
    public static String getStringPref(String key) {
        return prefs.get(key, "Not Set!");
    }

    /**
     * Stores the value and writes it out at once.
     */
    public static void setStringPref(String key, String value) {
        prefs.put(key, value);
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            CLog.logStackTrace(e);
        }
    }
}
