/*
 * Tests the article screen's media search: opening an article posts a form for its item to
 * ecsearchv2.ashx, and a video in the answer is written into the article HTML as a location.href
 * link. The first test also checks that a repeat query for the same item is answered from the
 * stored table with no new search, and that a page name in Chinese is sent as percent-encoded
 * UTF-8. The second test serves an answer with Returncode 0 and checks that no link is added.
 * mediaPost waits for the search request of one item.
 */
package tw.com.ct.view.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import contentserver.ContentServer.Request;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.SectionVideoVO;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class MediaQueryTest {

	@Rule
	public ContentServerRule server = new ContentServerRule();

	/**
	 * The fragment the article HTML gets for the default answer's video; its URL is the location
	 * queryForMedia returns.
	 */
	private static final String VIDEO_LINK = "location.href ='http://static.newspaper.example/video/v1'";

	@Test
	public void articleAsksTheMediaSearchShowsTheVideoOfItsItemAndCachesTheAnswer() throws Exception {
		ASectionActivity a = Article.open();
		Request post = mediaPost("A01-1");
		assertNotNull(post);
		// The form carries the article's date and page (BanSeq) next to its item id.
		assertTrue(post.body.contains("AtricleDate=20261210") && post.body.contains("BanSeq=A01"));
		assertTrue(Article.html(a).contains(VIDEO_LINK));
		// a second query for the item, as SectionPage makes it, reads MyContentProvider's table, not the search
		server.clearRequests();
		List<SectionVideoVO> videos = MyApp.getController().queryForMedia(a, "20261210", "A01", "A01-1");
		assertEquals("http://static.newspaper.example/video/v1", videos.get(0).getLocation());
		assertNull(server.await(r -> r.body.contains("itemid=A01-1"), 500));
		// a page named in Chinese reaches the search as UTF-8
		MyApp.getController().queryForMedia(a, "20261210", "副刊", "副刊-1");
		// The percent-encoded UTF-8 bytes of the page name passed just above.
		assertNotNull(server.await(r -> r.body.contains("BanSeq=%E5%89%AF%E5%88%8A"), 5000));
	}

	@Test
	public void answerWithReturncode0AddsNoVideo() throws Exception {
		// The answer holds a document for the item, but Returncode 0 makes the app add no video.
		server.put("ws.newsapp.example/ws/ecsearchv2.ashx", "{\"Returncode\":0,\"Total\":1,\"QueryDocs\":[{\"ArticleID\":"
				+ "\"260101\",\"Title\":\"Bridge video\",\"Location\":\"http://static.newspaper.example/video/v1\",\"Content\":"
				+ "\"Opening day\",\"PublishDatetime\":\"2026-12-10 06:00:00\",\"Weight\":\"1\",\"ItemId\":\"A01-1\"}]}");
		ASectionActivity a = Article.open();
		assertNotNull(mediaPost("A01-1"));
		assertFalse(Article.html(a).contains(VIDEO_LINK));
	}

	/**
	 * Waits up to 10000 ms for a POST to the search whose body names the item; null when none
	 * arrives.
	 */
	private Request mediaPost(String item) throws InterruptedException {
		return server.await(r -> r.method.equals("POST") && r.host.equals("ws.newsapp.example")
				&& r.path.equals("/ws/ecsearchv2.ashx") && r.body.contains("itemid=" + item), 10000);
	}
}
