/*
 * Stand-in for the plist parser library com.longevitysoft.android.xml.plist (not served), written
 * from XmlUtils' calls: builds the PList of <array>, <dict>, <key>, <string> and <integer> elements.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

public class PListXMLHandler extends DefaultHandler {
    private PList plist;
    private final Deque<PListObject> containers = new ArrayDeque<>();
    private final StringBuilder text = new StringBuilder();
    private String key;

    public PList getPlist() {
        return plist;
    }

    @Override
    public void startDocument() {
        plist = new PList();
        containers.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if ("array".equals(qName) || "dict".equals(qName)) {
            PListObject container = "array".equals(qName) ? new Array() : new Dict();
            add(container);
            containers.push(container);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        switch (qName) {
            case "array":
            case "dict":
                containers.pop();
                break;
            case "key":
                key = text.toString();
                break;
            case "string":
            // Integer elements become String objects in this stub, while the library has its own
            // Integer type for them. Real, date, data and boolean elements are not added here at
            // all.
            case "integer":
                add(new com.longevitysoft.android.xml.plist.domain.String(text.toString()));
                break;
        }
    }

    private void add(PListObject object) {
        PListObject parent = containers.peek();
        if (parent == null) {
            plist.setRootElement(object);
        } else if (parent instanceof Array) {
            ((Array) parent).add(object);
        } else {
            ((Dict) parent).put(key, object);
        }
    }
}
