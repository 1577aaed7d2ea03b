// Stand-in for the outside library android-wheel (kankan.wheel.widget.adapters):
// gives a WheelView one centred TextView per array element.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

	private static final int DEFAULT_TEXT_SIZE = 24;
	private static final int DEFAULT_TEXT_COLOR = 0xFF101010;

	private final Context mContext;
	private final T[] mItems;
	private int mTextSize = DEFAULT_TEXT_SIZE;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	/** Text size of the items, in sp. */
	public void setTextSize(int size) {
		mTextSize = size;
	}

	public int getItemsCount() {
		return mItems == null ? 0 : mItems.length;
	}

	/** The view showing item index; convertView, if a TextView, is reused. */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view;
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(mContext);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		T item = mItems[index];
		view.setText(item == null ? "" : item.toString());
		configureTextView(view);
		return view;
	}

	/** Sets the look of an item's TextView; subclasses may add to it. */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		view.setSingleLine(true);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				mContext.getResources().getDisplayMetrics());
		view.setPadding(pad, pad, pad, pad);
	}
}
