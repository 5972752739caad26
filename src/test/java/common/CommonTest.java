/*
 * Checks two rules in common without any server. CXml returns null for an absent element, an
 * out-of-range index, an absent attribute, null input and non-XML text. CNetwork reports status 0
 * with a message when nothing answers.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The rules in common that PrintWorker rests on and the job tests do not reach.
 */
public class CommonTest {

    @Test
    public void xmlGivesNullForWhatIsAbsent() {
        String xml = "<print id=\"7\"><imageurl>http://x/a.jpg</imageurl></print>";
        assertEquals("<imageurl>http://x/a.jpg</imageurl>", CXml.parseXMLNode(xml, "imageurl", 0));
        assertNull(CXml.parseXMLString(xml, "message", 0));
        assertNull(CXml.parseXMLString(xml, "imageurl", 1));
        assertNull(CXml.parseXMLNode(xml, "message", 0));
        assertNull(CXml.getXMLFieldAttribute(xml, "print", 0, "name"));
        assertNull(CXml.parseXMLString(null, "print", 0));
        // "Forbidden" is not XML, so parsing throws, and getElement logs the failure and returns
        // null.
        assertNull(CXml.parseXMLString("Forbidden", "print", 0));
    }

    @Test
    public void noAnswerGivesStatusZero() {
        RequestObject sro = new RequestObject();
        // Port 1 on loopback normally has no listener, so the connection is refused and the
        // IOException path sets status 0 along with its message.
        sro.url = "http://127.0.0.1:1/prints/getjob/";
        RequestObject rro = CNetwork.sendGetRequest(sro);
        assertEquals(0, rro.statusCode);
        assertNotNull(rro.response);
    }
}
