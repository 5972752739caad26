package common;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * @description HTTP requests through java.net, so the JVM's proxy settings apply.
 */
public class CNetwork {

    /**
     * Sends a GET request and reads the whole body, an error body too, as text.
     */
    public static RequestObject sendGetRequest(RequestObject sro) {
        return sendGetRequest(sro, false);
    }

    /**
     * @param stream true leaves the body unread in the returned object's is
     * @return a new RequestObject; status 0 and the exception's message when no answer came
     */
    public static RequestObject sendGetRequest(RequestObject sro, boolean stream) {
        RequestObject rro = new RequestObject();
        rro.url = sro.url;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(sro.url).openConnection();
            rro.statusCode = con.getResponseCode();
            InputStream in = rro.statusCode >= 400 ? con.getErrorStream() : con.getInputStream();
            if (stream) {
                rro.is = in;
            } else if (in != null) {
                try (InputStream body = in) {
                    rro.response = new String(body.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            rro.statusCode = 0;
            rro.response = e.getMessage();
        }
        return rro;
    }
}
