/*
 * Provides a Bitmap to callers that hold only this interface.
 */
package com.zaldano.android.comp.zimg;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	
	public Bitmap getBitmap();

}
