package tw.com.ct.view.pageslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.view.section.ASectionActivity;
import tw.com.ct.view.section.Article;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class SlideshowTest {

	@Rule
	public ContentServerRule server = new ContentServerRule();

	@Test
	public void mediaLinkOpensTheSlideshowAtItsPositionAndHttpLinksOpenOutside() throws Exception {
		ASectionActivity a = Article.open();
		assertTrue(Article.html(a).contains("onclick=\"location.href ='content://0';\""));
		WebView wv = Article.webView(a);
		WebViewClient client = shadowOf(wv).getWebViewClient();

		// The override is called directly on the client, as the WebView would call it when the
		// page navigates.
		client.shouldOverrideUrlLoading(wv, "content://0");
		Intent slides = AppDriver.nextStarted(5000);
		assertEquals(MediaSlideshowActivity.class.getName(), slides.getComponent().getClassName());
		assertEquals(0, slides.getIntExtra("position", -1));
		@SuppressWarnings("unchecked")
		List<MediaItem> media = (List<MediaItem>) slides.getSerializableExtra("medialist");
		// Images are served through the app's content provider: this product and date prefix, then
		// the original host and path without a scheme, e.g.
		// static.newspaper.example/ND/20261210/photo1.jpg.
		String base = "content://tw.com.melmerio.anr.provider/ND1210/20261210/";
		assertEquals(base + "static.newspaper.example/ND/20261210/photo1.jpg", media.get(0).getImgUrl());
		assertEquals(base + "static.newspaper.example/ND/20261210/photo2.jpg", media.get(1).getImgUrl());
		// The third item is a video, so it also carries a link to open.
		assertEquals("http://static.newspaper.example/video/v1", media.get(2).getLink());
		assertEquals(3, media.size());

		MediaSlideshowActivity s = AppDriver.start(slides);
		SlideShowPage first = slide(s, media.get(0).getImgUrl());
		assertEquals("The bridge at dawn", ((TextView) first.getView().findViewById(R.id.news_desc)).getText().toString());
		// Its fragment only exists once the pager has moved to slide 2 and settled, and tapping
		// its image then opens the video link outside the app.
		s.mPager.setCurrentItem(2);
		AppDriver.settle(500);
		Article.tap(slide(s, media.get(2).getImgUrl()).mainImg);
		assertEquals("http://static.newspaper.example/video/v1", Article.started(Intent.ACTION_VIEW).getDataString());

		// A plain http link in the article also leaves the app through ACTION_VIEW with the same
		// URL.
		client.shouldOverrideUrlLoading(wv, "http://static.newspaper.example/video/v1");
		assertEquals("http://static.newspaper.example/video/v1", Article.started(Intent.ACTION_VIEW).getDataString());
	}

	/** The slide whose image view was given this URI. */
	private static SlideShowPage slide(MediaSlideshowActivity s, String uri) {
		for (Fragment f : s.getSupportFragmentManager().getFragments()) {
			// Every fragment is cast to SlideShowPage. A page whose image view is not set up yet
			// is skipped, and no match ends in an AssertionError.
			SlideShowPage p = (SlideShowPage) f;
			if (p.mainImg != null && p.mainImg.getController().toString().contains(uri)) return p;
		}
		throw new AssertionError("no slide shows " + uri);
	}
}
