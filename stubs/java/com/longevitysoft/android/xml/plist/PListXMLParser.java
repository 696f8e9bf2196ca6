/*
 * Stand-in for the plist parser library com.longevitysoft.android.xml.plist (not served), written
 * from XmlUtils' calls: parses a plist XML stream with the handler set on it. The DOCTYPE's DTD is
 * never fetched.
 */
package com.longevitysoft.android.xml.plist;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class PListXMLParser {
    private DefaultHandler handler;

    public void setHandler(DefaultHandler handler) {
        this.handler = handler;
    }

    public DefaultHandler getHandler() {
        return handler;
    }

    public void parse(InputStream inputStream) throws IOException {
        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            // The DTD named in the DOCTYPE is answered with an empty document instead of fetched.
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            reader.parse(new InputSource(inputStream));
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        } finally {
            inputStream.close();
        }
    }
}
