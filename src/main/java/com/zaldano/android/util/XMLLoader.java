/*
 * Parses XML with SAX into a caller-supplied DefaultHandler, either from a URL or from a string.
 * load builds a reader from one lazily created, shared factory, turns off external entities,
 * streams the URL and closes it; both entry points wrap failures in an AppException with
 * GENERAL_ERROR.
 */
package com.zaldano.android.util;

import android.util.Xml;

import tw.com.ct.app.AppException;
import tw.com.ct.app.AppState;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import tw.com.ct.util.Logger;

public class XMLLoader {
    private static final String LOGTAG = "XMLLoader";

	private static SAXParserFactory parserfactory;
	
	private static SAXParserFactory getParserFactory() {
		if (parserfactory == null) {
			parserfactory =  SAXParserFactory.newInstance();
		} 
    	return parserfactory;
	}
	
	// Turns off external entity resolution where the reader supports it
	private static void disableExternalEntities(XMLReader reader) {
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException e) {
		}
		// Each feature is set in its own try, so a reader that rejects the first still gets the
		// second; unknown or unsupported features raise SAXException subclasses.
		try {
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
		}
	}
	
	public static void load(String urlString, DefaultHandler handler) throws AppException {
		try 
        {
            SAXParser parser = getParserFactory().newSAXParser();
            XMLReader reader = parser.getXMLReader();
            disableExternalEntities(reader);
            reader.setContentHandler(handler);
            
            URL srcUrl = new URL(urlString);
            try (InputStream in = srcUrl.openStream()) {
                reader.parse(new InputSource(in));
            }
        }
        catch(Exception e)
        {
            // The catch covers malformed URLs, I/O, parser configuration and SAX errors alike, all
            // reported as the same AppException.
            Logger.d(LOGTAG, e.getMessage());
            throw new AppException(AppState.GENERAL_ERROR, e.getMessage());
        }
	}
	
	public static void parse(String xml, DefaultHandler handler) throws AppException {
		try 
        {
			Xml.parse(xml, handler);
        }
        catch(SAXException e)
        {
            Logger.d(LOGTAG, e.getMessage());
            throw new AppException(AppState.GENERAL_ERROR, e.getMessage());
        }
	}
}
