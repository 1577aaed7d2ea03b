package tw.com.ct.util;

import android.util.Xml;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import tw.com.ct.app.AppException;
import tw.com.ct.app.AppState;

public class XMLLoader {
	
	/**logtag*/
	private static final String LOGTAG = "XMLLoader";	
	
	/**parser工廠*/
	private static SAXParserFactory parserfactory = null;
	/**
	 * @return parserfactory
	 */
	private static SAXParserFactory getParserFactory(){
		// The factory is created on first use and reused; each load still builds its own parser
		// and reader.
		if(parserfactory == null){
			parserfactory = SAXParserFactory.newInstance();
		} 
		return parserfactory;		
	}
	/**
	 * @method load
	 * @param url	路徑
	 * @param handler	處理xml資料
	 * @throws AppException
	 */
	public static void load(String url, DefaultHandler handler) throws AppException{
		try{
			SAXParserFactory sf = getParserFactory();
			SAXParser sp = sf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// This must run before parse. A parser lacking a feature leaves it at its default.
			disableExternalEntities(xr);
			xr.setContentHandler(handler);
			
			URL u = new URL(url);
			// The stream is closed even when parsing throws.
			try (InputStream is = u.openStream()) {
				xr.parse(new InputSource(is));
			}
		} catch(Exception e){
			Logger.d(LOGTAG, e.getMessage());
			throw new AppException(AppState.GENERAL_ERROR, e.getMessage()); 
		}
	}	
	
	/** keeps remote documents from pulling in external entities */
	private static void disableExternalEntities(XMLReader xr){
		try{
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		}catch(SAXException e){
			// feature not supported by this parser
		}
		try{
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch(SAXException e){
			// feature not supported by this parser
		}
	}
	
	/**
	 * @method parse
	 * @param xml	xml字串
	 * @param handler	處理xml資料
	 * @throws AppException
	 */
	public static void parse(String xml, DefaultHandler handler) throws AppException{
		try{
			// Only SAXException is wrapped here; runtime exceptions pass through.
			Xml.parse(xml, handler);
		}catch(SAXException e){
			Logger.d(LOGTAG, e.getMessage());
			throw new AppException(AppState.GENERAL_ERROR, e.getMessage()); 
		}	
	}
}
