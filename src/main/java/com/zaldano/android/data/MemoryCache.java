/*
 * Holds bitmaps in memory by string id, capped at cachesize entries. The map keeps LinkedHashMap's
 * default insertion order, so get does not refresh an entry and the earliest put is dropped first.
 * Only clear() recycles bitmaps.
 */
package com.zaldano.android.data;

import android.graphics.Bitmap;

import tw.com.ct.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	
	private int cachesize = 30;
	
	/**
	 * Checked after each put: with cachesize 30, the 31st distinct id makes size 31 and drops the
	 * earliest entry without recycling it.
	 */
	private LinkedHashMap<String, Bitmap> lrumap = new LinkedHashMap<String, Bitmap>() {
		private static final long serialVersionUID = 5859910771215401913L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			Logger.d("MemoryCache", "Current size " + size());
			return size() > cachesize;
		}
	};

	public MemoryCache(int size) {
		this.cachesize = size;
	}

	public int getCacheSize() {
		return cachesize;
	}

	public void setCacheSize(int cachesize) {
		if (this.cachesize != cachesize) {
			lrumap.clear(); // not clear(): image views may still draw these bitmaps, so they are not recycled
			this.cachesize = cachesize;
		}
	}

	public boolean contains(final String id) {
		return lrumap.containsKey(id);
	}

	public Bitmap get(final String id) {
		return lrumap.get(id);
	}

	public void put(final String id, final Bitmap bitmap) {
		// A size of 0 disables caching, and null or empty ids and null bitmaps are ignored.
		if (cachesize == 0 || id == null || id.length() == 0 || bitmap == null) {
			return;
		}
		Logger.d("MemoryCache", "Put bitmap for " + id);
		lrumap.put(id, bitmap);
	}

	public void clear() {
		for (Map.Entry<String, Bitmap> entry : lrumap.entrySet()) {
			Logger.d("MemoryCache", "clear cache for ->" + entry.getKey());
			entry.getValue().recycle();
		}
		lrumap.clear();
	}

}
