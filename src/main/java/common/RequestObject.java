package common;

import java.io.InputStream;

/**
 * @description An HTTP request and what came back for it, as CNetwork sends and returns it.
 */
public class RequestObject {

    /** @var String The address to request */
    public String url;

    /** @var int The HTTP status code, 0 when no answer came */
    public int statusCode;

    /** @var String The body as text, or the error message when no answer came */
    public String response;

    /** @var InputStream The unread body, when it is asked for as a stream */
    public InputStream is;
}
