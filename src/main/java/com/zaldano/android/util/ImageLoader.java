/*
 * Loads bitmaps through the app's content resolver from a content URI built from each image URL,
 * caches them in a MemoryCache keyed by the original URL and shows them in ImageViews. Requests
 * are pushed on a Stack shared with one background PhotosLoader thread, which serves the newest
 * first, synchronizes on that stack and waits on it when it is empty. Each view is tagged with the
 * URL it last asked for, so results for an older request are not shown. Registered Handlers get
 * the pending count as Message.what, and -1 after a completion marker.
 */
package com.zaldano.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import tw.com.ct.app.App;
import com.zaldano.android.data.MemoryCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

import tw.com.melmerio.anr.R;
import tw.com.ct.util.Logger;

public class ImageLoader {
    private static final String LOGTAG = "ImageLoader";

    private MemoryCache mCache;

    public ImageLoader(int cacheSize) {
        mCache = new MemoryCache(cacheSize);
    }

    public void onLowMemory() {
    	Logger.e(LOGTAG, "Low Memory!");
    	// Size 0 also stops the loader from storing bitmaps, because it puts into the cache only
    	// while getCacheSize() is positive.
    	if (mCache != null && mCache.getCacheSize() > 0) {
    		mCache.setCacheSize(0);
    	}
    }
    
    public boolean memoryCached(String urlString) {
    	return mCache.contains(urlString);
    }

    public void preloadImage(String urlString, String sid, String tid, boolean notify) {
        if (urlString == null) {
        	Logger.e(LOGTAG, "URL is null.");
        } else if (!mCache.contains(urlString)) {
        	// Preloads carry no view and no shrink target, so the loader only decodes at full size
        	// and caches; an already cached URL just reports progress.
        	queuePhoto(toContentCacheURL(urlString, sid, tid), urlString, null, notify, 0, 0);
        } else if (notify) {
        	notifyProgress();
        }
    }
    
    public void displayImage(String urlString, String sid, String tid, ImageView imageView, boolean notify) {
    	displayImage(urlString, sid, tid, imageView, notify, 0, 0);
    }
    
    public void displayImage(String urlString, String sid, String tid, ImageView imageView, boolean notify,
    		int shrinkWidth, int shrinkHeight) {
        if (urlString == null) {
        	Logger.e(LOGTAG, "URL is null.");
        } else if (mCache.contains(urlString)) {
        	if (imageView != null) {
        		imageView.setImageBitmap(mCache.get(urlString));
        	}
        	if (notify) {
        		notifyProgress();
        	}
        } else {
        	queuePhoto(toContentCacheURL(urlString, sid, tid), urlString, imageView, notify, shrinkWidth, shrinkHeight);
        }
    }
    
    public void displayIcon(String urlString, String sid, String tid, ImageView imageView, boolean notify,
    		int shrinkWidth, int shrinkHeight) {
        if (urlString == null) {
        	Logger.d(LOGTAG, "URL is null.");
        } else if (mCache.contains(urlString)) {
        	if (imageView != null) {
        		imageView.setImageBitmap(mCache.get(urlString));
        	}
        	Logger.d(LOGTAG, "Return mamory cached image for " + urlString);
        	if (notify) {
        		notifyProgress();
        	}
        } else {
        	queuePhoto(toContentCacheURL(urlString, sid, tid), urlString, imageView, notify, shrinkWidth, shrinkHeight);
        }
    }
    
    
    
    /**
     * Started lazily by queuePhoto, and only while in the NEW state, since a Thread can be started
     * once.
     */
    private TaskQueue photosQueue=new TaskQueue();
    private PhotosLoader photoLoaderThread=new PhotosLoader();
    
    public void placeCompleteFlag() {
    	// The marker is pushed without notifyAll, so a loader waiting on an empty stack handles it
    	// only after the next queued request wakes it.
    	PhotoToLoad p = new PhotoToLoad(true);
    	synchronized (photosQueue.getQueue()) {
    		photosQueue.getQueue().push(p);
    	}
    }
    
    // For task completion callback
    ArrayList<Handler> listeners = new ArrayList<Handler>();
    
    public void addHandler(Handler h) {
    	while (removeListener(h));
    	listeners.add(h);
    }
    
    public boolean removeListener(Handler h) {
    	return listeners.remove(h);
    }
    
    public int getPendingQueueSize() {
    	return photosQueue.getPendingQueueSize();
    }
    
    public void clearTasks() {
    	photosQueue.Clear();
    }
    
    public void clearCache() {
    	mCache.clear();
    }
    
    private void notifyProgress() {
    	// A fresh Message is built for each handler because one message can be queued only once.
    	for (Handler h : listeners) {
    		Message msg = new Message();
    		msg.what = getPendingQueueSize();
    		h.sendMessage(msg);
    	}
    }
    
    private static String toContentCacheURL(String urlString, String sid, String tid) {
		// Use part of URL to be the content file's name
		// Avoid too long filename
		if (urlString.startsWith("http://")) {
			return "content://tw.com.ct.provider.temp/" + sid + "/" + tid + "/" + urlString.substring(7);
		} else {
			return "content://tw.com.ct.provider.temp/" + sid + "/" + tid + "/" + urlString;
		}
    }
    
    private void queuePhoto(String cacheUrl, String url, ImageView imageView, boolean notify, int shrinkWidth, int shrinkHeight)
    {
    	// Dropping earlier pending requests for this view first leaves the new request as its only
    	// task.
    	if (imageView != null) {
            //Clean last task on the same imageView
    		photosQueue.Clean(imageView);
    	}
        PhotoToLoad p = new PhotoToLoad(cacheUrl, url, imageView, notify, shrinkWidth, shrinkHeight);
        synchronized (photosQueue.getQueue()) {
            photosQueue.getQueue().push(p);
            // notifyAll under the same lock wakes the loader if it is waiting on the empty stack.
            photosQueue.getQueue().notifyAll();
        }
        
        //start thread if its first time run 
        if(photoLoaderThread.getState() == Thread.State.NEW) {
        	photoLoaderThread.start();
        }
    }
    
    private Bitmap getBitmap(PhotoToLoad photoToLoad, int shrinkWidth, int shrinkHeight) {
    	Bitmap bitmap = null;
    	try {
    		Logger.d(LOGTAG, "getBitmap for url-> " + photoToLoad.orgUrl);
    		Uri cacheUri = Uri.parse(photoToLoad.url);
        	int myscale = 1;
        	if (shrinkWidth > 0 || shrinkHeight > 0) {
    	    	BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
    	    	boundsOptions.inJustDecodeBounds = true;
    	    	try (InputStream in = App.getAppContext().getContentResolver().openInputStream(cacheUri)) {
    	    		// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels
    	    		// are allocated; this stream is then spent, so a second one is opened for the
    	    		// real decode.
    	    		BitmapFactory.decodeStream(in, null, boundsOptions);
    	    	}
				// Doubles the sample size while both halved sizes still reach their targets:
				// 1600x1200 with target 300x300 goes to 2, then 4, and stops there since 1600/4/2
				// is 200, decoding 400x300; a zero target leaves that side unconstrained.
				while ((boundsOptions.outWidth/myscale/2 >= shrinkWidth) &&
						(boundsOptions.outHeight/myscale/2 >= shrinkHeight)) { 
					myscale *= 2; 
				}
        	}
    		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    		decodeOptions.inDither = false;
    		if (myscale > 1) {
    			decodeOptions.inSampleSize = myscale;
    		}
        	try (InputStream in = App.getAppContext().getContentResolver().openInputStream(cacheUri)) {
        		bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
        	}
    	} catch (IOException e) {
            Logger.e(LOGTAG, "FileNotFoundException: failed to get bipmap.");
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
    		onLowMemory();
            Logger.e(LOGTAG, "OutOfMemoryError: failed to get bipmap.");
            e.printStackTrace();
        }
        return bitmap;
    }
    
    class TaskQueue {
        /**
         * Popped from the top, so the last pushed task runs first; callers and the loader
         * synchronize on this stack object.
         */
        private Stack<PhotoToLoad> queue=new Stack<PhotoToLoad>();
        
        Stack<PhotoToLoad> getQueue() {
        	return queue;
        }
        
        public void Clear() {
        	Logger.d(LOGTAG, "Clear -> " + getPendingQueueSize() + " tasks are dropped.");
        	getQueue().clear();
        }
        
		public void Clean(ImageView image) {
		    	try {
			        for(int j=0 ; j < getQueue().size();) {
			        	// Views are matched by identity; the index advances only when nothing is
			        	// removed, since a removal shifts later items down. If the stack shrinks
			        	// during the scan, the caught exception ends it.
			        	if(getQueue().get(j).imageView==image) {
			        		getQueue().remove(j);
			        	}
			        	else j++;
			        }
		    	} catch (IndexOutOfBoundsException e) {
		    		Logger.d(LOGTAG, "TaskQueue IndexOutOfBoundsException on Clean().");
		    	}
		}
        
        public int getPendingQueueSize() {
        	return getQueue().size();
        }
    }

    private class PhotoToLoad {
        /**
         * url holds the content URI to decode, orgUrl the original URL used as cache key and view
         * tag.
         */
        public String url;
        public String orgUrl;
        public ImageView imageView;
        public boolean notify = false;
        public boolean completeFlag = false;
        public int shrinkWidth = 0;
        public int shrinkHeight = 0;
        
        public PhotoToLoad(String u, String ourl, ImageView i, boolean notifyProgress, int shrinkW, int shrinkH){
            init(u, ourl, i, notifyProgress, shrinkW, shrinkH);
        }

        public PhotoToLoad(boolean complete){
        	completeFlag = true;
        }
        
        private void init (String u, String ourl,  ImageView i, boolean notifyProgress, int shrinkW, int shrinkH) 
        {
            url=u;
            orgUrl=ourl; 
            if (i != null) {
            	imageView=i;
            	// Tagging at enqueue time lets the newest request for a view own its tag, which
            	// the loader checks before display.
            	imageView.setTag(R.id.imageview_id_tag, orgUrl);
            }
            notify = notifyProgress;
            shrinkWidth = shrinkW;
            shrinkHeight = shrinkH;
        }
    }
  
    class PhotosLoader extends Thread {
        public void run() {
            try {
                while(true) {
                    if(photosQueue.getQueue().size()==0) {
                        // wait releases the lock until queuePhoto calls notifyAll; an interrupt
                        // here throws InterruptedException and ends the thread.
                        synchronized(photosQueue.getQueue()) { photosQueue.getQueue().wait(); }
                    }
                    if (!photosQueue.getQueue().empty()) {
                        PhotoToLoad photoToLoad;
                        synchronized(photosQueue.getQueue()) {
                        	photoToLoad = photosQueue.getQueue().pop();
                        }
                        // Each handler gets the pending count, then -1; continue skips the
                        // interrupt check for this pass.
                        if (photoToLoad.completeFlag) {
                        	Message msg = new Message();
                    		msg.what = getPendingQueueSize();
                    		
                        	Message msg1 = new Message();
                    		msg1.what = -1;
                    		for (Handler h : listeners) {
                    			h.sendMessage(msg);
                    			h.sendMessage(msg1);
                    		}
                        	continue;
                        }
                        
                        if (photoToLoad.imageView == null) {
                        	// if ImageView is null, then just only for caching
                            if (mCache.getCacheSize() > 0) {
                    	    	mCache.put(photoToLoad.orgUrl, getBitmap(photoToLoad, photoToLoad.shrinkWidth, photoToLoad.shrinkHeight));
                            } else {
                            	// With caching off the bitmap is decoded at full size and
                            	// discarded.
                            	getBitmap(photoToLoad, 0, 0);
                            }
                        }
                        else if (photoToLoad.imageView.getTag(R.id.imageview_id_tag) != null &&
                        		photoToLoad.imageView.getTag(R.id.imageview_id_tag).equals(photoToLoad.orgUrl)) {
                           	// Reaching here means the view's tag still equals this URL; a view
                           	// re-tagged by a newer request is skipped without decoding.
                           	BitmapDisplayer bd;
                            if (mCache.getCacheSize() > 0) {
                    	    	mCache.put(photoToLoad.orgUrl, getBitmap(photoToLoad, photoToLoad.shrinkWidth, photoToLoad.shrinkHeight));
                    	    	bd = new BitmapDisplayer(mCache.get(photoToLoad.orgUrl), photoToLoad.imageView);
                                // Bitmaps are set on the UI thread, so the view's context must be
                                // an Activity or the cast throws ClassCastException.
                                Activity a = (Activity)photoToLoad.imageView.getContext();
                                a.runOnUiThread(bd);
                            } else {
                    	    	bd = new BitmapDisplayer(getBitmap(photoToLoad, photoToLoad.shrinkWidth, photoToLoad.shrinkHeight), photoToLoad.imageView);
                                Activity a = (Activity)photoToLoad.imageView.getContext();
                                a.runOnUiThread(bd);
                            }
                        }
                        if (photoToLoad.notify) {
                        	notifyProgress();
                        }
                    }
                    //killer from interrput()
                    if(Thread.interrupted()) {
                        // Thread.interrupted also clears the flag; this check stops the loop
                        // between tasks, after the current one finishes.
                        break;
                    }
                }
            } catch (InterruptedException e) {}
        }
    }
    
    /**
     * Applies a decoded bitmap on the UI thread and makes the view visible; a null bitmap leaves
     * the view unchanged.
     */
    class BitmapDisplayer implements Runnable {
    	Bitmap bitmap = null;
    	ImageView imageView = null;

        public BitmapDisplayer(Bitmap b, ImageView i) {
            if (bitmap != null) {
        		bitmap.recycle();
            }
            bitmap=b;
            imageView = i;
        }
        
        public void run() {
        	if(bitmap != null) {
            	Logger.d("BitmapDisplayer", "dsiplay image->" + imageView.toString());
        		imageView.setImageBitmap(bitmap);
        		imageView.setVisibility(View.VISIBLE);
            } else {
            	Logger.d("BitmapDisplayer", "Bitmap is null for image->" + imageView.toString());
            }
        }
    }
    
    public void stopThread() {
    	// Ends the loader at its next wait or after its current task; tasks still queued stay in
    	// the stack.
    	photoLoaderThread.interrupt();
    }
}
