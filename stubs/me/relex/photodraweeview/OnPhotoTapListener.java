// Stand-in for the outside library PhotoDraweeView (me.relex.photodraweeview):
// the listener told when the user taps on the shown photo.
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {

	/**
	 * @param view the tapped view
	 * @param x where on the photo, as a fraction (0..1) of the photo's width
	 * @param y where on the photo, as a fraction (0..1) of the photo's height
	 */
	void onPhotoTap(View view, float x, float y);
}
