/*
 * Frame layout holding one inflated summary page view. The constructor stores the product id and
 * version and inflates at once, and getImageView exposes the page image for callers to fill.
 */
package tw.com.ct.view.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tw.com.melmerio.anr.R;
import tw.com.ct.data.PageVO;

public class NewsSummaryView extends FrameLayout
{

	private ImageView	imgPage;
	private String version;
	private String productId;
	private PageVO page;

	/**
	 * Only records the page; nothing here draws it.
	 */
	public void loadPage(PageVO page)
	{
		this.page = page;
	}

	public ImageView getImageView()
	{
		return imgPage;
	}

	public NewsSummaryView(Context context, String productId, String version)
	{
		super(context);
		this.productId = productId;
		this.version = version;
		loadLayout(context);

	}

	private void loadLayout(Context context)
	{
		View v = LayoutInflater.from(context).inflate(R.layout.summary_page_view, null);
		imgPage = v.findViewById(R.id.imgPage);
		addView(v);
	}
}
