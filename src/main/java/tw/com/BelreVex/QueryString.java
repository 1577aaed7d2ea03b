/*
 * Builds a URL-encoded query string of name=value pairs joined by '&'. The pairs can come from a
 * single pair, from a map, or from repeated add calls, and toString returns the text built so far.
 * Each name and value goes through the one-argument URLEncoder.encode, which uses the platform
 * default charset.
 */
package tw.com.BelreVex;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QueryString {
	private String query = "";

    public QueryString(Object name, Object value) {
        // Both arguments are converted with toString, so a null name or value throws
        // NullPointerException here and in add.
        query = URLEncoder.encode(name.toString()) + "=" + URLEncoder.encode(value.toString());
    }

    public QueryString(HashMap<String, String> map) {
    	// Pairs come out in the map's iteration order, which HashMap does not fix, so {a=1, b=2}
    	// may become "b=2&a=1". An empty map leaves the query as "".
    	Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            query+=URLEncoder.encode(entry.getKey()) + "=" + URLEncoder.encode(entry.getValue());
            // The separator is only written when another entry follows, so the result never ends
            // with '&'.
            if (iterator.hasNext()) {
            	query+="&";
            }
        }
    }
    
    public QueryString() {}

    public synchronized void add(Object name, Object value) {
        // A separator is added only when something is already present, so add("a",1) then
        // add("b",2) gives "a=1&b=2" with no leading '&'.
        if (!query.trim().equals("")) {
            query += "&";
        }
        query += URLEncoder.encode(name.toString()) + "=" + URLEncoder.encode(value.toString());
    }

    @Override
    public String toString() {
        return query;
    }
}
