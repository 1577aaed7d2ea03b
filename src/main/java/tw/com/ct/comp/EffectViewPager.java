/*
 * A ViewPager subclass whose constructors each build an EdgeEffectCompat and size it from the
 * view's current width and height. canScroll and onOverScrolled only forward their arguments to
 * ViewPager, so paging and overscroll behave as in the base class.
 */
package tw.com.ct.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.EdgeEffectCompat;
import androidx.viewpager.widget.ViewPager;

public class EffectViewPager extends ViewPager{
    private static final String LOGTAG = "EffectViewPager";

    /**
     * Created and sized in both constructors; no other method shown here reads it.
     */
    private EdgeEffectCompat edgeEffect;
    public EffectViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化边界回弹效果类
        edgeEffect = new EdgeEffectCompat(context);
        //设置回弹效果范围
        edgeEffect.setSize(getWidth(), getHeight());
    }

    public EffectViewPager(Context context) {
        super(context);
        //初始化边界回弹效果类
        edgeEffect = new EdgeEffectCompat(context);
        //设置回弹效果范围
        edgeEffect.setSize(getWidth(), getHeight());

    }

    /**
     * Forwards unchanged; a place to change which child views count as horizontally scrollable.
     */
    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        return super.canScroll(view,checkV,dx,x,y);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
