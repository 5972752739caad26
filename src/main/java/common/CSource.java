package common;

import java.io.InputStream;

/**
 * @description Names and resources.
 */
public class CSource {

    /**
     * @return the part of url after the last "/"
     */
    public static String getFilename(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * @return the class-path resource's stream, null where there is none
     */
    public static InputStream getInputStream(String resource) {
        return CSource.class.getResourceAsStream(resource);
    }
}
