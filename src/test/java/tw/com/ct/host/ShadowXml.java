package tw.com.ct.host;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Host shadow for android.util.Xml.parse(String, ContentHandler): the real one runs native Expat, which
 * Robolectric lacks. JDK SAX instead, namespace-aware like Expat (handlers read local names), no external
 * DTDs or entities, SAXException on malformed input. Other Xml methods run the real code.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	public static void parse(String xml, ContentHandler handler) throws SAXException {
		try {
			// The JDK's built-in factory, regardless of any SAX provider on the classpath.
			SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
			// Without namespace awareness handlers would get empty local names.
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// With external entities off, a parse never reads a file or the network.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | IOException e) {
			// SAXException passes out unchanged; only configuration and reader errors become
			// AssertionError.
			throw new AssertionError(e); // the real one does the same for IOException
		}
	}
}
