/*
 * Keeps responses in an unbounded in-memory map keyed by URI; get matches only the exact URI and
 * ignores request method and headers.
 */
package com.zaldano.android.net;

import java.io.IOException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AResponseCache extends ResponseCache {

	Map<URI, CacheResponse> mCache = new HashMap<URI, CacheResponse>();

	/**
	 * Get the cached response
	 */
	public CacheResponse get(URI uri, String reqmethod, Map<String, List<String>> reqheader) throws IOException {
		return mCache.get(uri);
	}

	/**
	 * Store the response
	 */
	public CacheRequest put(URI uri, URLConnection conn) throws IOException {
		// The stored response pairs the connection's headers with the body stream of the returned
		// request.
		CacheRequest req = new ACacheRequest();
		Map<String, List<String>> headers = conn.getHeaderFields();
		CacheResponse resp = new ACacheResponse(headers, req.getBody());
		try {
			// The key comes from the connection's URL; if conversion fails, the uri argument is
			// kept.
			uri = conn.getURL().toURI();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		mCache.put(uri, resp);
		return req;
	}

}
