// Stand-in for the outside library android-wheel (kankan.wheel.widget):
// told when the user starts scrolling a WheelView and when the scroll has settled on an item.
package kankan.wheel.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
