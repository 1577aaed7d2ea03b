/*
 * Supplies a two-page pager of portrait help images, inflating one page view per image.
 */
package tw.com.ct.view.use_help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import tw.com.melmerio.anr.R;

public class IntroAdapter extends PagerAdapter {

    /**
     * The page count is this array's length, and position indexes it directly.
     */
    private int [] ImageArr=new int[]{R.drawable.summary_v,R.drawable.section_v};

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // The page is inflated with attachToRoot false and then added by hand, because the pager
        // expects the adapter to add it. The view itself is returned as the page key, which
        // isViewFromObject matches by identity.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.intro_pageradapter_layout, container, false);
        ImageView imageView=view.findViewById(R.id.intro_image);
        imageView.setImageResource(ImageArr[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return ImageArr.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
