package common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description Writes timestamped lines to standard output and, once a folder is set, to a log
 * file there.
 */
public class CLog {

    /** @var File The log file, null until setLogFolder */
    private static File logFile;

    /**
     * Creates the folder; from now on every line is also appended to a log file in it.
     */
    public static void setLogFolder(String folder) {
        File dir = new File(folder);
        dir.mkdirs();
        logFile = new File(dir, "ElroTro.log");
    }

    public static void log(String msg) {
        write("", msg);
    }

    public static void verbose(String msg) {
        write("[verbose] ", msg);
    }

    /**
     * Logs the exception with its stack trace.
     */
    public static void logStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        write("", sw.toString());
    }

    private static synchronized void write(String mark, String msg) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + mark + msg;
        System.out.println(line);
        if (logFile != null) {
            try (FileWriter fw = new FileWriter(logFile, true)) {
                fw.write(line + System.lineSeparator());
            } catch (IOException e) {
                System.out.println("Cannot write log file: " + e.getMessage());
            }
        }
    }
}
