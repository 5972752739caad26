package elrotro;

import java.io.File;

/**
 * @description Default folders, under the user's home.
 */
public class Config {

    /** @var String Where the log file is written */
    public static final String DEFAULT_LOG_FOLDER =
        System.getProperty("user.home") + File.separator + "PTQP-ElroTro" + File.separator + "logs";

    /** @var String Where print images wait; it ends with the separator, as callers join names to it */
    public static final String DEFAULT_PRINTS_FOLDER =
        System.getProperty("user.home") + File.separator + "PTQP-ElroTro" + File.separator + "prints" + File.separator;
}
