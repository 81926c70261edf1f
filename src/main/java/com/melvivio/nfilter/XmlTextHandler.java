/*
 * SAX handler that captures the text inside M elements. startElement turns capture on, characters
 * stores the trimmed text while capture is on, endElement turns capture off, and getText returns
 * the last stored value. Text outside M elements is ignored.
 */
package com.melvivio.nfilter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlTextHandler extends DefaultHandler {
    private boolean readingText = false;
    /**
     * Null until an M element yields characters.
     */
    private String text;

    public String getText() {
        return this.text;
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public void endDocument() throws SAXException {
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Every element name must match an XmlTextElement constant, because valueOf throws
        // IllegalArgumentException otherwise and that ends the parse.
        switch (XmlTextElement.valueOf(localName)) {
            case M:
                atts.getValue(KeyboardViewManager.xorString(""));
                this.readingText = true;
                return;
            default:
                return;
        }
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        switch (XmlTextElement.valueOf(localName)) {
            case M:
                this.readingText = false;
                return;
            default:
                return;
        }
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public void characters(char[] ch, int start, int length) {
        if (this.readingText) {
            // Each call replaces the stored text. If the parser splits one element's text over
            // several calls, only the last trimmed chunk remains, and a later M element overwrites
            // an earlier one.
            this.text = new String(ch, start, length).trim();
        }
    }
}
