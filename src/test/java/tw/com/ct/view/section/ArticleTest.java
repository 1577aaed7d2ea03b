/*
 * Exercises the article reader ASectionActivity, which Article.open opens on the front section
 * A01, whose two articles have the ids A01-1 and A01-4. Tests read the HTML the shown SectionPage
 * loaded into its WebView. They drive the toolbar (font size, share, clip, help, read aloud) and
 * the pager, then check what the screen starts: the slideshow, MediaShowActivity, HelpActivity,
 * the share chooser and AppTrackerService. assertPageView runs the tracker service and awaits its
 * GET on the content server. Some tests change a server reply with server.put before opening, so
 * the screen loads the changed content.
 */
package tw.com.ct.view.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import android.view.ViewGroup;

import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.relex.photodraweeview.PhotoDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import tw.com.ct.app.MyApp;
import tw.com.ct.app.MyAppController;
import tw.com.ct.data.PageVO;
import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.host.ShadowGoogleApiAvailability;
import tw.com.ct.tracking.AppTrackerService;
import tw.com.ct.view.pageslide.MediaItem;
import tw.com.ct.view.pageslide.MediaSlideshowActivity;
import tw.com.ct.view.summary_fresco.ASummaryPhotoActivity;
import tw.com.ct.view.summary_fresco.PageViewerTest;
import tw.com.ct.view.use_help.HelpActivity;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class ArticleTest {

	@Rule
	public ContentServerRule server = new ContentServerRule();

	@Test
	public void articleRendersItsSectionXmlAndSwipesOnEndlessly() throws Exception {
		ASectionActivity a = Article.open();

		String html = Article.html(a);
		// The title and subtitle go into their own divs, and each body segment becomes a <p>,
		// joined with a newline.
		assertTrue(html.contains("<div id='title'>Harbor bridge opens</div><div id='subtitle'>Traffic eases downtown</div>"));
		assertTrue(html.contains("<div id='author'>20261210 | Lin Mei Chen Wei</div>"));
		assertTrue(html.contains("<p>The new harbor bridge opened on Thursday.</p>\n<p>Commuters saved twenty minutes.</p>"));
		// Image sources are rewritten to the provider path with their scheme dropped, so http and
		// https sources both end up under this prefix.
		String images = "content://tw.com.melmerio.anr.provider/ND1210/20261210/static.newspaper.example/ND/20261210/";
		assertTrue(html.contains("<img src=\"" + images + "photo1.jpg\""));
		assertTrue(html.contains("<img src=\"" + images + "photo2.jpg\"")); // given as an https URL
		assertTrue(html.contains("<script src=\"https://static.newspaper.example/action/PadLogo/jquery.min.js\" >"));
		// linkify.js gets a ?t= query; only the prefix is checked, so the value of t is left open.
		assertTrue(html.contains("<script src=\"https://static.newspaper.example/action/PadLogo/linkify.js?t="));

		// One dot per article in the bottom bar, and the dot of the shown article is selected.
		ViewGroup dots = a.findViewById(R.id.bottombar);
		assertEquals(2, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		assertFalse(dots.getChildAt(1).isSelected());
		// The page view for A01-1 must reach the tracker host.
		assertPageView(a.getApplication(), "A01-1", "Harbor bridge opens");
		assertEquals(1, ShadowLog.getLogsForTag("GA").stream() // once, though setting the start page selects it
				.filter(l -> l.msg.equals("Third Page: NewsDaily_20261210_內文_Harbor bridge opens_A01_1_Front")).count());

		Article.swipe(a);
		assertTrue(Article.html(a).contains("<div id='title'>Rain expected</div>"));
		assertTrue(dots.getChildAt(1).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());
		assertPageView(a.getApplication(), "A01-4", "Rain expected");
		assertTrue(ShadowLog.getLogsForTag("GA").stream()
				.anyMatch(l -> l.msg.equals("Third Page: NewsDaily_20261210_內文_Rain expected_A01_1_Front")));

		Article.swipe(a); // past the last article: the first again
		assertTrue(Article.html(a).contains("<div id='title'>Harbor bridge opens</div>"));
		assertTrue(dots.getChildAt(0).isSelected());

		a.findViewById(R.id.btnHelp).performClick();
		Intent help = AppDriver.nextStarted(5000);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The help screen is told which help layout to show through the dest extra.
		assertEquals(R.layout.help_section, help.getIntExtra("dest", 0));
	}

	@Test
	public void segmentWithAnEntityStaysOneParagraph() throws Exception {
		String xml = "static.newspaper.example/ND/20261210/A01.xml";
		// The XML is read from the server's content folder and served with an &amp; entity in the
		// second segment. The HTML shows a plain & inside a single <p>, rather than splitting the
		// segment.
		server.put(xml, Files.readString(server.content().resolve(xml)).replace("Commuters saved", "Commuters &amp; cyclists saved"));
		assertTrue(Article.html(Article.open()).contains("<p>Commuters & cyclists saved twenty minutes.</p>"));
	}

	@Test
	public void fontButtonsChangeTheSizeWithinTheLimitsSaveItAndApplyItToThePages() throws Exception {
		ASectionActivity a = Article.open();
		// A page starts at font size 12.
		assertEquals(12, Article.webView(a).getSettings().getDefaultFontSize());
		View panel = a.findViewById(R.id.loFontsize), increase = a.findViewById(R.id.btnFontIncrease);
		// Each round opens the panel, taps increase once, and the panel hides again: 12 + 4 = 16.
		for (int i = 0; i < 4; i++) {
			a.findViewById(R.id.btnFsize).performClick();
			assertEquals(View.VISIBLE, panel.getVisibility());
			increase.performClick();
			assertEquals(View.INVISIBLE, panel.getVisibility());
		}
		assertFalse(increase.isEnabled()); // 16 is the most on this screen size
		assertEquals(16, MyApp.getIntSetting("font_size", 0));
		// The pages take the saved size later, so the test waits for it.
		AppDriver.waitFor(() -> Article.webView(a).getSettings().getDefaultFontSize() == 16, 10000);

		a.findViewById(R.id.btnFsize).performClick();
		// 16 − 1 = 15 is saved and enables increase again.
		a.findViewById(R.id.btnFontDecrease).performClick();
		assertTrue(increase.isEnabled());
		assertEquals(15, MyApp.getIntSetting("font_size", 0));
		AppDriver.waitFor(() -> Article.webView(a).getSettings().getDefaultFontSize() == 15, 10000);
	}

	@Test
	public void shareSendsTheHeadlineAndUrlAndIsHiddenWithoutUrlshare() throws Exception {
		ASectionActivity a = Article.open();
		View share = a.findViewById(R.id.btnShare);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		// started skips recorded intents until it finds the chooser.
		Intent chooser = Article.started(Intent.ACTION_CHOOSER);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The text is the headline, a fixed hashtag, a newline, then the article's URL.
		assertEquals("Harbor bridge opens #翻爆App\nhttp://static.newspaper.example/news/260101",
				send.getStringExtra(Intent.EXTRA_TEXT));

		Article.swipe(a);
		// The share button is hidden for the second article.
		assertEquals(View.INVISIBLE, share.getVisibility());
	}

	@Test
	public void clippingOpensThroughTheProviderSavesToMediaStoreAndClosesOnATap() throws Exception {
		ASectionActivity a = Article.open();
		View clip = a.findViewById(R.id.btnClip);
		assertEquals(View.VISIBLE, clip.getVisibility());
		clip.performClick();
		Intent show = AppDriver.nextStarted(5000);
		// The clipping image is also served through the content provider path.
		String url = "content://tw.com.melmerio.anr.provider/ND1210/20261210/static.newspaper.example/ND/20261210/clip1.jpg";
		assertEquals(url, show.getStringExtra("url"));
		MediaShowActivity m = AppDriver.start(show);
		PhotoDraweeView photo = m.findViewById(R.id.mainImg);
		assertTrue(photo.getController().toString().contains(url));

		m.findViewById(R.id.save_in_local).performClick();
		// Saving fetches the original image from the server at its own path.
		assertNotNull(server.await(r -> r.path.equals("/ND/20261210/clip1.jpg"), 5000));
		Dialog said = AppDriver.waitFor(AppDriver::dialog, 5000);
		// The dialog's message and its one button.
		assertEquals("儲存成功\n確定\n", AppDriver.texts(said.getWindow().getDecorView()));
		said.dismiss();

		// A single tap, confirmed after the double-tap timeout, closes the viewer.
		Article.tap(photo);
		assertTrue(m.isFinishing());
	}

	@Test
	public void nextPageStopsAtTheLastArticleAndTheClipButtonShowsWhereTheArticleHasAClipping() throws Exception {
		ASectionActivity a = Article.open();
		View clip = a.findViewById(R.id.btnClip);
		// nextPage stops at index 1, the last article, and does not wrap the way a swipe does.
		a.nextPage();
		assertEquals(1, a.mCurrentPage);
		assertEquals(View.INVISIBLE, clip.getVisibility()); // the second article has none
		a.nextPage();
		assertEquals(1, a.mCurrentPage);
		Article.swipe(a); // the first again
		// Back on the first article, which has a clipping, the clip button shows again.
		assertEquals(View.VISIBLE, clip.getVisibility());
	}

	@Test
	public void readingAloudGoesOnWhenTheEngineEndsAPartOnItsThreadAndTheEngineIsShutWithTheScreen() throws Exception {
		// A second screen is built from the opened screen's intent so that its lifecycle can be
		// driven through the controller; the last TextToSpeech created belongs to it.
		ActivityController<ASectionActivity> c = Robolectric.buildActivity(ASectionActivity.class, Article.open().getIntent()).setup();
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		AtomicReference<Throwable> failed = new AtomicReference<>();
		// onDone is called from a thread other than the main thread. Any exception there goes to
		// the handler, and the assertion after join sees it.
		Thread binder = new Thread(() -> shadowOf(engine).getUtteranceProgressListener().onDone("0"));
		binder.setUncaughtExceptionHandler((t, e) -> failed.set(e));
		binder.start();
		binder.join();
		assertNull(failed.get());
		// The next part is spoken only after the main looper has run.
		AppDriver.settle(500);
		assertEquals("Traffic eases downtown", shadowOf(engine).getSpokenTextList().get(0)); // the part after the title

		// Destroying the screen must shut its engine down.
		c.pause().stop().destroy();
		assertTrue(shadowOf(engine).isShutdown());
	}

	@Test
	public void readAloudIsShownWhenTheLanguageIsThereAndPlayServicesToo() throws Exception {
		// The default locale is made available so that the language check in onInit passes.
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		ASectionActivity a = Article.open();
		View tts = a.findViewById(R.id.btnTTS);
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// onInit is called by hand, since the engine's start never calls it here.
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.getDefault(), engine.getCurrentLanguage());
		assertEquals(View.GONE, tts.getVisibility()); // no Play services here (code 9)

		ShadowGoogleApiAvailability.answer = ConnectionResult.SUCCESS; // a device that has them
		// Init runs again with Play services present, and this time the button is shown.
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(View.VISIBLE, tts.getVisibility());
	}

	@Test
	public void eachPhotoOfATappedArticleOpensTheSlideshowAtItself() throws Exception {
		ASummaryPhotoActivity viewer = AppDriver.start(PageViewerTest.openIssue());
		View page = PageViewerTest.frame(viewer, "http://static.newspaper.example/ND/20261210/p1.jpg")
				.findViewById(R.id.imgPhotoPage);
		PageViewerTest.tapPaper(page, 50, 40); // the first article's region
		ASectionActivity a = AppDriver.follow(10000);
		String html = AppDriver.waitFor(() -> Article.html(a), 20000);
		Matcher link = Pattern.compile("photo2.jpg\" onclick=\"location.href ='(content://\\d+)'").matcher(html);
		assertTrue(link.find());

		WebView wv = Article.webView(a);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link.group(1));
		Intent slides = AppDriver.nextStarted(5000);
		@SuppressWarnings("unchecked")
		List<MediaItem> media = (List<MediaItem>) slides.getSerializableExtra("medialist");
		MediaSlideshowActivity s = AppDriver.start(slides);
		int shown = ((ViewPager) s.findViewById(R.id.pager)).getCurrentItem();
		// photo2 is the second media item, so the slideshow opens at 1.
		assertEquals(1, shown);
		assertTrue(media.get(shown).getImgUrl().endsWith("/photo2.jpg"));
	}

	@Test
	public void sectionOfAnotherDateKeepsItsOwnCopyForReadingOffline() throws Exception {
		// A copy of the 20261210 A01 section with every date changed to 20261209, served at the
		// path for the earlier date.
		String other = "static.newspaper.example/ND/20261209/A01.xml";
		server.put(other, Files.readString(server.content().resolve("static.newspaper.example/ND/20261210/A01.xml"))
				.replace("20261210", "20261209"));
		ASectionActivity a = Article.open();
		MyAppController c = MyApp.getController();
		PageVO before = new PageVO(); // the front page of the day before, named "A01" too, as GoSectionTask names it
		before.setSource("http://" + other);
		// Loading the earlier date's page gives that date's section.
		assertEquals("20261209", c.loadSection(a, "A01", before).getIssueDate());

		// Offline, the current page's section still loads with its own date, so loading the other
		// date did not replace its copy.
		AppDriver.offline();
		assertEquals("20261210", c.loadSection(a, "A01", c.getCurrentPage()).getIssueDate());
	}

	/** The page view the screen started AppTrackerService with, run as Android runs the service: its GET arrives. */
	private void assertPageView(Application app, String itemId, String title) throws Exception {
		// The screen must have started AppTrackerService with this article's item id.
		Intent service = AppDriver.startedService(AppTrackerService.class);
		assertNotNull("no page view of " + itemId, service);
		assertEquals(itemId, service.getStringExtra("xmlItemId"));
		// create and startCommand run the service as Android would, with flags 0 and start id 1.
		Robolectric.buildService(AppTrackerService.class, service).create().startCommand(0, 1);
		// Spaces in the title become '+', e.g. "Harbor bridge opens" becomes
		// title=Harbor+bridge+opens; the query must end the logged path.
		String query = "&publishID=2&publishName=NewsDaily&banseq=A01&xmlitemid=" + itemId + "&title="
				+ title.replace(' ', '+') + "&PublishNo=20261210";
		assertNotNull(server.await(r -> r.host.equals("ws.tracker.example") && r.path.endsWith(query), 10000));
	}
}
