package common;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * @description Reads elements out of an XML string with the JDK's DOM. Every method returns null
 * when the string is null or not XML, or the element or attribute is absent.
 */
public class CXml {

    /**
     * @return the text of the index-th element named tag
     */
    public static String parseXMLString(String xml, String tag, int index) {
        Element e = getElement(xml, tag, index);
        return e == null ? null : e.getTextContent();
    }

    /**
     * @return the index-th element named tag, written out as an XML string
     */
    public static String parseXMLNode(String xml, String tag, int index) {
        Element e = getElement(xml, tag, index);
        if (e == null) {
            return null;
        }
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter sw = new StringWriter();
            t.transform(new DOMSource(e), new StreamResult(sw));
            return sw.toString();
        } catch (Exception ex) {
            CLog.logStackTrace(ex);
            return null;
        }
    }

    /**
     * @return the attribute attr of the index-th element named tag
     */
    public static String getXMLFieldAttribute(String xml, String tag, int index, String attr) {
        Element e = getElement(xml, tag, index);
        return e == null || !e.hasAttribute(attr) ? null : e.getAttribute(attr);
    }

    private static Element getElement(String xml, String tag, int index) {
        if (xml == null) {
            return null;
        }
        try {
            return (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                .getElementsByTagName(tag).item(index);
        } catch (Exception ex) {
            CLog.verbose("Not XML: " + ex.getMessage());
            return null;
        }
    }
}
