package common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * @description Operating system and file helpers.
 */
public class CFile {

    /**
     * @return 1 on Windows, 3 on Mac OS, 2 on any other system
     */
    public static int getOS() {
        String os = System.getProperty("os.name").toLowerCase();
        return os.startsWith("windows") ? 1 : os.startsWith("mac") ? 3 : 2;
    }

    /**
     * Writes the stream to path, creating missing parent folders, and closes it.
     * @return false on failure or a null stream
     */
    public static boolean saveInputStreamToFile(InputStream in, String path) {
        if (in == null) {
            return false;
        }
        try (InputStream is = in) {
            File file = new File(path).getAbsoluteFile();
            file.getParentFile().mkdirs();
            Files.copy(is, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            CLog.logStackTrace(e);
            return false;
        }
    }

    /**
     * Moves a file, replacing an existing target.
     * @return whether it worked
     */
    public static boolean rename(String from, String to) {
        try {
            Files.move(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            CLog.logStackTrace(e);
            return false;
        }
    }

    public static boolean moveFile(String from, String to) {
        return rename(from, to);
    }
}
